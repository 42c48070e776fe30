/*
 * Creates the FTDSDK_DB database at version 1 with two tables. ftd_tags has a UNIQUE tag column,
 * so each tag appears once. ftd_event_data holds the headers and body text of each queued event,
 * keyed by an autoincrement id. getInstance builds the helper lazily with double-checked locking
 * on the class and needs PELDEVOLogical.appContext set first. onUpgrade does nothing, so raising
 * VERSION leaves existing tables as they are.
 */
package com.peldevo.www.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevo.www.logical.PELDEVOLogical;

/**
 * Single-instance SQLiteOpenHelper built on PELDEVOLogical.appContext: the user's tags and the
 * events that wait to be sent again.
 */
public class FTDDatabaseHelper extends SQLiteOpenHelper {
    private static FTDDatabaseHelper mHelper;

    public static FTDDatabaseHelper getInstance() {
        if (mHelper == null) {
            synchronized (FTDDatabaseHelper.class) {
                if (mHelper == null) {
                    mHelper = new FTDDatabaseHelper();
                }
            }
        }
        return mHelper;
    }

    private FTDDatabaseHelper() {
        super(PELDEVOLogical.appContext, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; IF NOT EXISTS keeps the statements
        // harmless if they run again.
        db.execSQL(TAGS_CREATETABLE);
        db.execSQL(EVENT_DATA_CREATETABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static final String DBNAME = "FTDSDK_DB";
    private static final int VERSION = 1;

    //TAGS
    protected static String TABLENAME_TAGS = "ftd_tags";
    protected static String TAGS_FIELD_TAG = "tag";
    /**
     * The table and column names are not compile-time constants, so this string is built at class
     * initialization in textual order. The names must stay declared above it, or "null" would be
     * built into the SQL.
     */
    static final String TAGS_CREATETABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLENAME_TAGS + "("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TAGS_FIELD_TAG + " TEXT UNIQUE"
            + ")";

    //EVENT DATA
    protected static String TABLENAME_EVENT_DATA = "ftd_event_data";
    protected static String EVENT_DATA_FIELD_HEADERS = "headers";
    protected static String EVENT_DATA_FIELD_BODY = "body";
    static final String EVENT_DATA_CREATETABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLENAME_EVENT_DATA + "("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + EVENT_DATA_FIELD_HEADERS + " TEXT, "
            + EVENT_DATA_FIELD_BODY + " TEXT"
            + ")";
}
