/*
 * Builds one brand's start-screen page. init inflates the layout, wires the follow, unfollow and
 * interests buttons and a long press on the logo to the listener, and loads the logo and
 * background images. Brand name, follow state, description and 30-day message count reach the
 * views through applyBrandInfo, which setBrandInfo, setBrandAndMessagesLoaded and
 * setInternetConnStatus all call again. Description and count stay hidden until
 * brandAndItsMessagesLoaded is true, and going offline forces that flag on. destroy detaches the
 * listener and every view listener set in init.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.ui.BrandInfo;
import com.alradex.spotler.util.MessageUtil;
import com.alradex.spotler.util.NonCachingImageLoader;
import com.alradex.spotler.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class StartBrandDetailsPageView extends AbstractStartAnimatedLayout {

    /**
     * Stays null when the page is inflated from XML; the click and long-press handlers call it
     * without a null check, and destroy sets it to null.
     */
    private MessageUtil.BrandStartPageListener listener;

    /**
     * A page inflated from a layout shows an unnamed, unfollowed brand until setBrandInfo.
     */
    private BrandInfo brandInfo = new BrandInfo(-1, "", null, null, false);

    private TextView textBrandName;
    private TextView textDescription;
    protected TextView textMessagesIn30Days;
    private ImageView imageLogo;

    private Button buttonUnfollow;
    private Button buttonFollow;
    protected Button buttonInterests;

    private ProgressBar progressLoadingBites;

    /**
     * While false, applyBrandInfo only updates the name text, the follow buttons and their
     * clickability; setBrandAndMessagesLoaded or setInternetConnStatus(false) turns it on.
     */
    protected boolean brandAndItsMessagesLoaded;
    private View layoutButtonsContainer;

    /**
     * Created on the constructing thread and bound to its looper; it only times the logo long
     * press.
     */
    private Handler handler = new Handler();

    /**
     * A value of (0, 0) hides the interests button; any other value is shown as "first/second".
     */
    private Pair<Integer, Integer> interests = new Pair<Integer, Integer>(0, 0);

    /**
     * Read once in init; setInternetConnStatus does not write it, so whether showBitesAmount runs
     * depends on the connectivity seen at construction.
     */
    private boolean internetAvailable;

    public StartBrandDetailsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StartBrandDetailsPageView(Context context, MessageUtil.BrandStartPageListener listener, BrandInfo brandInfo, Pair<Integer, Integer> interests) {
        super(context);
        // The fields must be set before init, which reads brandInfo and interests at once.
        this.brandInfo = brandInfo;
        this.listener = listener;
        this.interests = interests;
        init();
    }

    private void init() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_start_page_brand_details, this);

        // Both URLs come from the brand id, so a page inflated from XML requests them for id -1.
        String urlLogo = Util.generateLogoUrl(brandInfo.getBrandId());
        String urlBg = Util.generateBgUrl(brandInfo.getBrandId());

        ImageView imageBackground = (ImageView) rootView.findViewById(R.id.image_branddetails_background);
        Util.applyMarginBgHack(getContext(), imageBackground);
        textBrandName = (TextView) rootView.findViewById(R.id.text_branddetails_name);
        imageLogo = (ImageView) rootView.findViewById(R.id.image_branddetails_logo);
        textMessagesIn30Days = (TextView) rootView.findViewById(R.id.text_branddetails_bites_in_lastmonth);
        textDescription = (TextView) rootView.findViewById(R.id.text_branddetails_description);
        buttonFollow = (Button) rootView.findViewById(R.id.button_message_brand_follow_new);
        buttonUnfollow = (Button)rootView.findViewById(R.id.button_message_brand_unfollow_new);
        buttonInterests = (Button)rootView.findViewById(R.id.button_message_brand_interests);
        // Needs buttonInterests to be found first, because applyInterests writes to it straight
        // away.
        applyInterests();
        progressLoadingBites = (ProgressBar) rootView.findViewById(R.id.progress_brand_loading_bites);

        // applyBrandInfo only posts its work, while applyIsBrandFollowed runs directly so the
        // right follow button shows during init.
        applyBrandInfo();
        applyIsBrandFollowed();

        initSidebar(rootView);

        buttonFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both follow buttons stay unclickable until the next posted applyBrandInfo run
                // re-enables them, so repeated taps send no duplicate requests.
                setButtonsClickable(false);
                listener.onFollowBrandClick();
            }
        });
        buttonUnfollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setButtonsClickable(false);
                listener.onUnfollowBrandClick();
            }
        });
        // Holding the logo for four seconds subscribes to the test group.
        imageLogo.setOnTouchListener(new OnTouchListener() {
            Runnable longPress = new Runnable() {
                public void run() {
                    listener.subscribeTestgroup();
                }};

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The runnable fires only if no ACTION_UP or ACTION_CANCEL removes it
                        // within 4000 ms. Returning true keeps the logo receiving the whole
                        // gesture.
                        handler.postDelayed(longPress, 4000);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(longPress);
                        break;
                }
                return true;
            }
        });
        buttonInterests.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterestsClick();
            }
        });

        // Hidden at first; the posted applyBrandInfo shows them once data is loaded and present.
        textDescription.setVisibility(View.INVISIBLE);
        textMessagesIn30Days.setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.view_side_bar_right).setVisibility(GONE);

        // Images of followed brands go through the shared loader with disk caching on. Unfollowed
        // brands use NonCachingImageLoader and cache only in memory.
        if(brandInfo.isBrandFollowed()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new FadeInBitmapDisplayer(400)).cacheInMemory(true).cacheOnDisk(true).build();
            ImageLoader.getInstance().displayImage(urlLogo, imageLogo, options);
            ImageLoader.getInstance().displayImage(urlBg, imageBackground, options);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .displayer(new FadeInBitmapDisplayer(400)).cacheInMemory(true).cacheOnDisk(false).build();
            NonCachingImageLoader.getInstance().displayImage(urlLogo, imageLogo, options);
            NonCachingImageLoader.getInstance().displayImage(urlBg, imageBackground, options);
        }

        layoutButtonsContainer = rootView.findViewById(R.id.layout_id_brandpage_buttons);
        // Must run after layoutButtonsContainer is found, because setInternetConnStatus writes to
        // it.
        internetAvailable = Util.isInternetAvailable(getContext());
        setInternetConnStatus(internetAvailable);
    }

    public void setBrandInfo(BrandInfo brandInfo) {
        this.brandInfo = brandInfo;
        applyBrandInfo();
    }

    public void setInterests(Pair<Integer, Integer> interests) {
        this.interests = interests;
        applyInterests();
    }

    public void setBrandAndMessagesLoaded(boolean brandAndItsMessagesLoaded) {
        // Repeating the same value, for example true twice, skips the re-apply.
        boolean needApplyData = this.brandAndItsMessagesLoaded != brandAndItsMessagesLoaded;
        this.brandAndItsMessagesLoaded = brandAndItsMessagesLoaded;
        if (needApplyData) {
            applyBrandInfo();
        }
    }

    protected void applyInterests() {
        if (interests.first == 0 && interests.second == 0) {
            buttonInterests.setVisibility(GONE);
        } else {
            // For example (2, 5) gives "<label> 2/5".
            buttonInterests.setText(getResources().getString(R.string.brand_details_button_interests) + " " + String.valueOf(interests.first) + "/"+String.valueOf(interests.second));
            buttonInterests.setVisibility(VISIBLE);
        }
    }

    protected void applyBrandInfo() {
        // post defers the update to the UI thread after the current call returns, and each queued
        // run reads brandInfo and the flags as they are when it runs.
        post(new Runnable() {
            @Override
            public void run() {
                textBrandName.setText(brandInfo.getBrandName());
                applyIsBrandFollowed();

                if (brandAndItsMessagesLoaded) {
                    textBrandName.setVisibility(View.VISIBLE);
                    progressLoadingBites.setVisibility(View.INVISIBLE);
                    if (internetAvailable) {
                        showBitesAmount();
                    } else {
                        textMessagesIn30Days.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(brandInfo.getBrandDescription())) {
                        textDescription.setVisibility(View.VISIBLE);
                        textDescription.setText(brandInfo.getBrandDescription());
                    } else {
                        textDescription.setVisibility(View.INVISIBLE);
                    }
                }

                // Runs whether or not data is loaded, ending the lock set by a follow or unfollow
                // click.
                setButtonsClickable(true);
            }
        });
    }
    protected void showBitesAmount() {
        // A negative count hides the line. Exactly 1 uses the singular string and every other
        // count uses the plural: 1 gives "1 <single>", while 0 and 7 give "0 <plural>" and "7
        // <plural>".
        if (brandInfo.getBitesAmount() < 0) {
            textMessagesIn30Days.setVisibility(View.INVISIBLE);
        } else {
            String newBitesIn30DaysText;
            if (brandInfo.getBitesAmount() == 1) {
                newBitesIn30DaysText = brandInfo.getBitesAmount() + " " + getResources().getString((R.string.brand_messages_in_30days_single));
            } else {
                newBitesIn30DaysText = brandInfo.getBitesAmount() + " " + getResources().getString((R.string.brand_messages_in_30days));
            }
            textMessagesIn30Days.setText(newBitesIn30DaysText);
            textMessagesIn30Days.setVisibility(View.VISIBLE);
        }
    }

    private void applyIsBrandFollowed() {
        if (brandInfo.isBrandFollowed()) {
            buttonUnfollow.setVisibility(VISIBLE);
            buttonFollow.setVisibility(GONE);
        } else {
            buttonUnfollow.setVisibility(GONE);
            buttonFollow.setVisibility(VISIBLE);
        }
    }

    private void setButtonsClickable(boolean clickable) {
        buttonUnfollow.setClickable(clickable);
        buttonFollow.setClickable(clickable);
    }

    public void setInternetConnStatus(boolean isInternetOk) {
        // Offline, the button row is hidden and the page counts as loaded, so the name and
        // description appear without waiting for data.
        if (!isInternetOk) {
            layoutButtonsContainer.setVisibility(View.INVISIBLE);
            brandAndItsMessagesLoaded = true;
        } else {
            layoutButtonsContainer.setVisibility(View.VISIBLE);
        }
        applyBrandInfo();
    }

    @Override
    public void destroy() {
        // Registers this view with the application's RefWatcher so it is reported if it is still
        // retained after destroy.
        SpotlerApplication.getRefWatcher().watch(this);

        listener = null;

        buttonFollow.setOnClickListener(null);
        buttonUnfollow.setOnClickListener(null);
        imageLogo.setOnTouchListener(null);
        buttonInterests.setOnClickListener(null);

        // The superclass teardown runs before the child views are removed.
        super.destroy();
        removeAllViews();
    }

}
