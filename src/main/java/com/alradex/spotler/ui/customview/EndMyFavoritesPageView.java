/*
 * Builds the end page shown once every favorite has been read. init reuses the superclass layout,
 * wires the back button to request a move to the start with false, shows the default logo with the
 * favorites image and sets a title. The small text gets a favorite icon drawn in place of one
 * character of the sentence.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.util.MessageUtil;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class EndMyFavoritesPageView extends AbstractEndPageView {

	public EndMyFavoritesPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    public EndMyFavoritesPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    public EndMyFavoritesPageView(Context context, final MessageUtil.MoveToStartListener listener) {
		super(context, listener);
	}
    
    @Override
	public View init() {
		View rootView = super.init();

	    ImageButton mImageButton = (ImageButton) rootView.findViewById(R.id.imagebutton_smessages_go_back);
	    mImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getListener() != null) {
					getListener().moveToStartRequested(false);
				}
			}
		});

	    imageLogoDefault.setVisibility(View.VISIBLE);
	    imageLogoDefault.setImageResource(R.drawable.ic_bg_logofav);
	    
	    textBig.setText(R.string.no_more_favorites);
	    
	    SpannableStringBuilder ssb = new SpannableStringBuilder(
	    		getResources().getString(R.string.no_more_favorites_you_read_all));
	    
	    // The icon is decoded from a drawable resource each time init runs.
	    Bitmap favoriteIcon = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_fav_intext);
	    // The icon position comes from an integer resource, so it must be a valid index inside the
	    // sentence or setSpan throws.
	    Integer iconPos = Integer.valueOf(getResources().getInteger(R.integer.pos_image_favorites_last));
	    // The span covers exactly one character, from iconPos to iconPos + 1; with iconPos 10,
	    // character 10 is drawn as the bitmap.
	    ssb.setSpan(new ImageSpan(SpotlerApplication.getAppContext(), favoriteIcon), iconPos, (iconPos + 1), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	    // SPANNABLE keeps the image span in the text buffer.
	    textSmall.setText(ssb, TextView.BufferType.SPANNABLE);
	    
		return rootView;
	}
	
}
