/*
 * Flattens a BrandWrapped and its Brand into a Bundle of booleans, ints, longs, strings and string
 * lists, and getBrandWrapped rebuilds a new pair of objects from it. The two methods share nothing
 * but the key constants, so a field added to one must be written and read under the same key in
 * the other. Optional values are written only when non-null and read back only when their key is
 * present, which keeps null as null instead of turning it into zero or the epoch.
 */
package com.alradex.spotler.util;

import android.os.Bundle;

import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.api.model.Interest;

import java.util.ArrayList;
import java.util.Date;

/**
 * Passes a BrandWrapped, with its Brand, as Bundle arguments.
 */
public final class BrandHelper {

    /**
     * Keys for the wrapper's own flags and its list of followed interest ids.
     */
    private static final String ARG_IS_FOLLOWING = "brandwrapped_is_following";
    private static final String ARG_MUST_RELOAD = "brandwrapped_must_reload";
    private static final String ARG_ADDED_FROM_REGISTRATION = "brandwrapped_added_from_registration";
    private static final String ARG_INTERESTS_FOLLOWING = "brandwrapped_interests_following";

    /**
     * Keys for the Brand fields.
     */
    private static final String ARG_BRAND_ID = "brand_uuid";
    private static final String ARG_BRAND_NAME = "brand_name";
    private static final String ARG_BRAND_DESCRIPTION = "brand_description";
    private static final String ARG_BRAND_CREATED_AT = "brand_created_at";
    private static final String ARG_BRAND_SUBSCRIPTION_COUNT = "brand_subscription_count";
    private static final String ARG_BRAND_BITE_TYPES = "brand_bite_types";
    private static final String ARG_BRAND_RECENT_BITE_COUNT = "brand_recently_published_bite_count";
    private static final String ARG_BRAND_GROUP_ID = "brand_group_id";
    private static final String ARG_BRAND_LOCATION_ID = "brand_location_id";
    private static final String ARG_BRAND_CATEGORIES = "brand_categories";
    /**
     * The interests as local JSON (Interest.toLocalJson); the key is absent when they are null.
     */
    private static final String ARG_BRAND_INTERESTS = "brand_interests";

    private BrandHelper() {}

    /**
     * Keys must stay the same as the ones getBrandWrapped reads. brandWrapped.brand must be
     * non-null.
     */
    public static Bundle getBundle(BrandWrapped brandWrapped) {
        Bundle args = new Bundle();
        // Read back with getBoolean, which gives false for a missing key, so a Bundle without
        // these keys yields a wrapper that is not followed and needs no reload.
        args.putBoolean(ARG_IS_FOLLOWING, brandWrapped.isFollowing);
        args.putBoolean(ARG_MUST_RELOAD, brandWrapped.mustReload);
        args.putBoolean(ARG_ADDED_FROM_REGISTRATION, brandWrapped.isAddedFromRegistration);
        // A null list is stored as null, and getStringArrayList gives null back for it or for a
        // missing key.
        args.putStringArrayList(ARG_INTERESTS_FOLLOWING, brandWrapped.interestsFollowing);

        Brand brand = brandWrapped.brand;
        args.putString(ARG_BRAND_ID, brand.uuid);
        args.putString(ARG_BRAND_NAME, brand.name);
        args.putString(ARG_BRAND_DESCRIPTION, brand.description);
        // The date travels as epoch milliseconds, for example a createdAt of 1000 ms is written as
        // 1000L and rebuilt as new Date(1000); a null date writes no key at all.
        if (brand.createdAt != null) {
            args.putLong(ARG_BRAND_CREATED_AT, brand.createdAt.getTime());
        }
        // Counts are ints; a Bundle missing them reads back 0, not null.
        args.putInt(ARG_BRAND_SUBSCRIPTION_COUNT, brand.subscriptionCount);
        args.putStringArrayList(ARG_BRAND_BITE_TYPES, brand.biteTypes);
        args.putInt(ARG_BRAND_RECENT_BITE_COUNT, brand.recentlyPublishedBiteCount);
        args.putString(ARG_BRAND_GROUP_ID, brand.groupId);
        args.putString(ARG_BRAND_LOCATION_ID, brand.locationId);
        args.putStringArrayList(ARG_BRAND_CATEGORIES, brand.brandCategories);
        if (brand.interests != null) {
            args.putString(ARG_BRAND_INTERESTS, Interest.toLocalJson(brand.interests));
        }
        return args;
    }

    /**
     * Rebuilds the BrandWrapped written by getBundle; absent values come back null.
     */
    public static BrandWrapped getBrandWrapped(Bundle args) {
        BrandWrapped brandWrapped = new BrandWrapped();
        // Every value comes from the same keys getBundle wrote; a missing boolean reads as false
        // and a missing string or list as null.
        brandWrapped.isFollowing = args.getBoolean(ARG_IS_FOLLOWING);
        brandWrapped.mustReload = args.getBoolean(ARG_MUST_RELOAD);
        brandWrapped.isAddedFromRegistration = args.getBoolean(ARG_ADDED_FROM_REGISTRATION);
        brandWrapped.interestsFollowing = args.getStringArrayList(ARG_INTERESTS_FOLLOWING);

        Brand brand = new Brand();
        brand.uuid = args.getString(ARG_BRAND_ID);
        brand.name = args.getString(ARG_BRAND_NAME);
        brand.description = args.getString(ARG_BRAND_DESCRIPTION);
        // Without this check getLong would return 0 for a missing key, and createdAt would become
        // the epoch instead of staying null.
        if (args.containsKey(ARG_BRAND_CREATED_AT)) {
            brand.createdAt = new Date(args.getLong(ARG_BRAND_CREATED_AT));
        }
        brand.subscriptionCount = args.getInt(ARG_BRAND_SUBSCRIPTION_COUNT);
        brand.biteTypes = args.getStringArrayList(ARG_BRAND_BITE_TYPES);
        brand.recentlyPublishedBiteCount = args.getInt(ARG_BRAND_RECENT_BITE_COUNT);
        brand.groupId = args.getString(ARG_BRAND_GROUP_ID);
        brand.locationId = args.getString(ARG_BRAND_LOCATION_ID);
        brand.brandCategories = args.getStringArrayList(ARG_BRAND_CATEGORIES);
        if (args.containsKey(ARG_BRAND_INTERESTS)) {
            // The parsed list is put into a new ArrayList, so brand.interests is an ArrayList
            // whatever list type fromLocalJson returns.
            brand.interests = new ArrayList<>(Interest.fromLocalJson(args.getString(ARG_BRAND_INTERESTS)));
        }
        // The brand is set last and is never null in the result, even for a Bundle that held none
        // of the brand keys.
        brandWrapped.brand = brand;
        return brandWrapped;
    }
}
