/*
 * Static helpers that store and read message rows through the content provider at
 * CONTENT_URI_BITEWRAPPED. They convert between BiteWrapped objects and ContentValues or Cursor
 * rows. Writes go through getBiteWrappedContentValues, which also decides whether the content is
 * kept inline or in a side file through MessageFileUtil. Reads rebuild objects in
 * processMovedCursor, and loadBiteContent follows the file marker back to the file. Enums are
 * stored by ordinal, so the order of the BiteStatus and BiteRead constants is part of the stored
 * format. Expiry cleanup works with calendar items: expired rows that a calendar item still
 * references are flagged calendar-only and kept, and the other expired rows are deleted.
 */
package com.alradex.spotler.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.alradex.spotler.SpotlerApplication;
import com.alradex.spotler.api.model.Bite;
import com.alradex.spotler.api.model.BiteRead;
import com.alradex.spotler.api.model.BiteStatus;
import com.alradex.spotler.api.model.BiteWrapped;
import com.alradex.spotler.api.model.PollItem;
import com.alradex.spotler.util.MessageFileUtil;
import com.alradex.spotler.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static members; the private constructor below prevents instances.
 */
public final class MessageDBUtils {

    private static final String LOAD_BITEWRAPPED_SEL = "_id= ?";
    /**
     * Every column that processMovedCursor and processMovedCursorForBite look up by name must be
     * listed here, because getColumnIndex returns -1 for a column that is not projected. Content
     * and is_calendar_only are left out; content is fetched on its own by loadBiteContent.
     */
    private static final String[] LOAD_BITEWRAPPED_PROJ =
            { "_id", "title", "brand_id",
                    "type", "expiration_date",
                    "publication_date", "detailed_content",
                    "bite_when", "bite_status", "is_read", "is_new",
                    "is_favorite", "when_favorite", "bite_last_expires",
                    "is_inbox", "categories" };

    /**
     * Just the two columns a PollItem is built from: the id and the bite_when timestamp.
     */
    private static final String[] LOAD_BITEPOLLITEMS_PROJ =
            { "_id", "bite_when" };

    private static final String LIST_BITE_FAVORITED = "is_favorite= ?";

    private static final String BITE_ID_SEL = "_id= ?";
    /**
     * The same key is used to write categories to JSON and to read them back, so the two sides
     * must agree.
     */
    private static final String BITE_DB_JSON_KEY = "key";

    private static final String[] IS_BITE_FAVORITE_PROJ =
            { "is_favorite" };

    private static final String INTERNAL_EXPIRED_MESSAGES_SELECTION_P1 =
            "((is_favorite = 0 AND is_inbox = 0 )"
                    + "OR is_favorite = 0 AND ("
                    + "(expiration_date > 0 AND "
                    + "expiration_date < ?) "
                    + "OR (bite_when < ?) ";

    /**
     * Takes two placeholders, filled by getExpiredSelectionArgs in this order: the current time in
     * milliseconds for expiration_date, then a cutoff for bite_when. Because AND binds tighter
     * than OR, a row matches only when it is not a favorite and is outside the inbox, has a
     * positive past expiration date, or is older than the cutoff.
     */
    private static final String EXPIRED_MESSAGES_SELECTION_CAL_IGNORE =
            "((is_favorite = 0 AND is_inbox = 0 )OR is_favorite = 0 AND ((expiration_date > 0 AND expiration_date < ?) OR (bite_when < ?) ))";

    /**
     * The same match as the calendar-ignoring selection, with rows flagged is_calendar_only = 1
     * excluded, so the delete in clearExpiredBitesAndCalendarItems spares rows still used by the
     * calendar.
     */
    private static final String EXPIRED_MESSAGES_SELECTION_NO_CAL =
            "(((is_favorite = 0 AND is_inbox = 0 ) OR is_favorite = 0 AND ((expiration_date > 0 AND expiration_date < ?)  OR (bite_when < ?) )) AND is_calendar_only != 1)";

    private static final String INTERNAL_EXPIRED_MESSAGES_SELECTION_P2 = "))";

    private MessageDBUtils() {
    }

