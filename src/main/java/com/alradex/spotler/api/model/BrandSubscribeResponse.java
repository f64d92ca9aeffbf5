/*
 * Records a subscription as returned in JSON: a user id, a brand id and a when date. Equality
 * needs all three to match, with two nulls counting as equal.
 */
package com.alradex.spotler.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BrandSubscribeResponse {
    @SerializedName("userId")
    public String userId;

    @SerializedName("brandId")
    public String brandId;

    @SerializedName("when")
    public Date when;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrandSubscribeResponse that = (BrandSubscribeResponse) o;

        return !(brandId != null ? !brandId.equals(that.brandId) : that.brandId != null)
                && !(userId != null ? !userId.equals(that.userId) : that.userId != null)
                && !(when != null ? !when.equals(that.when) : that.when != null);
    }

    /**
     * Combines userId, brandId and when with the 31 multiplier; if all three are null the hash is
     * 0.
     */
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + (when != null ? when.hashCode() : 0);
        return result;
    }
}
