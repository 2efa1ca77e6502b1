/*
 * Defines the local SQLite file and its single table of stored channel, ID and
 * first-activation-time values, which DBHelper opens and reads. SQLiteOpenHelper calls onCreate
 * when the file is first made and onUpgrade when DATABASE_VERSION is higher than the stored
 * version.
 */
package com.jalvinor.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "Jzyun.db";
	public static final int DATABASE_VERSION = 1;
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
	public static final String JZ_TABLE_NAME = "jzrecord";
	public static final String JZ_KEY = "_id";
	public static final String JZ_CHANNELID = "channelId";
	public static final String JZ_PRODID = "prodID";
	public static final String JZ_CPID = "cpID";
	public static final String JZ_PLANID = "planId";
	public static final String JZ_TIME = "firstActivTime";
	public static final String JZ_ADTYPEID = "adTypeId";

	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createUploadSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table along with its stored row before recreating it. After
		// DATABASE_VERSION is raised, the request builders send 0 IDs until a record is inserted
		// again.
		db.execSQL(DROP_TABLE + JZ_TABLE_NAME);
		onCreate(db);
	}

	/**
	 * Every column except the autoincrement _id is text, so numeric IDs are stored as strings and
	 * converted only when request bodies are built. Because the statement uses IF NOT EXISTS,
	 * running it again is harmless.
	 */
	private String createUploadSQL() {
		StringBuilder sb = new StringBuilder();
		sb.append(CREATE_TABLE);
		sb.append(JZ_TABLE_NAME);
		sb.append("(");
		sb.append(JZ_KEY+" integer primary key autoincrement,");
		sb.append(JZ_CHANNELID + " text ,");
		sb.append(JZ_PRODID + " text ,");
		sb.append(JZ_CPID + " text ,");
		sb.append(JZ_PLANID + " text ,");
		sb.append(JZ_TIME + " text ,");
		sb.append(JZ_ADTYPEID + " text ");
		sb.append(")");
		return sb.toString();
	}
}
