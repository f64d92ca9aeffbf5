/*
 * Persists three add-brand choices in a private SharedPreferences file: a popular category, a
 * local city and a local category. Each choice is stored as an id and a name, and the two
 * categories also store a local flag. Each setter writes each field in its own edit and apply, so
 * the fields are saved as separate changes, not as one atomic write. All getters share
 * getLocalOptionInt, which rebuilds an AddBrandOptionLocal only when a non-empty id is stored. A
 * category cleared with null is saved as empty strings and false, so it reads back as null.
 */
package com.alradex.spotler.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alradex.spotler.api.model.AddBrandOptionLocal;

public class AddBrandOptionsPrefs {

    private static final String ADDBRANDS_PREFS_ID = "addbrands_prefs";

    private static final String POPULAR_CATEGORY_ID = "popular_cat";
    private static final String POPULAR_CATEGORY_NAME = "popular_cat_name";
    private static final String POPULAR_CATEGORY_LOCAL = "popular_cat_local";

    private static final String LOCAL_CITY_ID = "local_city_id";
    private static final String LOCAL_CITY_NAME = "local_city_name";

    private static final String LOCAL_CATEGORY_ID = "local_category_id";
    private static final String LOCAL_CATEGORY_NAME = "local_category_name";
    private static final String LOCAL_CATEGORY_LOCAL = "local_category_local";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(ADDBRANDS_PREFS_ID, Context.MODE_PRIVATE);
    }

    /**
     * Passing null clears the choice rather than removing the keys, so the empty id written here
     * is what makes getPopularCategory return null.
     */
    public static void setPopularCategory(Context context, AddBrandOptionLocal popcategory) {
        if (popcategory != null) {
            getPrefs(context).edit().putString(POPULAR_CATEGORY_ID, popcategory.id).apply();
            getPrefs(context).edit().putString(POPULAR_CATEGORY_NAME, popcategory.name).apply();
            getPrefs(context).edit().putBoolean(POPULAR_CATEGORY_LOCAL, popcategory.local).apply();
        } else {
            getPrefs(context).edit().putString(POPULAR_CATEGORY_ID, "").apply();
            getPrefs(context).edit().putString(POPULAR_CATEGORY_NAME, "").apply();
            getPrefs(context).edit().putBoolean(POPULAR_CATEGORY_LOCAL, false).apply();
        }
    }

    public static AddBrandOptionLocal getPopularCategory(Context context) {
        return getLocalOptionInt(context, POPULAR_CATEGORY_ID, POPULAR_CATEGORY_NAME, POPULAR_CATEGORY_LOCAL);
    }

    /**
     * localCity must not be null: there is no clearing branch here, and a city never stores a
     * local flag.
     */
    public static void setLocalCity(Context context, AddBrandOptionLocal localCity) {
        getPrefs(context).edit().putString(LOCAL_CITY_ID, localCity.id).apply();
        getPrefs(context).edit().putString(LOCAL_CITY_NAME, localCity.name).apply();
    }

    public static AddBrandOptionLocal getLocalCity(Context context) {
        // Passing null as the flag key skips that lookup, so a returned city always has its local
        // flag set to false.
        return getLocalOptionInt(context, LOCAL_CITY_ID, LOCAL_CITY_NAME, null);
    }

    public static void setLocalCategory(Context context, AddBrandOptionLocal localCategory) {
        if (localCategory != null) {
            getPrefs(context).edit().putString(LOCAL_CATEGORY_ID, localCategory.id).apply();
            getPrefs(context).edit().putString(LOCAL_CATEGORY_NAME, localCategory.name).apply();
            getPrefs(context).edit().putBoolean(LOCAL_CATEGORY_LOCAL, localCategory.local).apply();
        } else {
            getPrefs(context).edit().putString(LOCAL_CATEGORY_ID, "").apply();
            getPrefs(context).edit().putString(LOCAL_CATEGORY_NAME, "").apply();
            getPrefs(context).edit().putBoolean(LOCAL_CATEGORY_LOCAL, false).apply();
        }
    }

    public static AddBrandOptionLocal getLocalCategory(Context context) {
        return getLocalOptionInt(context, LOCAL_CATEGORY_ID, LOCAL_CATEGORY_NAME, LOCAL_CATEGORY_LOCAL);
    }

    /**
     * Example: id "12", name "Shoes" and flag true give AddBrandOptionLocal("12", "Shoes", true),
     * while a missing or empty id gives null whatever the name key holds.
     */
    private static AddBrandOptionLocal getLocalOptionInt(Context context, String keyId, String keyName, String keyLocal) {
        AddBrandOptionLocal result = null;
        String id = getPrefs(context).getString(keyId, null);
        String name = getPrefs(context).getString(keyName, null);
        boolean isLocal = false;
        // A null or empty keyLocal leaves isLocal at false without reading the file.
        if (!TextUtils.isEmpty(keyLocal)) {
            isLocal = getPrefs(context).getBoolean(keyLocal, false);
        }
        if (!TextUtils.isEmpty(id)) {
            result = new AddBrandOptionLocal(id, name, isLocal);
        }
        return result;
    }
}
