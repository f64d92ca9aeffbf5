/*
 * Drives the running app through its events (calendar) screens with Robolectric and the `Backend`
 * runner, checking stored calendar items, the per-day list, opening an item's message and handing
 * it to a calendar app. `startFollowing` brings the app to a state with followed brands and
 * downloaded messages by counting poll completions on the app's bus. `rows`, `row` and `titles`
 * read the list back as text, with day headers marked by a leading "# ". The last test uses
 * `CalendarItemsAdapter` directly, with no server, to check how headers are grouped.
 */
package com.alradex.spotler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alradex.spotler.adapter.CalendarItemsAdapter;
import com.alradex.spotler.api.model.CalendarItem;
import com.alradex.spotler.api.model.CalendarItemWrapped;
import com.alradex.spotler.db.CalendarDBUtils;
import com.alradex.spotler.db.SpotlerContentProvider;
import com.alradex.spotler.event.brand.SubscribeBrand;
import com.alradex.spotler.event.message.LoadAllBatchesFinished;
import com.alradex.spotler.prefs.FirstLaunchPrefs;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.MainActivity;
import com.alradex.spotler.ui.fragment.CalendarFragment;
import com.alradex.spotler.ui.fragment.CalendarMessageFragment;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: calendar items stored with their messages, listed by day, opened, added, removed. */
@RunWith(Backend.class)
public class CalendarTest {

    /**
     * One hour in milliseconds, used for start-time offsets and as the tolerance in time
     * comparisons.
     */
    private static final long HOUR = 3600_000L;

    /** Counts the polls whose batches are all stored. */
    public static class Polls {
        /**
         * Incremented once per LoadAllBatchesFinished event, so callers wait for a given count
         * rather than for a single event.
         */
        public int finished;

        @Subscribe
        public void onFinished(LoadAllBatchesFinished event) {
            finished++;
        }
    }

    /**
     * Starts the app past its first launch; after its first poll, follows the brands as the
     * follow screens do (the app's SubscribeBrand on its bus) and starts the inbox again, which
     * polls and downloads their messages.
     */
    static void startFollowing(ActivityController<MainActivity> controller, Runnable beforeFollowPoll,
                                String... brandIds) {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        FirstLaunchPrefs.setFirstlaunchCompleted(app, true);
        final Polls polls = new Polls();
        // Registered before setup so that the poll triggered by the first start is counted as
        // finished == 1.
        app.mBus.register(polls);
        controller.setup();
        // The app's first poll must finish before brands are followed, so the later wait for 2 can
        // only be met by the poll after the restart.
        Backend.waitFor(() -> polls.finished == 1);
        if (beforeFollowPoll != null) {
            beforeFollowPoll.run();
        }
        for (String id : brandIds) {
            // Each id goes out as its own SubscribeBrand post, which the app handles as the follow
            // screens do.
            app.mBus.post(new SubscribeBrand(GeneralPrefs.getUserId(app), id, -1));
        }
        // Waits until the server holds exactly as many subscriptions as ids were given and the app
        // has flagged that a poll call is needed; restarting earlier could skip the poll that
        // downloads the new brands' messages.
        Backend.waitFor(() -> Backend.SERVER.subscriptionsOf(GeneralPrefs.getUserId(app)).size() == brandIds.length
                && GeneralPrefs.isPollCallRequested(app));
        // Running the lifecycle back to resume is what makes the inbox poll again.
        controller.pause().stop().start().resume();
        Backend.waitFor(() -> polls.finished == 2);
    }

    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the drawer row at this position. */
    static void drawerRow(MainActivity activity, int position) {
        ListView drawer = (ListView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer).getView();
        // The position is passed as both the adapter position and the row id.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        Backend.waitFor(() -> true);
    }

