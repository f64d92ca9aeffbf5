package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Base of the notifications: starts hidden, slides in on show() and out on hide() with the
 * animations that loadAnimations puts into inAnimation and outAnimation.
 */
public abstract class AnimatedNotification extends RelativeLayout
{
    /**
     * Package-private. Filled by loadAnimations, which runs in the constructor before the
     * subclass's own init.
     */
    Animation inAnimation;
    Animation outAnimation;

    public AnimatedNotification(Context context)
    {
        super(context);
        init(context);
    }

    public AnimatedNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public AnimatedNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        loadAnimations(context);
        setVisibility(GONE);
    }

    /**
     * Sets inAnimation and outAnimation.
     */
    public abstract void loadAnimations(Context context);

    /**
     * Does nothing while already visible, so a repeated call does not replay the slide in.
     */
    public void show() {
        if (!isVisible()) {
            setVisibility(VISIBLE);
            startAnimation(inAnimation);
        }
    }

    public void hide() {
        hide(true);
    }

    /**
     * The parent keeps drawing the view while outAnimation runs, although it is GONE at once.
     * Does nothing while already hidden.
     */
    public void hide(boolean animate) {
        if (isVisible()) {
            if (animate) {
                startAnimation(outAnimation);
            } else {
                clearAnimation();
            }
            setVisibility(GONE);
        }
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
