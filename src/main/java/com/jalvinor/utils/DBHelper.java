package com.jalvinor.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBHelper {
	private Context context;
	private DBAdapter dbAdapter;
	private static DBHelper adapterInstance;
	private SQLiteDatabase db;

	private DBHelper(Context c) {
		context = c;
		dbAdapter = new DBAdapter(context);
	}

	public synchronized static DBHelper getInstance(Context context) {
		if (adapterInstance == null) {
			adapterInstance = new DBHelper(context);
			adapterInstance.openWriteable();
		}
		return adapterInstance;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new instance
	 * of the database. If it cannot be created, throw an exception to signal
	 * the failure
	 * 
	 * @throws SQLException
	 *             if the database is could neither be opened or created
	 */
	public void openWriteable() throws SQLException {
		db = dbAdapter.getWritableDatabase();
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new instance
	 * of the database. If it cannot be created, throw an exception to signal
	 * the failure
	 * 
	 * @throws SQLException
	 *             if the database is could neither be opened or created
	 */
	public void openReadable() throws SQLException {
		db = dbAdapter.getReadableDatabase();
	}
	
	public void close() {
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
			adapterInstance = null;
		}
	}

	/**
	 * 插入数据记录
	 * 
	 * @param data
	 */
	public long insertRecord(QueryData data) {
		long result = 0;
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put(DBAdapter.JZ_CHANNELID, data.channelId);
			initialValues.put(DBAdapter.JZ_PRODID, data.prodID);
			initialValues.put(DBAdapter.JZ_CPID, data.cpID);
			initialValues.put(DBAdapter.JZ_PLANID, data.planId);
			initialValues.put(DBAdapter.JZ_TIME, data.firstActivTime);
			initialValues.put(DBAdapter.JZ_ADTYPEID, data.adTypeId);
			result = db.insert(DBAdapter.JZ_TABLE_NAME, null, initialValues);
		} catch (Exception es) {
		}
		return result;
	}

	public QueryData getRecord() {
		QueryData data = null;
		Cursor cur = null;
		try {
			cur = db.query(DBAdapter.JZ_TABLE_NAME, null, null, null, null,
					null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToPosition(0);
				String channelId = cur.getString(cur
						.getColumnIndex(DBAdapter.JZ_CHANNELID));
				String prodID = cur.getString(cur
						.getColumnIndex(DBAdapter.JZ_PRODID));
				String cpID = cur
						.getString(cur.getColumnIndex(DBAdapter.JZ_CPID));
				String planId = cur.getString(cur
						.getColumnIndex(DBAdapter.JZ_PLANID));
				String firstActivTime = cur.getString(cur
						.getColumnIndex(DBAdapter.JZ_TIME));
				String adTypeId = cur.getString(cur
						.getColumnIndex(DBAdapter.JZ_ADTYPEID));
				data =  new QueryData(channelId, prodID, cpID, planId, firstActivTime, adTypeId);
			}
		} catch (Exception e) {
		} finally {
			System.out.println("getRecord======getRecord===================");
			if (cur != null) {
				cur.close();
			}
		}
		return data;
	}
}
