/*
 * Tests MainActivity's inbox against Backend.SERVER: what the start page says, which messages the
 * pager holds and in what order, refresh by fling, retries after failed requests, and the notices
 * shown while paging. startSignedIn and followAndReturn bring the app to a known state. The first
 * registers and waits for an empty first poll. The second follows brands through the app's event
 * bus, waits for a poll to be requested, then cycles the activity and waits for loading to settle.
 * startPage, settled, adapter and pageIds read the screen back for the assertions. tearDown clears
 * injected request failures so they cannot reach the next test.
 */
package com.alradex.spotler;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alradex.spotler.adapter.FastMyInboxAdapter;
import com.alradex.spotler.api.model.BiteRead;
import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.alradex.spotler.ReadMessageTest.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The inbox against the stand-in: start page, pages, refresh, network errors and notices. */
@RunWith(Backend.class)
public class InboxTest {

    @After
    public void tearDown() {
        Backend.SERVER.clearFailures();
    }

    /**
     * The count is joined to the big status text only while the count is visible, as in "4 new
     * messages". Otherwise the big text is returned alone, as in "No new messages".
     */
    static String startPage(MainActivity activity) {
        TextView count = (TextView) activity.findViewById(R.id.text_start_num_of_bites);
        String big = ((TextView) activity.findViewById(R.id.text_start_status_big)).getText().toString();
        return count.getVisibility() == View.VISIBLE ? count.getText() + " " + big : big;
    }

    /**
     * The loading spinner being gone is taken as the end of a poll and its downloads.
     */
    static boolean settled(MainActivity activity) {
        return activity.findViewById(R.id.progress_loading_bites).getVisibility() == View.GONE;
    }

    /** A user past the first launch: registers at start, and the first poll finds nothing. */
    static ActivityController<MainActivity> startSignedIn() {
        SpotlerApplication app = SpotlerApplication.getInstance();
        // Both flags are written before the activity is built, so setup starts straight into the
        // inbox.
        FirstLaunchPrefs.setFirstlaunchCompleted(app, true);
        FirstLaunchPrefs.setRequiredBrandsFollowed(app, true);
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // This wait is also the end of the first poll, since that text only shows once the poll
        // has found nothing.
        Backend.waitWithClock(() -> "No new messages".equals(startPage(controller.get())));
        return controller;
    }

    /** Follows the brands as the brand page does, then leaves the app and comes back to it. */
    static void followAndReturn(ActivityController<MainActivity> controller, String... brandIds) throws Exception {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        final String userId = GeneralPrefs.getUserId(app);
        for (String brandId : brandIds) {
            // Each follow is posted on the app's bus, the same route the brand page takes, and the
            // server records the subscription.
            app.mBus.post(new SubscribeBrand(userId, brandId, -1));
        }
        // Both must hold before the restart: the server has every subscription, and the app has
        // flagged that a poll is due.
        Backend.waitWithClock(() -> Backend.SERVER.subscriptionsOf(userId).keySet().containsAll(Arrays.asList(brandIds))
                && GeneralPrefs.isPollCallRequested(app));
        // The last poll date is kept to the second: the next poll starts in a later second.
        Thread.sleep(1000 - new Date().getTime() % 1000 + 10);
        // The full stop and restart cycle brings the activity back to resume, and the following
        // wait covers the poll and downloads that come with it.
        controller.pause().stop().restart().resume();
        Backend.waitWithClock(() -> settled(controller.get()));
    }

