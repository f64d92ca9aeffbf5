/*
 * Base layout for start pages whose right sidebar is hidden at setup and shown by
 * SidebarAnimationUtil after ANIMSET_START_DELAY. Subclasses must call initSidebar with their
 * inflated root before showSidebarAnimation or stopAndHideSidebar, since both use the sideBar
 * field.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.util.SidebarAnimationUtil;
import com.alradex.spotler.util.Util;

public abstract class AbstractStartAnimatedLayout extends RelativeLayout implements ISidebarAnimated {
  private View sideBar;
  /**
   * Kept in a field so stopAndHideSidebar can remove this same pending callback.
   */
  private Runnable showSidebarRunnable = new Runnable() {
    public void run() {
      SidebarAnimationUtil.showSidebarAnimation(sideBar, false);
    }
  };

  public AbstractStartAnimatedLayout(Context context) {
    super(context);
  }

  public AbstractStartAnimatedLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void initSidebar(View rootView) {
    this.sideBar = rootView.findViewById(R.id.view_side_bar_right);
    sideBar.setVisibility(GONE);
  }

  @Override
  public void showSidebarAnimation() {
    this.postDelayed(showSidebarRunnable, SidebarAnimationUtil.ANIMSET_START_DELAY);
  }

  @Override
  public void stopAndHideSidebar() {
    // Removing the pending runnable first keeps a delayed show from running after the sidebar has
    // been hidden.
    removeCallbacks(showSidebarRunnable);
    SidebarAnimationUtil.stopAndHideSidebar(sideBar);
  }

  /**
   * Manual destroy of that view
   */
  public void destroy() {
    Util.unbindDrawables(this);
    this.removeAllViews();
    SpotlerApplication.getRefWatcher().watch(this);
  }
}
