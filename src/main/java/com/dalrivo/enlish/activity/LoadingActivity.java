/*
 * Acts as a splash screen that makes sure the local dictionary database exists. It then moves to
 * CourseActivity after five seconds, or at once when goUpload is tapped.
 */
package com.dalrivo.enlish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.adapter.DBHelper;
import com.jalvinor.yunsdk.YunTrack;
import com.umeng.analytics.MobclickAgent;

/**
 * 欢迎界面
 */
public class LoadingActivity extends BaseActivity implements View.OnClickListener {

	private boolean isExist = true;

	private TextView goUpload = null;
	public boolean isgoFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        activities.add(this);
        init();
	}

	protected void init() {
		goUpload = (TextView) findViewById(R.id.goUpload);
		goUpload.setOnClickListener(this);
		YunTrack.initWithKeyAndChannelId(getApplicationContext(), Memory.studentID);
		// When storage is mounted, a dict table without an lWordID column triggers createDataBase,
		// whose result decides whether the delayed jump is scheduled. Otherwise isExist keeps its
		// current value, which starts as true.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			DBHelper dbHelper = DBHelper.getInstance(this);
			try {
				boolean isTable = dbHelper.checkColumnExist("dict", "lWordID");
				if (!isTable) {
					isExist = dbHelper.createDataBase();
				} else {
					isExist = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dbHelper.close();
			}
		}
		if (isExist) {
			postDelayIntent();
		}

	}

	private void postDelayIntent() {
		MobclickAgent.onEvent(this, "open_code_id");
		Handler handler = new Handler();
		// isgoFlag is cleared by a goUpload tap or by onDestroy, and in either case the delayed
		// runnable then does nothing.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (isgoFlag) {
					startActivity(new Intent(LoadingActivity.this,
							CourseActivity.class));
					finish();
				}
			}
		}, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isgoFlag = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goUpload:
			isgoFlag = false;
			startActivity(new Intent(this, CourseActivity.class));
			break;
		default:
			break;
		}

	}
}
