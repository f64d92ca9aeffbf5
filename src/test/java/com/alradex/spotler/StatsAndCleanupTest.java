/*
 * Writes what an earlier run would leave: reading stats, messages and calendar items, stored
 * through StatsDBUtils, CalendarDBUtils and the content provider. It then calls
 * SpotlerApplication.onCreate again and checks what is sent and what is kept. registeredWithStats
 * first runs MainActivity until an access token is stored and destroys it before storing the
 * stats. One test checks the content provider directly: URIs that name one message keep updates
 * and deletes to that row, and stats inserts notify observers of the stats URI.
 */
package com.alradex.spotler;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.alradex.spotler.api.UserServiceProvider;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.api.model.BiteStatus;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.CalendarItem;
import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.api.model.StatsEntryDB;
import com.alradex.spotler.db.CalendarDBUtils;
import com.alradex.spotler.db.MessageDBUtils;
import com.alradex.spotler.db.SpotlerContentProvider;
import com.alradex.spotler.db.StatsDBUtils;
import com.alradex.spotler.prefs.GeneralPrefs;
import com.alradex.spotler.ui.activity.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import static com.alradex.spotler.Backend.SERVER;
import static com.alradex.spotler.api.model.StatsEntryDB.StatsType.READ_BITES;
import static com.alradex.spotler.api.model.StatsEntryDB.StatsType.READ_BITES_DETAILS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What the app does at start with what an earlier run left: it sends the unsent reading stats and
 * removes the messages and calendar items that are no longer wanted. Robolectric starts the
 * application once, before the test, so the test stores what the earlier run leaves and then
 * starts the app again through SpotlerApplication.onCreate: an application subclass that stores it
 * before the first start cannot be used, because Dagger injects only the classes its module lists.
 */
@RunWith(Backend.class)
public class StatsAndCleanupTest {

    /**
     * Milliseconds per hour; DAY is 24 of them, 86_400_000.
     */
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    @After
    public void tearDown() {
        SERVER.clearFailures();
    }

    /** Registers through the first start, then leaves the app and stores the reading stats. */
    private static SpotlerApplication registeredWithStats() {
        final SpotlerApplication app = SpotlerApplication.getInstance();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitWithClock(() -> GeneralPrefs.getAccessToken(app) != null);
        // The activity is taken down before the stats are written, so they are stored after
        // registration and wait for the next onCreate.
        controller.pause().stop().destroy();
        storeStats(app);
        return app;
    }

    private static void storeStats(Context ctx) {
        long now = new Date().getTime();
        // Stores two entries for bite-01 from the last minute with false, then one day-old entry
        // for bite-02 with true. Tests then find 2 entries with status false and, after a send, 3
        // with true.
        StatsDBUtils.insertOrUpdateStats(ctx, Arrays.asList(
                new StatsEntryDB(new Date(now - 60_000), new Date(now - 30_000), "bite-01", READ_BITES),
                new StatsEntryDB(new Date(now - 30_000), new Date(now - 20_000), "bite-01", READ_BITES_DETAILS)), false);
        StatsDBUtils.insertOrUpdateStats(ctx, Collections.singletonList(
                new StatsEntryDB(new Date(now - DAY), new Date(now - DAY + 5000), "bite-02", READ_BITES)), true);
    }

    private static void storeMessages(Context ctx) {
        long now = new Date().getTime();
        // Seven messages of brand b1, each with its publication and expiry relative to now,
        // whether it is in the inbox, and whether it is saved. They are: fresh (3 hours old,
        // expiring in 5 days), expired (expired a day ago), tooOld (published 40 days ago),
        // notInbox, savedExpiredOld (saved, 40 days old and expired), and two that have coming
        // events.
        store(ctx, "fresh", now - 3 * HOUR, now + 5 * DAY, true, false);
        store(ctx, "expired", now - 3 * DAY, now - DAY, true, false);
        store(ctx, "tooOld", now - 40 * DAY, now + 20 * DAY, true, false);
        store(ctx, "notInbox", now - 3 * HOUR, now + 5 * DAY, false, false);
        store(ctx, "savedExpiredOld", now - 40 * DAY, now - DAY, false, true);
        store(ctx, "expiredWithComingEvent", now - 3 * DAY, now - DAY, true, false);
        store(ctx, "notInboxWithComingEvent", now - 3 * HOUR, now + 5 * DAY, false, false);
        // cal-past began two days ago and belongs to fresh. cal-coming and cal-coming-2 begin in
        // two days and belong to expiredWithComingEvent and notInboxWithComingEvent.
        CalendarDBUtils.insertOrUpdateCalendarItems(ctx, Arrays.asList(
                calendarItem("cal-past", "fresh", now - 2 * DAY), calendarItem("cal-coming", "expiredWithComingEvent", now + 2 * DAY),
                calendarItem("cal-coming-2", "notInboxWithComingEvent", now + 2 * DAY)));
    }

