/*
 * Reads and writes brand rows through the app's content provider at
 * SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED, turning them into BrandWrapped objects and
 * back. Writes go through getBrandWrappedContentValues, which stores list fields as JSON text, and
 * loads go through processMovedCursor, which parses that text back with the matching reader. Each
 * query method closes its own cursor before returning, so callers get only plain values or
 * objects. processMovedCursor also advances the cursor one row, and the multi-row loops depend on
 * that to terminate.
 */
package com.alradex.spotler.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.api.model.Interest;
import com.alradex.spotler.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BrandDBUtils {

    /**
     * processMovedCursor looks up each column it reads by name, so every column it uses must stay
     * in this projection.
     */
    private static final String[] LOAD_BRANDWRAPPED_PROJ = {
            "_id",
            "name",
            "description",
            "brand_bite_types",
            "categor_available",
            "categor_following",
            "created_at",
            "is_following",
            "must_reload",
            "subscription_cnt",
            "brand_categories",
            "group_id",
            "location_id",
            "is_added_from_reg"
    };

    private static final String[] LOAD_BRAND_ID_FOLLOWING_PROJ = {
            "_id",
            "is_following"
    };

    private static final String LOAD_MY_BRANDWRAPPED_LIST_SEL = "is_following= ?";
    /**
     * The selection carries no placeholder of its own; loadBrand appends "?" to form "_id=?" and
     * binds the brand id to it.
     */
    private static final String LOAD_BRANDWRAPPED_SEL = "_id=";
    private static final String LOAD_BRANDWRAPPED_FAVORITE_SEL = "_id= ? and is_following = ?";
    private static final String LOAD_BRAND_ID_FOLLOWING_SEL = "is_following= ?";
    /**
     * Both callers bind is_added_from_reg to DB_FALSE, so only brands that were not added during
     * registration match.
     */
    private static final String LOAD_BRAND_ID_FOLLOWING_FIRSTLAUNCH_SEL =
            "is_following = ? AND is_added_from_reg = ?";
    /**
     * List columns are wrapped under this key on write and unwrapped under it on read, so rows
     * already stored are parsed with whatever key this holds when they are loaded.
     */
    private static final String BRAND_DB_JSON_KEY = "key";

    /**
     * Returns the stored follow flag for one brand, or false when no row has that id. If several
     * rows matched, the last one read would decide the result. The flag counts as true only when
     * the stored int equals DB_TRUE parsed as an integer.
     */
    public static boolean isBrandFollowed(final Context context, final String brandId) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                new String[]{
                        "is_following"
                },
                "_id= ?",
                new String[]{brandId},
                null);
        cursor.moveToFirst();
        int resultInt = -1;
        boolean result = false;
        while (!cursor.isAfterLast()) {
            resultInt = cursor.getInt(cursor.getColumnIndex("is_following"));
            result = Integer.valueOf(DBHelper.DB_TRUE) == resultInt;
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * Stores DB_TRUE or DB_FALSE in is_following and returns the provider's count of changed rows,
     * which is 0 when no brand has that id.
     */
    public static int updateBrandFollowing(final Context context, final String brandId, final boolean isFollowing) {
        ContentValues values = new ContentValues();
        values.put("is_following", isFollowing ? DBHelper.DB_TRUE : DBHelper.DB_FALSE);
        int count = context.getContentResolver().update(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                values,
                "_id = ?",
                new String[]{brandId}
        );
        return count;
    }

    /**
     * Sets the must_reload flag that loadBrandsToReloadIds later filters on; returns the count of
     * changed rows.
     */
    public static int updateBrandReload(final Context context, final String brandId, final boolean isMustReload) {
        ContentValues values = new ContentValues();
        values.put("must_reload", isMustReload ? DBHelper.DB_TRUE : DBHelper.DB_FALSE);
        int count = context.getContentResolver().update(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                values,
                "_id = ?",
                new String[]{brandId}
        );
        return count;
    }

    /**
     * The insert-or-replace flag key is added here rather than in getBrandWrappedContentValues, so
     * that builder returns only column values and can be reused on its own.
     */
    public static Uri insertOrUpdateBrandWrapped(final Context context, final BrandWrapped brandWrapped) {
        ContentValues values = getBrandWrappedContentValues(brandWrapped);
        values.put("__sql_insert_or_replace__", true);
        Uri uri = context.getContentResolver().insert(SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED, values);
        return uri;
    }

    /**
     * is_following, is_added_from_reg and subscription_cnt are always written. Text, list and date
     * fields are left out of the values when they are empty or null, rather than written as empty.
     * Interests are encoded with Interest.toLocalJson, while the followed interests, bite types
     * and brand categories go through Util.getJsonedString under BRAND_DB_JSON_KEY.
     * processMovedCursor reverses each encoding with the matching reader. createdAt is stored as
     * epoch milliseconds.
     */
    public static ContentValues getBrandWrappedContentValues(BrandWrapped brandWrapped) {
        ContentValues values = new ContentValues();
        values.put("_id", brandWrapped.brand.uuid);
        values.put("is_following", brandWrapped.isFollowing ? DBHelper.DB_TRUE : DBHelper.DB_FALSE);
        values.put("is_added_from_reg", brandWrapped.isAddedFromRegistration ? DBHelper.DB_TRUE : DBHelper.DB_FALSE);
        values.put("subscription_cnt", brandWrapped.brand.subscriptionCount);
        if (!TextUtils.isEmpty(brandWrapped.brand.name)) {
            values.put("name", brandWrapped.brand.name);
        }
        if (!TextUtils.isEmpty(brandWrapped.brand.description)) {
            values.put("description", brandWrapped.brand.description);
        }
        if (brandWrapped.brand.interests != null && brandWrapped.brand.interests.size() > 0) {
            values.put("categor_available", Interest.toLocalJson(brandWrapped.brand.interests));
        }
        if (brandWrapped.interestsFollowing != null && brandWrapped.interestsFollowing.size() > 0) {
            values.put("categor_following", Util.getJsonedString(BRAND_DB_JSON_KEY, brandWrapped.interestsFollowing));
        }
        if (brandWrapped.brand.biteTypes != null && brandWrapped.brand.biteTypes.size() > 0) {
            values.put("brand_bite_types", Util.getJsonedString(BRAND_DB_JSON_KEY, brandWrapped.brand.biteTypes));
        }
        if (brandWrapped.brand.brandCategories != null && brandWrapped.brand.brandCategories.size() > 0) {
            values.put("brand_categories", Util.getJsonedString(BRAND_DB_JSON_KEY, brandWrapped.brand.brandCategories));
        }
        if (!TextUtils.isEmpty(brandWrapped.brand.locationId)) {
            values.put("location_id", brandWrapped.brand.locationId);
        }
        if (!TextUtils.isEmpty(brandWrapped.brand.groupId)) {
            values.put("group_id", brandWrapped.brand.groupId);
        }
        if (brandWrapped.brand.createdAt != null) {
            values.put("created_at", brandWrapped.brand.createdAt.getTime());
        }
        return values;
    }

    /**
     * Matches on the id alone and returns the first matching brand, or null when none exists.
     */
    public static BrandWrapped loadBrand(final Context context, final String brandId) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                LOAD_BRANDWRAPPED_PROJ,
                LOAD_BRANDWRAPPED_SEL + "?",
                new String[]{String.valueOf(brandId)},
                null);
        return loadFromCursor(cursor);
    }

    /**
     * Returns a brand only when both its id and its stored follow state match. For example, asking
     * for followStatus true on a brand stored as not followed gives null.
     */
    public static BrandWrapped loadBrand(final Context context, final String brandId, final boolean followStatus) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                LOAD_BRANDWRAPPED_PROJ,
                LOAD_BRANDWRAPPED_FAVORITE_SEL,
                new String[]{brandId, followStatus ? DBHelper.DB_TRUE : DBHelper.DB_FALSE},
                null);
        return loadFromCursor(cursor);
    }

    /**
     * Collects the ids of all brands whose is_following equals the requested state.
     */
    public static List<String> loadFollowingBrandsIds(final Context context, final boolean followStatus) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                LOAD_BRAND_ID_FOLLOWING_PROJ,
                LOAD_BRAND_ID_FOLLOWING_SEL,
                new String[]{followStatus ? DBHelper.DB_TRUE : DBHelper.DB_FALSE},
                null);
        List<String> brandIdFollowingList = loadBrandIdsForCursor(cursor);
        return brandIdFollowingList;
    }

    /**
     * Like loadFollowingBrandsIds, but also requires is_added_from_reg to be DB_FALSE.
     */
    public static List<String> loadFollowingFirstLaunchBrandsIds(final Context context, final boolean followStatus) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                LOAD_BRAND_ID_FOLLOWING_PROJ,
                LOAD_BRAND_ID_FOLLOWING_FIRSTLAUNCH_SEL,
                new String[]{followStatus ? DBHelper.DB_TRUE : DBHelper.DB_FALSE, DBHelper.DB_FALSE},
                null);
        List<String> brandIdFollowingList = loadBrandIdsForCursor(cursor);
        return brandIdFollowingList;
    }

    /**
     * Uses the same filter as loadFollowingFirstLaunchBrandsIds but takes the row count from the
     * cursor instead of reading the rows.
     */
    public static int getFollowingFirstLaunchBrandsAmount(final Context context, final boolean followStatus) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                LOAD_BRAND_ID_FOLLOWING_PROJ,
                LOAD_BRAND_ID_FOLLOWING_FIRSTLAUNCH_SEL,
                new String[]{followStatus ? DBHelper.DB_TRUE : DBHelper.DB_FALSE, DBHelper.DB_FALSE},
                null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Walks every row from the first and collects the _id column, so the cursor's projection must
     * include _id. The cursor is closed here, so callers must not use it afterwards.
     */
    public static List<String> loadBrandIdsForCursor(Cursor cursor) {
        String id;List<String> brandIdFollowingList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            id = cursor.getString(cursor.getColumnIndex("_id"));
            brandIdFollowingList.add(id);
            cursor.moveToNext();
        }
        cursor.close();
        return brandIdFollowingList;
    }

    private static final String[] LOAD_BRAND_ID_RELOAD_FOLLOWING_PROJ = {"_id"};
    private static final String LOAD_BRAND_ID_RELOAD_FOLLOWING_SEL = "must_reload= ?";

    /**
     * Returns the ids whose must_reload flag equals the requested state, as set by
     * updateBrandReload.
     */
    public static List<String> loadBrandsToReloadIds(final Context context, final boolean resourceToReload) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                LOAD_BRAND_ID_RELOAD_FOLLOWING_PROJ,
                LOAD_BRAND_ID_RELOAD_FOLLOWING_SEL,
                new String[]{resourceToReload ? DBHelper.DB_TRUE : DBHelper.DB_FALSE},
                null);
        //TODO: possible to use loadBrandIdsForCursor()
        String id = null;

        List<String> brandIdsToReloadList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            id = cursor.getString(cursor.getColumnIndex("_id"));
            brandIdsToReloadList.add(id);
            cursor.moveToNext();
        }
        cursor.close();
        return brandIdsToReloadList;
    }

    /**
     * Returns null when no row has the id or the stored name is null. If several rows matched, the
     * last one read wins.
     */
    public static String getBrandName(final Context context, final String brandId) {
        String result = null;
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                new String[]{
                        "_id",
                        "name"
                },
                "_id= ?",
                new String[]{brandId},
                null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            result = cursor.getString(cursor.getColumnIndex("name"));
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    /**
     * On a fresh cursor positioned before the first row, moveToNext lands on the first row. Only
     * that row is converted, so extra matches are ignored, and an empty cursor gives null. The
     * cursor is closed either way.
     */
    public static BrandWrapped loadFromCursor(Cursor cursor) {
        BrandWrapped brandWrapped = null;
        cursor.moveToNext();
        if (!cursor.isAfterLast()) {
            brandWrapped = processMovedCursor(cursor);
        }
        cursor.close();
        return brandWrapped;
    }

    // Reads the brand at the current cursor position and advances the cursor by one row.
    private static BrandWrapped processMovedCursor(Cursor cursor) {
        BrandWrapped brandWrapped = new BrandWrapped();
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String biteTypesJson = cursor.getString(cursor.getColumnIndex("brand_bite_types"));
        String interestsJsonLocal = cursor.getString(cursor.getColumnIndex("categor_available"));
        String interestsFollowingJsonLocal = cursor.getString(cursor.getColumnIndex("categor_following"));
        String brandCategoriesJson = cursor.getString(cursor.getColumnIndex("brand_categories"));
        String locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        String groupId = cursor.getString(cursor.getColumnIndex("group_id"));

        // A null must_reload column reads as 0 through getInt. The flag is true only when the
        // stored value equals DB_TRUE.
        int must_reload_col = cursor.getInt(cursor.getColumnIndex("must_reload"));
        boolean must_reload = Integer.valueOf(DBHelper.DB_TRUE) == must_reload_col ? true : false;

        int status_col = cursor.getInt(cursor.getColumnIndex("is_following"));
        int addedFromRegistration = cursor.getInt(cursor.getColumnIndex("is_added_from_reg"));
        int subcriptions_cnt = cursor.getInt(cursor.getColumnIndex("subscription_cnt"));
        // The follow and registration flags use the same comparison, so any stored value other
        // than DB_TRUE reads as false.
        boolean isFollowing = Integer.valueOf(DBHelper.DB_TRUE) == status_col ? true : false;
        boolean isAddedFromRegistration = Integer.valueOf(DBHelper.DB_TRUE) == addedFromRegistration ? true : false;
        // A null created_at reads as 0, so zero or a negative value leaves createdAt null. This
        // mirrors the write side, which omits the column when the date is null.
        long createdAt = cursor.getLong(cursor.getColumnIndex("created_at"));
        Date createdAtDate = null;
        if (createdAt > 0) {
            createdAtDate = new Date(createdAt);
        }

        brandWrapped.isFollowing = isFollowing;
        brandWrapped.isAddedFromRegistration = isAddedFromRegistration;
        brandWrapped.mustReload = must_reload;
        Brand brand = new Brand();
        brand.uuid = id;
        brand.name = name;
        brand.description = description;
        brand.createdAt = createdAtDate;
        brand.subscriptionCount = 0;
        // An empty or missing JSON column yields an empty list instead of null, so callers can
        // iterate the brand's lists without null checks.
        if (!TextUtils.isEmpty(biteTypesJson)) {
            brand.biteTypes = Util.getListFromJson(BRAND_DB_JSON_KEY, biteTypesJson);
        } else {
            brand.biteTypes = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(interestsJsonLocal)) {
            brand.interests = Interest.fromLocalJson(interestsJsonLocal);
        } else {
            brand.interests = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(interestsFollowingJsonLocal)) {
            brandWrapped.interestsFollowing = Util.getListFromJson(BRAND_DB_JSON_KEY, interestsFollowingJsonLocal);
        } else {
            brandWrapped.interestsFollowing = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(brandCategoriesJson)) {
            brand.brandCategories = Util.getListFromJson(BRAND_DB_JSON_KEY, brandCategoriesJson);
        } else {
            brand.brandCategories = new ArrayList<>();
        }
        brand.subscriptionCount = subcriptions_cnt;
        brand.locationId = locationId;
        brand.groupId = groupId;

        brandWrapped.brand = brand;
        // The row is advanced here, which is what lets the loop in loadMyBrands end without its
        // own moveToNext.
        cursor.moveToNext();
        return brandWrapped;
    }

    /**
     * Returns how many rows the provider deleted for this id.
     */
    public static int deleteBrand(final Context context, final String brandId) {
        int count = context.getContentResolver().delete(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                "_id = ?",
                new String[]{brandId});
        return count;
    }

    /**
     * A null selection applies the delete to every brand row.
     */
    public static int deleteAllBrands(Context context) {
        int count = context.getContentResolver().delete(SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED, null, null);
        return count;
    }

    /**
     * Loads all followed brands ordered by name. The loop has no moveToNext because
     * processMovedCursor advances the cursor after each row.
     */
    public static List<BrandWrapped> loadMyBrands(Context contex) {
        Cursor cursor = contex.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BRANDWRAPPED,
                LOAD_BRANDWRAPPED_PROJ,
                LOAD_MY_BRANDWRAPPED_LIST_SEL,
                new String[]{DBHelper.DB_TRUE},
                "name asc");
        List<BrandWrapped> result = new ArrayList<BrandWrapped>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BrandWrapped brandWrapped = processMovedCursor(cursor);
            result.add(brandWrapped);
        }

        cursor.close();
        return result;
    }

}
