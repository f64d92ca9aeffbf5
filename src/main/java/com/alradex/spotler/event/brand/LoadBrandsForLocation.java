/*
 * Requests brands for a category id and a location id, with an optional limit.
 */
package com.alradex.spotler.event.brand;

public class LoadBrandsForLocation {

    private final String categoryId;
    private final String locationId;
    /**
     * Boxed Integer, so it may be null, and unboxing a null limit throws NullPointerException.
     */
    private final Integer limit;

    public LoadBrandsForLocation(String categoryId, String locationId, Integer limit) {
        this.categoryId = categoryId;
        this.locationId = locationId;
        this.limit = limit;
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
