/*
 * Shows the web page named by the ARG_URL extra in a WebView with JavaScript on, a progress bar
 * and overlay buttons for back, forward, refresh and share. Controls appear after the first page
 * loads, after a single tap or on the Menu key, and hide 4250 ms after they were last shown.
 * Horizontal swipes and the Back key move through the WebView history. Sharing posts a
 * MessageShare on the Otto bus and shows a progress dialog that the bus subscribers close. The
 * activity is registered on the bus only between onStart and onStop.
 */
package com.alradex.spotler.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alradex.spotler.R;
import com.alradex.spotler.dagger.Injector;
import com.alradex.spotler.event.message.MessageShare;
import com.alradex.spotler.event.message.MessageShareFail;
import com.alradex.spotler.event.message.MessageShareOk;
import com.alradex.spotler.util.SimpleGestureFilter;
import com.alradex.spotler.util.Util;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class InAppBrowserActivity extends ProgressActivity implements Handler.Callback {
    // IntentExtras
    public static final String ARG_TITLE = "arg_title"; // Title of the page
    public static final String ARG_URL = "arg_url"; // Complete url of the page
    public static final String ARG_MESSAGE_ID = "arg_message_id"; // Message id
    public static final String ARG_BRAND_NAME = "arg_brand_name"; // Brand name
    public static final String ARG_MESSAGE_TITLE = ARG_BRAND_NAME; // Message title


    private static final String TAG = InAppBrowserActivity.class.getName();
    /**
     * Filled by Injector.inject in onCreate, before onStart registers the activity on it.
     */
    @Inject
    Bus mBus;

    /**
     * Used only to hide the progress bar. Because it is separate from handler, onStop's
     * removeCallbacksAndMessages does not cancel those posts.
     */
    private Handler mHandler = new Handler();

    private WebView webView;
    private View controlsContainer;
    private View buttonBrowserBack;
    private View buttonBrowserNext;

    private ProgressDialog progressShareBite;
    /**
     * Makes the controls appear automatically on the first 100 percent progress only.
     */
    private boolean firstPageLoaded;
    private static final float BUTTON_OPACITY_DISABLED = 0.4f;
    private static final float BUTTON_OPACITY_ENABLED = 1f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);

        setContentView(R.layout.activity_in_app_browser);
        webView = (WebView) findViewById(R.id.webview_inapp_browser);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String url = getIntent().getStringExtra(ARG_URL);

        // An empty or missing URL skips all WebView setup and loading, but the buttons and
        // gestures are still wired.
        if (!TextUtils.isEmpty(url)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    String message = cm.message() + " at : " + cm.lineNumber();
                    Log.d(TAG, message);
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, final int newProgress) {
                    // Shows the bar again only when a new load reports less than 100 after the bar
                    // was hidden; for example, progress 30 with the bar GONE makes it visible.
                    if (newProgress < 100 && getProgressBar().getVisibility() == View.GONE) {
                        getProgressBar().setVisibility(View.VISIBLE);
                    }

                    getProgressBar().setProgress(newProgress);

                    if (newProgress == 100) {
                        // Hiding waits 600 ms, so the full bar stays visible briefly.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getProgressBar().setVisibility(View.GONE);
                            }
                        }, 600);

                        if (!firstPageLoaded) {
                            showControls();
                            firstPageLoaded = true;
                        }
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {

            });
            // Clears any pending delayed show, so a tap that followed a link doesn't pop up the
            // controls. Returning false lets the WebView load the URL itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    handler.sendEmptyMessage(MSG_RESET_CONTROLS);
                    checkBackForwardEnabled();
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Button states are refreshed here because history has its new entry once the
                    // page finishes.
                    checkBackForwardEnabled();
                }
            });
            webView.loadUrl(url);
            // Starts the bar at 50 so it is not empty before the first progress callback.
            getProgressBar().setProgress(50);
        }

        final GestureDetector gd = new GestureDetector(this,
                new SimpleGestureFilter(this, new SimpleGestureFilter.SimpleGestureListener() {
                    @Override
                    public void onSwipe(int direction) {
                        // Swipe directions as reported by SimpleGestureFilter
                        switch (direction) {
                            // A left swipe goes forward and a right swipe goes back; each does
                            // nothing when history has no entry in that direction.
                            case SimpleGestureFilter.SWIPE_LEFT:
                                goForward();
                                break;
                            case SimpleGestureFilter.SWIPE_RIGHT:
                                goBack();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onDoubleTap() {
                    }

                    @Override
                    public void onSingleTap() {
                        // The 150 ms delay gives shouldOverrideUrlLoading time to remove this
                        // message when the tap opened a link.
                        handler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, 150);
                    }
                }));

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's return value decides whether the WebView also handles the touch.
                return gd.onTouchEvent(event);
            }
        });


        controlsContainer = findViewById(R.id.layout_id_browser_controls);

        buttonBrowserBack = findViewById(R.id.imgbutton_browser_back);
        buttonBrowserBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        buttonBrowserNext = findViewById(R.id.imgbutton_browser_next);
        buttonBrowserNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goForward();
            }
        });

        View buttonBrowserRefresh = findViewById(R.id.imgbutton_browser_refresh);
        buttonBrowserRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });


        // getExtras() is null for an intent with no extras, which would throw here. A single
        // missing key just gives null.
        String title = getIntent().getExtras().getString(ARG_TITLE);
        String messageId = getIntent().getExtras().getString(ARG_MESSAGE_ID);
        String brandName = getIntent().getExtras().getString(ARG_BRAND_NAME);
        // Built once, so every share tap posts this same event object.
        final MessageShare messageShare = new MessageShare(messageId, brandName, title);

        View buttonShare = findViewById(R.id.imgbutton_share);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept so that the subscribers and onStop can close it.
                progressShareBite = ShareHelper.showShareProgressDialog(InAppBrowserActivity.this);
                mBus.post(messageShare);
            }
        });


        checkBackForwardEnabled();
    }

    private static final int MSG_RESET_CONTROLS = 2;
    private static final int MSG_SHOW_CONTROLS = 1;

    /**
     * Passing this routes messages to handleMessage; the handler also runs hideControls.
     */
    private final Handler handler = new Handler(this);

    Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            controlsContainer.setVisibility(View.GONE);
        }
    };

    private void showControls() {
        // Cancelling the pending hide restarts the 4250 ms timer, so repeated taps keep the
        // controls up until 4250 ms after the last one.
        handler.removeCallbacks(hideControls);

        controlsContainer.setVisibility(View.VISIBLE);

        handler.postDelayed(hideControls, 4250);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history

        boolean result;
        // Back steps through page history first; only when no history is left does the activity
        // handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }


    @Override
    public void onPause() {
        super.onPause();

        // Zero animation resources remove the transition when leaving.
        overridePendingTransition(0, 0);
    }

    private void checkBackForwardEnabled() {

        // Disabled buttons are also dimmed to 0.4 alpha.
        if (!webView.canGoBack()) {
            buttonBrowserBack.setEnabled(false);
            buttonBrowserBack.setAlpha(BUTTON_OPACITY_DISABLED);
        } else {
            buttonBrowserBack.setEnabled(true);
            buttonBrowserBack.setAlpha(BUTTON_OPACITY_ENABLED);
        }

        if (!webView.canGoForward()) {
            buttonBrowserNext.setEnabled(false);
            buttonBrowserNext.setAlpha(BUTTON_OPACITY_DISABLED);
        } else {
            buttonBrowserNext.setEnabled(true);
            buttonBrowserNext.setAlpha(BUTTON_OPACITY_ENABLED);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;

        // Both the down and up events of the Menu key reach here, so one press shows the controls
        // twice; each call just restarts the hide timer.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            showControls();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }


        return result;
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * ************************************************************************
     * Bus Subscription
     * ************************************************************************
     */
    @Subscribe
    public void onBiteShareUrlOk(MessageShareOk event) {
        ShareHelper.dismissDialogShareMessage(this, progressShareBite, event);
    }

    @Subscribe
    public void onBiteShareUrlFail(MessageShareFail event) {
        progressShareBite.dismiss();
        // Network failures show a fixed localized message; other failures show the error's own
        // message text.
        if (event.getRetrofitError().isNetworkError()) {
            Util.makeToast(this, getResources().getString(R.string.share_message_no_internet));
        } else {
            Util.makeToast(this, event.getRetrofitError().getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mBus.unregister(this);
        // Drops pending show and hide work while stopped. Posts on mHandler for the progress bar
        // are not removed.
        handler.removeCallbacksAndMessages(null);

        // Closes a share dialog that is still open, since results are received only while the
        // activity is registered.
        ShareHelper.forceDismissProgressDialog(progressShareBite);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for the two message codes handled here and false for any other.
        boolean result = true;

        if (msg.what == MSG_RESET_CONTROLS) {
            handler.removeMessages(MSG_SHOW_CONTROLS);
        } else if (msg.what == MSG_SHOW_CONTROLS) {
            showControls();
        } else {
            result = false;
        }

        return result;
    }
}
