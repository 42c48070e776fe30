/*
 * Wraps the writable database from FTDDatabaseHelper in a lazily built singleton. Every method is
 * synchronized on that one object, so tag and queue operations through it never interleave. Events
 * are appended with their headers and body, read back oldest first in batches by selectDataLimit,
 * and deleted by id. Database errors in the insert and select methods are printed and swallowed;
 * selectDataLimit then returns what it read so far, possibly an empty list.
 */
package com.peldevo.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The SDK's tags and its queue of events to send again; all access goes through one database
 * handle.
 */
public class FTDDBUtil {
    private FTDDatabaseHelper openHelper;
    private SQLiteDatabase db;

    private static FTDDBUtil mFTDDBUtil;

    public static synchronized FTDDBUtil getInstance() {
        if (mFTDDBUtil == null) {
            mFTDDBUtil = new FTDDBUtil();
        }
        return mFTDDBUtil;
    }

    private FTDDBUtil() {
        openHelper = FTDDatabaseHelper.getInstance();
        // The database is opened here, so the first getInstance needs PELDEVOLogical.appContext
        // already set.
        db = openHelper.getWritableDatabase();
    }

    /**
     * The given tags replace the stored ones.
     */
    public synchronized void insertTags(String[] tags) {
        try {
            // Clearing first makes the stored set match the given array. The tag column is UNIQUE
            // and CONFLICT_REPLACE is used, so duplicates keep one row: {"a","a","b"} stores two
            // rows.
            db.delete(FTDDatabaseHelper.TABLENAME_TAGS, null, null);
            for (String tag : tags) {
                ContentValues values = new ContentValues();
                values.put(FTDDatabaseHelper.TAGS_FIELD_TAG, tag);
                db.insertWithOnConflict(FTDDatabaseHelper.TABLENAME_TAGS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void insertEventData(String headers, String body) {
        try {
            ContentValues values = new ContentValues();
            values.put(FTDDatabaseHelper.EVENT_DATA_FIELD_HEADERS, headers);
            values.put(FTDDatabaseHelper.EVENT_DATA_FIELD_BODY, body);
            db.insert(FTDDatabaseHelper.TABLENAME_EVENT_DATA, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The oldest stored events first, at most limit of them.
     */
    public synchronized ArrayList<FTDDBDataModel> selectDataLimit(int limit) {
        ArrayList<FTDDBDataModel> result = new ArrayList<FTDDBDataModel>();
        Cursor cursor = null;
        try {
            // Ordering by the autoincrement id gives insertion order, and the limit is passed as
            // text: limit 20 reads the 20 oldest rows. Only id and body go into the model; headers
            // are not read back.
            cursor = db.query(FTDDatabaseHelper.TABLENAME_EVENT_DATA, null, null, null, null, null, "id", "" + limit);
            while (cursor.moveToNext()) {
                result.add(new FTDDBDataModel(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex(FTDDatabaseHelper.EVENT_DATA_FIELD_BODY))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public synchronized void deleteEventDataById(int id) {
        // The id is bound as an argument; an id with no row deletes nothing.
        db.delete(FTDDatabaseHelper.TABLENAME_EVENT_DATA, "id = ?", new String[]{id + ""});
    }
}
