package com.alradex.spotler.ui.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll changes and the start and end of each fling.
 */
public class ParallaxScrollView extends ScrollView {

    /**
     * Interval in ms at which a running fling is checked for having stopped.
     */
    private static final int FLING_CHECK_INTERVAL = 50;

    private OnScrollViewListener onScrollViewListener;
    private OnFlingListener onFlingListener;

    /**
     * Scroll position seen at the previous check; the fling has stopped once it no longer changes.
     */
    private int lastFlingCheckY;

    private final Runnable flingCheck = new Runnable() {
        @Override
        public void run() {
            int scrollY = getScrollY();
            if (scrollY == lastFlingCheckY) {
                if (onFlingListener != null) {
                    onFlingListener.onFlingStopped(scrollY);
                }
            } else {
                lastFlingCheckY = scrollY;
                postDelayed(this, FLING_CHECK_INTERVAL);
            }
        }
    };

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollViewListener(OnScrollViewListener onScrollViewListener) {
        this.onScrollViewListener = onScrollViewListener;
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollViewListener != null) {
            onScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        if (onFlingListener != null) {
            onFlingListener.onFlingStarted();
            // A new fling restarts the check from the current position.
            removeCallbacks(flingCheck);
            lastFlingCheckY = getScrollY();
            postDelayed(flingCheck, FLING_CHECK_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(flingCheck);
        super.onDetachedFromWindow();
    }

    public interface OnScrollViewListener {
        void onScrollChanged(ParallaxScrollView v, int l, int t, int oldl, int oldt);
    }

    public interface OnFlingListener {
        void onFlingStarted();

        /**
         * @param top scroll position where the fling ended
         */
        void onFlingStopped(int top);
    }
}
