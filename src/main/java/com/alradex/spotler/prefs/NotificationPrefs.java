/*
 * Keeps a persistent notification counter in a private SharedPreferences file, with a default of 0
 * when nothing has been stored.
 */
package com.alradex.spotler.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class NotificationPrefs {

    private static final String NOTIFICATION_PREFS_ID = "notification_prefs";

    private static final String NOTIFICATION_COUNT = "notification_count";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NOTIFICATION_PREFS_ID, Context.MODE_PRIVATE);
    }

    public static void setNotificationCount(Context context, int notificationCount) {
        getPrefs(context).edit().putInt(NOTIFICATION_COUNT, notificationCount).apply();
    }

    public static int getNotificationCount(Context context) {
        return getPrefs(context).getInt(NOTIFICATION_COUNT, 0);
    }

    /**
     * Reads, adds one, writes back and returns the new value: a stored 3 is saved and returned as
     * 4. A later read sees the new count at once, because apply updates memory first.
     */
    public static int increaseNotificationCount(Context context) {
        int newcount = getNotificationCount(context);
        newcount++;
        setNotificationCount(context, newcount);
        return newcount;
    }

}
