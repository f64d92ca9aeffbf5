package com.alradex.spotler.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * GestureDetector listener that reports horizontal swipes, single taps and double taps. Every
 * callback returns false, so the touched view (a WebView) still handles its own touches.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    /**
     * Minimum horizontal travel of a swipe, in dp.
     */
    private static final int SWIPE_MIN_DISTANCE_DP = 100;

    private final SimpleGestureListener listener;
    private final float swipeMinDistance;
    private final int swipeMinVelocity;

    public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
        this.listener = listener;
        swipeMinDistance = SWIPE_MIN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        swipeMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * A fling counts as a swipe when it travels mostly sideways, far and fast enough. Moving the
     * finger to the left gives SWIPE_LEFT.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 != null && e2 != null) {
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > swipeMinDistance
                    && Math.abs(velocityX) > swipeMinVelocity) {
                listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
            }
        }
        return false;
    }

    /**
     * Reported as soon as the finger lifts, before the WebView handles a tapped link, so callers
     * can delay their tap action and let the link handling cancel it.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.onSingleTap();
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return false;
    }

    public interface SimpleGestureListener {
        /**
         * @param direction SWIPE_LEFT (3) or SWIPE_RIGHT (4)
         */
        void onSwipe(int direction);

        void onDoubleTap();

        void onSingleTap();
    }
}
