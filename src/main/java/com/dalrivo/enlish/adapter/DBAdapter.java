/*
 * Opens the dictionary database at DB_PATH + DB_NAME on external storage with schema version 2.
 * onCreate and onUpgrade do nothing, so this helper creates and migrates no tables. The tables
 * must already be in the file, which DBHelper.createDataBase fills from assets.
 */
package com.dalrivo.enlish.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

public class DBAdapter extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 2;
    public static final String LOOKED_COURSE_TABLE = "looked_course";
    public static final String LOOKED_COURSE_COURSEID = "courseId";
    public static final String LOOKED_COURSE_ISBUY = "isBuy";
	public static String DB_PATH =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/jhenlish/";
	public static String DB_NAME = "dict_enlish.db";

	public DBAdapter(Context context) {
		super(context, DB_PATH + DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
