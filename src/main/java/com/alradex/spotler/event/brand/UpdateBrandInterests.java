/*
 * Requests that a brand's interests be set to the given list of category ids. The list reference
 * is stored as given, so later changes by the sender show through getCategoriesList.
 */
package com.alradex.spotler.event.brand;

import java.util.List;

public class UpdateBrandInterests {

    private final String brandId;
    private final List<String> categoriesList;

    public UpdateBrandInterests(String brandId, List<String> categoriesList) {
        this.brandId = brandId;
        this.categoriesList = categoriesList;
    }

    public String getBrandId() {
        return brandId;
    }

    public List<String> getCategoriesList() {
        return categoriesList;
    }
}
