/*
 * Reports a completed follow by carrying the BrandSubscribeResponse together with the list item
 * position and the brand id. All three values are stored as given and fixed at construction.
 */
package com.alradex.spotler.event.brand;

import com.alradex.spotler.api.model.BrandSubscribeResponse;

public class FollowBrandOk {

    private final BrandSubscribeResponse brandSubscribeResponse;
    /**
     * Plain int list position, with no range check applied.
     */
    private final int listItemId;
    private final String brandId;

    public FollowBrandOk(BrandSubscribeResponse brandSubscribeResponse, int listItemId, String brandId) {
        this.brandSubscribeResponse = brandSubscribeResponse;
        this.listItemId = listItemId;
        this.brandId = brandId;
    }

    public BrandSubscribeResponse getBrandSubscribeResponse() {
        return brandSubscribeResponse;
    }

    public int getListItemId() {
        return listItemId;
    }

    public String getBrandId() {
        return brandId;
    }
}
