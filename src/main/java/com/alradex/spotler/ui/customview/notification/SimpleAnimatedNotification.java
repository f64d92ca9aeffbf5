/*
 * Serves as the base for the one-line message notifications. It inflates a message and background
 * layout into this view, fills them from XML attributes, and exposes setters for the message and
 * colour. Subclasses choose the slide direction by overriding loadAnimations and may extend init,
 * which every constructor calls after super, to reshape the inflated views through getBgLayout and
 * getTextMessage.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alradex.spotler.R;

public abstract class SimpleAnimatedNotification extends AnimatedTopNotification
{
    private TextView textSimpleMessage;
    private View bgLayout;

    public SimpleAnimatedNotification(Context context)
    {
        super(context);
        init(null);
    }

    public SimpleAnimatedNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public SimpleAnimatedNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs)
    {
        String simpleText = "";
        int bgColor = 0;

        // Without attributes the message is empty and the colour stays 0, which is fully
        // transparent; the notification_main fallback applies only when attributes are present.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SimpleNotification);

            simpleText = a.getString(0);
            // Index 1 is the colour attribute; when the XML leaves it out, the notification_main
            // resource colour is used.
            bgColor = a.getColor(1, getResources().getColor(R.color.notification_main));

            a.recycle();
        }

        View view = inflate(getContext(), R.layout.customview_simple_topnotification, this);
        textSimpleMessage = (TextView) view.findViewById(R.id.text_simple_message);
        textSimpleMessage.setText(simpleText);

        bgLayout = view.findViewById(R.id.layout_id_simple_notification);
        bgLayout.setBackgroundColor(bgColor);
    }

    public View getBgLayout() {
        return bgLayout;
    }

    public TextView getTextMessage() {
        return textSimpleMessage;
    }

    public void setBgColor(int bgColor) {
        bgLayout.setBackgroundColor(bgColor);
    }

    public void setSimpleMessage(int messageId) {
        textSimpleMessage.setText(getResources().getString(messageId));
    }

    public void setSimpleMessage(String message) {
        textSimpleMessage.setText(message);
    }

    /**
     * The SPANNABLE buffer type keeps the builder's styling spans on the displayed text.
     */
    public void setSimpleMessage(SpannableStringBuilder message) {
        textSimpleMessage.setText(message, TextView.BufferType.SPANNABLE);
    }

    /**
     * toString drops any spans set through the SpannableStringBuilder overload, so only the
     * characters come back.
     */
    public String getSimpleMessage() {
        return textSimpleMessage.getText().toString();
    }
}
