/*
 * A page view that inflates the no-more-messages layout into itself, keeps references to its two
 * texts, logo and left sidebar, and drives the sidebar animation through SidebarAnimationUtil.
 * Every constructor calls init, but only the listener constructor sets the move-to-start listener;
 * the XML constructors leave it null. The owner must call destroy to unbind drawables, drop the
 * listener, remove children and hand the view to the leak watcher.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.util.MessageUtil;
import com.alradex.spotler.util.SidebarAnimationUtil;
import com.alradex.spotler.util.Util;

public class AbstractEndPageView extends RelativeLayout implements ISidebarAnimated {
  private MessageUtil.MoveToStartListener listener;
  private View sideBar;

  TextView textBig;
  TextView textSmall;
  ImageView imageLogoDefault;

  public AbstractEndPageView(Context context, MessageUtil.MoveToStartListener listener) {
    super(context);
    this.listener = listener;
    init();
  }

  public AbstractEndPageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public AbstractEndPageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public View init() {
    // Inflating with this as root attaches the layout's views to this view, so rootView is this
    // layout and the finds below search it.
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_no_more_messages, this);

    textBig = (TextView) rootView.findViewById(R.id.text_nomore_status_big);
    textSmall = (TextView) rootView.findViewById(R.id.text_nomore_status_small);
    imageLogoDefault = (ImageView) rootView.findViewById(R.id.image_nomore_logo);
    initSidebar(rootView);
    return rootView;
  }

  public MessageUtil.MoveToStartListener getListener() {
    return listener;
  }

  @Override
  public void initSidebar(View rootView) {
    this.sideBar = rootView.findViewById(R.id.view_side_bar_left);
  }

  @Override
  public void showSidebarAnimation() {
    // Posted to the view's queue instead of run at once; it passes true where
    // AbstractStartAnimatedLayout passes false.
    this.post(new Runnable() {
      public void run() {
        SidebarAnimationUtil.showSidebarAnimation(sideBar, true);
      }
    });
  }

  @Override
  public void stopAndHideSidebar() {
    SidebarAnimationUtil.stopAndHideSidebar(sideBar);
  }

  /**
   * Manual destroy of that view
   */
  public void destroy() {
    Util.unbindDrawables(this);
    // Cleared so the destroyed view no longer holds the listener; getListener returns null from
    // then on.
    listener = null;
    this.removeAllViews();
    // Handed to the leak watcher after teardown, so it can report this view if it stays reachable.
    SpotlerApplication.getRefWatcher().watch(this);
  }

}
