package com.dalrivo.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalrivo.enlish.R;

/** Tells a service answer from one of its error words. */
public class CheckError {
	private static final String[] ERRORS = { "NoBuy", "CtrlCode_Beoverdue", "LoginError", "Error" };

	/** False, with a message, for no answer or an error word; true otherwise. */
	public static boolean check(String response, Context context) {
		String message = null;
		if (response == null || response.trim().length() == 0) {
			message = context.getString(R.string.error_network);
		} else {
			String[] messages = context.getResources().getStringArray(R.array.error_messages);
			for (int i = 0; i < ERRORS.length; i++) {
				if (ERRORS[i].equals(response.trim())) {
					message = messages[i];
				}
			}
		}
		if (message == null) {
			return true;
		}
		final Context appContext = context.getApplicationContext();
		final String text = message;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
			}
		});
		return false;
	}
}
