/*
 * Requests popular brands for a category id and a limit, and either one may be null.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.AddBrandOptionLocal;

public class LoadBrandsPopular {

    private final String categoryId;
    private final Integer limit;

    public LoadBrandsPopular(String categoryId, Integer limit) {
        this.categoryId = categoryId;
        this.limit = limit;
    }

    /**
     * Takes the category id from addBrandOption.id, so a null option yields a null category id
     * instead of throwing.
     */
    public LoadBrandsPopular(AddBrandOptionLocal addBrandOption, Integer limit) {
        if (addBrandOption != null) {
            this.categoryId = addBrandOption.id;
        } else {
            this.categoryId = null;
        }
        this.limit = limit;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public Integer getLimit() {
        return limit;
    }
}
