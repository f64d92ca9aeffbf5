/*
 * Shows a notification with a title, a main line, a hidden bottom line and a checkmark button, and
 * animates it in from the top. Construction inflates the layout, hides the title or main line when
 * its XML text is missing, and always hides the bottom line. The text setters show a line again
 * whenever they set it, and callers reach the checkmark and bottom line directly through the
 * getters to change them further.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alradex.spotler.R;

public class CheckmarkNotification extends AnimatedNotification
{
    private TextView textTitle;
    private TextView textMain;
    private TextView textBottom;
    private ImageButton checkMark;

    public CheckmarkNotification(Context context)
    {
        super(context);
        init(null);
    }

    public CheckmarkNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public CheckmarkNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void loadAnimations(Context context) {
        // The class extends AnimatedNotification directly but borrows the top animations, so it
        // slides the same way the top notifications do.
        NotificationAnimation notificationAnimation = new TopNotificationAnimation(context);
        inAnimation = notificationAnimation.getInAnimation();
        outAnimation = notificationAnimation.getOutAnimation();
    }

    /**
     * Protected, so a subclass can override it; each constructor calls it after super, so any
     * override runs at that point too.
     */
    protected void init(AttributeSet attrs) {
        String titleString = "";
        String mainString = "";
        String bottomString = "";

        if (attrs != null)
        {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CheckmarkNotification);
            // Styleable index 0 feeds the title, 2 the main text and 1 the bottom text, so the
            // indices do not follow the order of the lines on screen.
            titleString = a.getString(0);
            mainString = a.getString(2);
            bottomString = a.getString(1);
            a.recycle();
        }

        View view = inflate(getContext(), R.layout.customview_checkmark_notif, this);

        textTitle = (TextView) view.findViewById(R.id.text_bottom_title);
        // isEmpty is true for both null and an empty string, so a missing or blank attribute hides
        // the title instead of leaving an empty row.
        if (!TextUtils.isEmpty(titleString))
        {
            textTitle.setText(titleString);
        }
        else
        {
            textTitle.setVisibility(GONE);
        }

        textMain = (TextView) view.findViewById(R.id.text_bottom_main);
        if (!TextUtils.isEmpty(mainString))
        {
            textMain.setText(mainString);
        }
        else
        {
            textMain.setVisibility(GONE);
        }

        checkMark = (ImageButton) view.findViewById(R.id.button_checkmark);
        // The bottom text is set but hidden whatever its value; showing it is left to callers
        // through getTextBottom.
        textBottom = (TextView) view.findViewById(R.id.text_bottom_bottom);
        textBottom.setText(bottomString);
        textBottom.setVisibility(GONE);
    }

    /**
     * Each text setter also makes its line visible, undoing the GONE that init may have applied,
     * even when the new text is empty.
     */
    public void setTitleText(int textId) {
        textTitle.setText(getResources().getString(textId));
        textTitle.setVisibility(VISIBLE);
    }

    public void setTitleText(String text) {
        textTitle.setText(text);
        textTitle.setVisibility(VISIBLE);
    }

    public CharSequence getMainText() {
        return textMain.getText();
    }

    public void setMainText(int textId) {
        textMain.setText(getResources().getString(textId));
        textMain.setVisibility(VISIBLE);
    }

    public void setMainText(String text) {
        textMain.setText(text);
        textMain.setVisibility(VISIBLE);
    }

    public void setOnButtonClickListener(OnClickListener onClickListener) {
        checkMark.setOnClickListener( onClickListener );
    }

    public ImageButton getCheckMark() {
        return checkMark;
    }

    public TextView getTextBottom() {
        return textBottom;
    }
}
