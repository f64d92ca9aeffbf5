/*
 * Sets up the plain one-line notification to slide at the top and leaves all view handling to
 * SimpleAnimatedNotification.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.alradex.spotler.R;

public class SimpleTopNotification extends SimpleAnimatedNotification
{
    public SimpleTopNotification(Context context)
    {
        super(context);
    }

    public SimpleTopNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SimpleTopNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadAnimations(Context context) {
        // Uses the same two top animation resources that TopNotificationAnimation loads, but
        // creates fresh Animation objects on each call.
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_appear_top);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_dissapear_top);
    }
}
