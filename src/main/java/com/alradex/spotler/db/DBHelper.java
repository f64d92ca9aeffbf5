/*
 * Defines the app's SQLite schema: the table and column name constants that other database code
 * uses to build queries, and the SQL that builds four tables (bites, brands, stats, calendar). The
 * framework calls onCreate for a new database file and onUpgrade when the stored version is lower
 * than DB_VERSION. Boolean flags are integer columns, written and matched with the "1"/"0" string
 * constants declared here.
 */
package com.alradex.spotler.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database file named by DB_NAME and keeps its schema at DB_VERSION through the two
 * callbacks below.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getName();

    private static final String DB_NAME = "bb_data";

    /**
     * Raising this makes the framework call onUpgrade with the stored version. Each schema change
     * needs both an edit to the matching CREATE string (new installs) and a guarded step in
     * onUpgrade (existing installs), or the two will diverge.
     */
    private static final int DB_VERSION = 5;

    /**
     * String forms of flag values, used when binding values or selection arguments against the
     * integer flag columns.
     */
    public static final String DB_TRUE = "1";
    public static final String DB_FALSE = "0";

    public static final String TABLE_BITES = "bites";
    /**
     * The bite's id string is stored under "_id", the column name Android cursor adapters require.
     */
    public static final String COL_BITE_UUID = "_id";
    public static final String COL_BITE_TITLE = "title";
    public static final String COL_BITE_CONTENT = "content";
    public static final String COL_BITE_DETAIL_CONTENT = "detailed_content";
    public static final String COL_BITE_BRAND_UUID = "brand_id";
    public static final String COL_BITE_TYPE = "type";
    public static final String COL_BITE_EXPIRATION_DATE = "expiration_date";
    public static final String COL_BITE_WHEN = "bite_when";
    public static final String COL_BITE_STATUS = "bite_status";
    public static final String COL_BITE_PUBLICATION_DATE = "publication_date";
    public static final String COL_BITE_IS_READ = "is_read";
    public static final String COL_BITE_IS_NEW = "is_new";
    public static final String COL_BITE_IS_FAVORITE = "is_favorite";
    public static final String COL_BITE_WHEN_FAVORITE = "when_favorite";
    public static final String COL_BITE_LAST_EXPIRES_DAYS = "bite_last_expires";
    public static final String COL_BITE_IS_INBOX = "is_inbox";
    public static final String COL_BITE_CATEGORIES = "categories";
    /**
     * Older databases gain this column in the version 4 upgrade step; its default of 0 fills rows
     * that were already there.
     */
    public static final String COL_BITE_IS_CALENDAR_ONLY = "is_calendar_only";

    public static final String TABLE_BRANDS = "brands";
    public static final String COL_BRAND_UUID ="_id";
    public static final String COL_BRAND_NAME = "name";
    public static final String COL_BRAND_DESCRIPTION = "description";
    public static final String COL_BRAND_BITE_TYPES = "brand_bite_types";
    /**
     * These strings are the real column names in existing databases. Changing the value without an
     * upgrade step would point queries at columns that do not exist.
     */
    public static final String COL_BRAND_INTERESTS_AVAILABLE = "categor_available";
    public static final String COL_BRAND_INTERESTS_FOLLOWING = "categor_following";
    public static final String COL_BRAND_CREATED_AT = "created_at";
    public static final String COL_BRAND_SUBSCRIPTION_CNT = "subscription_cnt";
    public static final String COL_BRAND_FOLLOWING = "is_following";
    public static final String COL_BRAND_MUST_RELOAD = "must_reload";
    public static final String COL_BRAND_LOCATION_ID = "location_id";
    public static final String COL_BRAND_GROUP_ID = "group_id";
    public static final String COL_BRAND_BRAND_CAT = "brand_categories";
    public static final String COL_BRAND_IS_ADDED_ON_REGISTR = "is_added_from_reg";

    public static final String TABLE_STATS = "stats";
    /**
     * Unlike the other tables, stats uses an integer primary key, which in SQLite aliases the
     * rowid, so an id is assigned when an insert leaves it out.
     */
    public static final String COL_STATS_ID = "_id";
    public static final String COL_STATS_TYPE = "type";
    public static final String COL_STATS_IS_SENT = "is_sent";
    public static final String COL_STATS_START = "start";
    public static final String COL_STATS_STOP = "stop";
    public static final String COL_STATS_TARGETID = "target_id";

    public static final String TABLE_CAL = "calendar";
    public static final String COL_CAL_ID = "_id";
    public static final String COL_CAL_BRAND_ID = "brandId";
    public static final String COL_CAL_PUB_BITE_ID = "published_bite_id";
    public static final String COL_CAL_DESCR = "descr";
    public static final String COL_CAL_IS_FULLDAY = "is_fullday";
    public static final String COL_CAL_START_TIME = "start_time";
    public static final String COL_CAL_END_TIME = "end_time";

    /**
     * These per-column flag constants have the same values as DB_TRUE and DB_FALSE, so either set
     * matches the same rows.
     */
    public static final String BITE_IS_NEW = "1";
    public static final String BITE_IS_NOT_NEW = "0";

    public static final String BITE_IS_INBOX = "1";
    public static final String BITE_IS_NOT_INBOX = "0";

    public static final String BITE_IS_FAVORITE = "1";
    public static final String BITE_IS_NOT_FAVORITE = "0";

    public static final String BRAND_IS_FOLLOWING = "1";
    public static final String BRAND_IS_NOT_FOLLOWING = "0";

    public static final String BRAND_MUST_RELOAD = "1";
    public static final String BRAND_NOT_MUST_RELOAD = "0";

    public static final String STATS_NOT_SENT = "0";
    public static final String STATS_SENT = "1";

    /**
     * Dates are integer columns. Status and the read, new and favorite flags are "not null" with
     * no default, so every insert must supply them or it fails.
     */
    private static final String CREATE_TABLE_BITES =
            "create table " + TABLE_BITES + " ("
            + COL_BITE_UUID  + " text primary key, " //uuid  String will never be a number
            + COL_BITE_TITLE + " text, "
            + COL_BITE_CONTENT + " text, "
            + COL_BITE_DETAIL_CONTENT + " text, "
            + COL_BITE_BRAND_UUID + " text, "
            + COL_BITE_TYPE + " text, "
            + COL_BITE_EXPIRATION_DATE + " integer, "
            + COL_BITE_WHEN + " integer, "
            + COL_BITE_STATUS + " integer not null, "
            + COL_BITE_PUBLICATION_DATE + " integer, "
            + COL_BITE_IS_READ + " integer not null, "
            + COL_BITE_IS_NEW + " integer not null, "
            + COL_BITE_IS_FAVORITE + " integer not null, "
            + COL_BITE_WHEN_FAVORITE + " integer, "
            + COL_BITE_LAST_EXPIRES_DAYS + " integer, "
            + COL_BITE_IS_INBOX + " integer, "
            + COL_BITE_CATEGORIES + " text, "
            + COL_BITE_IS_CALENDAR_ONLY + " integer default 0);";

    private static final String CREATE_TABLE_BRANDS =
            "create table " + TABLE_BRANDS +" ("
            + COL_BRAND_UUID + " text primary key, " //uuid  String will never be a number
            + COL_BRAND_NAME + " text, "
            + COL_BRAND_DESCRIPTION + " text , "
            + COL_BRAND_BITE_TYPES + " text , "
            + COL_BRAND_INTERESTS_AVAILABLE + " text , "
            + COL_BRAND_INTERESTS_FOLLOWING + " text , "
            + COL_BRAND_CREATED_AT + " integer , "
            + COL_BRAND_SUBSCRIPTION_CNT + " integer , "
            + COL_BRAND_FOLLOWING + " integer not null , "
            + COL_BRAND_MUST_RELOAD + " integer , "
            + COL_BRAND_LOCATION_ID + " text , "
            + COL_BRAND_GROUP_ID + " text , "
            + COL_BRAND_BRAND_CAT + " text , "
            + COL_BRAND_IS_ADDED_ON_REGISTR + " integer );";


    /**
     * Only start is required. Stop and is_sent may be null, so a query for unsent rows that
     * matches STATS_NOT_SENT skips rows whose is_sent is null.
     */
    private static final String CREATE_TABLE_STATS =
            "create table " + TABLE_STATS + " ("
            + COL_STATS_ID + " integer primary key, "
            + COL_STATS_IS_SENT + " integer, "
            + COL_STATS_START + " integer not null , "
            + COL_STATS_STOP + " integer , "
            + COL_STATS_TARGETID + " text , "
            + COL_STATS_TYPE + " integer );";

    /**
     * Rows point at brands and bites through plain text columns with no foreign key, so deleting a
     * bite or brand leaves its calendar rows in place unless they are deleted separately.
     */
    private static final String CREATE_TABLE_CAL =
            "create table " + TABLE_CAL +" ("
            + COL_CAL_ID + " text primary key, " //uuid  String will never be a number
            + COL_CAL_BRAND_ID + " text, "
            + COL_CAL_PUB_BITE_ID + " text, "
            + COL_CAL_DESCR + " text, "
            + COL_CAL_IS_FULLDAY + " integer, "
            + COL_CAL_START_TIME + " integer, "
            + COL_CAL_END_TIME + " integer);";


    /**
     * Nothing is opened here. The framework opens or creates the file on the first
     * getReadableDatabase or getWritableDatabase call, and that is when onCreate or onUpgrade
     * runs.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

    }

    /**
     * Runs only when no database file exists and builds the current schema directly, so none of
     * the onUpgrade steps run for a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_BITES);
        db.execSQL(CREATE_TABLE_BRANDS);
        db.execSQL(CREATE_TABLE_STATS);
        db.execSQL(CREATE_TABLE_CAL);
    }

    /**
     * The checks are separate ifs, not else-if, so the steps add up: from version 3 both run in
     * order; from version 4 only the interest reset runs. A new step belongs at the end with its
     * own version guard.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 4) {// in v4 the field is_calendar_only was added
            db.execSQL("ALTER TABLE " + TABLE_BITES + " ADD COLUMN " + COL_BITE_IS_CALENDAR_ONLY + " integer default 0;");
        }
        // Has no WHERE clause, so every brand row gets empty text (not NULL) in both interest
        // columns.
        if (oldVersion < 5) { //in v5 available and following interests are reset to empty text
            db.execSQL("UPDATE " + TABLE_BRANDS + " SET " + COL_BRAND_INTERESTS_AVAILABLE + " = '';");
            db.execSQL("UPDATE " + TABLE_BRANDS + " SET " + COL_BRAND_INTERESTS_FOLLOWING + " = '';");
        }
    }

}
