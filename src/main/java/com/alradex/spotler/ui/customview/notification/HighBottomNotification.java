/*
 * Shows a bottom notification that is taller and has larger message text than
 * SimpleBottomNotification. Its only change is at construction: it overrides init, which the
 * SimpleAnimatedNotification constructors call, and resizes the inflated views once the base
 * layout exists.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.alradex.spotler.R;

public class HighBottomNotification extends SimpleBottomNotification
{

    public HighBottomNotification(Context context)
    {
        super(context);
    }

    public HighBottomNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HighBottomNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(AttributeSet attrs) {
        // This must run first, because getBgLayout and getTextMessage return null until the base
        // init has inflated the layout.
        super.init(attrs);

        // Adjust the height of the layout
        ViewGroup.LayoutParams params = getBgLayout().getLayoutParams();
        // getDimensionPixelOffset truncates, so a dimension that resolves to 52.8 px gives a
        // height of 52; the text size below uses COMPLEX_UNIT_PX so the pixel value is not scaled
        // a second time.
        params.height = getResources().getDimensionPixelOffset( R.dimen.bottom_notif_extra_height );
        getBgLayout().setLayoutParams(params);

        // Adjust the textsize of the message
        getTextMessage().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize( R.dimen.bottom_notif_extra_height_textsize ) );
    }

}
