/*
 * Static helpers: one shared progress dialog, an error log line, and the stored date and count of
 * free listens, kept in the "courseValide" preferences file.
 */
package com.dalrivo.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EUtil {
	/**
	 * Shared by all callers, so at most one dialog is tracked at a time.
	 */
	private static ProgressDialog progressDialog;

	public static void showProgressBar(Context context, String message) {
		// Closing first means a second show replaces the earlier dialog instead of stacking on it.
		closeProgressBar();
		progressDialog = ProgressDialog.show(context, null, message);
	}

	public static void closeProgressBar() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a later close does nothing.
		progressDialog = null;
	}

	public static void WriteLogL(String text) {
		Log.e("enlish", text);
	}

	/** The date (currentTime) and count (courseValide) of free listens; both keys always set. */
	public static JSONObject getCourseValide(Context context) throws JSONException {
		SharedPreferences prefs = context.getSharedPreferences("courseValide", Context.MODE_PRIVATE);
		JSONObject obj = new JSONObject();
		obj.put("currentTime", prefs.getString("currentTime", ""));
		// The defaults are "" for a date never saved and "0" for the count, both as strings.
		obj.put("courseValide", prefs.getString("courseValide", "0"));
		return obj;
	}

	public static void saveCourseValide(Context context, String currentTime, String courseValide) {
		// commit writes synchronously before returning, and both values are stored as strings.
		context.getSharedPreferences("courseValide", Context.MODE_PRIVATE).edit()
				.putString("currentTime", currentTime)
				.putString("courseValide", courseValide).commit();
	}
}
