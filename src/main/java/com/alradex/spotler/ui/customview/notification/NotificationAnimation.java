package com.alradex.spotler.ui.customview.notification;

import android.view.animation.Animation;

/**
 * Helper to provide in and out animations for notifications
 */
public abstract class NotificationAnimation
{
    /**
     * Package-private. Each subclass fills these in its constructor.
     */
    Animation inAnimation;
    Animation outAnimation;

    abstract Animation getInAnimation();

    abstract Animation getOutAnimation();
}
