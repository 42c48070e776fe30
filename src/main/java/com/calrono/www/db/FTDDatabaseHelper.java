/*
 * Opens the SDK's SQLite database as a lazily built singleton and defines its single key/value
 * table. onCreate creates the table, then hands the new database to onUpgrade. onUpgrade walks
 * oldVersion up to newVersion one step at a time. With VERSION at 1, no step runs.
 */
package com.calrono.www.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrono.www.context.ApplicationContext;

public class FTDDatabaseHelper extends SQLiteOpenHelper {
    private static FTDDatabaseHelper mHelper;
    public static FTDDatabaseHelper getInstance(){
        if (mHelper==null){
            synchronized (FTDDatabaseHelper.class){
                if (mHelper==null){
                    mHelper=new FTDDatabaseHelper();
                }
            }
        }
        return mHelper;
    }

    private FTDDatabaseHelper() {
        // Reads ApplicationContext.appContext here, so the first getInstance call must come after
        // it is set.
        super(ApplicationContext.appContext, DBNAME, null, VERSION);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        db.execSQL(SP_DATA_CREATETABLE);
        // Passed 1,1, so the loop body does not run for a new database.
        onUpgrade(db,1,1);
    }
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        while (oldVersion<newVersion) {
            // Each step is matched by the version it upgrades from: this one runs when upgrading
            // from version 1.
            if (oldVersion == 1) {
                upgrade2Version2(db);
            }
            oldVersion++;
        }
    }

    private void upgrade2Version2(SQLiteDatabase db) {

    }


    private static final String DBNAME = "FORADS_DB";
    private static final int VERSION = 1;

    //SP DATA
    protected static String TABLENAME_SP_DATA = "forads_sp_data";
    protected static String SP_DATA_FIELD_KEY = "sp_key";
    protected static String SP_DATA_FIELD_VALUE = "sp_value";
    /**
     * Must stay below the name fields: static fields initialize in textual order, and these names
     * are not constants, so placed above them the SQL would embed "null".
     */
    static final String SP_DATA_CREATETABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLENAME_SP_DATA + "("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + SP_DATA_FIELD_KEY + " TEXT UNIQUE, "
            + SP_DATA_FIELD_VALUE + " TEXT"
            + ")";

}
