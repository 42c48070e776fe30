/*
 * Opens the SQLite database FTPSDKDB at version 2 through one shared SQLiteOpenHelper and defines
 * the ftp_miss_order table that FTPDBUtil reads and writes. A fresh database gets the table
 * straight from onCreate. An older one is brought up step by step in onUpgrade, where leaving
 * version 1 reads every row into memory, drops and recreates the table, and writes the rows back.
 * The helper is built from WELVIMEXLogical.appContext, so that context must be set before the
 * first getInstance call.
 */
package com.welvimex.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvimex.www.logical.WELVIMEXLogical;
import com.welvimex.www.http.base.LogUtil;

import java.util.ArrayList;

public class FTPDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Checks for an existing instance, then checks again under the class lock so that only one
     * helper is created.
     */
    public static FTPDatabaseHelper getInstance() {

        if (mHelper == null) {

            synchronized (FTPDatabaseHelper.class) {

                if (mHelper == null) {
                    mHelper = new FTPDatabaseHelper();
                }
            }
        }
        return mHelper;
    }

    private FTPDatabaseHelper() {
        super(WELVIMEXLogical.appContext, DBNAME, null, VERSION);
    }

    private static FTPDatabaseHelper mHelper = null;

    private static final String DBNAME = "FTPSDKDB";
    /**
     * Raising this requires a case in onUpgrade for the version being left.
     */
    private static final int VERSION = 2;

    protected static String MISS_ORDER_TABLENAME = "ftp_miss_order";
    protected static String MISS_ORDER_FIELD_USERID = "user_id";
    protected static String MISS_ORDER_FIELD_ORDERID = "order_id";
    protected static String MISS_ORDER_FIELD_PURCHASEJSON = "purchase_json";

    /**
     * The UNIQUE order_id is what lets CONFLICT_REPLACE inserts replace by order id, and the
     * autoincrement id gives the insertion order used by "id DESC".
     */
    protected static final String CREATETABLE = "CREATE TABLE if not exists " +
            MISS_ORDER_TABLENAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            MISS_ORDER_FIELD_USERID + " TEXT, " +
            MISS_ORDER_FIELD_ORDERID + " TEXT UNIQUE, " +
            MISS_ORDER_FIELD_PURCHASEJSON + " TEXT)";

    @Override
    public void onCreate(SQLiteDatabase db) {

        // 执行建表语句
        db.execSQL(CREATETABLE);
        // With equal versions the loop in onUpgrade runs zero times, so a fresh database skips
        // every migration.
        onUpgrade(db,VERSION , VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LogUtil.i("FTPDatabaseHelper", "oldVersion=" + oldVersion + " | newVersion=" + newVersion);
        // Each pass handles the version being left: from 1 to 2 it runs once with oVersion 1 and
        // calls upgrade2Version2; versions with no case do nothing.
        for (int oVersion = oldVersion; oVersion < newVersion; oVersion++) {
            switch (oVersion) {
                case 1:
                    upgrade2Version2(db);
                    break;
                default:
                    break;
            }
        }
    }

    private void upgrade2Version2(SQLiteDatabase db) {

        Cursor cursor = null;
        ArrayList<MissOrderModel> missOrderModels = null;
        try {
            // The rows are read into memory before the drop, since dropping the table discards
            // them.
            db.beginTransaction();

            if (tableIsExists(db, MISS_ORDER_TABLENAME)) {
                cursor = db.rawQuery("select * from " + MISS_ORDER_TABLENAME, null);
                // Rows whose purchase JSON fails to parse are dropped here, so they do not survive
                // the migration.
                missOrderModels = FTPDBUtil.dealMissOrderCursor(cursor);
                // 删除表
                db.execSQL("DROP TABLE " + MISS_ORDER_TABLENAME);
                LogUtil.print("表已存在，删除数据表 >> " + MISS_ORDER_TABLENAME);
            }

            // 创建表
            db.execSQL(CREATETABLE);

            LogUtil.print("创建数据表 >> " + MISS_ORDER_TABLENAME);

            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // There is nothing to restore when the table did not exist or held no readable rows.
        if (missOrderModels == null || missOrderModels.isEmpty()) {
            return;
        }

        for (MissOrderModel missOrderModel : missOrderModels) {
            // Logs the total row count once for every row.
            LogUtil.print("转移数据 >> " + missOrderModels.size());
            try {
                ContentValues values = new ContentValues();
                values.put(MISS_ORDER_FIELD_USERID, missOrderModel.getUser_id());
                values.put(MISS_ORDER_FIELD_ORDERID, missOrderModel.getOrder_id());
                // The JSON is rebuilt from the parsed PaymentResult with toJSONObject(true), not
                // copied from the old text.
                values.put(MISS_ORDER_FIELD_PURCHASEJSON, missOrderModel.getPaymentResult().toJSONObject(true).toString());
                // These inserts run after the transaction has ended, one at a time; a row that
                // fails is printed and skipped while the rest continue.
                db.insertWithOnConflict(MISS_ORDER_TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Counts sqlite_master entries of type table with this name; any query error leaves the result
     * false.
     */
    public static boolean tableIsExists(SQLiteDatabase db, String tableName) {

        Cursor cursor = null;
        String sql =
                "select count(*) as c from sqlite_master where type ='table' and name = ?";

        boolean isExists = false;
        try {
            cursor = db.rawQuery(sql, new String[] { tableName });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExists = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExists;
    }

}
