/*
 * Runs the first-launch flow of the app under Robolectric against the `Backend` server: the intro
 * on the main screen, the add-brands screen with its tutorial notices, following from a brand page
 * or by a long press on a logo, and the return to the inbox. `setUp` leaves each test on
 * `AddBrandActivity` with `MainActivity` stopped behind it. `Recorder` listens on the app's bus
 * and counts follow and unfollow answers and poll requests, which the tests wait on. `logo`,
 * `find`, `press` and `touch` locate a brand logo in the view tree and hold a simulated finger on
 * it for a given time.
 */
package com.alradex.spotler;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alradex.spotler.event.brand.FollowBrandOk;
import com.alradex.spotler.event.brand.UnfollowBrandOk;
import com.alradex.spotler.event.poll.LoadPollItemsEvent;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.AddBrandActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.customview.notification.AnimatedNotification;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.ui.fragment.FirstLaunchBrandDetailsFragment;
import com.alradex.spotler.ui.fragment.FirstLaunchMyInboxFragment;
import com.alradex.spotler.ui.fragment.overview.FirstLaunchBrandsPerCategoryFragment;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static com.alradex.spotler.CalendarTest.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch: intro, add brands with tutorial notices, first brand page, congratulations. */
@RunWith(Backend.class)
public class FirstLaunchTest {

    /** The polls the app asks for, and the follow and unfollow answers it got. */
    public static class Recorder {
        /**
         * Holds each poll request's pollOld flag in order; an empty list means the app asked for
         * no poll.
         */
        public final List<Boolean> pollOld = new ArrayList<>();
        /**
         * One shared count for FollowBrandOk and UnfollowBrandOk events, so the waits pass the
         * running total across follows and unfollows.
         */
        public int answers;

        @Subscribe
        public void onPoll(LoadPollItemsEvent event) {
            pollOld.add(event.pollOld);
        }

        @Subscribe
        public void onFollowed(FollowBrandOk event) {
            answers++;
        }

        @Subscribe
        public void onUnfollowed(UnfollowBrandOk event) {
            answers++;
        }
    }

    private SpotlerApplication app;
    private Recorder polls;
    private ActivityController<MainActivity> main;
    private AddBrandActivity addBrand;

    /** Starts the app fresh, waits for its registration and taps the intro. */
    @Before
    public void setUp() {
        // Removes any request failures set on the shared server before this test starts.
        Backend.SERVER.clearFailures();
        app = SpotlerApplication.getInstance();
        polls = new Recorder();
        // Registered before the activity is set up so that no poll request of this run is missed.
        app.mBus.register(polls);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // A stored access token is taken as the sign that registration with the server has
        // finished.
        Backend.waitFor(() -> GeneralPrefs.getAccessToken(app) != null);
        assertTrue(content(main.get(), R.id.container_main) instanceof FirstLaunchMyInboxFragment);
        assertEquals(View.GONE, main.get().findViewById(R.id.toolbar_main).getVisibility());
        AnimatedNotification intro = (AnimatedNotification) main.get().findViewById(R.id.layout_notification_start_intro);
        assertTrue(intro.isVisible());

        intro.performClick();
        // Tapping the intro must start AddBrandActivity; its intent is then used to build that
        // activity.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(new ComponentName(app, AddBrandActivity.class), started.getComponent());
        // Main is paused and stopped as it would be under the new activity, so the tests can later
        // bring it back with restart().resume().
        main.pause().stop();
        addBrand = Robolectric.buildActivity(AddBrandActivity.class, started).setup().get();
    }

