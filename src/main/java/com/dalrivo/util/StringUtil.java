/*
 * Text, date and number helpers, plus word-book lookups and two UI prompts. The emptiness and
 * equality checks defer to com.jalvinor.common.StringUtil. getWordType goes through DBHelper's
 * query, while getDictName opens the database file read-only itself and closes it before
 * returning.
 */
package com.dalrivo.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.dalrivo.enlish.R;
import com.dalrivo.enlish.activity.LoginActivity;
import com.dalrivo.enlish.adapter.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StringUtil {

	/** True for null, "" or an empty collection. */
	public static boolean isEmpty(Object obj) {
		return com.jalvinor.common.StringUtil.isEmpty(obj);
	}

	public static boolean isSame(String a, String b) {
		return com.jalvinor.common.StringUtil.isSame(a, b);
	}

	/**
	 * A linear scan using isSame; an empty array gives false.
	 */
	public static boolean isContain(String[] values, String value) {
		for (String v : values) {
			if (isSame(v, value)) {
				return true;
			}
		}
		return false;
	}

	/** Splits at each occurrence of separator, taken as plain text. */
	public static List<String> split(String text, String separator) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int at;
		// Uses plain indexOf, so the separator is not a regular expression: split("a.b", ".")
		// gives ["a", "b"]. Empty parts are kept: "a,,b" split on "," gives ["a", "", "b"], and
		// "a," gives ["a", ""]. The separator must be non-empty, because an empty one matches at
		// start without advancing it.
		while ((at = text.indexOf(separator, start)) >= 0) {
			parts.add(text.substring(start, at));
			start = at + separator.length();
		}
		parts.add(text.substring(start));
		return parts;
	}

	public static String formatDate(Date date) {
		// A new formatter is made on each call, so threads share none; the pattern gives a
		// four-digit year with zero-padded month and day.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static double parseDouble(String value) {
		try {
			// Null, empty or non-numeric text gives 0, so a result of 0 cannot tell a failure from
			// a real zero.
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/** The word-book list ("1", "2" or "3") the word is in, or null. */
	public static String getWordType(Context context, String wordID) {
		String type = null;
		Cursor cursor = DBHelper.getInstance(context).queryDictByWordID(wordID);
		// Only the first row's sType is read; with no row the result is null.
		if (cursor.moveToFirst()) {
			type = cursor.getString(cursor.getColumnIndex("sType"));
		}
		cursor.close();
		return type;
	}

	/** The name of book lDictID, "" when there is none. */
	public static String getDictName(int lDictID) {
		String name = "";
		// Opens the file at DBHelper.DB_PATH + DBHelper.DB_NAME read-only on each call.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DBHelper.DB_PATH + DBHelper.DB_NAME,
				null, SQLiteDatabase.OPEN_READONLY);
		// lDictID is bound as a query argument, as its decimal string.
		Cursor cursor = db.rawQuery("select sDictName from dictgroup where lDictID=?",
				new String[] { String.valueOf(lDictID) });
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return name;
	}

	/** Asks the user to log in; Ensure opens the login screen. */
	public static void showLogin(final Context context, String message) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.alipay_ts))
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.Ensure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The Cancel button only closes the dialog.
								context.startActivity(new Intent(context, LoginActivity.class));
							}
						})
				.setNegativeButton(context.getString(R.string.Cancel), null).create().show();
	}

	/** Says which word-book list (1 to 3) the word went to. */
	public static void showFavourties(Context context, int type) {
		String[] lists = context.getResources().getStringArray(R.array.favourites_types);
		// type is 1-based: 1 picks favourites_types[0], while 0 or a value past the array's length
		// throws.
		Toast.makeText(context, context.getString(R.string.favourites_added, lists[type - 1]),
				Toast.LENGTH_SHORT).show();
	}
}
