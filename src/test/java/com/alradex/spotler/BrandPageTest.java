/*
 * Exercises the brand details page against Backend.SERVER, with each test starting signed in:
 * setUp marks first launch done, builds MainActivity and waits until an access token is stored.
 * Most tests open a page through openFromList, which keeps the list activity in listController so
 * that toggleInterests, closeList and the lifecycle steps of the test-group test can drive it;
 * closeList runs first, so one list is open at a time. Checks compare three sources: the page's
 * views and toolbar menu, the local store through BrandDBUtils, and the server's per-user record
 * from subscriptionsOf. Failures are injected per request pattern and status; status 0 is used
 * where the app is expected to act as on a lost connection.
 */
package com.alradex.spotler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alradex.spotler.adapter.FastBrandAdapter;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.db.BrandDBUtils;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.BrandInterestsActivity;
import com.alradex.spotler.ui.activity.BrandsListActivity;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.activity.SearchBrandActivity;
import com.alradex.spotler.ui.customview.StartBrandDetailsPageView;
import com.alradex.spotler.ui.customview.notification.SimilarTopNotification;
import com.alradex.spotler.ui.customview.notification.SimpleTopNotification;
import com.alradex.spotler.ui.fragment.BrandDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The brand page: opening it, its messages, follow and unfollow, interests and the test group. */
@RunWith(Backend.class)
public class BrandPageTest {

    private SpotlerApplication app;
    /**
     * Kept so the inbox test can stop and restart the main activity, which makes the inbox poll
     * again.
     */
    private ActivityController<MainActivity> main;
    /**
     * The list activity opened by openFromList, or null once closeList has destroyed it;
     * toggleInterests and the test-group test need it set.
     */
    private ActivityController<BrandsListActivity> listController;

