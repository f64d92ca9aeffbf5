/*
 * Gives notification views that slide in at the bottom their animations. loadAnimations builds a
 * BottomNotificationAnimation and copies its in and out animations into the inherited fields, and
 * the constructors only pass through to AnimatedNotification.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.util.AttributeSet;

public abstract class AnimatedBottomNotification extends AnimatedNotification
{

    public AnimatedBottomNotification(Context context)
    {
        super(context);
    }

    public AnimatedBottomNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnimatedBottomNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadAnimations(Context context) {
        // The helper only loads the animations, so it can be dropped once both have been copied.
        NotificationAnimation notificationAnimation = new BottomNotificationAnimation(context);
        inAnimation = notificationAnimation.getInAnimation();
        outAnimation = notificationAnimation.getOutAnimation();
    }
}
