package com.android.util.app;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: keeps the open activities and runs a screen's tasks off the UI thread,
 * showing a progress dialog until notifyTaskFinish is called back on it.
 */
public class BaseActivity extends Activity {
	public static List<Activity> activities = new ArrayList<Activity>();
	private ProgressDialog progressDialog;

	/** Shows a progress dialog (no text for msgResId 0), then runs runTask(taskId) in the background. */
	protected void prepareTask(final int taskId, int msgResId) {
		progressDialog = new ProgressDialog(this);
		if (msgResId != 0) {
			progressDialog.setMessage(getString(msgResId));
		}
		progressDialog.show();
		new Thread(new Runnable() {
			public void run() {
				final int finishedId = runTask(taskId);
				runOnUiThread(new Runnable() {
					public void run() {
						notifyTaskFinish(finishedId);
					}
				});
			}
		}).start();
	}

	protected int runTask(int taskId) {
		return taskId;
	}

	protected void notifyTaskFinish(int taskId) {
		if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
			progressDialog.dismiss();
		}
	}

	protected void finishActivity() {
		activities.remove(this);
		finish();
	}
}
