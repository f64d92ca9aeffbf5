/*
 * Success type for the default brand group, which inherits response storage and getResponse from
 * LoadBrandGroupAbstract.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.BrandgroupDefaultResponse;

public class LoadBrandGroupDefaultOk extends LoadBrandGroupAbstract {

    public LoadBrandGroupDefaultOk(BrandgroupDefaultResponse response) {
        super(response);
    }
}
