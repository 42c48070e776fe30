/*
 * Keeps undelivered purchase orders in the ftp_miss_order SQLite table through one shared instance
 * and one database handle opened when that instance is built. Rows are written keyed by order id,
 * read back all at once, per user or newest-first with a limit, and deleted by order id. Every
 * read goes through dealMissOrderCursor, which rebuilds a MissOrderModel from each row by parsing
 * its stored purchase JSON into a PaymentResult.
 */
package com.welvimex.www.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvimex.www.googlepay.PaymentResult;

import java.util.ArrayList;

public class FTPDBUtil {

	private FTPDatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private static FTPDBUtil mFTPDBUtil;


	/**
	 * Needs WELVIMEXLogical.appContext to be set already, because the helper is built with it.
	 */
	private FTPDBUtil() {
		dbHelper = FTPDatabaseHelper.getInstance();
		// The handle is opened once and reused by every method; opening it the first time is what
		// runs the helper's onCreate or onUpgrade.
		db = dbHelper.getReadableDatabase();
	}

	// 单例模式
	public static FTPDBUtil getInstance() {

		if (mFTPDBUtil == null) {
			mFTPDBUtil = new FTPDBUtil();
		}

		return mFTPDBUtil;
	}

	public synchronized void insertMissOrder(String userId, String orderId, String json){

		try {
			ContentValues values = new ContentValues();
			values.put(FTPDatabaseHelper.MISS_ORDER_FIELD_USERID, userId);
			values.put(FTPDatabaseHelper.MISS_ORDER_FIELD_ORDERID, orderId);
			values.put(FTPDatabaseHelper.MISS_ORDER_FIELD_PURCHASEJSON, json);
			// order_id is UNIQUE in the table, so storing an order already present deletes the old
			// row and inserts a new one with a fresh id, making it count as newest in
			// selectMissOrderLimit. Failures are printed and not reported to the caller.
			db.insertWithOnConflict(FTPDatabaseHelper.MISS_ORDER_TABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized ArrayList<MissOrderModel> selectMissOrder() {

		// 查询数据库，返回数据集，再将其放到光标中
		String sql = "select * from " + FTPDatabaseHelper.MISS_ORDER_TABLENAME;
		Cursor cursor = db.rawQuery(sql, null);

		return dealMissOrderCursor(cursor);
	}

	public synchronized ArrayList<MissOrderModel> selectMissOrderByUserId(String userId) {

		// 查询数据库，返回数据集，再将其放到光标中
		String sql = "select * from " + FTPDatabaseHelper.MISS_ORDER_TABLENAME + " where " +
				FTPDatabaseHelper.MISS_ORDER_FIELD_USERID + " = ?";
		// A null userId becomes the text "null" here, so it matches rows stored with that text,
		// not SQL NULL.
		Cursor cursor = db.rawQuery(sql, new String[] { userId + "" });

		return dealMissOrderCursor(cursor);
	}

	public synchronized ArrayList<MissOrderModel> selectMissOrderLimit (int limit) {

		// Rows come newest id first with SQLite's "offset,count" limit, e.g. limit 5 gives "0,5"
		// and the five latest rows; rows whose JSON fails to parse are dropped after the limit, so
		// fewer can come back.
		return dealMissOrderCursor(db.query(FTPDatabaseHelper.MISS_ORDER_TABLENAME,
				null, null, null, null, null, "id DESC", "0," + limit));
	}
	
	public synchronized void deleteMissOrderById(String orderId) {
		
		// Matches on the order_id column, not the autoincrement id.
		db.delete(FTPDatabaseHelper.MISS_ORDER_TABLENAME,
				FTPDatabaseHelper.MISS_ORDER_FIELD_ORDERID + " = ?", new String[] {orderId+""});
	}

	/**
	 * Always closes the cursor, including on error. A cursor failure partway through returns only
	 * the rows read before it.
	 */
	protected synchronized static ArrayList<MissOrderModel> dealMissOrderCursor(Cursor cursor) {

		ArrayList<MissOrderModel> result = new ArrayList<MissOrderModel>();

		try {
			while (cursor.moveToNext()) {

				// A column absent from the cursor gives index -1, whose read throws and ends the
				// loop through the outer catch.
				String user_id = cursor.getString(cursor.getColumnIndex(FTPDatabaseHelper.MISS_ORDER_FIELD_USERID));
				String order_id = cursor.getString(cursor.getColumnIndex(FTPDatabaseHelper.MISS_ORDER_FIELD_ORDERID));
				String json = cursor.getString(cursor.getColumnIndex(FTPDatabaseHelper.MISS_ORDER_FIELD_PURCHASEJSON));

				MissOrderModel missOrderModel = new MissOrderModel();
				missOrderModel.setUser_id(user_id);
				missOrderModel.setOrder_id(order_id);
				// Each stored purchase_json string is parsed back into a PaymentResult; a row that
				// fails to parse is skipped, and the rows after it are still read.
				try {
					missOrderModel.setPaymentResult(new PaymentResult(json));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				result.add(missOrderModel);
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

}