    @Before
    public void setUp() {
        // Failures set by a previous test live on the shared server and would otherwise reach this
        // one.
        Backend.SERVER.clearFailures();
        app = SpotlerApplication.getInstance();
        // Both flags are stored before MainActivity is built, so it starts as for a user who has
        // completed first launch.
        FirstLaunchPrefs.setFirstlaunchCompleted(app, true);
        FirstLaunchPrefs.setBrandFromDetailsFollowed(app, true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Sign-in answers asynchronously; the wait needs a non-null, non-empty token before any
        // test makes its own requests.
        Backend.waitFor(() -> GeneralPrefs.getAccessToken(app) != null && !GeneralPrefs.getAccessToken(app).isEmpty());
    }

    // ---- Helpers ----

    /**
     * Taps the row of the brand in a category's list; the brand page opens in the same activity.
     * A list opened before is closed first.
     */
    private BrandsListActivity openFromList(String categoryId, String brandName) {
        // Destroying the previous list first keeps listController pointing at the page under test.
        closeList();
        Intent intent = new Intent(app, BrandsListActivity.class).putExtra("arg_category_id", categoryId);
        listController = Robolectric.buildActivity(BrandsListActivity.class, intent).setup();
        final BrandsListActivity activity = listController.get();
        final ListView list = (ListView) activity.findViewById(R.id.list_brands);
        // Waits only for the first row; the loop below then taps every row whose name matches, not
        // just the first one found.
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (brandName.equals(((TextView) row.findViewById(R.id.text_brand_name)).getText().toString())) {
                row.findViewById(R.id.list_item_clickable_area).performClick();
            }
        }
        // The page replaces the list inside the same container, so the fragment type found there
        // shows the tap worked.
        Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container_brands_list)
                instanceof BrandDetailsFragment);
        return activity;
    }

    private void closeList() {
        if (listController != null) {
            listController.pause().stop().destroy();
            listController = null;
        }
    }

    /** The brand page's pager once its messages are there (start page, messages, end page). */
    private static ViewPager loaded(View page, int pages) {
        // The pager appears after the page view and its page count changes as messages arrive, so
        // both its presence and the exact count are polled; two messages give 4 pages, one gives
        // 3.
        Backend.waitFor(() -> page.findViewById(R.id.viewpager_brand_bites) != null
                && ((ViewPager) page.findViewById(R.id.viewpager_brand_bites)).getAdapter().getCount() == pages);
        return (ViewPager) page.findViewById(R.id.viewpager_brand_bites);
    }

    private static List<String> shownIds(ViewPager pager) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's own bite list, so the ids come in the order the page shows them,
        // which the tests expect newest first.
        for (Bite bite : ((FastBrandAdapter) pager.getAdapter()).getBiteList()) {
            ids.add(bite.getId());
        }
        return ids;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The action bar's menu, as the app last built it. */
    private static Menu menu(Activity activity) {
        // Looked up again on each call, so a menu the app has since rebuilt is the one read.
        return ((Toolbar) activity.getWindow().getDecorView().findViewById(R.id.action_bar)).getMenu();
    }

    /** Shows the first message, so the page's menu is built for it. */
    private static Menu menuOnFirstMessage(Activity activity, ViewPager pager) {
        // Position 0 is the start page and 1 the first message; the follow item exists only once
        // the menu is rebuilt for that message, so it is awaited.
        pager.setCurrentItem(1);
        Backend.waitFor(() -> menu(activity).findItem(R.id.action_message_followbrand) != null);
        return menu(activity);
    }

    private void waitFollowed(String brandId, boolean followed) {
        // The local store and the server must both agree, so a step that has updated only one of
        // them does not end the wait.
        Backend.waitFor(() -> BrandDBUtils.isBrandFollowed(app, brandId) == followed
                && Backend.SERVER.subscriptionsOf(GeneralPrefs.getUserId(app)).containsKey(brandId) == followed);
    }

    /**
     * Taps the interests button on the open list's brand page, toggles the rows at these positions
     * and comes back; returns the rows the interests screen showed checked at first.
     */
    private List<String> toggleInterests(int... positions) {
        BrandsListActivity activity = listController.get();
        // The click starts the interests screen for a result; the 50 ms clock advance lets a
        // posted start run before the shadow is asked for it.
        activity.findViewById(R.id.button_message_brand_interests).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The list is paused and stopped while the interests screen runs, so the page goes through
        // a real restart and resume when it comes back.
        listController.pause().stop();
        BrandInterestsActivity interests = Robolectric.buildActivity(BrandInterestsActivity.class, started.intent).setup().get();
        ListView list = (ListView) interests.findViewById(R.id.list_brand_interests);
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's checked state is read before any toggle, giving the initial choice that
            // the method returns.
            CheckedTextView row = (CheckedTextView) list.getAdapter().getView(i, null, list);
            if (row.isChecked()) {
                checked.add(row.getText().toString());
            }
        }
        for (int position : positions) {
            // Each click toggles the row at that position, so a position given twice would cancel
            // itself out.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        }
        interests.finish();
        listController.restart();
        // The result is delivered after restart and before resume, the order Android follows, with
        // the code the interests screen set and no data intent.
        shadowOf(activity).receiveResult(started.intent, shadowOf(interests).getResultCode(), null);
        listController.resume();
        return checked;
    }

    private static void holdLogo(Activity activity, long millis) {
        View logo = activity.findViewById(R.id.image_branddetails_logo);
        // A hand-built down and up pair on the logo; advancing the looper clock between them makes
        // the hold last exactly millis, for example 4500 ms in the code-dialog steps below.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, millis, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void enterTestCode(String code) {
        // Takes the most recent dialog, so it must follow a hold that opened the code dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_testbrand_code)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posts, so a toast it shows at once can be asserted
        // straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the error notice the page adds on top of its views. */
    private static void waitErrorNotice(Activity activity) {
        // The notice is expected as the last child of the pager's parent, so only the topmost
        // child is checked, for both its type and its fixed message.
        final ViewGroup root = (ViewGroup) activity.findViewById(R.id.viewpager_brand_bites).getParent();
        Backend.waitFor(() -> root.getChildAt(root.getChildCount() - 1) instanceof SimpleTopNotification
                && "Something went wrong. Please try again.".equals(
                ((SimpleTopNotification) root.getChildAt(root.getChildCount() - 1)).getSimpleMessage()));
    }

    // ---- Open a brand page ----

    @Test
    public void messageTitleOpensBrandPageWithFollowedInterestsOnly() {
        // Corner Coffee is followed and its interest at position 1 turned off, leaving two of its
        // three interests.
        BrandsListActivity list = openFromList("c-food", "Corner Coffee");
        loaded(list.getWindow().getDecorView(), 4);
        list.findViewById(R.id.button_message_brand_follow_new).performClick();
        waitFollowed("b1", true);
        toggleInterests(1); // "New drinks" off
        // The server keeps the chosen interest ids per brand; a size of 2 shows the update reached
        // it before the list is closed.
        Backend.waitFor(() -> Backend.SERVER.subscriptionsOf(GeneralPrefs.getUserId(app)).get("b1").size() == 2);
        closeList();

        // The inbox polls at its next start and shows b1's message of a followed interest.
        main.pause().stop().start().resume();
        ViewPager inbox = (ViewPager) main.get().findViewById(R.id.viewpager_main);
        // The inbox is awaited at three pages, then page 1 is shown so the message title can be
        // read and tapped.
        Backend.waitFor(() -> inbox.getAdapter().getCount() == 3);
        inbox.setCurrentItem(1);
        Backend.waitFor(() -> "Corner Coffee".equals(text(main.get().findViewById(R.id.container_main), R.id.text_message_title_new)));
        main.get().findViewById(R.id.text_message_title_new).performClick();
        Backend.waitFor(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.container_main)
                instanceof BrandDetailsFragment);

        View page = main.get().getSupportFragmentManager().findFragmentById(R.id.container_main).getView();
        // One message, bite-01, remains after the interest filter, so the pager has 3 pages; the
        // count text and "Interests 2/3" agree with it.
        ViewPager pager = loaded(page, 3);
        assertEquals(Arrays.asList("bite-01"), shownIds(pager));
        assertEquals("Corner Coffee", text(page, R.id.text_branddetails_name));
        assertEquals("Small-batch coffee and pastries on Mill Street.", text(page, R.id.text_branddetails_description));
        assertEquals("1 message in the last 30 days", text(page, R.id.text_branddetails_bites_in_lastmonth));
        assertEquals("Interests 2/3", text(page, R.id.button_message_brand_interests));
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_message_brand_unfollow_new).getVisibility());
    }

    @Test
    public void listOpensBrandPageNewestFirstOfLast30Days_offlineHidesButtons_failedLoadShowsNotice() {
        BrandsListActivity activity = openFromList("c-sport", "City Runners");
        ViewPager pager = loaded(activity.getWindow().getDecorView(), 4);
        // City Runners has two recent messages, giving 4 pages, and the newer bite-06 comes before
        // bite-05.
        assertEquals(Arrays.asList("bite-06", "bite-05"), shownIds(pager));
        assertEquals("2 messages in the last 30 days", text(activity, R.id.text_branddetails_bites_in_lastmonth));
        // Riverside Theatre's message of 40 days ago is still live, but older than 30 days.
        activity = openFromList("c-culture", "Riverside Theatre");
        pager = loaded(activity.getWindow().getDecorView(), 3);
        assertEquals(Arrays.asList("bite-07"), shownIds(pager));
        assertEquals("1 message in the last 30 days", text(activity, R.id.text_branddetails_bites_in_lastmonth));

        // No connection: nothing is asked for, the buttons and the count hide, the name shows.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = openFromList("c-sport", "City Runners");
        // A single idle is enough here: the checks expect the page's state right after it starts,
        // with just the start page in the pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_brand_bites)).getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_id_brandpage_buttons).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.text_branddetails_bites_in_lastmonth).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_branddetails_name).getVisibility());
        assertEquals("City Runners", text(activity, R.id.text_branddetails_name));

        // The connection drops while the ids load: an error notice.
        shadowOf(cm).setActiveNetworkInfo(online);
        // Status 0 on the bites request is how this step drops the connection; the pager stays at
        // one page under the notice.
        Backend.SERVER.failRequests("GET /brand/b3/bites", 0);
        activity = openFromList("c-sport", "City Runners");
        waitErrorNotice(activity);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager_brand_bites)).getAdapter().getCount());
    }

    @Test
    public void aStartPageInflatedFromALayoutShowsAnUnfollowedBrand() {
        // Built from an attribute set, as layout inflation would build it, with no brand given;
        // idling lets its posted setup run.
        StartBrandDetailsPageView page = new StartBrandDetailsPageView(main.get(), Robolectric.buildAttributeSet().build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_message_brand_follow_new).getVisibility());
    }

    // ---- Follow and unfollow ----

    @Test
    public void followAndUnfollowWithStartPageButtons() {
        BrandsListActivity activity = openFromList("c-sport", "City Runners");
        ViewPager pager = loaded(activity.getWindow().getDecorView(), 4);
        final Menu menu = menuOnFirstMessage(activity, pager);
        // Before following, the menu offers follow and hides share; after following, the two swap.
        assertTrue(menu.findItem(R.id.action_message_followbrand).isVisible());
        assertFalse(menu.findItem(R.id.action_message_share).isVisible());

        activity.findViewById(R.id.button_message_brand_follow_new).performClick();
        waitFollowed("b3", true);
        // The plain notice, not the similar-brands one, shows after a follow made on a page opened
        // from a category list.
        SimpleTopNotification added = (SimpleTopNotification) activity.findViewById(R.id.layout_notification_brand_followed);
        assertTrue(added.isVisible());
        assertEquals("City Runners is added to your brands.", added.getSimpleMessage());
        assertFalse(((SimilarTopNotification) activity.findViewById(R.id.layout_notification_similar)).isVisible());
        // The menu is rebuilt asynchronously, so share is awaited before follow is asserted
        // hidden.
        Backend.waitFor(() -> menu(activity).findItem(R.id.action_message_share).isVisible());
        assertFalse(menu(activity).findItem(R.id.action_message_followbrand).isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_message_brand_unfollow_new).getVisibility());

        activity.findViewById(R.id.button_message_brand_unfollow_new).performClick();
        waitFollowed("b3", false);
        SimpleTopNotification unfollowed = (SimpleTopNotification) activity.findViewById(R.id.layout_notification_brand_unfollowed);
        assertTrue(unfollowed.isVisible());
        assertEquals("You no longer follow City Runners and will receive no more of its messages.", unfollowed.getSimpleMessage());
        Backend.waitFor(() -> menu(activity).findItem(R.id.action_message_followbrand).isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_message_brand_follow_new).getVisibility());
    }

    @Test
    public void followFromMenuSaysWhyItFailed_unfollowFailureKeepsBrand() {
        BrandsListActivity activity = openFromList("c-sport", "City Runners");
        ViewPager pager = loaded(activity.getWindow().getDecorView(), 4);
        Menu menu = menuOnFirstMessage(activity, pager);

        Backend.SERVER.failRequests("POST /brand/b3/subscription", 0);
        menu.performIdentifierAction(R.id.action_message_followbrand, 0);
        // With status 0 the follow item is disabled while the request runs and enabled again once
        // the no-connection toast has shown.
        assertFalse(menu.findItem(R.id.action_message_followbrand).isEnabled());
        waitToast("No internet connection. Unable to follow the brand.");
        assertTrue(menu.findItem(R.id.action_message_followbrand).isEnabled());

        Backend.SERVER.clearFailures();
        // A 500 gives the page's error notice instead of a toast, and the brand must not be stored
        // as followed.
        Backend.SERVER.failRequests("POST /brand/b3/subscription", 500);
        menu.performIdentifierAction(R.id.action_message_followbrand, 0);
        waitErrorNotice(activity);
        assertFalse(BrandDBUtils.isBrandFollowed(app, "b3"));

        Backend.SERVER.clearFailures();
        // The third try, with no failures set, follows the brand; the menu then drops the follow
        // item.
        menu.performIdentifierAction(R.id.action_message_followbrand, 0);
        waitFollowed("b3", true);
        Backend.waitFor(() -> !menu(activity).findItem(R.id.action_message_followbrand).isVisible());

        Backend.SERVER.failRequests("DELETE /brand/b3/subscription/.*", 500);
        activity.findViewById(R.id.button_message_brand_unfollow_new).performClick();
        // String.valueOf keeps the wait from failing on a null toast text before any toast
        // appears; only the toast's prefix is checked.
        Backend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unable to follow the brand: "));
        // The refused unfollow leaves the brand stored as followed and its unfollow button still
        // clickable for another try.
        assertTrue(BrandDBUtils.isBrandFollowed(app, "b3"));
        assertTrue(activity.findViewById(R.id.button_message_brand_unfollow_new).isClickable());
    }

    @Test
    public void followAfterSearchOffersSimilarBrandsOfItsCategory() {
        SearchBrandActivity activity = Robolectric.setupActivity(SearchBrandActivity.class);
        Backend.waitFor(() -> menu(activity).findItem(R.id.menu_search_expandable) != null);
        ((SearchView) menu(activity).findItem(R.id.menu_search_expandable).getActionView()).setQuery("runners", true);
        final ListView results = (ListView) activity.findViewById(R.id.list_brands);
        Backend.waitFor(() -> results.getAdapter().getCount() == 1);
        results.getAdapter().getView(0, null, results).findViewById(R.id.list_item_clickable_area).performClick();
        loaded(activity.getWindow().getDecorView(), 4);

        activity.findViewById(R.id.button_message_brand_follow_new).performClick();
        waitFollowed("b3", true);
        // A follow made on a page reached by search shows the similar-brands notice in place of
        // the plain one.
        SimilarTopNotification similar = (SimilarTopNotification) activity.findViewById(R.id.layout_notification_similar);
        assertTrue(similar.isVisible());
        assertEquals("City Runners is added to your brands.", similar.getSimpleMessage());
        assertFalse(((SimpleTopNotification) activity.findViewById(R.id.layout_notification_brand_followed)).isVisible());

        // No screen loaded the categories in this run: the app did once it was signed in.
        similar.findViewById(R.id.button_similar).performClick();
        // The button starts a list of the followed brand's category, c-sport, with its name.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c-sport", next.getStringExtra("arg_category_id"));
        assertEquals("Sports", next.getStringExtra("arg_category_name"));
    }

    // ---- Interests ----

    @Test
    public void interestsOfFollowedBrandAreSentStoredAndFilterMessages() {
        BrandsListActivity activity = openFromList("c-sport", "City Runners");
        loaded(activity.getWindow().getDecorView(), 4);
        activity.findViewById(R.id.button_message_brand_follow_new).performClick();
        waitFollowed("b3", true);
        // A newly followed brand starts with all three of its interests.
        assertEquals("Interests 3/3", text(activity, R.id.button_message_brand_interests));

        // The returned list is the rows checked at first; turning row 1 off leaves the races and
        // club interests.
        assertEquals(Arrays.asList("Races", "Training tips", "Club news"), toggleInterests(1));
        String userId = GeneralPrefs.getUserId(app);
        // The server and the local store must both hold these two ids, in this order.
        Backend.waitFor(() -> Arrays.asList("b3-races", "b3-club").equals(Backend.SERVER.subscriptionsOf(userId).get("b3")));
        Backend.waitFor(() -> BrandDBUtils.loadBrand(app, "b3").interestsFollowing.equals(Arrays.asList("b3-races", "b3-club")));
        // With the interest at row 1 off only bite-06 remains, so the pager shrinks to three
        // pages.
        ViewPager pager = loaded(activity.getWindow().getDecorView(), 3);
        assertEquals(Arrays.asList("bite-06"), shownIds(pager));
        assertEquals("Interests 2/3", text(activity, R.id.button_message_brand_interests));
        assertEquals("1 message in the last 30 days", text(activity, R.id.text_branddetails_bites_in_lastmonth));
    }

    @Test
    public void interestsOfUnfollowedBrandOnlyFilter_failedUpdateReverts() {
        BrandsListActivity activity = openFromList("c-sport", "City Runners");
        loaded(activity.getWindow().getDecorView(), 4);
        toggleInterests(0); // "Races" off
        ViewPager pager = loaded(activity.getWindow().getDecorView(), 3);
        // For an unfollowed brand the choice only filters the pager; nothing is stored, so
        // loadBrand gives null.
        assertEquals(Arrays.asList("bite-05"), shownIds(pager));
        assertNull(BrandDBUtils.loadBrand(app, "b3"));

        activity.findViewById(R.id.button_message_brand_follow_new).performClick();
        waitFollowed("b3", true);

        String userId = GeneralPrefs.getUserId(app);
        // The server's interests right after the follow, kept to check that the failed update
        // changes nothing there.
        List<String> sent = Backend.SERVER.subscriptionsOf(userId).get("b3");
        Backend.SERVER.failRequests("PUT /brand/b3/subscription/.*", 500);
        toggleInterests(2); // "Club news" off as well
        waitErrorNotice(activity);
        Backend.SERVER.clearFailures();
        List<String> all = Arrays.asList("b3-races", "b3-training", "b3-club");
        // After the failed PUT the page is back at all three interests: the app's temporary
        // interests, the button text and the pager show the full set, and the server still has
        // what it had.
        assertEquals(all, app.getTmpBrandInterests());
        assertEquals(sent, Backend.SERVER.subscriptionsOf(userId).get("b3"));
        assertEquals("Interests 3/3", text(activity, R.id.button_message_brand_interests));
        assertEquals(Arrays.asList("bite-06", "bite-05"), shownIds(pager));

        // The page is back at all interests, so the same choice as before the failure is sent.
        Backend.SERVER.failRequests("PUT /brand/b3/subscription/.*", 0);
        // From all three interests, toggling positions 0 and 2 leaves only training; with status 0
        // the no-connection toast is expected.
        toggleInterests(0, 2);
        waitToast("No internet connection");
        Backend.SERVER.clearFailures();
        // The same two toggles again, now against a server with no failures, send the
        // training-only choice.
        toggleInterests(0, 2);
        Backend.waitFor(() -> Arrays.asList("b3-training").equals(Backend.SERVER.subscriptionsOf(userId).get("b3")));
    }

    // ---- Test group ----

    @Test
    public void testGroupNeedsFollowedBrandFullHoldAndValidCode() throws InterruptedException {
        BrandsListActivity activity = openFromList("c-sport", "City Runners");
        loaded(activity.getWindow().getDecorView(), 4);
        // The brand is not followed yet, so even a 5000 ms hold opens no dialog.
        holdLogo(activity, 5000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.findViewById(R.id.button_message_brand_follow_new).performClick();
        waitFollowed("b3", true);
        holdLogo(activity, 2000);
        // A 2000 ms hold opens nothing, and running the clock 3 more seconds after release still
        // opens nothing, so the time counts only while the logo is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        holdLogo(activity, 4500);
        // A 4500 ms hold on a followed brand opens the code dialog; this code is answered with the
        // not-accepted toast.
        enterTestCode("RUN2025");
        waitToast("The test group code was not accepted.");

        // An empty code sends nothing: a request would end in one more toast.
        holdLogo(activity, 4500);
        enterTestCode("");
        assertEquals("Please enter a code.", ShadowToast.getTextOfLatestToast());
        holdLogo(activity, 4500);
        enterTestCode("BETA-7");
        waitToast("You joined the test group.");
        // The pause and a waitFor that returns at once, which still idles the looper, let late
        // answers post their toasts before counting; refused, empty and joined make three.
        Thread.sleep(300);
        Backend.waitFor(() -> true);
        assertEquals(3, ShadowToast.shownToastCount());

        // Unfollowed on another screen: back on the page, the hold offers no dialog.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        listController.pause().stop();
        // The store is changed while the list is stopped, so the page learns of it only when it
        // resumes.
        BrandDBUtils.updateBrandFollowing(app, "b3", false);
        listController.restart().resume();
        holdLogo(activity, 4500);
        // The same dialog as before shows that the hold created no new one.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }
}
