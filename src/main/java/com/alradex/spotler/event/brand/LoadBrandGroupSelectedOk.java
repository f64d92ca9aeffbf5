/*
 * Carries the Brand list of a selected group. The list reference is stored as given, so it is not
 * copied and may be null.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.Brand;

import java.util.List;

public class LoadBrandGroupSelectedOk {

    private final List<Brand> brandList;

    public LoadBrandGroupSelectedOk(List<Brand> brandList) {
        this.brandList = brandList;
    }

    public List<Brand> getBrandList() {
        return brandList;
    }
}
