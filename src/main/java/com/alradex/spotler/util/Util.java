/*
 * Shared helpers for date arithmetic, connectivity checks, error banners, brand image URLs, in-app
 * browser launches, JSON list packing and view cleanup. The methods keep no state of their own.
 * getTimeForPollRequest reads the last successful poll time from preferences through the
 * application context. getErrorNotification relies on the caller's Handler to auto-dismiss the
 * banner it builds.
 */
package com.alradex.spotler.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alradex.spotler.R;
import com.alradex.spotler.api.ApiConstants;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.InAppBrowserActivity;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * General use class containing generic different util methods.
 */
public final class Util {

    private Util() {}


    public static Date getMonthBeforeNow() {
        return getMonthBeforeDate(System.currentTimeMillis());
    }

    public static Date getMonthBeforeDate(long timestamp) {
        // A "month" is a fixed 30 days: 30*24*60*60 is 2,592,000 as an int, and multiplying by
        // 1000L makes it the long 2,592,000,000 ms, so nothing overflows.
        return new Date((timestamp - 30 * 24 * 60 * 60 * 1000L));
    }

    public static Date getMonthAfterDate(long timestamp) {
        return new Date(30 * 24 * 60 * 60 * 1000L + timestamp);
    }


    public static int getDaysToExpire(Date now, Date biteExpDate) {
        Calendar expDateCal = new GregorianCalendar();
        expDateCal.setTime(biteExpDate);
        // Moves the expiry to the last second of its day, so an item stays valid through the whole
        // expiry date.
        expDateCal.set(Calendar.HOUR_OF_DAY, 23);
        expDateCal.set(Calendar.MINUTE, 59);
        expDateCal.set(Calendar.SECOND, 59);
        Date fullExpireDate = expDateCal.getTime();

        // The conversion truncates toward zero. With now at 10:00 and expiry two days later, the
        // gap to 23:59:59 is 2 days 13:59:59, giving 2. An expiry later today gives 0.
        int daysToExpire = (int) TimeUnit.DAYS.convert(
                fullExpireDate.getTime() - now.getTime(),
                TimeUnit.MILLISECONDS);

        // Dates already past would give negative days, so the result is clamped to 0.
        if (daysToExpire < 0) {
            daysToExpire = 0;
        }
        return daysToExpire;
    }

    public static void makeToast(Context ctx, CharSequence charSeq) {
        Toast.makeText(ctx, charSeq, Toast.LENGTH_LONG).show();
    }

    /**
     * @param ctx Context of any UI element
     * @return true if it is believed that WiFi/network is available at the moment
     */
    public static boolean isInternetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up counts as available. No active network at all
        // returns false.
        return ((netInfo != null) && netInfo.isConnectedOrConnecting());
    }

    public static SimpleTopNotification getSmthWentWrongNotification(Context ctx, Handler h) {
        return getErrorNotification(ctx, ctx.getString(R.string.brands_smth_went_wrong), h, 4000);
    }

    public static  SimpleTopNotification getErrorNotification(Context ctx, String msg, Handler h, int delay) {
        final SimpleTopNotification layoutSmthWentWrong = new SimpleTopNotification(ctx);
        layoutSmthWentWrong.setBgColor(ctx.getResources().getColor(R.color.topbar_notification_alert));
        layoutSmthWentWrong.setSimpleMessage(msg);
        layoutSmthWentWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSmthWentWrong.hide();
            }
        });
        // After the delay this auto-dismisses by simulating a click, which runs the hide listener.
        // The visibility check skips banners the user already dismissed or that never became
        // visible. The view is only built here, not added to any layout.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (layoutSmthWentWrong.getVisibility() == View.VISIBLE) {
                    layoutSmthWentWrong.callOnClick();
                }
            }
        };
        h.postDelayed(r, delay);
        return layoutSmthWentWrong;
    }

    public static String generateBgUrl(String brandId) {
        // Every literal "brandId" in the path template is replaced with the given id and appended
        // to the API base URL.
        return ApiConstants.URL_API + ApiConstants.API_BRAND_BG.replace("brandId", brandId);
    }

    public static String generateLogoUrl(String brandId) {
        return ApiConstants.URL_API + ApiConstants.API_BRAND_LOGO.replace("brandId", brandId);
    }

    public static void launchInAppBrowser(Activity act, String url, String title,
                                          String brandName, String biteId) {
        Intent intentShareExtr = new Intent(act, InAppBrowserActivity.class);

        Bundle b = new Bundle();
        b.putString("arg_url", url);
        if (title != null) {
            b.putString("arg_title", title);
            b.putString("arg_brand_name", title);
        }
        b.putString("arg_brand_name", brandName);
        b.putString("arg_message_id", biteId);
        intentShareExtr.putExtras(b);
        act.startActivity(intentShareExtr);
        // Zero resource ids disable the window transition, so the browser appears without
        // animation.
        act.overridePendingTransition(0, 0);
    }

    public static Date getTimeForPollRequest() {
        Date nowDate = new Date();
        Date prevDate = GeneralPrefs.getLastPollRequestOkDate(SpotlerApplication.getAppContext());
        // Within 300000 ms (5 minutes) of the last successful poll this returns null. Otherwise it
        // returns that last poll time. For example, a poll 4 minutes ago yields null, and one 6
        // minutes ago yields its date.
        if ((nowDate.getTime() - prevDate.getTime()) <= 300000) {
            // Less than 5 minutes since the last successful poll request
            prevDate = null;
        }
        return prevDate;
    }

    /**
     * @return correct Json string or "" if exception happened.
     */
    public static String getJsonedString(String jsonName, List<String> listToJson) {
        String jsoned = "";
        try {
            JSONObject obj = new JSONObject();
            // Produces an object with one key mapping to an array of the strings. For example,
            // "ids" and [a, b] become {"ids":["a","b"]}.
            obj.put(jsonName, new JSONArray(listToJson));
            jsoned = JSONObjectInstrumentation.toString(obj);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return jsoned;
    }

    /**
     * @return retrieved values from correct json or might be empty list if there is no array
     * with given name in json.
     */
    public static ArrayList<String> getListFromJson(String jsonName, String jsonedString) {
        ArrayList<String> list = new ArrayList<>();
        // Null input, unparsable JSON or a missing array all give an empty list. Elements that are
        // not strings are turned into their toString form.
        if (jsonedString != null) {
            try {
                JSONObject initObj = JSONObjectInstrumentation.init(jsonedString);
                JSONArray arr = initObj.optJSONArray(jsonName);
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        list.add(arr.get(i).toString());
                    }
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static void applyMarginBgHack(Context ctx, View viewToApply) {
        // Shift the view up by the action bar height
        final TypedValue tv = new TypedValue();
        // Nothing changes if the theme defines no actionBarSize or the view's layout params carry
        // no margins.
        if (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    ctx.getResources().getDisplayMetrics());
            // And apply this to our background image to completely overlap it
            ViewGroup.LayoutParams lp = viewToApply.getLayoutParams();
            // A negative top margin equal to the action bar height pulls the view up underneath
            // the bar.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = -actionBarHeight;
            }
        }
    }

    /**
     * Recursively detaches background drawable callbacks and removes child views to release memory.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback stops the drawable from keeping a reference back to the view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            // Children are processed before removeAllViews, so every descendant's background is
            // detached before the tree is broken apart.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }
}
