/*
 * Pairs a brand id with a BrandTestgroupRequest built from a code.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.BrandTestgroupRequest;

public class BrandSubscribeTestgroup {

    private final BrandTestgroupRequest request;
    private final String brandId;

    public BrandTestgroupRequest getRequest() {
        return request;
    }

    public String getBrandId() {
        return brandId;
    }

    /**
     * Wraps the code in a new BrandTestgroupRequest at construction, so getRequest returns that
     * request, not the raw code.
     */
    public BrandSubscribeTestgroup(String code, String brandId) {
        this.request = new BrandTestgroupRequest(code);
        this.brandId = brandId;
    }
}
