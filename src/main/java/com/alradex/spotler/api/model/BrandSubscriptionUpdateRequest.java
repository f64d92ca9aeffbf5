/*
 * Request body with a user id, a brand id and a list of strings sent under the key interests.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandSubscriptionUpdateRequest {

    @SerializedName("userId") public String userId;
    @SerializedName("brandId") public String brandId;
    @SerializedName("interests") public List<String> categoriesList;


    /**
     * Takes brandId before userId, the reverse of the field order, so callers must pass them in
     * that order.
     */
    public BrandSubscriptionUpdateRequest(String brandId, String userId, List<String> categoriesList) {
        this.userId = userId;
        this.brandId = brandId;
        this.categoriesList = categoriesList;
    }
}
