/*
 * Request body carrying only a user id, serialized under the key userId.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class BrandSubscribeRequest {

    @SerializedName("userId") public String userId;

    public BrandSubscribeRequest(String userId) {
        this.userId = userId;
    }

}
