/*
 * Builds a user registration request from an email and password, then attaches a device
 * description measured from the screen. calculateScreenParams starts from the default display size
 * and subtracts the theme's action bar height and the system status bar height, each only when it
 * can be resolved. It pairs the resulting width and height with the full display metrics. The
 * constructor saves that effective height in GeneralPrefs as a side effect, then fills in the
 * resolution, density and a fixed device type.
 */
package com.alradex.spotler.event.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.Resolution;
import com.alradex.spotler.api.model.UserRegisterRequest;
import com.alradex.spotler.prefs.GeneralPrefs;

public class RegisterUserDeviceEvent {

    public final UserRegisterRequest userRegisterRequest;


    public RegisterUserDeviceEvent(final String email, final String password, final Activity activity) {
        userRegisterRequest = new UserRegisterRequest(email, password);
        UserRegisterRequest.RegisterDeviceRequest registerDeviceRequest = new UserRegisterRequest.RegisterDeviceRequest();

        // The activity must be live, because the theme and resources used for the bar heights come
        // from it.
        final Pair<DisplayMetrics, Resolution> metricsResolutionPair = calculateScreenParams(activity);
        GeneralPrefs.setScreenEffectiveHeight(SpotlerApplication.getAppContext(),
                metricsResolutionPair.second.y);
        registerDeviceRequest.resolution = metricsResolutionPair.second;
        registerDeviceRequest.scale =  metricsResolutionPair.first.density;
        registerDeviceRequest.type = "android";
        userRegisterRequest.setRegisterDeviceRequest(registerDeviceRequest);
    }

    /**
     * Example: a 1080x1920 display with a 168 px action bar and a 72 px status bar gives a
     * Resolution of 1080x1680.
     */
    public static Pair<DisplayMetrics, Resolution> calculateScreenParams(final Activity activity) {
        final WindowManager wm = (WindowManager) SpotlerApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // calculate fully available height of content area
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme defines no action bar size, and then
        // nothing is subtracted.
        if (activity.getTheme()
                .resolveAttribute(R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources()
                    .getDisplayMetrics());
            size.y -= actionBarHeight;
        }

        // getIdentifier returns 0 when the platform has no such dimension, so the check skips the
        // subtraction instead of reading an invalid resource id.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            size.y -= statusBarHeight;
        }
        // The metrics describe the whole display, so the density sent is not affected by the bars
        // subtracted above.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Resolution resolution = new Resolution(size.x, size.y);
        return new Pair<> (metrics, resolution);
    }
}
