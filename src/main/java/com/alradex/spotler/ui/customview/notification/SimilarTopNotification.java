/*
 * Shows a top notification with a message and a button whose texts come only from the setters.
 * Construction inflates the layout into this view and keeps the message and button children. The
 * setters and the click-listener method write straight into those children, so they need init to
 * have run, which every constructor does.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alradex.spotler.R;

public class SimilarTopNotification extends AnimatedTopNotification
{
    private TextView mText;
    private Button mButton;

    public SimilarTopNotification(Context context)
    {
        super(context);
        init(null);
    }

    public SimilarTopNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public SimilarTopNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The attrs argument is not read, so XML attributes on this view set no text; the message and
     * button start with whatever the layout file gives them.
     */
    private void init(AttributeSet attrs) {

        View view = inflate(getContext(), R.layout.customview_similar_topnotification, this);

        mText = (TextView) view.findViewById(R.id.text_message);
        mButton = (Button) view.findViewById(R.id.button_similar);
    }

    public void setTitleText(int textId) {
        mText.setText(getResources().getString(textId));
    }

    public void setTitleText(String text) {
        mText.setText(text);
    }

    public void setButtonText(int buttonText) {
        mButton.setText(getResources().getString(buttonText));
    }
    public void setButtonText(String buttonText) {
        mButton.setText(buttonText);
    }

    /**
     * Returns the message as plain characters; any spans are dropped.
     */
    public String getSimpleMessage() {
        return mText.getText().toString();
    }

    public void setOnButtonClickListener(OnClickListener onClickListener) {
        mButton.setOnClickListener( onClickListener );
    }
}
