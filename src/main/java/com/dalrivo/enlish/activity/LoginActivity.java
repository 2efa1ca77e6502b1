/*
 * Logs the student in. A tap on the button checks both fields, then BaseActivity.prepareTask runs
 * runTask in the background, which stores the raw answer in response. notifyTaskFinish, back on
 * the UI thread, checks that answer with CheckError. On success it fills Memory and closes this
 * screen, so the one below shows again.
 */
package com.dalrivo.enlish.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.action.CourseAction;
import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.action.UtilTools;
import com.dalrivo.util.CheckError;
import com.dalrivo.util.StringUtil;
import com.jalvinor.yunsdk.YunTrack;

import org.json.JSONObject;

/**
 * 登录: name and password to the web service; on success the student is kept in Memory and the
 * screen that asked is shown again.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameEdit, passwordEdit;
	/**
	 * Written by runTask on the worker thread and read by notifyTaskFinish afterwards on the UI
	 * thread.
	 */
	private String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		activities.add(this);
		((TextView) findViewById(R.id.topTitle)).setText(R.string.login_title);
		findViewById(R.id.rigthButton).setVisibility(View.INVISIBLE);
		nameEdit = (EditText) findViewById(R.id.login_name);
		passwordEdit = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// The name is trimmed before the emptiness check and before the call, but the password
			// is not, so a password made of spaces passes.
			if (StringUtil.isEmpty(nameEdit.getText().toString().trim())
					|| StringUtil.isEmpty(passwordEdit.getText().toString())) {
				new UtilTools().toastShow(this, getString(R.string.login_empty));
			} else {
				// Task id 1 passes through runTask to notifyTaskFinish unchanged; this screen has
				// only the one task.
				prepareTask(1, R.string.loadding);
			}
			break;
		}
	}

	@Override
	protected int runTask(int taskId) {
		response = CourseAction.getInstance().loginForServer(
				nameEdit.getText().toString().trim(), passwordEdit.getText().toString());
		return taskId;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		// Dismisses the progress dialog first, so the dialog also closes on failure.
		super.notifyTaskFinish(taskId);
		// A null or empty answer, or an error word such as "LoginError", shows a message and keeps
		// the screen open for another try.
		if (!CheckError.check(response, this)) {
			return;
		}
		try {
			// A success answer must be a JSON object with the fields studentID and ctrlCode. If
			// either is missing, getString throws and the screen stays open.
			JSONObject student = new JSONObject(response);
			Memory.studentID = student.getString("studentID");
			Memory.ctrlCode = student.getString("ctrlCode");
			// isLogin is set last, so it becomes true only once both values are stored.
			Memory.isLogin = true;
			YunTrack.setLoginSuccessClick(this, Memory.studentID, 1);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
