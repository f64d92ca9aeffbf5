/*
 * Abstract base that stores one BrandgroupDefaultResponse fixed at construction.
 * LoadBrandGroupDefaultOk extends it and exposes the response through getResponse.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.BrandgroupDefaultResponse;

public abstract class LoadBrandGroupAbstract {

    private final BrandgroupDefaultResponse response;

    public LoadBrandGroupAbstract(BrandgroupDefaultResponse response) {
        this.response = response;
    }


    public BrandgroupDefaultResponse getResponse() {
        return response;
    }
}
