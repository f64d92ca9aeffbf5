/*
 * Converts between StatsEntryDB objects and rows of the stats table, going through the content
 * provider's stats URI rather than the database. Reads share one projection and
 * processMovedCursor, which builds an entry from the current row and then advances the cursor, so
 * callers loop until isAfterLast. Writes turn entries into ContentValues with
 * getStatsEntryContentValues and add the insert-or-replace flag, so the provider calls replace
 * rather than insert.
 */
package com.alradex.spotler.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alradex.spotler.api.model.StatsEntryDB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatsDBUtils {

    private static final String[] LOAD_STATS_PROJ = new String[] {
            "_id",
            "is_sent",
            "start",
            "stop",
            "target_id",
            "type"
    };

    private static final String LOAD_NOT_SEND_STATS_SEL = "is_sent" + "= ?";

    /**
     * Returns the entries whose is_sent column equals the stored true or false marker, in
     * ascending _id order; no matching rows gives an empty list.
     */
    public static List<StatsEntryDB> loadStatsWithStatus(Context ctx,  boolean sent) {
        Cursor results = null;
        String[] selArgs = (sent) ? new String[] {DBHelper.DB_TRUE} : new String[] {DBHelper.DB_FALSE};
        results = ctx.getContentResolver().query(SpotlerContentProvider.CONTENT_URI_STATS, LOAD_STATS_PROJ, LOAD_NOT_SEND_STATS_SEL,
                selArgs, "_id" + " asc");
        List<StatsEntryDB> result = new ArrayList<>();

        results.moveToFirst();
        // processMovedCursor advances the cursor
        while(!results.isAfterLast()) {
            result.add(processMovedCursor(results));
        }

        results.close();
        return result;
    }

    private static StatsEntryDB processMovedCursor(Cursor crs) {
        StatsEntryDB entry;
        int id = crs.getInt(crs.getColumnIndex("_id"));
        String targetId = crs.getString(crs.getColumnIndex("target_id"));
        // type is stored as the enum ordinal, so reordering StatsType constants remaps stored
        // rows, and an ordinal out of range throws ArrayIndexOutOfBoundsException.
        StatsEntryDB.StatsType type = StatsEntryDB.StatsType.values()[crs.getInt(crs.getColumnIndex("type"))];
        // is_sent is read as an int and compared with DB_TRUE parsed as an integer.
        boolean isSent = crs.getInt(crs.getColumnIndex("is_sent")) == Integer.valueOf(DBHelper.DB_TRUE);
        long millStart = crs.getLong(crs.getColumnIndex("start"));
        Date start = new Date(millStart);
        Date stop = null;
        long millStop = crs.getLong(crs.getColumnIndex("stop"));
        // A stop of 0 or below leaves stop null, matching the write side, which omits stop when it
        // is null or 0.
        if (millStop >0) {
            stop = new Date(millStop);
        }
        entry = new StatsEntryDB(id, isSent, start, stop, targetId, type);
        crs.moveToNext();
        return entry;
    }

    public static List<StatsEntryDB> loadStatsForType(StatsEntryDB.StatsType statsType) {
        return null;
    }

    /**
     * Expects a cursor before its first row, so moveToNext lands on the first row; returns that
     * row's entry, or null for an empty cursor, and closes the cursor in both cases.
     */
    public static StatsEntryDB loadFromCursor(Cursor retCrs) {
        StatsEntryDB entry = null;
        retCrs.moveToNext();
        if (!retCrs.isAfterLast()) {
            entry = processMovedCursor(retCrs);
        }
        retCrs.close();
        return entry;
    }

    public static Uri insertOrUpdateStatsEntry(Context ctx, StatsEntryDB entry) {
        ContentValues values = getStatsEntryContentValues(entry);
        // With the flag the provider calls replace; the returned Uri ends in the row id, or is
        // null when a constraint failure was ignored.
        values.put(SpotlerContentProvider.SQL_INSERT_OR_REPLACE, true);
        return ctx.getContentResolver().insert(SpotlerContentProvider.CONTENT_URI_STATS, values);
    }

    public static ContentValues getStatsEntryContentValues(StatsEntryDB entry) {
        ContentValues values = new ContentValues();
        // An id of -1 leaves _id out so the database assigns one; any other id is written and
        // targets that row.
        if (entry.id != -1) {
            values.put("_id", entry.id);
        }
        values.put("is_sent", entry.isSent ? DBHelper.DB_TRUE:DBHelper.DB_FALSE);
        values.put("start", entry.start.getTime());
        values.put("target_id", entry.targetId);
        values.put("type", entry.type.ordinal());
        if (entry.stop != null  && entry.stop.getTime() != 0) {
            values.put("stop", entry.stop.getTime());
        }

        return values;
    }

    public static StatsEntryDB loadStatsEntry(Context ctx, int id) {
        // Uses the collection URI with an "_id = ?" selection rather than an id URI;
        // loadFromCursor reads at most one row and closes the cursor.
        Cursor crs = ctx.getContentResolver().query(SpotlerContentProvider.CONTENT_URI_STATS,
                LOAD_STATS_PROJ, "_id" + " = ?", new String[] {String.valueOf(id)}, null);
        return loadFromCursor(crs);
    }

    /**
     * Sets isSent on every entry, changing the caller's objects, writes them in one bulk replace
     * and returns the provider's count of rows written, which excludes the flag entry.
     */
    public static int insertOrUpdateStats(Context ctx, List<StatsEntryDB> stats, boolean sent) {
        // One slot more than the list: e.g. 3 entries give an array of 4 with the flag at index 0
        // and entries at 1 to 3, since i is incremented before each store; an empty list sends
        // only the flag and returns 0.
        ContentValues[] statsV = new ContentValues[stats.size() + 1];
        // first entry only carries the insert-or-replace flag
        statsV[0] = new ContentValues();
        statsV[0].put(SpotlerContentProvider.SQL_INSERT_OR_REPLACE, true);
        int i = 0;
        for (StatsEntryDB statsEntryDB : stats) {
            statsEntryDB.isSent = sent;
            ContentValues values = getStatsEntryContentValues(statsEntryDB);
            i++;
            statsV[i] = values;
        }

        return ctx.getContentResolver().bulkInsert(SpotlerContentProvider.CONTENT_URI_STATS, statsV);
    }

    public static int deleteAllStats(Context ctx) {
        // A null selection on the collection URI deletes every stats row and returns how many were
        // removed.
        return ctx.getContentResolver().delete(SpotlerContentProvider.CONTENT_URI_STATS, null, null);
    }
}
