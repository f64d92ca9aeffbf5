/*
 * Carries the brands found, together with the category id, location id and limit of the request. A
 * receiver can therefore compare these values with the query it sent.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.Brand;

import java.util.List;

public class LoadBrandsForLocationOk {

    private final List<Brand> brandList;
    private final String categoryId;
    private final String locationId;
    /**
     * Boxed like the request's limit, so a null value passes through unchanged.
     */
    private final Integer limit;

    public LoadBrandsForLocationOk(List<Brand> brandList, String categoryId, String locationId, Integer limit) {
        this.brandList = brandList;
        this.categoryId = categoryId;
        this.locationId = locationId;
        this.limit =limit;
    }

    public List<Brand> getBrandList() {
        return brandList;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getLocationId() {
        return locationId;
    }

    public Integer getLimit() {
        return limit;
    }
}
