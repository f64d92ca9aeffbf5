/*
 * Holds one brand's display state (id, name, description, a count and a followed flag) and
 * round-trips it through a Bundle with generateArs and restoreFromArgs. The id is fixed at
 * construction, while the other fields have setters so the same instance can be updated in place.
 * equals and hashCode use all five fields, so changing any of them with a setter changes equality
 * and the hash, which matters while the instance is held in a hash-based collection.
 */
package com.alradex.spotler.ui;

import android.os.Bundle;

public class BrandInfo {

    private int bitesAmount;
    /**
     * Set only by the constructor; it is null when restored from a Bundle that lacks the id key.
     */
    private final String brandId;
    private String brandName;
    private String brandDescription;
    private boolean isBrandFollowed;

    /**
     * The count is stored under this key and read back into bitesAmount.
     */
    private static final String ARG_MESSAGES_FOR_BRAND = "msgs_for_brand";
    private static final String ARG_BRAND_ID_BRANDINFO = "brand_id";
    private static final String ARG_BRAND_NAME_BRANDINFO = "brand_name";
    private static final String ARG_BRAND_DESCRIPTION = "description";
    private static final String ARG_BRAND_FOLLOWED = "brand_followed";

    public void setBrandDescription(String brandDescription) {
        this.brandDescription = brandDescription;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public BrandInfo(int bitesAmount, String brandId, String brandName, String brandDescription, boolean followed) {
        this.bitesAmount = bitesAmount;
        this.brandId = brandId;
        this.brandName = brandName;
        this.brandDescription = brandDescription;
        this.isBrandFollowed = followed;
    }

    /**
     * Missing keys give null strings, a count of 0 and false for followed.
     */
    public static BrandInfo restoreFromArgs(Bundle args){
        BrandInfo brandInfo;

        String brandUuid = args.getString(ARG_BRAND_ID_BRANDINFO);
        String brandName = args.getString(ARG_BRAND_NAME_BRANDINFO);
        String brandDescr = args.getString(ARG_BRAND_DESCRIPTION);
        int messagesAmount = args.getInt(ARG_MESSAGES_FOR_BRAND);
        boolean isFollowed = args.getBoolean(ARG_BRAND_FOLLOWED);

        brandInfo = new BrandInfo(messagesAmount, brandUuid, brandName, brandDescr, isFollowed);

        return brandInfo;
    }

    /**
     * Writes every field, so restoreFromArgs(generateArs(b)).equals(b) holds for any instance b.
     */
    public static Bundle generateArs(BrandInfo brandInfo){
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGES_FOR_BRAND, brandInfo.getBitesAmount());
        args.putString(ARG_BRAND_ID_BRANDINFO, brandInfo.getBrandId());
        args.putString(ARG_BRAND_NAME_BRANDINFO, brandInfo.getBrandName());
        args.putString(ARG_BRAND_DESCRIPTION, brandInfo.getBrandDescription());
        args.putBoolean(ARG_BRAND_FOLLOWED, brandInfo.isBrandFollowed());

        return args;
    }

    public int getBitesAmount() {
        return bitesAmount;
    }

    public String getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandDescription() {
        return brandDescription;
    }

    public boolean isBrandFollowed() {
        return isBrandFollowed;
    }

    public void setBitesAmount(int bitesAmount) {
        this.bitesAmount = bitesAmount;
    }

    public void setBrandFollowed(boolean isBrandFollowed) {
        this.isBrandFollowed = isBrandFollowed;
    }

    @Override
    public boolean equals(Object o) {
        // The string fields are compared null-safely: two nulls count as equal, while null and
        // non-null differ.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrandInfo brandInfo = (BrandInfo) o;

        if (bitesAmount != brandInfo.bitesAmount) return false;
        if (isBrandFollowed != brandInfo.isBrandFollowed) return false;
        if (brandDescription != null ? !brandDescription.equals(brandInfo.brandDescription) : brandInfo.brandDescription != null)
            return false;
        if (brandId != null ? !brandId.equals(brandInfo.brandId) : brandInfo.brandId != null)
            return false;
        if (brandName != null ? !brandName.equals(brandInfo.brandName) : brandInfo.brandName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares with the usual multiplier of 31, so equal
        // instances hash equally. Null strings add 0 and the followed flag adds 1 or 0; overflow
        // simply wraps around.
        int result = bitesAmount;
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + (brandName != null ? brandName.hashCode() : 0);
        result = 31 * result + (brandDescription != null ? brandDescription.hashCode() : 0);
        result = 31 * result + (isBrandFollowed ? 1 : 0);
        return result;
    }
}
