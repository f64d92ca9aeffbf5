/*
 * Central private SharedPreferences store for account credentials, device registration data, auth
 * tokens, poll bookkeeping, stats timing, the saved screen height and a previously installed
 * version code. Poll dates are kept as text in one shared SimpleDateFormat pattern and parsed back
 * on read. A missing or unparsable poll date falls back to Util.getMonthBeforeNow.
 * saveLastPollOkFromRequested copies the stored requested-date string unchanged to the ok key, so
 * the request date must be saved first. The multi-field writes saveUserAndDevice and setAuthUpdate
 * each go through one editor and a single apply.
 */
package com.alradex.spotler.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alradex.spotler.api.model.AuthTokenResponse;
import com.alradex.spotler.api.model.UserRegisterResponse;
import com.alradex.spotler.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class GeneralPrefs {

    private static final String GENERAL_PREFS_ID = "general_prefs";
    private static final String USER_EMAIL = "user_email";
    private static final String USER_PASSWORD = "user_password";
    private static final String USER_SECRET = "user_secret";
    private static final String USER_ID = "user_id";
    private static final String DEVICE_ID = "device_id";
    private static final String DEVICE_PUSH_TOKEN = "device_push_token";
    private static final String DEVICE_SECRET = "device_secret";

    private static final String DEVICE_AUTH_CODE = "device_auth_code";
    private static final String PREV_INSTALLED_VERSION = "prev_installed_version";
    private static final String PROMO_TAB_LABEL = "promo_tab_label";

    private static final String TOKEN_ACCESS = "token_auth";
    private static final String TOKEN_REFRESH = "token_refresh";

    private static final String STATS_LAST_SENT = "stats_last_sent";

    private static final String SCREEN_EFFECTIVE_HEIGHT = "screen_eff_height";

    private static final String DATE_LAST_POLL_REQUEST = "date_last_request";
    private static final String DATE_LAST_POLL_REQUEST_OK = "date_last_poll";
    /**
     * The trailing Z writes the zone as a numeric offset such as +0200, so the stored text parses
     * back to the same instant whatever zone is current.
     */
    private static final String DATE_LAST_POLL_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * SimpleDateFormat is not thread-safe, and this one static instance serves every format and
     * parse call here, so those calls must not run at the same time.
     */
    private static final SimpleDateFormat sdfLastPoll = new SimpleDateFormat(DATE_LAST_POLL_PATTERN);

    private static final String IS_POLL_REQUESTED = "is_poll_requested";


    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(GENERAL_PREFS_ID, Context.MODE_PRIVATE);
    }

    /**
     * Writes the ok key directly from a Date, independently of the requested key, unlike
     * saveLastPollOkFromRequested.
     */
    public static void setLastPollReqeustOkDate(Context context, Date date) {
        getPrefs(context).edit().putString(DATE_LAST_POLL_REQUEST_OK, sdfLastPoll.format(date)).apply();
    }

    public static void setLastPollRequestDate(Context context, Date date) {
        getPrefs(context).edit().putString(DATE_LAST_POLL_REQUEST, sdfLastPoll.format(date)).apply();
    }

    public static Date getLastPollRequestDate(Context context, Date dflt) {
        Date result;

        // The empty-string default sends a never-saved key down the fallback branch rather than
        // into parse.
        String lastSavedDate = getPrefs(context).getString(DATE_LAST_POLL_REQUEST, "");
        if (!TextUtils.isEmpty(lastSavedDate)) {
            try {
                result = sdfLastPoll.parse(lastSavedDate);
            } catch (ParseException e) {
                // A corrupted value is logged and replaced by the month-before-now fallback, so no
                // ParseException reaches the caller.
                e.printStackTrace();
                result = Util.getMonthBeforeNow();
            }
        } else {
            result = Util.getMonthBeforeNow();
        }
        return result;
    }

    public static void saveLastPollOkFromRequested(Context context) {
        // If no request date was ever saved, this copies an empty string, which
        // getLastPollRequestOkDate then treats as missing.
        String lastRequestedDate = getPrefs(context).getString(DATE_LAST_POLL_REQUEST, "");
        getPrefs(context).edit().putString(DATE_LAST_POLL_REQUEST_OK, lastRequestedDate).apply();
    }

    public static Date getLastPollRequestOkDate(Context context) {
        Date result;
        String lastPoll = getPrefs(context).getString(DATE_LAST_POLL_REQUEST_OK, "");
        if (!TextUtils.isEmpty(lastPoll)) {
            try {
                result = sdfLastPoll.parse(lastPoll);
            } catch (ParseException e) {
                e.printStackTrace();
                result = Util.getMonthBeforeNow();
            }
        } else {
            result = Util.getMonthBeforeNow();
        }
        return result;
    }

    /**
     * The user and device parts of the response must both be non-null, because their fields are
     * read without checks; all eight values are committed by one apply.
     */
    public static void saveUserAndDevice(Context context, UserRegisterResponse userRegisterResponse) {
        SharedPreferences.Editor sp = getPrefs(context).edit();
        sp.putString(USER_EMAIL, userRegisterResponse.getUserResponse().email);
        sp.putString(USER_ID, userRegisterResponse.getUserResponse().userId);
        sp.putString(USER_PASSWORD, userRegisterResponse.getUserResponse().password);
        sp.putString(USER_SECRET, userRegisterResponse.getUserResponse().secret);

        sp.putString(DEVICE_ID, userRegisterResponse.getDeviceResponse().deviceId);
        sp.putString(DEVICE_PUSH_TOKEN, userRegisterResponse.getDeviceResponse().pushToken);
        sp.putString(DEVICE_SECRET, userRegisterResponse.getDeviceResponse().secret);
        sp.putString(DEVICE_AUTH_CODE, userRegisterResponse.getDeviceResponse().authCode);
        sp.apply();
    }

    public static int getPreviouslyInstalledVersion(Context context) {
        // -1 means no version code has been saved yet, as on a first install or after app data is
        // cleared.
        return getPrefs(context).getInt(PREV_INSTALLED_VERSION, -1);
    }

    public static void setPreviouslyInstalledVersion(Context context, int versionCode) {
        getPrefs(context).edit().putInt(PREV_INSTALLED_VERSION, versionCode).apply();
    }


    /**
     * This getter and the device getters below return null until saveUserAndDevice has stored a
     * registration.
     */
    public static String getUserId(Context context) {
        return getPrefs(context).getString(USER_ID, null);
    }

    public static String getDeviceId(Context context) {
        return getPrefs(context).getString(DEVICE_ID, null);
    }

    public static String getDeviceSecret(Context context) {
        return getPrefs(context).getString(DEVICE_SECRET, null);
    }

    public static String getDeviceAuthCode(Context context) {
        return getPrefs(context).getString(DEVICE_AUTH_CODE, null);
    }

    /**
     * Both tokens go into one editor and one apply, so this method never leaves a new access token
     * paired with an old refresh token.
     */
    public static void setAuthUpdate(Context context, AuthTokenResponse authTokenResponse) {
        SharedPreferences.Editor sp = getPrefs(context).edit();
        sp.putString(TOKEN_ACCESS, authTokenResponse.accessToken);
        sp.putString(TOKEN_REFRESH, authTokenResponse.refreshToken);
        sp.apply();
    }

    public static String getAccessToken(Context context) {
        return getPrefs(context).getString(TOKEN_ACCESS, null);
    }
    public static String getRefreshToken(Context context) {
        return getPrefs(context).getString(TOKEN_REFRESH, null);
    }

    /**
     * Sentinel that getStatsLastSent returns before any send; stored values are Date.getTime()
     * milliseconds, which callers compare against this value.
     */
    public final static int STATS_NEVER_SEND = -100;
    public static void setStatsLastSent(Context context, Date date) {
        getPrefs(context).edit().putLong(STATS_LAST_SENT, date.getTime()).apply();
    }

    public static long getStatsLastSent(Context context) {
        return getPrefs(context).getLong(STATS_LAST_SENT, STATS_NEVER_SEND);
    }

    public static void setScreenEffectiveHeight(Context context, int effectiveHeight) {
        getPrefs(context).edit().putInt(SCREEN_EFFECTIVE_HEIGHT, effectiveHeight).apply();
    }

    /**
     * 0 means no height has been saved; the RegisterUserDeviceEvent constructor writes it each
     * time it builds a request.
     */
    public static int getScreenEffectiveHeight(Context context) {
        return getPrefs(context).getInt(SCREEN_EFFECTIVE_HEIGHT, 0);
    }

    public static void setPollCallRequested(Context context, boolean pollRequested) {
        getPrefs(context).edit().putBoolean(IS_POLL_REQUESTED, pollRequested).apply();
    }
    public static boolean isPollCallRequested(Context context) {
        return getPrefs(context).getBoolean(IS_POLL_REQUESTED, false);
    }
}
