/*
 * Builds the end page shown once every inbox message has been read. init reuses the superclass
 * layout, shows the default logo and two fixed strings, and wires the back button to ask the
 * listener to move to the start.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.alradex.spotler.R;
import com.alradex.spotler.util.MessageUtil;

public class EndMyInboxPageView extends AbstractEndPageView {

    public EndMyInboxPageView(Context context, final MessageUtil.MoveToStartListener listener) {
        super(context, listener);
    }

    public EndMyInboxPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndMyInboxPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View init() {
        View rootView = super.init();

        ImageButton mImageButton = (ImageButton) rootView.findViewById(R.id.imagebutton_smessages_go_back);
        mImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    // This page passes true, whereas the favorites and brand end pages pass false;
                    // nothing happens when no listener is set.
                    getListener().moveToStartRequested(true);
                }
            }
        });

        // The default logo is made visible and given the general logo image.
        imageLogoDefault.setVisibility(View.VISIBLE);
        imageLogoDefault.setImageResource(R.drawable.ic_bg_logo);

        textBig.setText(R.string.no_more_mymessages);
        textSmall.setText(R.string.no_more_mymessages_you_read_all);
        return rootView;
    }
}
