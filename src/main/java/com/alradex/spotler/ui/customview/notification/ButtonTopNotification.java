/*
 * Builds a top notification with a message and an action button. Construction inflates the layout
 * into this view and, when XML attributes are given, fills the texts and background; the public
 * setters then change the text, colour and click handler of the inflated children. Every setter
 * relies on init having run, which each constructor does right after super.
 */
package com.alradex.spotler.ui.customview.notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alradex.spotler.R;

public class ButtonTopNotification extends AnimatedTopNotification
{
    private TextView mText;
    private Button mButton;
    private View mBgLayout;

    private static final float DEFAULT_WEIGHT_TEXT = 3f;
    private static final float DEFAULT_WEIGHT_BUTTON = 2.5f;

    public ButtonTopNotification(Context context)
    {
        super(context);
        init(null);
    }

    public ButtonTopNotification(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public ButtonTopNotification(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }



    private void init(AttributeSet attrs) {
        String titleText = "";
        String buttonText = "";
        int bgColor = 0;

        // With no attributes, as for a view created in code, both texts stay empty and the
        // background colour stays 0, which Android treats as fully transparent.
        if ( attrs != null ) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ButtonTopNotification);

            // Indices 0 and 1 are positions in the generated R.styleable.ButtonTopNotification
            // array, so changing that declaration changes which attribute lands here.
            titleText = a.getString( 0 );
            buttonText = a.getString( 1 );
            // When attributes are present the background always comes from the notification_main
            // colour resource, not from an XML attribute.
            bgColor = getResources().getColor( R.color.notification_main );

            // Recycling hands the TypedArray back for reuse, so it must not be read after this.
            a.recycle();
        }

        // Passing this as root attaches the inflated layout to this view and returns this view, so
        // the lookups below search its new children.
        View view = inflate(getContext(), R.layout.customview_button_topnotification, this);

        mText = (TextView) view.findViewById(R.id.text_topnotif_button);
        mText.setText(titleText);

        mButton = (Button) view.findViewById(R.id.button_topnotif);
        mButton.setText(buttonText);

        mBgLayout = view.findViewById(R.id.layout_id_button_notification);
        mBgLayout.setBackgroundColor(bgColor);
    }

    public void setBgColor(int bgColor) {
        mBgLayout.setBackgroundColor(bgColor);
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
     * Returns only the plain characters of the message; any styling spans are lost in toString.
     */
    public String getSimpleMessage() {
        return mText.getText().toString();
    }

    public void setOnButtonClickListener(OnClickListener onClickListener) {
        mButton.setOnClickListener( onClickListener );
    }
}
