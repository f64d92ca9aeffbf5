/*
 * Stores and loads calendar items through SpotlerContentProvider.CONTENT_URI_CALENDAR. Loaded rows
 * are enriched with the brand's name, looked up through BrandDBUtils, and a bite title taken from
 * the application's message cache. Writes go through getCalItemContentValues, either one at a time
 * or as a bulk insert whose first entry carries only the insert-or-replace flag.
 * processMovedCursor advances the cursor itself, and the multi-row loops rely on that.
 */
package com.alradex.spotler.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.CalendarItem;
import com.alradex.spotler.api.model.CalendarItemWrapped;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarDBUtils {

    /**
     * processMovedCursor reads each of these columns by name, so all of them must stay in the
     * projection.
     */
    private static final String[] LOAD_CALENDAR_PROJ = {
            "_id",
            "brandId",
            "published_bite_id",
            "descr",
            "is_fullday",
            "start_time",
            "end_time"
    };
    private static final String LOAD_CALENDAR_BY_ID_SEL = "_id= ?";
    private static final String[] LOAD_CALENDAR_MSG_IDS_PROJ = {
            "_id",
            "published_bite_id"
    };


    /**
     * Returns every calendar item ordered by start_time. Each row also triggers a separate
     * brand-name query through BrandDBUtils.getBrandName. The loop relies on processMovedCursor to
     * advance the cursor.
     */
    public static List<CalendarItemWrapped> loadCalendarItems(final Context context) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_CALENDAR,
                LOAD_CALENDAR_PROJ,
                null,
                null,
                "start_time asc");
        List<CalendarItemWrapped> calendarItems = new ArrayList<CalendarItemWrapped>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            CalendarItemWrapped item = processMovedCursor(context, cursor);
            calendarItems.add(item);
        }
        cursor.close();

        return calendarItems;
    }

    /**
     * Collects published_bite_id from every row, so the list can contain nulls for rows without a
     * bite id.
     */
    public static List<String> loadCalendarItemMessagesIds(final Context context) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_CALENDAR,
                LOAD_CALENDAR_MSG_IDS_PROJ,
                null,
                null,
                null);
        List<String> calendarItemsMsgIds = new ArrayList<>();

        cursor.moveToFirst();
        String msgId = null;
        while (!cursor.isAfterLast()) {
            msgId = cursor.getString(cursor.getColumnIndex("published_bite_id"));
            calendarItemsMsgIds.add(msgId);
            cursor.moveToNext();
        }

        cursor.close();
        return calendarItemsMsgIds;
    }

    /**
     * Returns null when no item has the id. If several rows matched, the last one read would be
     * returned.
     */
    public static CalendarItemWrapped loadCalendarItemById(final Context context, final String calendarId) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_CALENDAR,
                LOAD_CALENDAR_PROJ,
                LOAD_CALENDAR_BY_ID_SEL,
                new String[]{calendarId},
                null);
        CalendarItemWrapped item = null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            item = processMovedCursor(context, cursor);
        }
        cursor.close();
        return item;
    }

    // Reads the calendar item at the current cursor position and advances the cursor by one row.
    private static CalendarItemWrapped processMovedCursor(Context context, Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        String brandId = cursor.getString(cursor.getColumnIndex("brandId"));
        String publishedBiteId = cursor.getString(cursor.getColumnIndex("published_bite_id"));
        String descr = cursor.getString(cursor.getColumnIndex("descr"));
        int isFullDayCol = cursor.getInt(cursor.getColumnIndex("is_fullday"));
        // The full-day flag is true only when the stored int equals DB_TRUE parsed as an integer.
        boolean isFullDay = isFullDayCol == Integer.valueOf(DBHelper.DB_TRUE);

        // A null start_time reads as 0, which gives a Date at the epoch rather than null. An
        // end_time of 0 becomes null instead, matching the write side, which omits zero or null
        // end times.
        long startTimesLong = cursor.getLong(cursor.getColumnIndex("start_time"));
        Date startTime = new Date(startTimesLong);
        long endTimeLong = cursor.getLong(cursor.getColumnIndex("end_time"));
        Date endTime = null;
        if (endTimeLong > 0) {
            endTime = new Date(endTimeLong);
        }

        // This runs one extra provider query per calendar row. The name is null when the brand is
        // not stored locally.
        String brandName = BrandDBUtils.getBrandName(context, brandId);

        // The title is taken from the message cache only when an entry exists for the bite id;
        // otherwise it stays an empty string.
        String messageTitlePlaceholder = "";
        if (SpotlerApplication.getInstance().getMessageCache().get(publishedBiteId) != null) {
            messageTitlePlaceholder = SpotlerApplication.getInstance().getMessageCache().get(publishedBiteId).bite.getTitle();
        }

        CalendarItem calendarItem = new CalendarItem.Builder()
                .id(id)
                .description(descr)
                .publishedBiteId(publishedBiteId)
                .brandId(brandId)
                .isFullDay(isFullDay)
                .startTime(startTime)
                .endTime(endTime)
                .build();
        CalendarItemWrapped calendarItemWrapped = new CalendarItemWrapped(calendarItem, brandName, messageTitlePlaceholder);
        // The row is advanced here, which is what lets the loops in loadCalendarItems and
        // loadCalendarItemById terminate.
        cursor.moveToNext();
        return calendarItemWrapped;
    }

    /**
     * The insert-or-replace flag key is added to the values here. The bulk path instead puts the
     * flag in a separate first entry.
     */
    public static Uri insertOrUpdateCalItem(final Context context, final CalendarItem calendarItem) {
        ContentValues values = getCalItemContentValues(calendarItem);
        values.put("__sql_insert_or_replace__", true);

        Uri uri = context.getContentResolver().insert(
                SpotlerContentProvider.CONTENT_URI_CALENDAR,
                values);

        return uri;
    }

    /**
     * The id, description, bite id and brand id are always put, even when null. Start and end
     * times are left out when null or zero, and are stored as epoch milliseconds.
     */
    public static ContentValues getCalItemContentValues(CalendarItem calendarItem) {
        ContentValues values = new ContentValues();
        values.put("_id", calendarItem.id);
        values.put("is_fullday", calendarItem.isFullDay ? DBHelper.DB_TRUE : DBHelper.DB_FALSE);
        values.put("descr", calendarItem.description);
        values.put("published_bite_id", calendarItem.publishedBiteId);
        values.put("brandId", calendarItem.brandId);
        if (calendarItem.startTime != null && calendarItem.startTime.getTime() != 0) {
            values.put("start_time", calendarItem.startTime.getTime());
        }
        if (calendarItem.endTime != null && calendarItem.endTime.getTime() != 0) {
            values.put("end_time", calendarItem.endTime.getTime());
        }
        return values;
    }

    /**
     * An empty list returns 0 without calling the provider. For example, 3 items produce an array
     * of 4 entries: the flag entry at index 0 and the items at indices 1 to 3.
     */
    public static int insertOrUpdateCalendarItems(final Context context, final List<CalendarItem> entryList) {
        int count = 0;
        if (entryList.size() != 0) {
            // The first entry only carries the insert-or-replace flag; the items follow it.
            ContentValues[] valuesArray = new ContentValues[entryList.size() + 1];
            valuesArray[0] = new ContentValues();
            valuesArray[0].put("__sql_insert_or_replace__", true);
            // inc is incremented before each assignment, so index 0 is never overwritten and keeps
            // the flag entry.
            int inc = 0;
            for (CalendarItem entry : entryList) {
                ContentValues values = getCalItemContentValues(entry);
                inc++;
                valuesArray[inc] = values;
            }
            count = context.getContentResolver().bulkInsert(SpotlerContentProvider.CONTENT_URI_CALENDAR, valuesArray);
        }

        return count;
    }

    public static int deleteItem(final Context context, final String id) {
        int count = context.getContentResolver().delete(
                SpotlerContentProvider.CONTENT_URI_CALENDAR,
                "_id = ?",
                new String[]{id});
        return count;
    }

    /**
     * Deletes rows whose end_time is earlier than the current epoch milliseconds. In SQL, a row
     * whose end_time is NULL does not satisfy the comparison, so such rows are kept.
     */
    public static int deleteOldItems(final Context context) {
        int count = context.getContentResolver().delete(
                SpotlerContentProvider.CONTENT_URI_CALENDAR,
                "end_time < ?",
                new String[]{String.valueOf(System.currentTimeMillis())});
        return count;
    }

}
