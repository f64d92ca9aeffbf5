/*
 * Shows a bottom notification whose content comes entirely from a fixed layout. Construction
 * inflates that layout into this view, and loadAnimations supplies the bottom slide animations. No
 * child views are kept, so this class offers no way to change the content.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.alradex.spotler.R;

public class StartBottomNotification extends AnimatedNotification
{
    public StartBottomNotification(Context context)
    {
        super(context);
        init(null);
    }

    public StartBottomNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public StartBottomNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void loadAnimations(Context context) {
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_appear_bottom);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.notif_dissapear_bottom);
    }

    /**
     * The attrs argument is not read, so XML attributes on this view do not change the inflated
     * content.
     */
    private void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.customview_bottom_start, this);
    }


}