    /**
     * Builds a message whose title and content are its id and wraps it; saved sets isFavorite and
     * dates whenFavorite at publication. Only the first part of the pair that
     * getBiteWrappedContentValues returns is inserted, with inbox deciding whether the row counts
     * as an inbox message.
     */
    private static void store(Context ctx, String id, long published, long expires, boolean inbox, boolean saved) {
        Bite bite = new Bite();
        bite.setId(id);
        bite.setBrandId("b1");
        bite.setTitle(id);
        bite.setType("message");
        bite.setContent("<p>" + id + "</p>");
        bite.setPublicationDate(new Date(published));
        bite.setExpirationDate(new Date(expires));
        BiteWrapped wrapped = new BiteWrapped(bite);
        wrapped.isFavorite = saved;
        wrapped.whenFavorite = saved ? new Date(published) : null;
        ctx.getContentResolver().insert(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                MessageDBUtils.getBiteWrappedContentValues(wrapped, inbox).first);
    }

    private static CalendarItem calendarItem(String id, String biteId, long start) {
        // Each event starts at start, lasts two hours and is not all-day.
        return new CalendarItem.Builder().id(id).brandId("b1").publishedBiteId(biteId).description(id)
                .isFullDay(false).startTime(new Date(start)).endTime(new Date(start + 2 * HOUR)).build();
    }

    @Test
    public void startSendsUnsentReadingStatsAndMarksThemSent() {
        final SpotlerApplication app = registeredWithStats();
        // onCreate runs the start work again, which sends the stored stats.
        app.onCreate();
        Backend.waitWithClock(() -> StatsDBUtils.loadStatsWithStatus(app, false).isEmpty());
        // Three sent entries: the two just sent and the one stored as sent.
        assertEquals(3, StatsDBUtils.loadStatsWithStatus(app, true).size());
        long lastSent = GeneralPrefs.getStatsLastSent(app);
        // The stored last-sent time must lie within the minute before now.
        assertTrue(lastSent > new Date().getTime() - 60_000 && lastSent <= new Date().getTime());

        // The stand-in's Gson classes are not the sandbox's: its answer is read through its text.
        List<?> sent = SERVER.statsFor(GeneralPrefs.getUserId(app));
        // One stats request for the user, with one read entry and one detail entry. These match
        // the two unsent entries, so the day-old entry stored as sent is not sent again.
        assertEquals(1, sent.size());
        JsonObject body = JsonParser.parseString(sent.get(0).toString()).getAsJsonObject();
        JsonArray read = body.getAsJsonArray("readBites");
        assertEquals(1, read.size());
        JsonObject entry = read.get(0).getAsJsonObject();
        assertEquals("bite-01", entry.get("id").getAsString());
        assertTrue(entry.has("start") && entry.has("stop"));
        assertEquals(1, body.getAsJsonArray("readBiteDetails").size());
    }

