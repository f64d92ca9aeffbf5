/*
 * Describes one brand as Gson maps it from JSON, including its counts, bite types, categories,
 * group and location ids, and interests. Only the interests have a setter; the other fields are
 * public and set directly. toString lists every field for readable output. Equality compares
 * values rather than identity and leaves the interests out.
 */
package com.alradex.spotler.api.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Brand {

    /**
     * May be null, for example when the JSON has no createdAt key.
     */
    @Nullable
    @SerializedName("createdAt")
    public Date createdAt;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("subscriptionCount")
    public int subscriptionCount;
    @SerializedName("biteTypes")
    public ArrayList<String> biteTypes;
    @SerializedName("recentlyPublishedBiteCount")
    public int recentlyPublishedBiteCount;
    /**
     * Holds the server's id value under a different Java name. The group and location fields below
     * are renamed the same way.
     */
    @SerializedName("id")
    public String uuid;
    @SerializedName("group")
    public String groupId;
    @SerializedName("location")
    public String locationId;
    @SerializedName("brandCategories")
    public ArrayList<String> brandCategories;
    /**
     * Declared as a List but typed as an ArrayList in setInterests. BrandWrapped's constructor
     * reads these to seed its list of followed interest ids.
     */
    @SerializedName("interests")
    public List<Interest> interests;

    public void setInterests(ArrayList<Interest> interests) {
        this.interests = interests;
    }

    @Override
    public String toString() {
        return "Brand{" +
                "uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", createdAt=" + createdAt +
                ", subscriptionCount=" + subscriptionCount +
                ", biteTypes=" + biteTypes +
                ", recentlyPublishedBiteCount=" + recentlyPublishedBiteCount +
                ", locationId='" + locationId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", brandCategories=" + brandCategories +
                ", interests=" + interests +
                '}';
    }

    /**
     * Compares the two counts and eight reference fields, each null-safe, but not the interests.
     * Two brands that differ only in their interests are therefore equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Brand brand = (Brand) o;

        return !(recentlyPublishedBiteCount != brand.recentlyPublishedBiteCount)
                && !(subscriptionCount != brand.subscriptionCount)
                && !(biteTypes != null ? !biteTypes.equals(brand.biteTypes) : brand.biteTypes != null)
                && !(brandCategories != null ? !brandCategories.equals(brand.brandCategories) : brand.brandCategories != null)
                && !(createdAt != null ? !createdAt.equals(brand.createdAt) : brand.createdAt != null)
                && !(description != null ? !description.equals(brand.description) : brand.description != null)
                && !(groupId != null ? !groupId.equals(brand.groupId) : brand.groupId != null)
                && !(locationId != null ? !locationId.equals(brand.locationId) : brand.locationId != null)
                && !(name != null ? !name.equals(brand.name) : brand.name != null)
                && !(uuid != null ? !uuid.equals(brand.uuid) : brand.uuid != null);
    }

    /**
     * Hashes a subset of the fields that equals compares, leaving out brandCategories and
     * interests. Equal brands still hash alike, while brands that differ only in categories share
     * a hash but are not equal.
     */
    @Override
    public int hashCode() {
        int result = uuid != null ? uuid.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + subscriptionCount;
        result = 31 * result + (biteTypes != null ? biteTypes.hashCode() : 0);
        result = 31 * result + recentlyPublishedBiteCount;
        result = 31 * result + (locationId != null ? locationId.hashCode() : 0);
        result = 31 * result + (groupId != null ? groupId.hashCode() : 0);
        return result;
    }
}
