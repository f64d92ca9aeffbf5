/*
 * Tests the in-app browser by reaching it the way a user does: openLinkOfBite01 builds the inbox,
 * taps a link in bite-01's web view and starts the browser from the intent that tap recorded.
 * Nothing loads real pages here. The tests drive the ShadowWebView by hand instead, pushing
 * history entries and calling the WebViewClient and WebChromeClient callbacks. Back, next,
 * refresh, swipes, taps and share are then checked through the page URL, the buttons' enabled
 * state and the controls' visibility. Failures set on Backend.SERVER outlast a test, so tearDown
 * clears them after each one.
 */
package com.alradex.spotler;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alradex.spotler.ui.activity.InAppBrowserActivity;
import com.alradex.spotler.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static com.alradex.spotler.ReadMessageTest.inboxWithB1;
import static com.alradex.spotler.ReadMessageTest.linkTap;
import static com.alradex.spotler.ReadMessageTest.pager;
import static com.alradex.spotler.ReadMessageTest.sharePage;
import static com.alradex.spotler.ReadMessageTest.showPage;
import static com.alradex.spotler.ReadMessageTest.tap;
import static com.alradex.spotler.ShareTest.chosenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser, opened from the http link of bite-01. */
@RunWith(Backend.class)
public class InAppBrowserTest {

    @After
    public void tearDown() {
        // Without this, the 500 set for share requests in
        // failedShareClosesTheProgressAndShowsTheError would also fail later shares in other tests
        // against the same static server.
        Backend.SERVER.clearFailures();
    }

    /**
     * FIRST is the link tapped in bite-01, so it is the first page the browser loads. SECOND is
     * where a followed link leads, giving the history two entries.
     */
    private static final String FIRST = sharePage("bite-02");
    private static final String SECOND = sharePage("bite-03");

    /** Taps the message's link, leaves the inbox and starts the browser the tap asked for. */
    private static InAppBrowserActivity openLinkOfBite01() {
        // Returns once the pager holds four pages: start page, bite-01, bite-02, end page.
        ActivityController<MainActivity> inbox = inboxWithB1();
        MainActivity activity = inbox.get();
        WebView message = (WebView) showPage(pager(activity), 1, "bite-01").findViewById(R.id.webview_main);
        // The return value is not needed here; what matters is the start intent the tap records on
        // the activity.
        linkTap(message, FIRST);
        // Taking the intent removes it from the activity's queue of started intents, so later
        // checks see only newer starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The inbox is paused and stopped before the browser is built, as when another activity
        // comes to the front.
        inbox.pause().stop();
        return Robolectric.buildActivity(InAppBrowserActivity.class, intent).setup().get();
    }

    /** The engine has followed a link on the page: one more page in the history, loaded. */
    private static void followLink(WebView webView, String url) {
        ShadowWebView shadow = shadowOf(webView);
        // The client must return false for an http link on the browser's own page, so the WebView
        // loads it in place rather than handing it elsewhere.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url));
        // The shadow's history does not grow by itself on a load, so the entry is pushed by hand.
        shadow.pushEntryToHistory(url);
        // The finished callback is the moment after which the tests read the back and next
        // buttons.
        shadow.getWebViewClient().onPageFinished(webView, url);
    }

    /**
     * Three touch events at y = 200 over 40 ms, with one MOVE at the midpoint. For example,
     * swipe(v, 50, 300) goes 50, 175, 300, a 250 px move to the right.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void browserLoadsTheUrlAndItsControlsActOnThePage() {
        final InAppBrowserActivity browser = openLinkOfBite01();
        WebView webView = (WebView) browser.findViewById(R.id.webview_inapp_browser);
        ShadowWebView shadow = shadowOf(webView);
        // The first load is the URL the intent carried, not a page chosen by the browser.
        assertEquals(FIRST, shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, browser.getProgressBar().getVisibility());
        View controls = browser.findViewById(R.id.layout_id_browser_controls);
        assertEquals(View.GONE, controls.getVisibility());
        // Controls stay hidden while loading and appear when progress reaches 100.
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The progress bar is still visible at 100; only after the clock runs 700 ms is it gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.GONE, browser.getProgressBar().getVisibility());

        View back = browser.findViewById(R.id.imgbutton_browser_back);
        View next = browser.findViewById(R.id.imgbutton_browser_next);
        // FIRST goes in before SECOND is followed, so the history holds two entries: back is
        // possible, forward is not.
        shadow.pushEntryToHistory(FIRST);
        followLink(webView, SECOND);
        assertTrue(back.isEnabled());
        assertFalse(next.isEnabled());
        back.performClick();
        // goBack moves the shadow's current entry but fires no callback, so the finish is reported
        // with the URL now current, and the buttons update from it.
        shadow.getWebViewClient().onPageFinished(webView, webView.getOriginalUrl());
        assertEquals(FIRST, webView.getOriginalUrl());
        assertFalse(back.isEnabled());
        assertTrue(next.isEnabled());
        next.performClick();
        assertEquals(SECOND, webView.getOriginalUrl());
        browser.findViewById(R.id.imgbutton_browser_refresh).performClick();
        // The refresh button triggers exactly one reload.
        assertEquals(1, shadow.getReloadInvocations());

        // The share shows a progress dialog while the share link is fetched from the server.
        browser.findViewById(R.id.imgbutton_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // waitWithClock keeps checking, with the clock moving, until the chooser has been started.
        Backend.waitWithClock(() -> shadowOf(browser).peekNextStartedActivity() != null);
        // The shared link is bite-01's share page, the message the browser was opened from, not
        // the page being browsed.
        assertEquals("Look at this message from Corner Coffee that I found on Spotler: "
                + sharePage("bite-01") + " (shared with Spotler)", chosenText(shadowOf(browser).getNextStartedActivity()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void swipesMoveThroughTheHistoryAndATapShowsTheControlsUnlessOnALink() {
        InAppBrowserActivity browser = openLinkOfBite01();
        WebView webView = (WebView) browser.findViewById(R.id.webview_inapp_browser);
        shadowOf(webView).pushEntryToHistory(FIRST);
        followLink(webView, SECOND);
        // The finger moving right goes back, moving left goes forward; a short move is no swipe.
        swipe(webView, 50, 300);
        assertEquals(FIRST, webView.getOriginalUrl());
        // A 50 px move to the left is too short to count as a swipe, so the page stays FIRST.
        swipe(webView, 300, 250);
        assertEquals(FIRST, webView.getOriginalUrl());
        swipe(webView, 300, 50);
        assertEquals(SECOND, webView.getOriginalUrl());

        View controls = browser.findViewById(R.id.layout_id_browser_controls);
        // With no idle after the tap, the link load that follows lands before the tap's delayed
        // handling, as when a tap hits a link.
        tap(webView, 0);
        followLink(webView, FIRST);
        // Long enough that the next tap is no double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, controls.getVisibility());
        // A plain tap shows the controls once 200 ms have run.
        tap(webView, 200);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // After a further 4300 ms the controls hide again by themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4300));
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void failedShareClosesTheProgressAndShowsTheError() {
        InAppBrowserActivity browser = openLinkOfBite01();
        // Every share request now gets status 500, so the dialog must close through the error
        // path.
        Backend.SERVER.failRequests("GET /bite/published/.*/share", 500);
        browser.findViewById(R.id.imgbutton_share).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Backend.waitWithClock(() -> !progress.isShowing());
        // The toast carries the status line of the failed response.
        assertEquals("500 Internal Server Error", ShadowToast.getTextOfLatestToast());
    }
}