    /** A downward fling on the start page, the user's refresh there. */
    static void flingDown(MainActivity activity) {
        // The gesture runs down the touch layer from y = 100 through 400 to 700 in 40 ms.
        View start = activity.findViewById(R.id.layout_swipe_touch);
        long time = SystemClock.uptimeMillis();
        start.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    static FastMyInboxAdapter adapter(MainActivity activity) {
        return (FastMyInboxAdapter) pager(activity).getAdapter();
    }

    /**
     * Only message ids are listed, so the start and end pages do not appear. Four ids here go with
     * an adapter count of 6.
     */
    static List<String> pageIds(MainActivity activity) {
        List<String> ids = new ArrayList<>();
        for (PollItem item : adapter(activity).getBiteAllPollItemList()) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void newestFirst_endPageLeadsBack_aMessageDeliveredAgainStaysReadAndNotNew() throws Exception {
        ActivityController<MainActivity> controller = startSignedIn();
        followAndReturn(controller, "b1", "b2");
        final MainActivity activity = controller.get();
        assertEquals("4 new messages", startPage(activity));
        // The pager order follows the test name: newest first.
        assertEquals(Arrays.asList("bite-01", "bite-03", "bite-04", "bite-02"), pageIds(activity));

        // Every message is read on the way to the end page, whose button leads back to the start.
        for (int page = 1; page <= 5; page++) {
            pager(activity).setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.imagebutton_smessages_go_back).performClick();
        assertEquals(0, pager(activity).getCurrentItem());

        // As after a poll in the second of the follow: the next poll asks from before the follow,
        // so the stand-in sends the four messages again. A fling down on the start page polls.
        GeneralPrefs.setLastPollReqeustOkDate(activity, new Date(System.currentTimeMillis() - 60_000));
        flingDown(activity);
        // Right after the fling, the start page already reports the check.
        assertEquals("Checking for new messages…", startPage(activity));
        Backend.waitWithClock(() -> settled(activity));
        assertEquals("No new messages", startPage(activity));
        // 6 is four messages plus the start and end pages, so messages delivered again are not
        // added twice.
        assertEquals(6, adapter(activity).getCount());
        assertEquals(BiteRead.READ, SpotlerApplication.getInstance().getMessageCache().get("bite-03").biteRead);
    }

    @Test
    public void pollOrBatchFailingOnTheNetworkShowsNoNetworkAndRetries() throws Exception {
        ActivityController<MainActivity> controller = startSignedIn();
        final MainActivity activity = controller.get();
        final SpotlerApplication app = SpotlerApplication.getInstance();
        // Polls fail before the follow, so the poll that the follow triggers is the one that
        // fails.
        Backend.SERVER.failRequests("GET /user/.*/poll", 0);
        followAndReturn(controller, "b1");
        assertEquals("No internet connection", startPage(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagebutton_smessages_refresh).getVisibility());
        // The flag stays set after the failure, which is what makes the poll run again.
        assertTrue(GeneralPrefs.isPollCallRequested(app));

        // The poll is retried and gets through; then the batch download fails.
        Backend.SERVER.clearFailures();
        Backend.SERVER.failRequests("POST /bite/published/get", 0);
        // The flag clears once a poll gets through. The batch download then fails and the screen
        // settles on the error again.
        Backend.waitWithClock(() -> !GeneralPrefs.isPollCallRequested(app) && settled(activity));
        assertEquals("No internet connection", startPage(activity));

        Backend.SERVER.clearFailures();
        // With failures cleared, a retried download brings in b1's two messages.
        Backend.waitWithClock(() -> "2 new messages".equals(startPage(activity)));
        assertEquals(Arrays.asList("bite-01", "bite-02"), pageIds(activity));
    }

    @Test
    public void readAllNewNoticeShowsOnceAndExpiryNoticeWhenDaysChange() throws Exception {
        ActivityController<MainActivity> controller = startSignedIn();
        followAndReturn(controller, "b3");
        followAndReturn(controller, "b1");
        MainActivity activity = controller.get();
        // The earlier poll's messages are no longer new.
        assertEquals("2 new messages", startPage(activity));
        // The two new messages come first, ahead of the two from the b3 poll.
        assertEquals(Arrays.asList("bite-01", "bite-02", "bite-06", "bite-05"), pageIds(activity));

        View expiry = activity.findViewById(R.id.layout_notification_bite_expires_new);
        View readAllNew = activity.findViewById(R.id.layout_notification_you_read_all_new);
        // Each step moves to a page and checks both notices. Read-all shows only at step 2, the
        // first arrival on page 3, the first message past the new ones. Arriving at page 3 again
        // at step 4 does not bring it back.
        int[] pages = {1, 2, 3, 2, 3, 1};
        boolean[] expiryShown = {true, true, false, false, true, false};
        boolean[] readAllNewShown = {false, false, true, false, false, false};
        for (int i = 0; i < pages.length; i++) {
            pager(activity).setCurrentItem(pages[i], false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("expiry notice at step " + i, expiryShown[i], expiry.getVisibility() == View.VISIBLE);
            assertEquals("read-all notice at step " + i, readAllNewShown[i], readAllNew.getVisibility() == View.VISIBLE);
        }
    }
}
