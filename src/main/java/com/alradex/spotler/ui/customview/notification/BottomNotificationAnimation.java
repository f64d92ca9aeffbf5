/*
 * Loads the bottom in and out animations from resources once, in the constructor, and hands them
 * out through the getters. Each instance holds its own Animation objects.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alradex.spotler.R;

public class BottomNotificationAnimation extends NotificationAnimation
{
    public BottomNotificationAnimation(Context context) {
        // Writes the package-visible fields declared in NotificationAnimation, which the getters
        // then return.
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_appear_bottom);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_dissapear_bottom);
    }

    @Override
    public Animation getInAnimation() {
        return inAnimation;
    }

    @Override
    public Animation getOutAnimation() {
        return outAnimation;
    }
}
