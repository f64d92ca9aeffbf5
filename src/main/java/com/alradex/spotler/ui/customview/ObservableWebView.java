/*
 * WebView that reports to one callback whether its content is at the top and whether it reaches
 * the bottom. Scroll changes report only the top, with bottom always false. Each invalidate once
 * the content has height reports both, but the bottom is measured only on the first such
 * invalidate, which decides whether the whole page fits one screen; after that a one-screen page
 * always reports top and bottom reached, and any other page reports bottom as false.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    private OnTopBottomReachedCallback mOnTopBottomReachedCallback;

    enum PageSizeStatus {UNDEFINED, ONESCREEN_PAGE, NOT_ONESCREEN_PAGE}

    /**
     * Starts UNDEFINED and is decided on the first invalidate with a callback and content height;
     * nothing sets it back.
     */
    private PageSizeStatus pageSizeStatus = PageSizeStatus.UNDEFINED;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnTopBottomReachedCallback != null) {
            if (t == 0) {
                mOnTopBottomReachedCallback.onTopBottomReached(true, false);
            } else {
                mOnTopBottomReachedCallback.onTopBottomReached(false, false);
            }
        }
    }

    public void setOnTopBottomReachedCallback(OnTopBottomReachedCallback callback) {
        mOnTopBottomReachedCallback = callback;
    }


    @Override
    public void invalidate() {
        super.invalidate();
        if (mOnTopBottomReachedCallback != null && getContentHeight() > 0) {
            if (pageSizeStatus != PageSizeStatus.ONESCREEN_PAGE) {
                boolean topReached = false;
                int verticalOffset = computeVerticalScrollOffset();
                if (verticalOffset == 0) {
                    topReached = true;
                }
                boolean bottomReached = false;
                if (pageSizeStatus == PageSizeStatus.UNDEFINED) {
                    // getContentHeight is in CSS pixels, so it is scaled to view pixels: content
                    // 400 at scale 2.0 gives 800, and offset 0 with an 800 px view gives 800, at
                    // least 799, so the bottom counts as reached.
                    int contentHeight = (int) Math.floor(getContentHeight() * getScale());
                    int viewportHeight = getHeight();
                    if (verticalOffset + viewportHeight >= contentHeight - 1) {
                        bottomReached = true;
                    }
                }
                if (bottomReached && topReached) {
                    pageSizeStatus = PageSizeStatus.ONESCREEN_PAGE;
                } else {
                    pageSizeStatus = PageSizeStatus.NOT_ONESCREEN_PAGE;
                }
                mOnTopBottomReachedCallback.onTopBottomReached(topReached, bottomReached);

            } else if (pageSizeStatus == PageSizeStatus.ONESCREEN_PAGE) {
                mOnTopBottomReachedCallback.onTopBottomReached(true, true);
            }
        }
    }

    public interface OnTopBottomReachedCallback {
        void onTopBottomReached(boolean isTopReached, boolean isBottomReached);
    }
}
