/*
 * Shows the inbox start screen: a logo, status texts, a count of loaded messages, a progress bar
 * and refresh and show-messages buttons, with their visibility chosen by the LoadMessagesState
 * passed to setState. A refresh click, or a downward swipe on the inner swipe layout, disables the
 * refresh button, draws CHECKING and notifies the listener; the forward button disables itself and
 * asks the listener to navigate. CHECKING and DOWNLOADING clear updateTimeoutPassed and post a
 * runnable that, after STATE_UPDATE_DELAY ms, sets the flag again and redraws the most recently
 * stored state, so the other states are held back until then. While FirstLaunchPrefs reports the
 * required brands as not followed, every state except ERROR_NO_NETWORK is drawn as the welcome
 * screen. The logo animates between full and half size, and destroy drops the listener and the
 * click and swipe hooks.
 */
package com.alradex.spotler.ui.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alradex.spotler.R;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.ui.fragment.LoadMessagesState;
import com.alradex.spotler.util.MessageUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class StartMyInboxPageView extends SwipeTouchDetector implements ISidebarAnimated {

    /**
     * Inner swipe layout found in the inflated layout, separate from this view itself; it is set
     * to null in destroy.
     */
    private SwipeTouchDetector swipeTouchDetector;
    private ProgressBar progressBar;
    private TextView textStatusBig;
    private TextView textLoadedBites;
    private TextView textStatusSmall;
    private ImageButton imgbuttonRefresh;
    private ImageButton imgbuttonShowBites;
    private ImageView imageLogoBig;
    private ImageView imageWelcome;
    private ImageView imageSpotlerText;

    /**
     * Milliseconds a CHECKING or DOWNLOADING screen stays up before the next stored state can be
     * drawn.
     */
    public static final int STATE_UPDATE_DELAY = 900;

    /**
     * Only the second constructor sets this; when it is null, both button clicks do nothing.
     */
    private MessageUtil.RefreshNavigateToMessagesListener refreshNavigateToMessagesListener;

    /**
     * The latest requested state. The delayed runnable reads it, so a state that arrives during
     * the delay is kept and drawn later, but only the last such state is shown.
     */
    private volatile LoadMessagesState stateLoad;

    /**
     * False while a CHECKING or DOWNLOADING delay is pending; JUST_LOADED, ALREADY_LOADED,
     * NO_NEW_BITES, both error states and the welcome state draw only when it is true.
     */
    private AtomicBoolean updateTimeoutPassed = new AtomicBoolean();

    /**
     * Read only when JUST_LOADED or ALREADY_LOADED is drawn, so it must be set before those states
     * are applied.
     */
    private int newBites = 0;

    /**
     * Records which size the logo last animated to, so repeated states of the same kind don't
     * restart the animation.
     */
    boolean isLogoBig = true;

    /**
     * Inflation constructor; the listener stays null here.
     */
    public StartMyInboxPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StartMyInboxPageView(MessageUtil.RefreshNavigateToMessagesListener refreshNavigateToMessagesListener, Context context) {
        super(context);
        this.refreshNavigateToMessagesListener = refreshNavigateToMessagesListener;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a non-null root, inflate attaches the layout to this view and returns it, so
        // rootView is this view.
        View rootView = inflater.inflate(R.layout.view_myinbox_start, this);

        textLoadedBites = (TextView) rootView.findViewById(R.id.text_start_num_of_bites);

        Typeface roboto_thin = Typeface.createFromAsset(getResources().getAssets(),
               "fonts/Roboto-Thin.ttf");
        textLoadedBites.setTypeface(roboto_thin);

        textStatusBig = (TextView) rootView.findViewById(R.id.text_start_status_big);
        textStatusSmall = (TextView) rootView.findViewById(R.id.text_start_status_small);

        imageLogoBig = (ImageView) rootView.findViewById(R.id.image_mymsgs_big);
        imageWelcome = (ImageView) rootView.findViewById(R.id.image_logo_welcome);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_loading_bites);
        imgbuttonShowBites = (ImageButton) rootView.findViewById(R.id.imagebutton_smessages_go_forward);
        imageSpotlerText = (ImageView) rootView.findViewById(R.id.image_mymsgs_spotlertext);

        imgbuttonRefresh = (ImageButton) rootView.findViewById(R.id.imagebutton_smessages_refresh);

        imgbuttonRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (refreshNavigateToMessagesListener != null) {
                    // The button is made unclickable before anything else, so a second tap or a
                    // swipe, both of which need it clickable, cannot start another refresh until
                    // unlockButtons runs in a final state.
                    imgbuttonRefresh.setClickable(false);
                    setState(LoadMessagesState.CHECKING);
                    refreshNavigateToMessagesListener.onRefreshClick();
                }
            }
        });

        imgbuttonShowBites.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshNavigateToMessagesListener != null) {
                    // Stays unclickable until the next final state calls unlockButtons.
                    imgbuttonShowBites.setClickable(false);
                    refreshNavigateToMessagesListener.onNavigateToMessagesClick();
                }
            }
        });

        // Starts as true so that the first setState call, whatever its state, draws at once.
        updateTimeoutPassed.set(true);

        swipeTouchDetector = (SwipeTouchDetector) rootView.findViewById(R.id.layout_swipe_touch);
        swipeTouchDetector.setOnSwipeBottomListener(new OnSwipeBottomListener() {


            @Override
            public void onSwipeBottom() {
                // Only clickability is checked, not visibility, so a swipe also refreshes while
                // the refresh button is hidden, as in NO_NEW_BITES.
                if (imgbuttonRefresh.isClickable()) {
                    imgbuttonRefresh.callOnClick();
                }
            }
        });

        initSidebar(rootView);
    }

    @Override
    public void destroy() {
        // Nulling the listener first means that any click or swipe still in flight reaches no one.
        refreshNavigateToMessagesListener = null;

        imgbuttonRefresh.setOnClickListener(null);
        imgbuttonShowBites.setOnClickListener(null);

        // After this the field is null, so a second destroy call throws NullPointerException here.
        swipeTouchDetector.setOnSwipeBottomListener(null);
        swipeTouchDetector = null;

        super.destroy();
    }

    /**
     * Does not redraw; the count shows on the next JUST_LOADED or ALREADY_LOADED.
     */
    public void setNewBites(int bites) {
        newBites = bites;
    }

    public void setState(LoadMessagesState state) {
        stateLoad = state;
        setStateInternal(stateLoad);
    }

    private void setStateInternal(final LoadMessagesState state) {

        LoadMessagesState newState = state;

        // For example, DOWNLOADING with the brands not followed becomes WELCOME_ADD_FIRST_BRAND,
        // but ERROR_NO_NETWORK stays as it is. A null state also becomes the welcome state here;
        // otherwise the switch on null throws NullPointerException.
        if (!FirstLaunchPrefs.isRequiredBrandsFollowed(getContext()) &&
                state != LoadMessagesState.ERROR_NO_NETWORK) {
            newState = LoadMessagesState.WELCOME_ADD_FIRST_BRAND;
        }

        // Each call creates a new runnable. It redraws stateLoad, not this call's state. For
        // example, CHECKING at 0 ms and JUST_LOADED at 300 ms, which is skipped because the flag
        // is false, lead at 900 ms to JUST_LOADED being drawn. If the stored state is still
        // CHECKING or DOWNLOADING, that redraw clears the flag and posts again, repeating every
        // 900 ms.
        Runnable stateUpdateDelay = new Runnable() {
            @Override
            public void run() {
                removeCallbacks(this);
                updateTimeoutPassed.set(true);
                setStateInternal(stateLoad);
            }
        };

        switch (newState) {
            case CHECKING:
                // CHECKING ignores the flag, so each call posts another runnable; two calls within
                // the delay leave two pending.
                updateTimeoutPassed.set(false);
                textLoadedBites.setVisibility(View.GONE);
                imageLogoBig.setVisibility(View.VISIBLE);
                animateLogoToBig();
                imageWelcome.setVisibility(View.GONE);
                imageSpotlerText.setVisibility(View.GONE);
                textStatusSmall.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                imgbuttonRefresh.setVisibility(View.GONE);
                imgbuttonShowBites.setVisibility(View.GONE);
                textStatusBig.setText(R.string.messages_checking_new);
                postDelayed(stateUpdateDelay, STATE_UPDATE_DELAY);
                break;
            case DOWNLOADING:
                // While a delay is pending, DOWNLOADING is not drawn here; it is drawn when the
                // runnable replays it from stateLoad.
                if (updateTimeoutPassed.get()) {
                    updateTimeoutPassed.set(false);
                    textLoadedBites.setVisibility(View.GONE);
                    imageLogoBig.setVisibility(View.VISIBLE);
                    animateLogoToBig();
                    imageWelcome.setVisibility(View.GONE);
                    imageSpotlerText.setVisibility(View.GONE);
                    textStatusSmall.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    imgbuttonRefresh.setVisibility(View.GONE);
                    imgbuttonShowBites.setVisibility(View.GONE);
                    textStatusBig.setText(R.string.messages_downloading_new);
                    postDelayed(stateUpdateDelay, STATE_UPDATE_DELAY);
                }
                break;
            case JUST_LOADED:
                if (updateTimeoutPassed.get()) {
                    // Every final state re-enables both buttons, which the click handlers
                    // disabled.
                    unlockButtons();
                    textLoadedBites.setVisibility(View.VISIBLE);
                    imageLogoBig.setVisibility(View.VISIBLE);
                    animateLogoToSmall();
                    imageWelcome.setVisibility(View.GONE);
                    imageSpotlerText.setVisibility(View.GONE);
                    textStatusSmall.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imgbuttonRefresh.setVisibility(View.GONE);
                    // Unlike ALREADY_LOADED, which otherwise draws the same screen, JUST_LOADED
                    // shows the forward button.
                    imgbuttonShowBites.setVisibility(View.VISIBLE);
                    textLoadedBites.setText(String.valueOf(newBites));
                    // Only a count of exactly 1 takes the singular text; 0 and every other count
                    // use the plural one.
                    if (newBites == 1) {
                        textStatusBig.setText(R.string.messages_new_messages_single);
                    } else {
                        textStatusBig.setText(R.string.messages_new_messages);
                    }
                }
                break;
            case ALREADY_LOADED:
                if (updateTimeoutPassed.get()) {
                    unlockButtons();
                    textLoadedBites.setVisibility(View.VISIBLE);
                    imageLogoBig.setVisibility(View.VISIBLE);
                    animateLogoToSmall();
                    imageWelcome.setVisibility(View.GONE);
                    imageSpotlerText.setVisibility(View.GONE);
                    textStatusSmall.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imgbuttonRefresh.setVisibility(View.GONE);
                    imgbuttonShowBites.setVisibility(View.GONE);
                    textLoadedBites.setText(String.valueOf(newBites));
                    if (newBites == 1) {
                        textStatusBig.setText(R.string.messages_new_messages_single);
                    } else {
                        textStatusBig.setText(R.string.messages_new_messages);
                    }

                }
                break;
            case NO_NEW_BITES:
                if (updateTimeoutPassed.get()) {
                    unlockButtons();
                    textLoadedBites.setVisibility(View.GONE);
                    imageLogoBig.setVisibility(View.VISIBLE);
                    animateLogoToBig();
                    imageWelcome.setVisibility(View.GONE);
                    textStatusSmall.setVisibility(View.VISIBLE);
                    imageSpotlerText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    imgbuttonRefresh.setVisibility(View.GONE);
                    imgbuttonShowBites.setVisibility(View.GONE);
                    textStatusBig.setText(R.string.messages_no_new_messages);
                    textStatusSmall.setText(R.string.messages_no_new_messages_you_read_all);
                }
                break;
            case ERROR_NO_NETWORK:
                if (updateTimeoutPassed.get()) {
                    unlockButtons();
                    textLoadedBites.setVisibility(View.GONE);
                    textStatusSmall.setVisibility(View.VISIBLE);
                    imageLogoBig.setVisibility(View.VISIBLE);
                    animateLogoToBig();
                    imageSpotlerText.setVisibility(View.GONE);
                    imageWelcome.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    // Both error states show the refresh button so the load can be retried; the
                    // others hide it.
                    imgbuttonRefresh.setVisibility(View.VISIBLE);
                    imgbuttonShowBites.setVisibility(View.GONE);
                    textStatusBig.setText(R.string.messages_no_inet);
                    textStatusSmall.setText(R.string.messages_no_inet_fulltext);
                }
                break;
            case ERROR_GENERAL:
                if (updateTimeoutPassed.get()) {
                    unlockButtons();
                    textLoadedBites.setVisibility(View.GONE);
                    textStatusSmall.setVisibility(View.VISIBLE);
                    imageLogoBig.setVisibility(View.VISIBLE);
                    animateLogoToBig();
                    imageSpotlerText.setVisibility(View.GONE);
                    imageWelcome.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    imgbuttonRefresh.setVisibility(View.VISIBLE);
                    imgbuttonShowBites.setVisibility(View.GONE);
                    textStatusBig.setText(R.string.messages_oops);
                    textStatusSmall.setText(R.string.messages_we_unable_to_download);
                }
                break;
            case WELCOME_ADD_FIRST_BRAND:
                if (updateTimeoutPassed.get()) {
                    unlockButtons();
                    textStatusSmall.setVisibility(View.VISIBLE);
                    // The logo is hidden rather than scaled, so isLogoBig and prevScale keep their
                    // last values.
                    imageLogoBig.setVisibility(View.GONE);
                    textLoadedBites.setVisibility(View.GONE);
                    imageSpotlerText.setVisibility(View.GONE);
                    imageWelcome.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    imgbuttonRefresh.setVisibility(View.GONE);
                    imgbuttonShowBites.setVisibility(View.GONE);
                    textStatusBig.setText(R.string.welcome_to_spotler);
                    textStatusSmall.setText(R.string.welcome_to_spotler_maintxt);
                }
                break;
            default:
                break;
        }
    }

    public void unlockButtons() {
        imgbuttonRefresh.setClickable(true);
        imgbuttonShowBites.setClickable(true);
    }

    /**
     * Start scale of the next logo animation; it begins at 1.0 and becomes each animation's
     * target, so a new animation starts from the size the last one ended at.
     */
    float prevScale = 1.0f;

    private void animateLogoToBig() {
        if (!isLogoBig) {
            scaleLogo(1.0f);
            isLogoBig = true;
        }
    }

    private void animateLogoToSmall() {

        if (isLogoBig) {
            scaleLogo(0.5f);
            isLogoBig = false;
        }
    }

    private void scaleLogo(float scale) {
        // X and Y scale together, pivoting at 50% of the logo's width and 95% of its height, so it
        // shrinks toward its bottom centre.
        Animation scaleAnimation = new ScaleAnimation(prevScale, scale, prevScale, scale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.95f);
        // Without fill-after, the logo would jump back to full size once the 400 ms animation
        // ends; the scaling changes only the drawing, not the layout bounds.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(400);

        imageLogoBig.startAnimation(scaleAnimation);

        prevScale = scale;
    }
}