    private static Fragment content(android.support.v4.app.FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private View page() {
        return content(addBrand, R.id.container_add_brand).getView();
    }

    /** The logo of the named brand on the add-brands page, once its category has loaded. */
    private View logo(final String brandName) {
        // A one-element array lets the lambda store the found view, since a lambda can only
        // capture effectively final locals.
        final View[] found = new View[1];
        Backend.waitFor(() -> (found[0] = find(page(), brandName)) != null);
        // Lets 200 ms of main-looper time pass after the logo appears, before it is used.
        advance(200);
        return found[0];
    }

    private static View find(View view, String brandName) {
        if (view instanceof ViewGroup) {
            TextView name = (TextView) view.findViewById(R.id.text_brand_logo_name);
            // The name view must be a direct child of this group; without that check every
            // ancestor of the name would match first in this depth-first walk, and the wrong
            // container could be returned.
            if (name != null && name.getParent() == view && brandName.contentEquals(name.getText())) {
                // Returns the logo's root container inside the matched group, not the name view
                // itself.
                return view.findViewById(R.id.layout_id_brand_logo_container_root);
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View result = find(((ViewGroup) view).getChildAt(i), brandName);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /** A finger on the logo for this long, then lifted. */
    private static void press(View logo, long ms) {
        touch(logo, MotionEvent.ACTION_DOWN);
        // The hold time decides the gesture: 0 ms gives a tap and 2000 ms gives a long press.
        advance(ms);
        touch(logo, MotionEvent.ACTION_UP);
        Backend.waitFor(() -> true);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are the view's own centre, in its local space, because the event goes
        // straight to the view.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once it has been dispatched.
        event.recycle();
    }

    /** The tutorial notice shown on the add-brands page, null if none. */
    private String notice() {
        // The two notification views are checked in order, and the message of the first visible
        // one is returned.
        for (int id : new int[]{R.id.notif_select_a_brand, R.id.notif_select_a_brand2}) {
            SimpleTopNotification notification = (SimpleTopNotification) page().findViewById(id);
            if (notification.isVisible()) {
                return notification.getSimpleMessage();
            }
        }
        return null;
    }

    private AnimatedNotification brandPageNotice(int id) {
        return (AnimatedNotification) page().findViewById(id);
    }

    /** Waits for the app's answers to its follows and unfollows; then these brands are followed. */
    private void waitForFollowed(int answers, String... brandIds) {
        // The total includes every earlier follow and unfollow answer, so the expected count grows
        // with each call.
        Backend.waitFor(() -> polls.answers == answers);
        advance(200);
        // Compared as sets against the server's subscriptions, so order does not matter; no ids
        // means nothing may be followed.
        assertEquals(new HashSet<>(Arrays.asList(brandIds)),
                Backend.SERVER.subscriptionsOf(GeneralPrefs.getUserId(app)).keySet());
    }

    @Test
    public void introAddBrandsCongratulationsAndFirstPoll() {
        assertTrue(content(addBrand, R.id.container_add_brand) instanceof FirstLaunchBrandsPerCategoryFragment);
        // The category page starts with the notice that tells the user to select a brand.
        View coffee = logo("Corner Coffee");
        assertEquals("Select a brand to see what it offers.", notice());

        // A hold of 0 ms is a tap, which opens the brand's details page.
        press(coffee, 0);
        assertTrue(content(addBrand, R.id.container_add_brand) instanceof FirstLaunchBrandDetailsFragment);
        // The follow notice is checked only after 500 ms of looper time.
        advance(500);
        assertTrue(brandPageNotice(R.id.layout_notification_follow_this_brand).isVisible());
        Backend.waitFor(() -> page().findViewById(R.id.button_message_brand_follow_new) != null);
        page().findViewById(R.id.button_message_brand_follow_new).performClick();
        // One answer and b1 followed on the server.
        waitForFollowed(1, "b1");
        assertFalse(brandPageNotice(R.id.layout_notification_follow_this_brand).isVisible());
        // The follow swaps the follow notice for the great-job notice.
        assertTrue(brandPageNotice(R.id.layout_notification_top_greatjob).isVisible());

        addBrand.onBackPressed();
        View grocer = logo("Green Grocer");
        // After a follow from a brand page, the category notice changes to the long-press tip.
        assertEquals("Tip: long press a logo to follow a brand faster.", notice());
        // This long press follows b2 directly, without opening its page.
        press(grocer, 2000);
        waitForFollowed(2, "b1", "b2");
        assertEquals("Follow more brands or go to your inbox.", notice());
        // No poll has been requested yet, although two brands are followed.
        assertTrue(polls.pollOld.isEmpty());

        addBrand.onBackPressed();
        // Back from the category page finishes the add-brands activity.
        assertTrue(addBrand.isFinishing());
        main.restart().resume();
        advance(300);
        AnimatedNotification congratulations = (AnimatedNotification) main.get().findViewById(R.id.notif_checkmark_myinbox_bottom);
        assertTrue(congratulations.isVisible());
        assertFalse(((AnimatedNotification) main.get().findViewById(R.id.layout_notification_start_intro)).isVisible());
        // The congratulations notice replaces the intro, but the poll still waits for the user's
        // tap.
        assertTrue(polls.pollOld.isEmpty());

        congratulations.performClick();
        assertTrue(FirstLaunchPrefs.isFirstlaunchCompleted(app));
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.toolbar_main).getVisibility());
        // The tap ends the first launch and triggers exactly one poll, with pollOld set to true.
        assertEquals(Arrays.asList(true), polls.pollOld);
        final ViewPager pager = (ViewPager) main.get().findViewById(R.id.viewpager_main);
        // The start page, the four messages of b1 and b2, the end page.
        Backend.waitFor(() -> pager.getAdapter().getCount() == 6);
    }

    @Test
    public void longPressWaitsForTheFirstBrandPageAndOneBrandIsNotEnough() {
        // Before a follow from a brand page, holding a logo is a plain tap: it opens the page.
        press(logo("Corner Coffee"), 2000);
        assertTrue(content(addBrand, R.id.container_add_brand) instanceof FirstLaunchBrandDetailsFragment);
        assertTrue(Backend.SERVER.subscriptionsOf(GeneralPrefs.getUserId(app)).isEmpty());

        Backend.waitFor(() -> page().findViewById(R.id.button_message_brand_follow_new) != null);
        // A follow that does not get through says so, as the brand page does after the first launch.
        Backend.SERVER.failRequests("POST /brand/b1/subscription", 0);
        page().findViewById(R.id.button_message_brand_follow_new).performClick();
        Backend.waitFor(() -> "No internet connection. Unable to follow the brand.".equals(ShadowToast.getTextOfLatestToast()));
        // With failures cleared, the same button succeeds; the count of 1 shows that the failed
        // attempt produced no FollowBrandOk.
        Backend.SERVER.clearFailures();
        page().findViewById(R.id.button_message_brand_follow_new).performClick();
        waitForFollowed(1, "b1");
        // Unfollowing there asks again.
        page().findViewById(R.id.button_message_brand_unfollow_new).performClick();
        // The unfollow is the second answer, after which no brand may be followed.
        waitForFollowed(2);
        assertFalse(brandPageNotice(R.id.layout_notification_top_greatjob).isVisible());
        // Unfollowing brings back the follow notice in place of the great-job notice.
        assertTrue(brandPageNotice(R.id.layout_notification_follow_this_brand).isVisible());
        page().findViewById(R.id.button_message_brand_follow_new).performClick();
        waitForFollowed(3, "b1");

        addBrand.onBackPressed();
        logo("Green Grocer");
        // The long-press tip still shows, because a follow from a brand page has taken place.
        assertEquals("Tip: long press a logo to follow a brand faster.", notice());
        addBrand.onBackPressed();
        main.restart().resume();
        advance(300);
        // With one brand followed there is no congratulations notice; the intro stays visible.
        assertFalse(((AnimatedNotification) main.get().findViewById(R.id.notif_checkmark_myinbox_bottom)).isVisible());
        assertTrue(((AnimatedNotification) main.get().findViewById(R.id.layout_notification_start_intro)).isVisible());
        // The required number of brands is not reached, and no poll has been requested.
        assertFalse(FirstLaunchPrefs.isRequiredBrandsFollowed(app));
        assertTrue(polls.pollOld.isEmpty());
    }
}
