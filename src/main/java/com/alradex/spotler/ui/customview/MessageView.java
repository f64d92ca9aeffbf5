/*
 * Displays one bite as a vertically scrolling page: a main WebView sized to the first screen, with
 * an optional details WebView below whose height is set by its own page through a JavaScript
 * bridge. loadBite fills both views and creates the stats tracker that startStats, stopStats and
 * scroll callbacks use, so it must run before them. Scrolling darkens the main card, flings settle
 * on either the top or the details, and a single tap on the main card shows the brand name after a
 * short delay unless a link click cancels it. destroy detaches listeners and bridge objects and
 * leaves both WebView fields null.
 */
package com.alradex.spotler.ui.customview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alradex.spotler.R;
import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.fragment.StatsForMessage;
import com.alradex.spotler.ui.sliding.ParallaxScrollView;
import com.alradex.spotler.util.MessageUtil;
import com.alradex.spotler.util.SimpleGestureFilter;
import com.alradex.spotler.util.Util;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageView extends ParallaxScrollView
        implements ParallaxScrollView.OnScrollViewListener,
        ParallaxScrollView.OnFlingListener, Handler.Callback {

    /**
     * Run in the details page after it loads; it passes the page's full body height to the "MyApp"
     * bridge so resize can size the details WebView.
     */
    private static final String JS_CALL_RESIZE = "javascript:MyApp.resize(document.body.scrollHeight)";
    private static final String JS_CALL_ANIMATION = "javascript:startAnim()";
    private static final String JS_CALL_STOP_ANIMATION = "javascript:stopAnim()";
    /**
     * Messages are processed by handleMessage on this view: what 1 shows the brand name, what 2
     * drops a pending what 1.
     */
    private final Handler handler = new Handler(this);
    private ImageView imageNavigateDown;
    private WebView webViewDetails;
    private View mainContentDarkness;
    /**
     * Effective screen height in pixels, used as the main card height, the minimum details height,
     * the scroll target of the details section and the base of the darkness and fling
     * calculations.
     */
    private int firstScreenHeightPx;
    private StatsForMessage statsForMessage;
    private String biteId;
    private String brandId;
    private String biteTitle;
    /**
     * Non-null only between startStats and stopStats; while set, each scroll passes it to the
     * stats tracker, which returns the start time to keep.
     */
    private Date startStatsDate;
    private Context mContext;
    private MessageUtil.ShowBrandNameListener showBrandNameListener;

    /**
     * Bridge objects given to the details WebView, kept so destroy can detach them from this view
     * and remove their pending posts.
     */
    private Collection<JsObject> javascriptObjects = new HashSet<>();
    private WebView webViewMain;
    ObjectAnimator objectAnimator;
    private MessageViewScrollChangedListener onScrollChangedListener;

    public MessageView(Context context) {
        super(context);
        init(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init(Context context) {
        mContext = context;
        ParallaxScrollView rootView = (ParallaxScrollView) LayoutInflater.from(getContext()).inflate(R.layout.view_message, this);
        rootView.setOnScrollViewListener(this);
        rootView.setOnFlingListener(this);

        webViewMain = (WebView) rootView.findViewById(R.id.webview_main);
        webViewMain.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webViewMain.getSettings().setJavaScriptEnabled(true);
        webViewMain.getSettings().setAppCacheEnabled(true);
        webViewMain.getSettings().setAppCachePath(SpotlerApplication.getAppContext().getCacheDir().getAbsolutePath());
        webViewMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webViewMain.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onConsoleMessage(@NonNull ConsoleMessage cm) {
                // Page console output goes to the debug log; returning true marks each message as
                // handled.
                Log.d(MessageView.class.getName(), cm.message() + " at : " + cm.lineNumber());
                return true;
            }
        });

        webViewMain.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // non-web links are handed to other apps, web links open in the in-app browser
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // A link that no installed app opens leaves the message as it is.
                    try {
                        // tel: links open the dialer with the number filled in rather than placing
                        // a call.
                        if (url.startsWith("tel:")) {
                            handler.sendEmptyMessage(2);
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        } else {
                            // cancel the pending single-tap action
                            handler.sendEmptyMessage(2);

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    // cancel the pending single-tap action
                    handler.sendEmptyMessage(2);

                    // Web links go to the in-app browser, but only when the context is an
                    // Activity; otherwise loadUrl does nothing.
                    loadUrl(url);
                }
                // Returning true for every URL keeps the main WebView on the bite content and
                // never lets it navigate itself.
                return true;
            }
        });

        webViewMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click stops the WebView's own long-press handling, such as
                // text selection.
                return true;
            }
        });

        // The cast requires this view to be created with an Activity context; swipes and double
        // taps are ignored.
        final GestureDetector gd = new GestureDetector(getContext(), new SimpleGestureFilter((Activity) getContext(), new SimpleGestureFilter.SimpleGestureListener() {
            @Override
            public void onSwipe(int direction) {

            }

            @Override
            public void onDoubleTap() {

            }

            @Override
            public void onSingleTap() {
                // The 100 ms delay gives a link click on the same tap time to send message 2 and
                // cancel the brand-name action.
                handler.sendEmptyMessageDelayed(1, 100);
            }
        }));

        webViewMain.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gd.onTouchEvent(event);
            }
        });

        ViewGroup.LayoutParams lpWebViewMain = webViewMain.getLayoutParams();
        firstScreenHeightPx = GeneralPrefs.getScreenEffectiveHeight(getContext());
        // The main card fills exactly one effective screen, so the details WebView placed below it
        // starts just off screen.
        lpWebViewMain.height = firstScreenHeightPx;


        imageNavigateDown = (ImageView) rootView.findViewById(R.id.image_navigate_down);
        imageNavigateDown.setOnTouchListener(new ImageHighlighterOnTouchListener(imageNavigateDown));

        webViewDetails = (WebView) rootView.findViewById(R.id.webview_details);
        webViewDetails.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Once the details page has loaded, ask it for its body height; the answer arrives
                // through JsObject.resize.
                startJs(MessageView.this, webViewDetails, JS_CALL_RESIZE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // non-web links are handed to other apps, web links open in the in-app browser
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        if (url.startsWith("tel:")) {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            mContext.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                } else {
                    loadUrl(url);
                }
                return true;
            }
        });
        WebSettings webSettings = webViewDetails.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAppCachePath(SpotlerApplication.getAppContext().getCacheDir().getAbsolutePath());
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        JsObject jsObject = new JsObject(this);
        // This name must match the MyApp object called in JS_CALL_RESIZE, or the details view
        // keeps its 1 px height.
        webViewDetails.addJavascriptInterface(jsObject, "MyApp");
        javascriptObjects.add(jsObject);

        onScrollChangedListener = new MessageViewScrollChangedListener(this);

        // Registered through a separate static listener so destroy can unregister it and drop its
        // reference to this view.
        getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        mainContentDarkness = rootView.findViewById(R.id.main_page_darkness);
        ViewGroup controlsContainer = (ViewGroup) rootView.findViewById(R.id.controls_container);
        ViewGroup.LayoutParams lpControlsContainer = controlsContainer.getLayoutParams();
        // The controls overlay covers the same area as the main card.
        lpControlsContainer.height = firstScreenHeightPx;

        imageNavigateDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                smoothScrollToDetails();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        // Message 2 returns true even when no message 1 was queued; codes other than 1 and 2
        // return false.
        if (msg.what == 2) {
            handler.removeMessages(1);
            result = true;
        } else if (msg.what == 1) {
            if (showBrandNameListener != null) {
                showBrandNameListener.showBrandName();
            }
            result = true;
        }
        return result;
    }

    public void setShowBrandNameListener(MessageUtil.ShowBrandNameListener listener){
        this.showBrandNameListener = listener;
    }

    public void destroy() {
        // Clearing the handler first drops queued brand-name taps and resize runnables before the
        // bridge objects are detached.
        handler.removeCallbacksAndMessages(null);
        removeCallbacks(null);
        for (JsObject jsObject : javascriptObjects  ) {
            // With mv null, any later resize call from JavaScript still running in the page does
            // nothing.
            jsObject.mv = null;
            for (Runnable r : jsObject.runnables) {
                removeCallbacks(r);
            }
            SpotlerApplication.getRefWatcher().watch(jsObject);
        }
        showBrandNameListener = null;
        if (onScrollChangedListener != null) {
            onScrollChangedListener.destroy();
            onScrollChangedListener = null;
        }
        // destroyWebView needs a non-null WebView, and the fields are nulled here, so destroy can
        // run only once.
        destroyWebView(webViewMain);
        webViewMain =  null;
        destroyWebView(webViewDetails);
        webViewDetails = null;
    }

    private void destroyWebView(WebView webView)  {
        webView.removeAllViews();
        webView.destroy();
        SpotlerApplication.getRefWatcher().watch(webView);
    }

    private void resize(float fheight) {

        // The page reports CSS pixels, scaled here by density: 500 at density 2.0 gives 1000 px,
        // which is then raised to firstScreenHeightPx if that is larger, say 1200.
        int calcHeight = (int) (fheight * getResources().getDisplayMetrics().density);
        if (calcHeight < firstScreenHeightPx) {
            // height of contents is sure bigger than firstScreenHeightPx
            // but that check is needed when small amount of content
            calcHeight = firstScreenHeightPx;
        }
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // New params keep the details at full screen width and directly below the main WebView.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(widthPixels, calcHeight);
        p.addRule(RelativeLayout.BELOW, R.id.webview_main);
        webViewDetails.setLayoutParams(p);
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    @Override
    public void onScrollChanged(ParallaxScrollView v, int l, int t, int oldl,
                                int oldt) {
        if (startStatsDate != null) {
            // The tracker gets the scroll top and the first-screen height, and its returned date
            // becomes the start for the next scroll.
            startStatsDate = statsForMessage.processMainDetailsScroll(t, firstScreenHeightPx, startStatsDate);
        }
    }


    public void loadBite(final Bite bite) {

        // A fresh tracker per bite, so stats from a previous bite are not mixed in.
        this.statsForMessage = new StatsForMessage(bite.getId());
        this.biteId = bite.getId();
        this.biteTitle = bite.getTitle();
        this.brandId = bite.getBrandId();
        setTag(bite.getId());

        webViewMain.loadDataWithBaseURL(null, bite.getContent(), "text/html", "UTF-8",null);

        // The details view is blanked and shrunk to 1 px so no page or height from a previous bite
        // shows; the new page's resize callback then sets its real height.
        clearWebview(webViewDetails);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(widthPixels, 1);
        p.addRule(RelativeLayout.BELOW, R.id.webview_main);
        webViewDetails.setLayoutParams(p);
        // Without detail content both the details view and the down arrow are hidden, and
        // scrollToMainCard then does nothing.
        if (!TextUtils.isEmpty(bite.getDetailContent())) {
            webViewDetails.loadDataWithBaseURL(null, bite.getDetailContent(), "text/html", "UTF-8", null);
            imageNavigateDown.setVisibility(View.VISIBLE);
            webViewDetails.setVisibility(VISIBLE);
        } else {
            webViewDetails.setVisibility(View.GONE);
            imageNavigateDown.setVisibility(View.GONE);
        }

    }

    public void clearWebviews() {
        if (webViewDetails != null) {
            clearWebview(webViewDetails);
        }
        if (webViewMain != null) {
            clearWebview(webViewMain);
        }
    }

    private void clearWebview(WebView webView) {
        webView.stopLoading();
        // From API 18 loading about:blank and clearing history blanks the view; older versions use
        // clearView instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("about:blank");
            webView.clearHistory();
        } else {
            webView.clearView();
        }
    }

    private void handleScrollChanged() {
        int scrollY = getScrollY();
        // With firstScreenHeightPx 1000 and scrollY 250 the coefficient is 0.75, so the darkness
        // alpha is 0.25; at scrollY 1000 the main card is fully darkened at alpha 1.
        float alphaCoefArrow = (((float) firstScreenHeightPx - scrollY) / (float) firstScreenHeightPx);
        float mainContentAlpha = 1f - alphaCoefArrow;
        mainContentDarkness.setAlpha(mainContentAlpha);
    }

    @Override
    public void onFlingStarted() {
    }

    @Override
    public void onFlingStopped(int top) {
        // The threshold is 10% of the first screen: with 1000 px, a fling stopping at 80 returns
        // to the top, and one stopping at 150 settles on the details.
        if (top < firstScreenHeightPx * 0.1) {
            smoothScrollTo(0,0);
        } else {
            smoothScrollToDetails();
        }
    }


    private void cancelAnimation() {
        // Listeners are removed before cancel so no end callback from the abandoned animation
        // runs.
        objectAnimator.removeAllListeners();
        objectAnimator.cancel();
        objectAnimator = null;
    }

    // scroll to Details section
    private void smoothScrollToDetails() {
        if (objectAnimator != null) {
            cancelAnimation();
        }

        // Duration is proportional to the distance left: from scrollY 300 of 1000, 0.7 of 1400 ms
        // gives 980 ms; at or past the details top the duration is not positive and nothing
        // animates.
        float floatingPart = ((float) firstScreenHeightPx - getScrollY()) / (float) firstScreenHeightPx;

        int durationDownPart = (int) (1400 * floatingPart);
        if (durationDownPart > 0) {
            // Animates the scrollY property from the current position to the top of the details
            // section.
            objectAnimator = ObjectAnimator.ofInt(this, "scrollY", getScrollY(), firstScreenHeightPx).setDuration(durationDownPart);
            objectAnimator.setInterpolator(new DecelerateInterpolator(1.4f));
            objectAnimator.start();
        }
    }

    // scroll to MainCard section
    public void scrollToMainCard() {
        // Jumps to the top without animation, and only when the details section is shown.
        if (webViewDetails.getVisibility() == VISIBLE) {
            scrollTo(0, 0);
        }
    }

    /**
     * Bridge object called from the page's JavaScript on the bridge thread; it changes no layout
     * itself but posts the resize to the view's handler, which runs it on the UI thread.
     */
    static class JsObject {

        // Added on the bridge thread and removed or walked on the UI thread.
        Collection<Runnable> runnables = new CopyOnWriteArrayList<>();

        private MessageView mv;

        public JsObject(MessageView mv){
            this.mv = mv;
        }

        @android.webkit.JavascriptInterface
        public void resize(final float fheight) {
            if (mv!= null) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        mv.resize(fheight);
                        // Each runnable removes itself after running, so the list holds only those
                        // still pending for destroy.
                        runnables.remove(this);
                    }
                };
                runnables.add(runnable);
                mv.handler.post(runnable);
            }
        }
    }

    public void startAnimation() {
        if (webViewMain != null) {
            startJs(this, webViewMain, JS_CALL_ANIMATION);
        }
    } public void stopAnimation() {
        if (webViewMain != null) {
            startJs(this, webViewMain, JS_CALL_STOP_ANIMATION);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void startJs(View container, final WebView webViewTarget, final String jscall) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webViewTarget.evaluateJavascript(jscall, null);
        } else {
            // Before KitKat the call runs as a javascript: URL, posted through the container so it
            // executes on the UI thread.
            container.post(new Runnable() {
                @Override
                public void run() {
                    webViewTarget.loadUrl(jscall);
                }
            });
        }
    }

    public void startStats() {
        startStatsDate = new Date();
    }

    public void stopStats() {
        if (startStatsDate != null) {
            // An interval still open since startStats is recorded before saving; the save is
            // posted to run after the current UI-thread work.
            statsForMessage.addStats(startStatsDate, new Date());
            startStatsDate = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                statsForMessage.saveAndClearData();
            }
        });
    }

    private void loadUrl(String url) {
        if (getContext() instanceof Activity) {
            // The brand name is looked up by the current bite's brandId and passed to the browser
            // with the bite's title and id.
            String brandName = BrandDBUtils.getBrandName(SpotlerApplication.getAppContext(), brandId);
            Util.launchInAppBrowser((Activity) getContext(), url, biteTitle, brandName, biteId);
        }
    }

    private static class MessageViewScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
        private MessageView view;

        private MessageViewScrollChangedListener(MessageView view) {
            this.view = view;
        }

        public void destroy() {
            view.getViewTreeObserver().removeOnScrollChangedListener(this);
            view = null;
        }

        @Override
        public void onScrollChanged() {
            // Scroll events arriving after destroy are ignored.
            if (view != null) {
                view.handleScrollChanged();
            }
        }
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MessageViewScrollChangedListener that = (MessageViewScrollChangedListener) o;
            // Two listeners are equal when they hold the same view, or when both have been
            // destroyed.
            return !(view != null ? !view.equals(that.view) : that.view != null);

        }

        @Override
        public int hashCode() {
            return view != null ? view.hashCode() : 0;
        }
    }

}
