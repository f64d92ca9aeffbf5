/*
 * Wraps a Brand with local flags and a list of the interest ids being followed for it. The Brand
 * constructor seeds that list from the brand's interests, while the no-argument one leaves both
 * the brand and the list null. Equality and hash cover all five fields.
 */
package com.alradex.spotler.api.model;

import java.util.ArrayList;

public class BrandWrapped {

    /**
     * Indicates if the user follows this brand.
     */
    public boolean   isFollowing;

    /**
     * Flag that marks the brand for reloading.
     */
    public boolean   mustReload;

    /**
     * Indicates whether the {@link Brand} was added during the registration process.
     */
    public boolean   isAddedFromRegistration;

    public ArrayList<String> interestsFollowing;

    public Brand brand;

    public BrandWrapped() {
    }

    /**
     * The brand must not be null. The followed ids start as a fresh copy of what
     * Interest.getInterestsIds returns for the brand's interests, or as an empty list when there
     * are none, so the list is never null after this constructor.
     */
    public BrandWrapped(Brand brand) {
        this.brand = brand;
        if (brand.interests != null) {
            this.interestsFollowing = new ArrayList<>(Interest.getInterestsIds(brand.interests));
        } else {
            this.interestsFollowing = new ArrayList<>();
        }
    }


    /**
     * Compares this brand to another one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrandWrapped that = (BrandWrapped) o;

        return !(isFollowing != that.isFollowing)
                && !(mustReload != that.mustReload)
                && !(isAddedFromRegistration != that.isAddedFromRegistration)
                && !(brand != null ? !brand.equals(that.brand) : that.brand != null)
                && !(interestsFollowing != null ? !interestsFollowing.equals(that.interestsFollowing) : that.interestsFollowing != null);
    }

    @Override
    public int hashCode() {
        int result = brand != null ? brand.hashCode() : 0;
        result = 31 * result + (isFollowing ? 1 : 0);
        result = 31 * result + (mustReload ? 1 : 0);
        result = 31 * result + (interestsFollowing != null ? interestsFollowing.hashCode() : 0);
        result = 31 * result + (isAddedFromRegistration ? 1 : 0);
        return result;
    }
}