    @Test
    public void refusedStatsStayUnsent() {
        final SpotlerApplication app = registeredWithStats();
        // Every stats post fails with 503, whatever user the path names.
        SERVER.failRequests("POST /stats/user/.*", 503);
        app.onCreate();
        // Waits until UserServiceProvider logs something under its class name, the sign that the
        // failed post was handled.
        Backend.waitWithClock(() -> !ShadowLog.getLogsForTag(UserServiceProvider.class.getName()).isEmpty());
        // Both entries stay unsent, the last-sent time keeps STATS_NEVER_SEND and the server holds
        // no stats for the user.
        assertEquals(2, StatsDBUtils.loadStatsWithStatus(app, false).size());
        assertEquals(GeneralPrefs.STATS_NEVER_SEND, GeneralPrefs.getStatsLastSent(app));
        assertTrue(SERVER.statsFor(GeneralPrefs.getUserId(app)).isEmpty());
        // A stored entry and one built with its fields are the same entry.
        StatsEntryDB stored = StatsDBUtils.loadStatsWithStatus(app, false).get(0);
        // A HashSet lookup needs equals and hashCode to agree for entries built from the same
        // fields.
        assertTrue(new HashSet<>(Collections.singleton(stored)).contains(
                new StatsEntryDB(stored.start, stored.stop, stored.targetId, stored.type)));
    }

    @Test
    public void oneMessageUpdatesAndDeletesKeepToItsRowAndBulkInsertsNotify() {
        SpotlerApplication app = SpotlerApplication.getInstance();
        long now = new Date().getTime();
        store(app, "42", now - HOUR, now + DAY, true, false);
        store(app, "43", now - HOUR, now + DAY, true, false);
        Uri item = Uri.withAppendedPath(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED, "42");
        ContentValues values = new ContentValues();
        values.put("is_favorite", 1);
        String either = "is_favorite = ? OR is_favorite = ?";
        // The selection matches either favorite value, so only the id in the URI limits the
        // update: the count is 1, and 42 becomes saved while 43 does not.
        assertEquals(1, app.getContentResolver().update(item, values, either, new String[] {"1", "0"}));
        assertTrue(MessageDBUtils.isBiteFavorite(app, "42"));
        assertFalse(MessageDBUtils.isBiteFavorite(app, "43"));
        // The delete works the same way: it removes 42 alone and leaves one row.
        assertEquals(1, app.getContentResolver().delete(item, either, new String[] {"0", "1"}));
        Cursor left = app.getContentResolver().query(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED, null, null, null, null);
        assertEquals(1, left.getCount());
        left.close();

        final List<Uri> changed = new ArrayList<>();
        // With notifyForDescendants false, only notifications for the stats URI itself are
        // recorded.
        app.getContentResolver().registerContentObserver(SpotlerContentProvider.CONTENT_URI_STATS, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changed.add(uri);
            }
        });
        storeStats(app);
        // storeStats calls insertOrUpdateStats twice, and each call notifies the stats URI once.
        assertEquals(Arrays.asList(SpotlerContentProvider.CONTENT_URI_STATS, SpotlerContentProvider.CONTENT_URI_STATS), changed);
    }

    @Test
    public void startRemovesExpiredOldAndNonInboxMessagesAndPastEvents() {
        SpotlerApplication app = SpotlerApplication.getInstance();
        storeMessages(app);
        // The app's System.currentTimeMillis() reads Robolectric's clock; set it to the wall clock.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        app.onCreate();
        List<String> kept = new ArrayList<>();
        for (String id : Arrays.asList("fresh", "expired", "tooOld", "notInbox", "savedExpiredOld", "expiredWithComingEvent",
                "notInboxWithComingEvent")) {
            // A message counts as kept if the application's message cache still holds it after
            // onCreate.
            if (app.getMessageCache().get(id) != null) {
                kept.add(id);
            }
        }
        // expired, tooOld and notInbox are removed. Being saved keeps a message even when it is
        // old and expired, and a coming event keeps one that is expired or not in the inbox.
        assertEquals(Arrays.asList("fresh", "savedExpiredOld", "expiredWithComingEvent", "notInboxWithComingEvent"), kept);
        // The past event is removed and the coming one stays.
        assertNull(CalendarDBUtils.loadCalendarItemById(app, "cal-past"));
        assertNotNull(CalendarDBUtils.loadCalendarItemById(app, "cal-coming"));
        // The expired message stays for its event only: the inbox no longer lists it.
        List<String> inbox = new ArrayList<>();
        for (PollItem item : MessageDBUtils.loadBitePollListForStatus(app, BiteStatus.DOWNLOADED, true)) {
            inbox.add(item.getId());
        }
        // Of the kept messages only fresh is in the DOWNLOADED list loaded with true.
        assertEquals(Collections.singletonList("fresh"), inbox);
    }
}
