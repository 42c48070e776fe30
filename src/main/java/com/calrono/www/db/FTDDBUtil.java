/*
 * Stores string key/value pairs in a SQLite table, working as a small persistent map shared across
 * the process. getInstance builds the single instance lazily and opens the database through
 * FTDDatabaseHelper, so ApplicationContext.appContext must be set first. Each public method is
 * synchronized on the instance and catches and prints any exception, so a failure shows as a lost
 * write or a null read rather than a throw.
 */
package com.calrono.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FTDDBUtil {
    private FTDDatabaseHelper openHelper;
    private SQLiteDatabase db;

    private static FTDDBUtil mFTDDBUtil;

    public static FTDDBUtil getInstance(){
        if (mFTDDBUtil==null){
            mFTDDBUtil=new FTDDBUtil();
        }
        return mFTDDBUtil;
    }

    private FTDDBUtil() {
        openHelper=FTDDatabaseHelper.getInstance();
        db = openHelper.getReadableDatabase();
    }

    public synchronized void insertSpData(String key,String value){
        try {
            // Creates the table if absent before each insert, so inserts still work if the table
            // is missing.
            db.execSQL(FTDDatabaseHelper.SP_DATA_CREATETABLE);
            ContentValues values=new ContentValues();
            values.put(FTDDatabaseHelper.SP_DATA_FIELD_KEY,key);
            values.put(FTDDatabaseHelper.SP_DATA_FIELD_VALUE,value);
            // The key column is UNIQUE, so CONFLICT_REPLACE overwrites an existing key: inserting
            // ("a","1") then ("a","2") leaves selectSpByKey("a") returning "2".
            db.insertWithOnConflict(FTDDatabaseHelper.TABLENAME_SP_DATA, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            values.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public synchronized String selectSpByKey(String key){
        Cursor cs=null;
        String result=null;
        try {
            // The key is looked up as given, as insertSpData stores it; a null key throws and
            // yields null.
            cs=db.query(FTDDatabaseHelper.TABLENAME_SP_DATA,null,FTDDatabaseHelper.SP_DATA_FIELD_KEY+"=?",new String[]{key},null,null,null);
            // Reads only the first row; the unique key allows at most one. With no match result
            // stays null.
            while (cs.moveToNext()){
                result=cs.getString(cs.getColumnIndex(FTDDatabaseHelper.SP_DATA_FIELD_VALUE));
                break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cs!=null){
                cs.close();
            }
        }
        return result;
    }

    public synchronized void deleteSpByKey(String key){
        try {
            db.delete(FTDDatabaseHelper.TABLENAME_SP_DATA,FTDDatabaseHelper.SP_DATA_FIELD_KEY+"=?",new String[]{key});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
