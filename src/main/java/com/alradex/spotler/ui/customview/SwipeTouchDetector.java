/*
 * Layout that runs the touches passing through it through a GestureDetector and reports a downward
 * fling, above a distance and a speed threshold, to one OnSwipeBottomListener.
 * onInterceptTouchEvent feeds the detector while still letting the children receive the events,
 * and onTouchEvent feeds it the events that reach the layout itself.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeTouchDetector extends AbstractStartAnimatedLayout {

    public interface OnSwipeBottomListener {
        public void onSwipeBottom();
    }

    private static final String TAG = SwipeTouchDetector.class.getName();

    private final GestureDetector gestureDetector;

    private OnSwipeBottomListener onSwipeBottomListener;

    public SwipeTouchDetector(Context context) {
        super(context);

        gestureDetector = new GestureDetector(context, new GestureListener());
        // Being clickable makes the view's onTouchEvent accept the gesture when no child takes it,
        // so the later events of that gesture keep arriving.
        this.setClickable(true);
    }

    public SwipeTouchDetector(Context context, AttributeSet attrs) {
        super(context, attrs);

        gestureDetector = new GestureDetector(context, new GestureListener());
        this.setClickable(true);
    }

    public void setOnSwipeBottomListener(OnSwipeBottomListener l) {
        onSwipeBottomListener = l;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // The parent's answer is ignored; this layout never takes events away from its children.
        super.onInterceptTouchEvent(event);

        gestureDetector.onTouchEvent(event);

        // Do not consume the event so that it can be passed down to other touch processors
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = super.onTouchEvent(event);

        // Once no child has taken the gesture, later events skip onInterceptTouchEvent and reach
        // the detector only through here.
        gestureDetector.onTouchEvent(event);

        return result;
    }

    public void onSwipeBottom() {

        if (onSwipeBottomListener != null) {
            onSwipeBottomListener.onSwipeBottom();
        }
    }

    // Private classes

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Compared with the fling speed in pixels per second; unlike the distance, it is not
         * scaled by density.
         */
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * 100 dp in pixels, for example 200 px at density 2.0.
         */
        private final float SWIPE_THRESHOLD = 100 * Resources.getSystem().getDisplayMetrics().density;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            boolean result = false;

            try {
                // Y grows downward, so a positive diffY is a downward fling. With density 2, diffY
                // 250 and velocityY 800 reports a swipe, while diffY -250 does nothing. Horizontal
                // movement is not checked.
                float diffY = e2.getY() - e1.getY();
                float diffAbsY = Math.abs(diffY);
                float velocityYAbs = Math.abs(velocityY);

                if (diffAbsY > SWIPE_THRESHOLD && velocityYAbs > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        // Scroll down

                        onSwipeBottom();
                    }
                }

            } catch (Exception e) {
            }

            return result;
        }
    }
}
