/*
 * Carries the popular brands together with the category id they were loaded for.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.Brand;

import java.util.List;

public class LoadBrandsPopularOk {

    /**
     * Not final but has no setter, so it keeps the list given to the constructor.
     */
    private List<Brand> brandList;
    private final String categoryId;

    public LoadBrandsPopularOk(List<Brand> brandList, String categoryId) {
        this.brandList = brandList;
        this.categoryId = categoryId;
    }

    public List<Brand> getBrandList() {
        return brandList;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
