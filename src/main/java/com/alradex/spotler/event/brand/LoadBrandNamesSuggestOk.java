/*
 * Carries the BrandNamesSuggestList returned for a suggestion request. It does not store the
 * queried name, so this object alone cannot tie a result to its query.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.BrandNamesSuggestList;

public class LoadBrandNamesSuggestOk {
    private final BrandNamesSuggestList brandNamesSuggestList;

    public LoadBrandNamesSuggestOk(BrandNamesSuggestList brandNamesSuggestList) {
        this.brandNamesSuggestList = brandNamesSuggestList;
    }

    public BrandNamesSuggestList getBrandNamesSuggestList() {
        return brandNamesSuggestList;
    }
}
