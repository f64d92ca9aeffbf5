/*
 * Builds the end page shown after the last of one brand's messages, loading that brand's logo and
 * background from the API. The superclass constructor runs first, then the brand is stored and
 * pushed into the views by updateBrandInfo. init swaps the default background and logo for
 * brand-specific ones, and setBrandInfo lets the same page be reused for another brand.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alradex.spotler.R;
import com.alradex.spotler.api.ApiConstants;
import com.alradex.spotler.ui.BrandInfo;
import com.alradex.spotler.util.MessageUtil;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * When a user has flipped through all the brand's messages, this page will display.
 * It shows the logo and background image of the brand.
 */
public class EndBrandMessagePageView extends AbstractEndPageView {

    private ImageView imageBrandBackground;
    private ImageView imageLogoBrand;
    private BrandInfo brandInfo;

    /**
     * The superclass must return before brandInfo is assigned, so updateBrandInfo is the step that
     * writes the brand into the views.
     */
    public EndBrandMessagePageView(Context context, final MessageUtil.MoveToStartListener listener, BrandInfo brandInfo) {
        super(context, listener);
        this.brandInfo = brandInfo;
        updateBrandInfo();
    }

    @Override
    public View init() {
        // The root view comes from the superclass, which also supplies imageLogoDefault, textBig
        // and textSmall used below.
        View rootView = super.init();

        ImageButton mImageButton = (ImageButton) rootView.findViewById(R.id.imagebutton_smessages_go_back);
        mImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be absent, in which case the button does nothing; this page
                // passes false, while the inbox page passes true.
                if (getListener() != null) {
                    getListener().moveToStartRequested(false);
                }
            }
        });

        View viewBgBrandGradient = rootView.findViewById(R.id.view_bg_brand_gradient);
        viewBgBrandGradient.setVisibility(VISIBLE);

        ImageView imageDefaultBackground = (ImageView) rootView.findViewById(R.id.image_main_background);
        imageDefaultBackground.setVisibility(GONE);

        // Kept in a field because updateBrandInfo loads the brand background into it later.
        imageBrandBackground = (ImageView) rootView.findViewById(R.id.image_branddetails_background);
        imageBrandBackground.setVisibility(VISIBLE);

        Util.applyMarginBgHack(getContext(), imageBrandBackground);

        // The generic logo is hidden because the brand logo container shown below takes its place.
        imageLogoDefault.setVisibility(GONE);

        imageLogoBrand = (ImageView) rootView.findViewById(R.id.image_nomore_messages_brand_logo);
        View imageLogoBrandContainer = rootView.findViewById(R.id.layout_id_nomore_messages_logo_circle);
        imageLogoBrandContainer.setVisibility(VISIBLE);

        String labelTitle = getResources().getString(R.string.no_more_mymessages);
        textBig.setText(labelTitle);

        return rootView;
    }

    /**
     * Replacing the brand reloads both images and the description; a null brand leaves the views
     * as they were.
     */
    public void setBrandInfo(BrandInfo brandInfo) {
        this.brandInfo = brandInfo;
        updateBrandInfo();
    }

    private void updateBrandInfo() {
        // With no brand, nothing is loaded and the previous images and text stay on screen.
        if (brandInfo != null) {
            // Each occurrence of the literal text brandId in the path template is replaced by the
            // brand's id, and the base API URL is put in front.
            String urlLogo = ApiConstants.URL_API
                    + ApiConstants.API_BRAND_LOGO.replace("brandId", brandInfo.getBrandId());

            String urlBg = ApiConstants.URL_API
                    + ApiConstants.API_BRAND_BG.replace("brandId", brandInfo.getBrandId());

            // ImageLoader fetches asynchronously and sets each bitmap once it arrives, so the
            // views may briefly show their previous content.
            ImageLoader.getInstance().displayImage(urlBg, imageBrandBackground);
            ImageLoader.getInstance().displayImage(urlLogo, imageLogoBrand);

            // Only one space is inserted, before the name; any separator after the name has to
            // come from the second string.
            String labelDescription = getResources().getString(R.string.no_more_messages_brand_part1) + " " +
                    brandInfo.getBrandName() + getResources().getString(R.string.no_more_messages_brand_part2);
            textSmall.setText(labelDescription);
        }
    }
}
