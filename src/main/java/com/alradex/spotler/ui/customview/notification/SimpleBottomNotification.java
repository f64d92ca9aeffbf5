/*
 * Sets up the plain one-line notification to slide in and out at the bottom. It keeps all the
 * layout and text handling of SimpleAnimatedNotification and only replaces the animations
 * inherited through AnimatedTopNotification.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.alradex.spotler.R;

public class SimpleBottomNotification extends SimpleAnimatedNotification
{

    public SimpleBottomNotification(Context context)
    {
        super(context);
    }

    public SimpleBottomNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SimpleBottomNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadAnimations(Context context) {
        // These load straight from the bottom animation resources rather than through
        // BottomNotificationAnimation; both use the same two resources.
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_appear_bottom);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_dissapear_bottom);
    }
}
