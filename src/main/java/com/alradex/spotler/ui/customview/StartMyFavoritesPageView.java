/*
 * Builds the start page that shows how many messages the user has favorited. init inflates the
 * layout, sets the count in a thin font, and picks one of two states from bitesAmount. One state
 * shows the count, the small logo and a forward arrow that calls the listener. The empty state
 * shows a hint whose text carries the heart icon inline. A page inflated from XML keeps
 * bitesAmount at 0 and the listener null, so it always shows the empty state.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.util.MessageUtil;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

public class StartMyFavoritesPageView extends AbstractStartAnimatedLayout {

    private MessageUtil.NavigateToMessagesListener listener;
    private int bitesAmount;

    public StartMyFavoritesPageView(Context context,MessageUtil.NavigateToMessagesListener listener, int bitesAmount) {
        super(context);
        this.listener = listener;
        this.bitesAmount = bitesAmount;
        init();
    }

    public StartMyFavoritesPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_my_favorites_start, this);
        TextView textAmountOfBites = (TextView) rootView.findViewById(R.id.text_start_favorites_num_of_bites);
        // The typeface is created from assets again on every init.
        final Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/Roboto-Thin.ttf");
        textAmountOfBites.setTypeface(typeface);
        TextView textStatusBig = (TextView) rootView.findViewById(R.id.text_start_favorites_status_big);
        TextView textNoBites = (TextView) rootView.findViewById(R.id.text_start_favorites_status_small);
        View viewLogoBig = rootView.findViewById(R.id.image_favorites_big);
        View viewLogoSmall = rootView.findViewById(R.id.image_favorites_bites_small);

        initSidebar(rootView);

        View imageArrowNavigate = rootView.findViewById(R.id.imagebutton_favorite_move_forward);
        imageArrowNavigate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needed because the XML constructor never sets a listener.
                if (listener != null) {
                    listener.onNavigateToMessagesClick();
                }
            }
        });

        // 1 gets the singular status and more than 1 the plural; a negative amount matches no
        // branch and leaves the layout as inflated.
        if (bitesAmount > 0) {
            textAmountOfBites.setText(String.valueOf(bitesAmount));
            viewLogoBig.setVisibility(GONE);
            viewLogoSmall.setVisibility(VISIBLE);
            imageArrowNavigate.setVisibility(VISIBLE);
        }
        if (bitesAmount == 1) {
            textStatusBig.setText(R.string.favorited_message);
        } else if (bitesAmount > 1) {
            textStatusBig.setText(R.string.favorited_messages);
        } else if (bitesAmount == 0){
            textAmountOfBites.setVisibility(GONE);
            textStatusBig.setText(R.string.no_favorites);
            textNoBites.setVisibility(View.VISIBLE);
            viewLogoBig.setVisibility(VISIBLE);
            viewLogoSmall.setVisibility(GONE);
            imageArrowNavigate.setVisibility(GONE);
            SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.add_new_favorites_by_heart));
            // Decodes through the instrumented BitmapFactory wrapper, which returns the bitmap
            // that BitmapFactory.decodeResource would.
            Bitmap favoriteIcon = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_fav_intext);
            Integer iconPos = getResources().getInteger(R.integer.pos_image_favorites_first);
            // The single character at iconPos is replaced by the icon. iconPos must be inside the
            // hint string, or setSpan throws IndexOutOfBoundsException.
            ssb.setSpan(new ImageSpan(SpotlerApplication.getAppContext(), favoriteIcon), iconPos,iconPos+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textNoBites.setText(ssb, TextView.BufferType.SPANNABLE);
        }
    }

}
