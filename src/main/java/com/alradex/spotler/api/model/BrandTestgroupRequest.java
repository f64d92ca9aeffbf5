/*
 * Request body holding one code, fixed at construction and serialized under the key code.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

public class BrandTestgroupRequest {
    @SerializedName("code") private final String code;

    public BrandTestgroupRequest(String code) {
        this.code = code;
    }
}
