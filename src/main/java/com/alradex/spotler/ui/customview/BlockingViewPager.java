/*
 * ViewPager that ignores touch while blockSwipe is set, so the user cannot swipe between pages.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * View Pager whose swiping can be blocked
 *
 */
public class BlockingViewPager extends ViewPager {

  private boolean blockSwipe;

  public BlockingViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false without calling super keeps the pager from handling the gesture; not
    // intercepting below lets child views still receive touches.
    return !blockSwipe && super.onTouchEvent(event);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return !blockSwipe && super.onInterceptTouchEvent(event);
  }

  public void setBlockSwipe(boolean blockSwipe) {
    this.blockSwipe = blockSwipe;
  }
}
