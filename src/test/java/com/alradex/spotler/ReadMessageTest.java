package com.alradex.spotler;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alradex.spotler.api.model.Brand;
import com.alradex.spotler.api.model.BrandWrapped;
import com.alradex.spotler.api.model.StatsEntryDB;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.db.StatsDBUtils;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.InAppBrowserActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.customview.MessageView;
import com.alradex.spotler.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.alradex.spotler.api.model.StatsEntryDB.StatsType.READ_BITES;
import static com.alradex.spotler.api.model.StatsEntryDB.StatsType.READ_BITES_DETAILS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a message in the inbox: its pages, taps, links and reading stats. */
@RunWith(Backend.class)
public class ReadMessageTest {

    /**
     * The stand-in the app talks to. Backend is loaded once outside and once inside the sandbox,
     * and each copy starts its own server; the app uses the outer one.
     */
    /** The page a share URL or a seed link points at. */
    static String sharePage(String biteId) {
        return Backend.SERVER.baseUrl().replace("/rest/v2", "") + "/share/" + biteId;
    }

    /**
     * Starts the app past its first launch, follows b1 as StartTest does once the first poll is
     * over (stored as a brand list stores a brand it follows) and waits for the inbox: start page,
     * bite-01, bite-02, end page.
     */
    static ActivityController<MainActivity> inboxWithB1() {
        Backend.SERVER.clearFailures();
        final SpotlerApplication app = SpotlerApplication.getInstance();
        FirstLaunchPrefs.setFirstlaunchCompleted(app, true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> GeneralPrefs.getAccessToken(app) != null && !GeneralPrefs.getAccessToken(app).isEmpty());
        // The first poll must be over: its answer would clear the flag the follow sets.
        Backend.waitFor(() -> Util.getTimeForPollRequest() == null);
        app.mBus.post(new SubscribeBrand(GeneralPrefs.getUserId(app), "b1", -1));
        Backend.waitFor(() -> GeneralPrefs.isPollCallRequested(app));
        Brand brand = new Brand();
        brand.uuid = "b1";
        brand.name = "Corner Coffee";
        BrandWrapped brandWrapped = new BrandWrapped(brand);
        brandWrapped.isFollowing = true;
        BrandDBUtils.insertOrUpdateBrandWrapped(app, brandWrapped);
        controller.pause().stop().start().resume();
        final ViewPager pager = pager(controller.get());
        Backend.waitFor(() -> pager.getAdapter().getCount() == 4);
        return controller;
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager_main);
    }

    /** Shows the page and returns its message view. */
    static MessageView showPage(ViewPager pager, int position, String biteId) {
        pager.setCurrentItem(position, false);
        Backend.waitFor(() -> true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (biteId.equals(pager.getChildAt(i).getTag())) {
                return (MessageView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + biteId);
    }

    /** The toolbar's item once the menu shows it (the shown message arrives from a background task). */
    static MenuItem menuItem(Activity activity, final int id) {
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_main);
        Backend.waitFor(() -> toolbar.getMenu().findItem(id) != null && toolbar.getMenu().findItem(id).isVisible());
        return toolbar.getMenu().findItem(id);
    }

    /** A finger down and up on the view, then the clock runs on by the given time. */
    static void tap(View view, long thenMillis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        if (thenMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMillis));
        }
    }

    static boolean linkTap(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    static List<StatsEntryDB.StatsType> storedStatsTypes(String biteId) {
        List<StatsEntryDB.StatsType> types = new ArrayList<>();
        for (StatsEntryDB entry : StatsDBUtils.loadStatsWithStatus(SpotlerApplication.getAppContext(), false)) {
            assertEquals(biteId, entry.targetId);
            assertFalse(entry.stop.before(entry.start));
            types.add(entry.type);
        }
        return types;
    }

    @Before
    public void setUp() {
        Backend.SERVER.clearFailures();
    }

    @Test
    public void messagePageShowsHtmlAndDetailsTapShowsBrandLinksOpenAndReadingIsStored() {
        MainActivity activity = inboxWithB1().get();
        MessageView page = showPage(pager(activity), 1, "bite-01");
        WebView main = (WebView) page.findViewById(R.id.webview_main);
        WebView details = (WebView) page.findViewById(R.id.webview_details);
        ShadowWebView.LoadDataWithBaseURL html = shadowOf(main).getLastLoadDataWithBaseURL();
        assertTrue(html.data.startsWith("<h2>Two for one</h2>"));
        assertEquals("text/html", html.mimeType);
        assertEquals("<p>Valid at Mill Street only. One offer per visit.</p>", shadowOf(details).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.image_navigate_down).getVisibility());

        View header = activity.findViewById(R.id.layout_id_message_header);
        assertEquals(View.GONE, header.getVisibility());
        tap(main, 150);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Corner Coffee", ((TextView) activity.findViewById(R.id.text_message_title_new)).getText().toString());

        assertTrue(linkTap(main, sharePage("bite-02")));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(sharePage("bite-02"), browser.getStringExtra(InAppBrowserActivity.ARG_URL));
        assertEquals("bite-01", browser.getStringExtra(InAppBrowserActivity.ARG_MESSAGE_ID));
        assertTrue(linkTap(main, "tel:+15550100123"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550100123", dial.getDataString());

        assertTrue(storedStatsTypes("bite-01").isEmpty());
        showPage(pager(activity), 2, "bite-02");
        assertEquals(Collections.singletonList(READ_BITES), storedStatsTypes("bite-01"));
    }

    @Test
    public void linkTapCancelsTheBrandNameAndOtherLinksOpenAViewer() {
        MainActivity activity = inboxWithB1().get();
        MessageView first = showPage(pager(activity), 1, "bite-01");
        WebView main = (WebView) first.findViewById(R.id.webview_main);
        // The tap that hit a link reaches the gesture detector before the link is handled.
        tap(main, 0);
        assertTrue(linkTap(main, "mailto:hello@example.com"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_id_message_header).getVisibility());
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("mailto:hello@example.com", viewer.getDataString());
        // A link that no installed app opens, in either part, leaves the message shown.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(linkTap(main, "mailto:hello@example.com"));
        assertTrue(linkTap((WebView) first.findViewById(R.id.webview_details), "tel:+15550100123"));

        // A message without details has neither the details part nor the arrow to it.
        MessageView second = showPage(pager(activity), 2, "bite-02");
        assertEquals(View.GONE, second.findViewById(R.id.webview_details).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.image_navigate_down).getVisibility());
    }

    @Test
    public void scrollingToTheDetailsAndBackSplitsTheReadingTime() throws Exception {
        MainActivity activity = inboxWithB1().get();
        MessageView page = showPage(pager(activity), 1, "bite-01");
        WebView details = (WebView) page.findViewById(R.id.webview_details);
        // The details page's script reports its height (CSS px) through the MyApp bridge.
        Object bridge = shadowOf(details).getJavascriptInterface("MyApp");
        assertNotNull(bridge);
        Method resize = bridge.getClass().getDeclaredMethod("resize", float.class);
        resize.setAccessible(true);
        resize.invoke(bridge, 600f);
        shadowOf(Looper.getMainLooper()).idle();
        // A real WebView asks for layout when its parameters change; the shadow does not.
        details.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        int screen = GeneralPrefs.getScreenEffectiveHeight(activity);
        page.scrollTo(0, screen);
        assertEquals(screen, page.getScrollY());
        // Between half a screen and a screen the kind of reading stays as it is: going up there
        // and down again is still reading the details; below half a screen it is the message.
        page.scrollTo(0, (int) (screen * 0.6));
        page.scrollTo(0, screen);
        page.scrollTo(0, (int) (screen * 0.4));
        showPage(pager(activity), 2, "bite-02");
        assertEquals(Arrays.asList(READ_BITES, READ_BITES_DETAILS, READ_BITES), storedStatsTypes("bite-01"));
    }
}
