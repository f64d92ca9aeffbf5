/*
 * Reports a completed unfollow by list item position and brand id. Unlike FollowBrandOk, it
 * carries no response object.
 */
package com.alradex.spotler.event.brand;

public class UnfollowBrandOk {
    private final int listItemId;
    private final String brandId;

    public UnfollowBrandOk(int listItemId, String brandId) {
        this.listItemId = listItemId;
        this.brandId = brandId;
    }

    public int getListItemId() {
        return listItemId;
    }

    public String getBrandId() {
        return brandId;
    }
}
