/*
 * Exposes four SQLite tables (bites, brands, stats, calendar) from DBHelper through content URIs,
 * each naming either a whole table or one row by a trailing numeric id. Each entry point maps the
 * URI through URI_MATCHER to an int code, picks the table from that code, and for id URIs adds an
 * _id condition taken from the last path segment. Writes notify the ContentResolver on the request
 * URI, and query registers that URI on its cursor, so those cursors learn of later changes. The
 * reserved key SQL_INSERT_OR_REPLACE in ContentValues switches insert and bulkInsert from plain
 * insert to replace.
 */
package com.alradex.spotler.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class SpotlerContentProvider extends ContentProvider {

    private static final String TAG = SpotlerContentProvider.class.getName();

    /**
     * Marker key a caller puts in ContentValues to ask for replace instead of insert; insert
     * strips it from a copy, while bulkInsert reads it only from the first array element, which is
     * then dropped and never written.
     */
    public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

    public static final String AUTHORITY_SPOTLER = "com.alradex.spotler.db.SpotlerContentProvider";

    private static final String PATH_BITES_BASE = "bites";
    private static final String PATH_BRAND_BASE = "brand";
    private static final String PATH_STATS_BASE = "stats";
    private static final String PATH_CALENDAR_BASE = "calendars";

    public static final Uri CONTENT_URI_BITEWRAPPED = Uri.parse("content://" + AUTHORITY_SPOTLER + "/" + PATH_BITES_BASE);
    public static final Uri CONTENT_URI_BRANDWRAPPED = Uri.parse("content://" + AUTHORITY_SPOTLER + "/" + PATH_BRAND_BASE);
    public static final Uri CONTENT_URI_STATS = Uri.parse("content://" + AUTHORITY_SPOTLER + "/" + PATH_STATS_BASE);
    public static final Uri CONTENT_URI_CALENDAR = Uri.parse("content://" + AUTHORITY_SPOTLER + "/" + PATH_CALENDAR_BASE);

    /**
     * Codes returned by URI_MATCHER; each *_ID code is its collection code plus 10, and every
     * switch below dispatches on them.
     */
    public static final int BITESWRAPPED = 100;
    public static final int BITESWRAPPED_ID = 110;
    public static final int BRANDWRAPPED = 200;
    public static final int BRANDWRAPPED_ID = 210;
    public static final int STATS = 300;
    public static final int STATS_ID = 310;
    public static final int CALENDAR = 400;
    public static final int CALENDAR_ID = 410;

    /**
     * One MIME pair serves all four tables; getType returns the dir type for collection URIs and
     * the item type for id URIs.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/bb-records";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/bb-records";

    /**
     * NO_MATCH makes match() return -1 for unknown URIs, which each switch sends to its default
     * branch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set in onCreate; each operation asks it for a readable or writable database at call time.
     */
    private DBHelper mDB;

    static
    {
        URI_MATCHER.addURI(AUTHORITY_SPOTLER, PATH_BITES_BASE, BITESWRAPPED);
        URI_MATCHER.addURI(AUTHORITY_SPOTLER, PATH_BRAND_BASE, BRANDWRAPPED);
        URI_MATCHER.addURI(AUTHORITY_SPOTLER, PATH_STATS_BASE, STATS);
        URI_MATCHER.addURI(AUTHORITY_SPOTLER, PATH_CALENDAR_BASE, CALENDAR);
        // The # wildcard matches only digits, so bites/abc gets no match; the digits are later
        // pasted straight into _id conditions.
        URI_MATCHER.addURI(AUTHORITY_SPOTLER, PATH_BITES_BASE+"/#", BITESWRAPPED_ID);
        URI_MATCHER.addURI(AUTHORITY_SPOTLER, PATH_BRAND_BASE+"/#", BRANDWRAPPED_ID);
        URI_MATCHER.addURI(AUTHORITY_SPOTLER, PATH_STATS_BASE+"/#", STATS_ID);
        URI_MATCHER.addURI(AUTHORITY_SPOTLER, PATH_CALENDAR_BASE+"/#", CALENDAR_ID);
    }

    public SpotlerContentProvider() {
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database itself is obtained inside each operation.
        mDB = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
            case BITESWRAPPED:
                queryBuilder.setTables("bites");
                break;
            case BITESWRAPPED_ID:
                // adding the ID to the original query
                queryBuilder.setTables("bites");
                // appendWhere is ANDed with the caller's selection, so bites/5 with selection
                // "is_new=?" reads only row 5, and only if it matches.
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;
            case BRANDWRAPPED:
                queryBuilder.setTables("brands");
                break;
            case BRANDWRAPPED_ID:
                queryBuilder.setTables("brands");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;
            case STATS:
                queryBuilder.setTables("stats");
                break;
            case STATS_ID:
                queryBuilder.setTables("stats");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;
            case CALENDAR:
                queryBuilder.setTables("calendar");
                break;
            case CALENDAR_ID:
                queryBuilder.setTables("calendar");
                queryBuilder.appendWhere("_id" + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        // Grouping and having are null; the caller's projection, selection, args and sort order go
        // straight to the builder.
        Cursor cursor = queryBuilder.query(mDB.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = URI_MATCHER.match(uri);
        int rowsDeleted = 0;
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        switch (uriType) {
            // Collection URIs pass the caller's selection unchanged, so a null selection deletes
            // every row of the table.
            case BITESWRAPPED:
                rowsDeleted = sqlDB.delete("bites",
                        selection,
                        selectionArgs);
                break;
            case BITESWRAPPED_ID:
                String id = uri.getLastPathSegment();
                // With no selection, only the id is used and selectionArgs are dropped. Otherwise
                // the caller's selection, in brackets, is ANDed with the id and its args are kept.
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("bites",
                            "_id" + "=" + id,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("bites",
                            "(" + selection + ") and " + "_id" + "=" + id,
                            selectionArgs);
                }
                break;
            case BRANDWRAPPED:
                rowsDeleted = sqlDB.delete("brands",
                        selection,
                        selectionArgs);
                break;
            case BRANDWRAPPED_ID:
                String idBrand = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("brands",
                            "_id" + "=" + idBrand,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("brands",
                            "(" + selection + ") and " + "_id" + "=" + idBrand,
                            selectionArgs);
                }
                break;
            case STATS:
                rowsDeleted = sqlDB.delete("stats",
                        selection,
                        selectionArgs);
                break;
            case STATS_ID:
                String idStats = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("stats",
                            "_id" + "=" + idStats,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("stats",
                            "(" + selection + ") and " + "_id" + "=" + idStats,
                            selectionArgs);
                }
                break;
            case CALENDAR:
                rowsDeleted = sqlDB.delete("calendar",
                        selection,
                        selectionArgs);
                break;
            case CALENDAR_ID:
                String idCalendar = uri.getLastPathSegment();
                if (TextUtils.isEmpty(selection)) {
                    rowsDeleted = sqlDB.delete("calendar",
                            "_id" + "=" + idCalendar,
                            null);
                } else {
                    rowsDeleted = sqlDB.delete("calendar",
                            "(" + selection + ") and " + "_id" + "=" + idCalendar,
                            selectionArgs);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown or Invalid URI " + uri);
        }
        // Notifies even when rowsDeleted is 0, on the URI exactly as given, e.g. the stats
        // collection URI for deleteAllStats.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // Unmatched URIs fall through the switch and return null instead of throwing.
        String type = null;
        int uriType = URI_MATCHER.match(uri);

        switch (uriType) {
            case BITESWRAPPED:
            case BRANDWRAPPED:
            case STATS:
            case CALENDAR: {
                type = CONTENT_TYPE;
                break;
            }
            case BITESWRAPPED_ID:
            case BRANDWRAPPED_ID:
            case STATS_ID:
            case CALENDAR_ID: {
                type = CONTENT_ITEM_TYPE;
                break;
            }
        }

        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        int uriType = URI_MATCHER.match(uri);

        // Only collection URIs accept inserts; an id URI such as bites/5 throws here before the
        // database is opened.
        switch (uriType) {
            case BITESWRAPPED:
            case BRANDWRAPPED:
            case STATS:
            case CALENDAR:
                // Allow insertion over here
                break;
            default:
                throw new IllegalArgumentException("Invalid URI for insert");
        }

        Uri insertUri = null;
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        long id = -1;
        try {
            boolean insertOrReplace = false;
            // The flag is removed from a copy, so the caller's ContentValues keep it while the
            // columns sent to SQLite never contain it.
            if (values.containsKey(SQL_INSERT_OR_REPLACE)) {
                insertOrReplace = values.getAsBoolean(SQL_INSERT_OR_REPLACE);
                values = new ContentValues(values);
                values.remove(SQL_INSERT_OR_REPLACE);
            }

            if (insertOrReplace) {
                if (uriType == BITESWRAPPED) {
                    id = sqlDB.replace("bites", null, values);
                } else if (uriType == BRANDWRAPPED) {
                    id = sqlDB.replace("brands", null, values);
                } else if (uriType == STATS) {
                    id = sqlDB.replace("stats", null, values);
                } else {
                    // Only CALENDAR reaches this branch, since the switch above admits just the
                    // four collection codes.
                    id = sqlDB.replace("calendar", null, values);
                }
            } else {
                if (uriType == BITESWRAPPED) {
                    id = sqlDB.insert("bites", null, values);
                } else if (uriType == BRANDWRAPPED) {
                    id = sqlDB.insert("brands", null, values);
                } else if (uriType == STATS) {
                    id = sqlDB.insert("stats", null, values);
                } else {
                    id = sqlDB.insert("calendar", null, values);
                }
            }

            // insert and replace return -1 on failure and the new row id otherwise; e.g. id 12 on
            // stats yields .../stats/12, while listeners are notified on the collection URI.
            if (id > 0) {
                insertUri = ContentUris.withAppendedId(uri, id);
                getContext().getContentResolver().notifyChange(uri, null);
            } else {
                // This SQLException is not a SQLiteConstraintException, so the catch below does
                // not take it and it reaches the caller.
                throw new SQLException("Failed to insert row into " + uri);
            }

        } catch (SQLiteConstraintException e) {
            // A constraint failure is swallowed and insertUri stays null, so the caller sees null
            // rather than an exception.
            Log.w(TAG, "Ignoring constraint failure.", e);
        }

        return insertUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        int uriType = URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = mDB.getWritableDatabase();
        int rowsUpdated = 0;

        // Unlike delete, this switch has cases only for bites, brands and calendar, so stats URIs
        // reach the default branch and throw.
        switch (uriType) {
            case BITESWRAPPED:
                rowsUpdated = sqlDB.update("bites",
                        values,
                        selection,
                        selectionArgs);
                break;
            case BITESWRAPPED_ID:
                String id = uri.getLastPathSegment();
                // Here the id comes first and the caller's selection follows in brackets, e.g.
                // bites/5 with "is_new=?" becomes "_id=5 AND (is_new=?)"; selectionArgs are passed
                // on even when selection is empty.
                StringBuilder modSelection = new StringBuilder("_id" + "=" + id);
                if (!TextUtils.isEmpty(selection)) {
                    modSelection.append(" AND (" + selection + ")");
                }
                rowsUpdated = sqlDB.update("bites",
                        values,
                        modSelection.toString(),
                        selectionArgs);
                break;
            case BRANDWRAPPED:
                rowsUpdated = sqlDB.update("brands",
                        values,
                        selection,
                        selectionArgs);
                break;
            case BRANDWRAPPED_ID:
                String idBrand = uri.getLastPathSegment();
                StringBuilder modSelectionBrand = new StringBuilder("_id" + "=" + idBrand);
                if (!TextUtils.isEmpty(selection)) {
                    modSelectionBrand.append(" AND (" + selection + ")");
                }
                rowsUpdated = sqlDB.update("brands",
                        values,
                        modSelectionBrand.toString(),
                        selectionArgs);
                break;
            case CALENDAR:
                rowsUpdated = sqlDB.update("calendar",
                        values,
                        selection,
                        selectionArgs);
                break;
            case CALENDAR_ID:
                String idCalendar = uri.getLastPathSegment();
                StringBuilder modSelectionCalendar = new StringBuilder("_id" + "=" + idCalendar);
                if (!TextUtils.isEmpty(selection)) {
                    modSelectionCalendar.append(" AND (" + selection + ")");
                }
                rowsUpdated = sqlDB.update("calendar",
                        values,
                        modSelectionCalendar.toString(),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown or Invalid URI");
        }

        // Notifies even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] allValues) {

        SQLiteDatabase db = mDB.getWritableDatabase();
        int rowsAdded = 0;

        // Only bites, stats and calendar are accepted, so a brands URI throws; the three accepted
        // tables share bulkInsertInternal.
        switch (URI_MATCHER.match(uri)) {
            case BITESWRAPPED:
                rowsAdded = bulkInsertInternal(db, allValues, "bites");
                break;
            case STATS:
                rowsAdded = bulkInsertInternal(db, allValues, "stats");
                break;
            case CALENDAR:
                rowsAdded = bulkInsertInternal(db, allValues, "calendar");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // As with insert, listeners are notified only when a row was written.
        if (rowsAdded > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsAdded;
    }

    /**
     * Writes every entry into tableName inside one transaction and returns how many got a positive
     * row id.
     */
    private int bulkInsertInternal(SQLiteDatabase db, ContentValues[] allValues, String tableName) {
        int rowsAdded = 0;

        // An empty array returns 0 without starting a transaction.
        if (allValues.length == 0) {
            return 0;
        }

        try {
            boolean insertOrReplace = false;

            // If a SQLException escapes the loop, setTransactionSuccessful is skipped and
            // endTransaction rolls all rows back, yet the method still returns the count reached
            // before the exception.
            db.beginTransaction();

            // the first entry may only carry the insert-or-replace flag
            if (allValues[0].containsKey(SQL_INSERT_OR_REPLACE)) {
                insertOrReplace = allValues[0].getAsBoolean(SQL_INSERT_OR_REPLACE);
                // The flag entry is cut off, e.g. [flag, a, b, c] becomes [a, b, c]; if the first
                // entry lacks the key it stays and is written as data.
                allValues = Arrays.copyOfRange(allValues, 1, allValues.length);
            }

            for (ContentValues initialValues : allValues) {
                // A null element is replaced by an empty ContentValues, so the database is never
                // handed null.
                ContentValues values = (initialValues == null)
                        ? new ContentValues()
                        : new ContentValues(initialValues);

                long rowID = insertOrReplace ? db.replace(tableName, null, values) : db.insert(tableName, null, values);
                // A failed row (-1) is just not counted and does not end the loop or the
                // transaction.
                if (rowID > 0) {
                    rowsAdded++;
                }
            }
            // Reached only when the loop finishes without an exception, which is what lets
            // endTransaction commit.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            Log.e(TAG, "There was a problem with the bulk insert", ex);
        } finally{
            db.endTransaction();
        }

        return rowsAdded;
    }

}
