/*
 * Gives notification views that slide in at the top their animations. loadAnimations copies them
 * from a TopNotificationAnimation, and the class is concrete, so it can be used directly as well
 * as subclassed.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.util.AttributeSet;

public class AnimatedTopNotification extends AnimatedNotification
{

    public AnimatedTopNotification(Context context)
    {
        super(context);
    }

    public AnimatedTopNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnimatedTopNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadAnimations(Context context) {
        // TopNotificationAnimation's getters read its own fields, so these come back loaded from
        // the top animation resources.
        NotificationAnimation notificationAnimation = new TopNotificationAnimation(context);
        inAnimation = notificationAnimation.getInAnimation();
        outAnimation = notificationAnimation.getOutAnimation();
    }
}