    /** The events list as shown: day headers as "# day" and items by their title. */
    static List<String> rows(MainActivity activity) {
        // Reads only the child views the list has laid out, so callers rely on all rows fitting on
        // screen.
        ListView list = (ListView) activity.findViewById(R.id.list_calendar);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView date = (TextView) row.findViewById(R.id.text_calendar_topdate);
            // A row that has a top-date view is a day header; any other row is taken to be an item
            // and read by its title view.
            rows.add(date != null ? "# " + date.getText()
                    : ((TextView) row.findViewById(R.id.text_calendar_item_title)).getText().toString());
        }
        return rows;
    }

    static View row(MainActivity activity, String title) {
        ListView list = (ListView) activity.findViewById(R.id.list_calendar);
        // The index in the text rows matches the child index, because both come from the same
        // laid-out children.
        return list.getChildAt(rows(activity).indexOf(title));
    }

    @Test
    public void eventsListByDayOpenMessageAndAddToCalendar() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        startFollowing(controller, null, "b3", "b7", "b8");
        MainActivity activity = controller.get();
        // bite-06, bite-07 and bite-08 brought their items; bite-12's was removed at the source.
        List<CalendarItemWrapped> stored = CalendarDBUtils.loadCalendarItems(activity);
        // Items come back in stored order, which the next lines take as past, premiere, family
        // day.
        assertEquals(3, stored.size());
        CalendarItem past = stored.get(0).getCalendarItem();
        CalendarItem premiere = stored.get(1).getCalendarItem();
        CalendarItem familyDay = stored.get(2).getCalendarItem();
        assertEquals(Arrays.asList("cal-06", "bite-06", "cal-07", "bite-07", "cal-08", "bite-08"), Arrays.asList(
                past.id, past.publishedBiteId, premiere.id, premiere.publishedBiteId, familyDay.id, familyDay.publishedBiteId));
        // The premiere starts about 72 hours from now; the hour of delta accepts anything from 71
        // to 73 hours.
        assertEquals(72 * HOUR, premiere.startTime.getTime() - new Date().getTime(), HOUR);

        // Drawer position 2 opens the events screen.
        drawerRow(activity, 2);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof CalendarFragment);
        assertEquals("Events", activity.getSupportActionBar().getTitle());
        // Each item is preceded by its own day header, so the three items fall on three different
        // days.
        assertEquals(Arrays.asList(dayLabel(past), "Riverside 10k", dayLabel(premiere), "The River Song premiere",
                dayLabel(familyDay), "Museum family day"), rows(activity));

        row(activity, "Museum family day").performClick();
        Backend.waitFor(() -> true);
        CalendarMessageFragment shown = (CalendarMessageFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container_main);
        // The message view is looked up by its id as the tag, so it is the family day's message
        // bite-08 that is displayed.
        View message = shown.getView().findViewWithTag("bite-08");
        WebView body = (WebView) message.findViewById(R.id.webview_main);
        // The body is checked through the HTML last loaded into the WebView rather than through
        // any rendered text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Crafts, tours and stories"));

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_main);
        assertTrue(toolbar.getMenu().findItem(R.id.action_calendar_add).isVisible());
        // The add action must produce an edit intent for a calendar event carrying the item's
        // begin and end times, its title and the all-day flag.
        toolbar.getMenu().performIdentifierAction(R.id.action_calendar_add, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, intent.getAction());
        assertEquals("vnd.android.cursor.item/event", intent.getType());
        assertEquals(familyDay.startTime.getTime(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(familyDay.endTime.getTime(), intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertTrue(intent.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));
        assertEquals("Museum family day", intent.getStringExtra(CalendarContract.Events.TITLE));

        // Restored after the process ended and the message was removed: back to the events list.
        Bundle saved = new Bundle();
        // Saves the activity state and destroys it, so the following lines stand in for a new
        // process restoring it.
        controller.pause().saveInstanceState(saved).stop().destroy();
        // With the shown message deleted from the content provider, the saved message screen has
        // nothing to show.
        activity.getContentResolver().delete(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED, "_id = ?", new String[] {"bite-08"});
        // Runs the application's start again, as a new process would.
        SpotlerApplication.getInstance().onCreate();
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Backend.waitFor(() -> true);
        // The restored activity falls back to the events list instead of the message screen.
        assertTrue(restored.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof CalendarFragment);
    }

    /** The day header the list shows for the item's start. */
    private static String dayLabel(CalendarItem item) {
        // `%1$` reuses the one start date for weekday, month, day and year; for example, 24
        // December 2030 gives "# Tuesday December 24, 2030".
        return String.format(Locale.ENGLISH, "# %1$tA %1$tB %1$te, %1$tY", item.startTime);
    }

    @Test
    public void itemsRemovedByThePollOrPastDisappear() {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The item starts 48 hours from now and ends 56 hours from now, so it is not past when the
        // cleanup runs.
        final CalendarItem removed = new CalendarItem.Builder().id("cal-12").brandId("b8").publishedBiteId("bite-12")
                .description("Old maps exhibition").startTime(new Date(new Date().getTime() + 48 * HOUR))
                .endTime(new Date(new Date().getTime() + 56 * HOUR)).build();
        // cal-12 came with bite-12 before the brand removed it; the last poll was two hours ago,
        // before that removal.
        startFollowing(controller, () -> {
            // The item is inserted before any brand is followed, so its message bite-12 is never
            // stored.
            CalendarDBUtils.insertOrUpdateCalItem(app, removed);
            drawerRow(controller.get(), 2);
            // Its message is not stored: the row shows but does not open.
            assertEquals(Arrays.asList(dayLabel(removed), "Old maps exhibition"), rows(controller.get()));
            // With no stored message the row gets no click listener.
            assertFalse(row(controller.get(), "Old maps exhibition").hasOnClickListeners());
            drawerRow(controller.get(), 0);
            // Backdating the last successful poll by two hours sets the point from which the next
            // poll asks for changes.
            GeneralPrefs.setLastPollReqeustOkDate(app, new Date(new Date().getTime() - 2 * HOUR));
        }, "b3", "b8");
        MainActivity activity = controller.get();
        drawerRow(activity, 2);
        // After the follow poll, cal-12 is no longer listed, although it was inserted directly
        // into the database.
        assertEquals(Arrays.asList("Riverside 10k", "Museum family day"), titles(activity));

        // Past items go in the cleanup the application runs at its start.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // Calls the cleanup directly instead of restarting the application.
        app.getMessageCache().clearExpiredBitesAndCalendars();
        // Opening the events entry again rebuilds the list from the cleaned data.
        drawerRow(activity, 2);
        assertEquals(Arrays.asList("Museum family day"), titles(activity));
    }

    private static List<String> titles(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(activity)) {
            // Drops the day headers that `rows` marks with "# ", keeping only item titles.
            if (!row.startsWith("# ")) {
                titles.add(row);
            }
        }
        return titles;
    }

    @Test
    public void oneHeaderPerDayInStartOrder() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // 9:00 on 24 December 2030 in the default time zone, so the day headers depend only on
        // whole-day offsets.
        long dec24 = new java.util.GregorianCalendar(2030, java.util.Calendar.DECEMBER, 24, 9, 0).getTimeInMillis();
        // b is 10 hours after a on the same day (19:00), c is 24 hours later on the 25th, and d is
        // 365 days later, which lands on 24 December 2031 because no 29 February falls in between.
        List<CalendarItemWrapped> items = Arrays.asList(item("a", dec24), item("b", dec24 + 10 * HOUR),
                item("c", dec24 + 24 * HOUR), item("d", dec24 + 365 * 24 * HOUR));
        // The adapter is built directly from the list, with no server or database involved.
        CalendarItemsAdapter adapter = new CalendarItemsAdapter(activity, items, null);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are created fresh with no convert view or parent, so each call inflates its own
            // view.
            View row = adapter.getView(i, null, null);
            TextView date = (TextView) row.findViewById(R.id.text_calendar_topdate);
            shown.add((date != null ? date : (TextView) row.findViewById(R.id.text_calendar_item_title)).getText().toString());
            // Headers must be disabled and items enabled, so only items react to taps.
            assertEquals(date == null, adapter.isEnabled(i));
        }
        // Four items give three headers, and a and b share one; header text here has no "# "
        // because it is read straight from the view.
        assertEquals(Arrays.asList("Tuesday December 24, 2030", "a", "b", "Wednesday December 25, 2030", "c",
                "Wednesday December 24, 2031", "d"), shown);
        // An empty list gives no rows at all, not even a header.
        assertEquals(0, new CalendarItemsAdapter(activity, new ArrayList<CalendarItemWrapped>(), null).getCount());
    }

    private static CalendarItemWrapped item(String title, long start) {
        // Each test item lasts one hour, belongs to brand b7 and uses its title as both id and
        // description.
        return new CalendarItemWrapped(new CalendarItem.Builder().id(title).brandId("b7").publishedBiteId("none")
                .description(title).startTime(new Date(start)).endTime(new Date(start + HOUR)).build(), "Brand", "");
    }
}
