/*
 * Stores onboarding progress as five independent boolean flags in a private SharedPreferences
 * file. Each flag has a setter that applies a single write and a getter that returns false when
 * the flag has never been written. Nothing here links one flag to another, so any flag can be set
 * or cleared in any order.
 */
package com.alradex.spotler.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLaunchPrefs {

    private static final String FIRSTLAUNCH_PREFS_ID = "firstlaunch_prefs";

    /**
     * Most key strings differ from the constant names. Changing any string orphans the value
     * already saved on devices and resets that flag to false.
     */
    private static final String FIRSTLAUNCH_COMPLETED = "steps_completed";

    private static final String REQUIRED_BRANDS_FOLLOWED_ONCE = "four_brands_once";

    private static final String HERE_IS_A_BRAND_PAGE_SHOWN = "here_is_a_brand_page";

    private static final String BRAND_FROM_DETAILS_FOLLOWED = "brand_from_details_followed";

    private static final String SEARCH_SECTION_DISCOVERED = "search_discovered";

    /**
     * Within the process the platform returns the same SharedPreferences instance for this name,
     * so every setter and getter here share one in-memory store.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FIRSTLAUNCH_PREFS_ID, Context.MODE_PRIVATE);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a getter called right
     * after this already sees the new value.
     */
    public static void setFirstlaunchCompleted(Context context, boolean isCompleted) {
        getPrefs(context).edit().putBoolean(FIRSTLAUNCH_COMPLETED, isCompleted).apply();
    }

    /**
     * Returns false on a fresh install or after app data is cleared, until
     * setFirstlaunchCompleted(context, true) has run.
     */
    public static boolean isFirstlaunchCompleted(Context context) {
        return getPrefs(context).getBoolean(FIRSTLAUNCH_COMPLETED, false);
    }

    /**
     * The flag can be set back to false, because no setter here makes it write-once.
     */
    public static void setRequiredBrandsFollowed(Context context, boolean isRequiredBrandsFollowed) {
        getPrefs(context).edit().putBoolean(REQUIRED_BRANDS_FOLLOWED_ONCE, isRequiredBrandsFollowed).apply();
    }

    public static boolean isRequiredBrandsFollowed(Context context) {
        return getPrefs(context).getBoolean(REQUIRED_BRANDS_FOLLOWED_ONCE, false);
    }

    public static void setHereIsABrandPageShown(Context context, boolean isHereIsABrandPageShown) {
        getPrefs(context).edit().putBoolean(HERE_IS_A_BRAND_PAGE_SHOWN, isHereIsABrandPageShown).apply();
    }

    public static boolean isHereIsABrandPageShown(Context context) {
        return getPrefs(context).getBoolean(HERE_IS_A_BRAND_PAGE_SHOWN, false);
    }

    public static void setBrandFromDetailsFollowed(Context context, boolean isBrandFromDetailsFollowed) {
        getPrefs(context).edit().putBoolean(BRAND_FROM_DETAILS_FOLLOWED, isBrandFromDetailsFollowed).apply();
    }

    public static boolean isBrandFromDetailsFollowed(Context context) {
        return getPrefs(context).getBoolean(BRAND_FROM_DETAILS_FOLLOWED, false);
    }

    public static void setSearchDiscovered(Context context, boolean isSearchDiscovered) {
        getPrefs(context).edit().putBoolean(SEARCH_SECTION_DISCOVERED, isSearchDiscovered).apply();
    }

    public static boolean isSearchDiscovered(Context context) {
        return getPrefs(context).getBoolean(SEARCH_SECTION_DISCOVERED, false);
    }
}
