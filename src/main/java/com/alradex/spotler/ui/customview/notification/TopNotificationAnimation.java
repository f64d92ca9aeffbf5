/*
 * Loads the top in and out animations from resources in the constructor and returns them through
 * the getters.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alradex.spotler.R;

public class TopNotificationAnimation extends NotificationAnimation
{
    /**
     * These fields hide the same-named ones in NotificationAnimation; the constructor and getters
     * use only these, so the inherited fields stay null.
     */
    Animation inAnimation;
    Animation outAnimation;

    public TopNotificationAnimation(Context context) {
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_appear_top);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_dissapear_top);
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