    /**
     * Counts rows that are new, in the inbox and not calendar-only; only _id is projected because
     * only the row count is used.
     */
    public static int getInboxNewBitesCount(Context context) {
        String selection = "is_new = ? AND "
                + "is_inbox= ? AND "
                + "is_calendar_only= ?";

        String[] selectionArgs = new String[3];
        selectionArgs[0] = DBHelper.DB_TRUE;
        selectionArgs[1] = DBHelper.DB_TRUE;
        selectionArgs[2] = DBHelper.DB_FALSE;

        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                new String[] {"_id"}, selection, selectionArgs, null);
        int result = cursor.getCount();
        cursor.close();

        return result;
    }

    /**
     * Builds the values with isInbox false, so rows written here are stored as not in the inbox.
     * Oversized content is written to its file before the row is inserted.
     */
    public static Uri insertOrUpdateBiteWrapped(Context context, BiteWrapped biteWrapped) {
        Pair<ContentValues, Boolean> pair =
                getBiteWrappedContentValues(biteWrapped, false);

        // True only when the content was longer than 100 000 characters; the file is keyed by the
        // bite id so loadBiteContent can find it again.
        if (pair.second) {
            MessageFileUtil.save(SpotlerApplication.getAppContext(), biteWrapped.bite.getId(),
                    biteWrapped.bite.getContent());
        }

        //we're explicitly overwriting a previously existing BITE
        pair.first.put("__sql_insert_or_replace__", true);
        return context.getContentResolver().insert(
                SpotlerContentProvider.CONTENT_URI_BITEWRAPPED, pair.first);
    }

    /**
     * Returns the row values plus a flag saying the content must go to a file. Empty strings and
     * null dates are left out rather than stored, dates become epoch milliseconds, and
     * biteWrapped.bite and biteStatus must be non-null or this throws NullPointerException.
     */
    public static Pair<ContentValues, Boolean> getBiteWrappedContentValues(BiteWrapped biteWrapped, boolean isInbox) {
        ContentValues values = new ContentValues();
        boolean saveContentToFile = false;
        values.put("is_inbox", (isInbox ? DBHelper.DB_TRUE : DBHelper.DB_FALSE));
        values.put("_id", biteWrapped.bite.getId());
        values.put("brand_id", biteWrapped.bite.getBrandId());
        if (!TextUtils.isEmpty(biteWrapped.bite.getContent())) {
            // The threshold is 100 * 1000 = 100 000 characters. For example, 150 000 characters
            // stores the marker "%%F%%" in the column and sets the flag, while exactly 100 000
            // stays inline.
            if (biteWrapped.bite.getContent().length() > 100 * 1000) {
                saveContentToFile = true;
                values.put("content", "%%F%%");
            } else {
                values.put("content", biteWrapped.bite.getContent());
            }
        }

        if (!TextUtils.isEmpty(biteWrapped.bite.getType())) {
            values.put("type", biteWrapped.bite.getType());
        }

        if (!TextUtils.isEmpty(biteWrapped.bite.getTitle())) {
            values.put("title", biteWrapped.bite.getTitle());
        }

        if (biteWrapped.bite.getExpirationDate() != null) {
            values.put("expiration_date", biteWrapped.bite.getExpirationDate().getTime());
        }

        if (biteWrapped.bite.getPublicationDate() != null) {
            values.put("publication_date", biteWrapped.bite.getPublicationDate().getTime());
        }

        if (!TextUtils.isEmpty(biteWrapped.bite.getDetailContent())) {
            values.put("detailed_content", biteWrapped.bite.getDetailContent());
        }

        if ((biteWrapped.when != null)) {
            values.put("bite_when", biteWrapped.when.getTime());
        }

        if (biteWrapped.biteRead != null) {
            // Stored as the enum ordinal and turned back with values()[...] when read, so
            // reordering BiteRead constants changes what existing rows mean.
            values.put("is_read", biteWrapped.biteRead.ordinal());
        }

        if (biteWrapped.whenFavorite != null) {
            values.put("when_favorite", biteWrapped.whenFavorite.getTime());
        }

        // Categories are written only for a non-empty list and are stored as a JSON string under
        // BITE_DB_JSON_KEY.
        if ((biteWrapped.bite.getCategoriesList() != null) &&
                (biteWrapped.bite.getCategoriesList().size() > 0)) {
            values.put("categories", Util.getJsonedString(BITE_DB_JSON_KEY,
                    biteWrapped.bite.getCategoriesList()));
        }

        values.put("bite_last_expires", biteWrapped.lastExpiresDays);

        values.put("bite_status", biteWrapped.biteStatus.ordinal());
        values.put("is_favorite", (biteWrapped.isFavorite ? DBHelper.DB_TRUE : DBHelper.DB_FALSE));
        values.put("is_new", (biteWrapped.isNew ? DBHelper.DB_TRUE : DBHelper.DB_FALSE));
        // Each write built here resets the calendar-only flag; only updateCalendarOnlyStatus sets
        // it to true.
        values.put("is_calendar_only", DBHelper.DB_FALSE);

        return new Pair<>(values, saveContentToFile);
    }

    /**
     * Deletes the side file first, then the row by id-suffixed URI, and returns the provider's
     * count of deleted rows. The file delete runs even when no row exists.
     */
    public static int deleteBite(Context context, final String id) {
        //delete the bite
        Uri uri = SpotlerContentProvider.CONTENT_URI_BITEWRAPPED.buildUpon()
                .appendPath(String.valueOf(id)).build();
        MessageFileUtil.delete(context, id);
        return  context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Passes no selection, so the provider is asked to delete every message row; returns the count
     * it reports.
     */
    public static int deleteAllBites(Context context) {
        return context.getContentResolver().delete(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED, null, null);
    }

    /**
     * Returns null when no row has this id; loadFromCursor closes the cursor.
     */
    static BiteWrapped loadBiteWrapped(final Context context, final String id) {
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                LOAD_BITEWRAPPED_PROJ, LOAD_BITEWRAPPED_SEL, new String[]{id}, null);
        return loadFromCursor(cursor);
    }

    public static boolean isBiteFavorite(Context context, final String id) {
        boolean result;
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                IS_BITE_FAVORITE_PROJ, BITE_ID_SEL, new String[]{id}, null);

        // On an empty cursor moveToFirst leaves it after the last row, so isAfterLast tells a
        // missing id apart; a missing id counts as not favorite.
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            int isFavo = cursor.getInt(cursor.getColumnIndex("is_favorite"));
            result = (isFavo == 1);
            cursor.close();
        } else {
            result = false;
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the stored content, or null when no row exists. When the column holds the file
     * marker, the real text is loaded from the file saved by insertOrUpdateBiteWrapped.
     */
    public static String loadBiteContent(Context context, final String id) {
        String result;
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                new String[]{"content"},
                BITE_ID_SEL, new String[]{id}, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            result = cursor.getString(cursor.getColumnIndex("content"));
            cursor.close();
            if ("%%F%%".equals(result)) {
                result = MessageFileUtil.load(context, id);
            }
        } else {
            result = null;
            cursor.close();
        }

        return result;
    }

    public static List<PollItem> loadBitePollListForStatus(Context context, final BiteStatus status,
                                                           boolean isInbox) {
        // The inbox variant adds two more placeholders, so its argument array has three entries
        // against one otherwise. The counts must stay in step with the selection text.
        String LIST_BITE_POLL_BY_STATUS = "bite_status= ?";
        String selected;
        String[] selectedArgs;
        if (isInbox) {
            LIST_BITE_POLL_BY_STATUS = LIST_BITE_POLL_BY_STATUS + " AND "
                    + "is_inbox=? AND "
                    + "is_calendar_only=?";
            selected = LIST_BITE_POLL_BY_STATUS;
            selectedArgs = new String[]{String.valueOf(status.ordinal()), DBHelper.DB_TRUE, DBHelper.DB_FALSE};
        } else {
            selected = LIST_BITE_POLL_BY_STATUS;
            selectedArgs = new String[]{String.valueOf(status.ordinal())};
        }

        // Sorted by bite_when descending, so the newest items come first.
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                LOAD_BITEPOLLITEMS_PROJ, selected,
                selectedArgs, "bite_when desc");
        cursor.moveToFirst();

        List<PollItem> result = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            String biteUUID = cursor.getString(cursor.getColumnIndex("_id"));
            Date when = new Date(cursor.getLong(cursor.getColumnIndex("bite_when")));
            PollItem item = new PollItem(biteUUID, when);

            result.add(item);

            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }

    /**
     * Ordered by when the bite was favorited, newest first, but each PollItem still carries
     * bite_when, not when_favorite.
     */
    public static List<PollItem> loadBiteFavoriteItemList(Context context) {
        Cursor cursor = context.getContentResolver().query(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                LOAD_BITEPOLLITEMS_PROJ,
                LIST_BITE_FAVORITED, new String[] { DBHelper.DB_TRUE }, "when_favorite desc");
        cursor.moveToFirst();

        List<PollItem> result = new ArrayList<>();
        while(!cursor.isAfterLast()) {
            String biteUUID = cursor.getString(cursor.getColumnIndex("_id"));
            Date when = new Date(cursor.getLong(cursor.getColumnIndex("bite_when")));

            PollItem item = new PollItem(biteUUID, when);

            result.add(item);

            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }

    /**
     * Each loop pass consumes one row, so with several rows the last one is returned and an empty
     * cursor gives null. The cursor is closed here, so callers must not use it afterwards.
     */
    public static BiteWrapped loadFromCursor(Cursor cursor) {

        cursor.moveToFirst();

        BiteWrapped biteWrapped = null;
        // processMovedCursor advances the cursor
        while (!cursor.isAfterLast()) {
            biteWrapped = processMovedCursor(cursor);
        }

        cursor.close();

        return biteWrapped;
    }

    /**
     * Ids of every stored row for the brand, newest bite_when first.
     */
    public static List<String> getSavedMessageIdsForBrand(Context context, String brandId) {
        final String[] LOAD_BITEIDS_PROJ = new String[] { "_id" };

        final String BRAND_ID_SEL = "brand_id= ?";

        Cursor cursor = context.getContentResolver().query(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                LOAD_BITEIDS_PROJ,
                BRAND_ID_SEL, new String[] { brandId }, "bite_when desc");
        cursor.moveToFirst();

        List<String> result = new ArrayList<>();
        while(!cursor.isAfterLast()) {
            String biteID = cursor.getString(cursor.getColumnIndex("_id"));
            result.add(biteID);
            cursor.moveToNext();
        }

        cursor.close();

        return result;
    }

    /**
     * whenChangedStatus must be non-null. Its time is stored whether the bite is being favorited
     * or unfavorited. Returns the updated row count, 1 or 0 for a primary-key match.
     */
    static int markBiteFavorite(Context context, final String biteLocalId, final boolean isFavorite, final Date whenChangedStatus) {
        ContentValues values = new ContentValues();
        final String where = "_id = ?";
        final String [] selectionArgs = new String[]{String.valueOf(biteLocalId)};

        values.put("is_favorite", isFavorite ? DBHelper.DB_TRUE : DBHelper.DB_FALSE);
        values.put("when_favorite", whenChangedStatus.getTime());
        return context.getContentResolver().update(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                values, where, selectionArgs);
    }

    static int markBiteRead(Context context, final String biteLocalId, final BiteRead biteRead) {
        ContentValues values = new ContentValues();
        final String where = "_id = ?";
        final String [] selectionArgs = new String[]{String.valueOf(biteLocalId)};

        // Ordinal again; it must match the BiteRead order used by processMovedCursor.
        values.put("is_read", biteRead.ordinal());
        return context.getContentResolver().update(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                values, where, selectionArgs);
    }

    static int markBiteStatus(Context context, final String biteLocalId, final BiteStatus biteStatus) {
        ContentValues values = new ContentValues();
        final String where = "_id = ?";
        final String [] selectionArgs = new String[]{String.valueOf(biteLocalId)};

        // Ordinal again; processMovedCursor indexes BiteStatus.values() with it.
        values.put("bite_status", biteStatus.ordinal());
        return context.getContentResolver().update(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                values, where, selectionArgs);
    }

    /**
     * A null selection with null arguments updates every row, clearing the new flag across the
     * whole table.
     */
    public static int markAllBitesNotNew(Context context) {
        ContentValues values = new ContentValues();
        final String where = null;
        final String [] selectionArgs = null;

        values.put("is_new", DBHelper.DB_FALSE);
        return context.getContentResolver().update(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                values, where, selectionArgs);
    }

    static int setDaysToExpire(Context context, final String biteLocalId, final int daysToExpire) {
        ContentValues values = new ContentValues();
        final String where = "_id = ?";
        final String [] selectionArgs = new String[]{String.valueOf(biteLocalId)};

        // Returns the updated row count; getDaysToExpire reads this column back.
        values.put("bite_last_expires", daysToExpire);
        return context.getContentResolver().update(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                values, where, selectionArgs);
    }

    static int getDaysToExpire(Context context, String id) {
        int result;
        Cursor cursor = context.getContentResolver().query(
                SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                new String[]{"bite_last_expires"},
                BITE_ID_SEL, new String[]{id}, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            result = cursor.getInt(cursor.getColumnIndex("bite_last_expires"));
            cursor.close();
        } else {
            // -1 marks a missing row, so callers can tell it apart from a stored day count.
            result = -1;
            cursor.close();
        }

        return result;
    }

    /**
     * Reads the row the cursor is on into a new BiteWrapped, then moves to the next row, which is
     * what ends the loop in loadFromCursor.
     */
    private static BiteWrapped processMovedCursor(Cursor cursor) {

        BiteWrapped biteWrapped = new BiteWrapped();

        long whenFavoriteLong = cursor.getLong(cursor.getColumnIndex("when_favorite"));
        Date whenFavorite = null;

        // A value of 0 or less, such as a row never favorited, leaves whenFavorite null. Any
        // positive millisecond value becomes a Date.
        if (whenFavoriteLong > 0) {
            whenFavorite = new Date(cursor.getLong(cursor.getColumnIndex("when_favorite")));
        }

        Date when = new Date(cursor.getLong(cursor.getColumnIndex("bite_when")));

        // An ordinal outside the enum's range, for example 5 for a three-constant enum, throws
        // ArrayIndexOutOfBoundsException.
        BiteStatus biteStatus = BiteStatus.values()[cursor.getInt(cursor.getColumnIndex("bite_status"))];

        BiteRead biteRead = BiteRead.values()[cursor.getInt(cursor.getColumnIndex("is_read"))];
        int favorite = cursor.getInt(cursor.getColumnIndex("is_favorite"));
        boolean isNew = cursor.getInt(cursor.getColumnIndex("is_new")) == 1;
        // Integer.valueOf returns an Integer that is unboxed for the == test, so this compares
        // numbers, not references.
        boolean isFavorite = (Integer.valueOf(DBHelper.DB_TRUE) == favorite);

        int lastExpiresDays = cursor.getInt(cursor.getColumnIndex("bite_last_expires"));

        biteWrapped.isFavorite = isFavorite;
        biteWrapped.isNew = isNew;
        biteWrapped.biteStatus = biteStatus;
        biteWrapped.when = when;
        biteWrapped.bite = processMovedCursorForBite(cursor);
        biteWrapped.biteRead = biteRead;
        biteWrapped.whenFavorite = whenFavorite;
        biteWrapped.lastExpiresDays = lastExpiresDays;

        cursor.moveToNext();

        return biteWrapped;
    }

    /**
     * Builds the Bite from the current row without moving the cursor. Content is not read here;
     * loadBiteContent fetches it.
     */
    private static Bite processMovedCursorForBite(Cursor cursor) {
        String biteUUID = cursor.getString(cursor.getColumnIndex("_id"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String brandUuid = cursor.getString(cursor.getColumnIndex("brand_id"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String detailContent = cursor.getString(cursor.getColumnIndex("detailed_content"));
        long expirationAsLong = cursor.getLong(cursor.getColumnIndex("expiration_date"));
        Date expiration = null;
        // Mirrors the write side, where null dates are left out: 0 or less reads back as a null
        // date.
        if (expirationAsLong > 0) {
            expiration = new Date(expirationAsLong);
        }

        long publicationAsLong = cursor.getLong(cursor.getColumnIndex("publication_date"));
        Date publication = null;
        if (publicationAsLong > 0) {
            publication = new Date(publicationAsLong);
        }

        String categoriesStr = cursor.getString(cursor.getColumnIndex("categories"));
        List<String> categories = Util.getListFromJson(BITE_DB_JSON_KEY, categoriesStr);

        Bite bite = new Bite();
        bite.setBrandId(brandUuid);
        // The cast throws ClassCastException unless the returned list is an ArrayList or null.
        bite.setCategoriesList((ArrayList<String>) categories);
        bite.setType(type);
        bite.setExpirationDate(expiration);
        bite.setPublicationDate(publication);
        bite.setTitle(title);
        bite.setId(biteUUID);
        bite.setDetailContent(detailContent);

        return bite;
    }

    /**
     * Both values are computed on each call. The first is now in milliseconds; the second is the
     * cutoff Util.getMonthBeforeDate gives for now. Two calls made moments apart can therefore
     * produce slightly different bounds.
     */
    private static String[] getExpiredSelectionArgs() {
        final Date nowDate = new Date();
        final Date expForWhen = Util.getMonthBeforeDate(new Date().getTime());
        return new String[] {String.valueOf(nowDate.getTime()),
                String.valueOf(expForWhen.getTime())};
    }

    /**
     * Expired ids whatever their calendar-only flag, used to decide which rows to flag.
     */
    static List<String> getExpiredBiteIdsCalIgnore(final Context context) {
        Cursor cursor = context.getContentResolver().query(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                new String[]{"_id"},
                EXPIRED_MESSAGES_SELECTION_CAL_IGNORE, getExpiredSelectionArgs(), null);
        cursor.moveToFirst();
        List<String> result = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            result.add(cursor.getString(cursor.getColumnIndex("_id")));
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Expired ids that are not calendar-only, which are exactly the rows the cleanup delete
     * removes.
     */
    static List<String> getExpiredBiteIdsCalNotIgnore(final Context context) {
        Cursor cursor = context.getContentResolver().query(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                new String[]{"_id"},
                EXPIRED_MESSAGES_SELECTION_NO_CAL, getExpiredSelectionArgs(), null);
        cursor.moveToFirst();
        List<String> result = new ArrayList<>();

        while (!cursor.isAfterLast()) {
            result.add(cursor.getString(cursor.getColumnIndex("_id")));
            cursor.moveToNext();
        }

        cursor.close();
        return result;
    }

    /**
     * Order matters. Old calendar items go first so their message ids no longer protect rows. Then
     * the remaining calendar ids are loaded before expired rows are split between them. Example:
     * expired {a, b, c} and calendar ids {b, x}: b is flagged calendar-only, a and c are cleared,
     * then a and c are listed and deleted, and b survives.
     */
    static List<String> clearExpiredBitesAndCalendarItems(final Context context) {
        //first, delete old calendar items
        CalendarDBUtils.deleteOldItems(context);

        List<String> msgIdsOnCalendar = CalendarDBUtils.loadCalendarItemMessagesIds(context);

        List<String> expiredBiteIds = getExpiredBiteIdsCalIgnore(context);

        List<String> expiredMsgsOnCalendar = new ArrayList<>(expiredBiteIds);
        expiredMsgsOnCalendar.retainAll(msgIdsOnCalendar);
        updateCalendarOnlyStatus(context, expiredMsgsOnCalendar, DBHelper.DB_TRUE);

        List<String> expiredMsgsNotOnCalendar = new ArrayList<>(expiredBiteIds);
        expiredMsgsNotOnCalendar.removeAll(msgIdsOnCalendar);
        updateCalendarOnlyStatus(context, expiredMsgsNotOnCalendar, DBHelper.DB_FALSE);

        // The ids are read before the delete, and the delete recomputes its time bounds, so the
        // returned list reflects the query moment.
        List<String> msgIdsWillBeDeleted = getExpiredBiteIdsCalNotIgnore(context);

        context.getContentResolver().delete(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED,
                EXPIRED_MESSAGES_SELECTION_NO_CAL, getExpiredSelectionArgs());
        return msgIdsWillBeDeleted;
    }

    /**
     * Builds an IN clause with each id quoted by sqlEscapeString; for example ["a", "o'k"] becomes
     * _id IN ('a','o''k'). An empty list returns 0 before any update, since a null where would
     * otherwise update every row.
     */
    private static int updateCalendarOnlyStatus(Context context, List<String> msgIds, String dbStatus) {
        int updatedRows = 0;
        String where = null;
        if (msgIds.size() > 0) {
            final StringBuilder idsForUpdate = new StringBuilder();
            idsForUpdate.append("(");
            boolean first = true;
            for (String msgId : msgIds) {
                if (!first) {
                    idsForUpdate.append(",");
                }
                idsForUpdate.append(DatabaseUtils.sqlEscapeString(msgId));
                first = false;
            }
            idsForUpdate.append(")");
            where = "_id IN " + idsForUpdate.toString();
        } else {
            return 0;
        }

        ContentValues cv = new ContentValues();
        cv.put("is_calendar_only", dbStatus);
        updatedRows = context.getContentResolver().update(SpotlerContentProvider.CONTENT_URI_BITEWRAPPED, cv, where, null);
        return updatedRows;
    }
}
