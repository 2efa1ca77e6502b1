/*
 * Lists the units of one dictionary from the local database and opens LearnActivity for the tapped
 * unit. The dictionary id and title come from the launching intent, and onCreate shows a progress
 * bar. Each onStart queues task 1, whose completion in notifyTaskFinish loads the word rows, binds
 * them through MyUnitAdapter and closes the progress bar. When the user is logged in, the login
 * button is swapped for a text view.
 */
package com.dalrivo.enlish.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.enlish.adapter.MyUnitAdapter;
import com.dalrivo.enlish.entry.DictWord;
import com.dalrivo.util.CheckError;
import com.dalrivo.util.EUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LectureActivity extends BaseActivity implements View.OnClickListener {
	private ListView dictList;
	private TextView btnLogin;
	private List<DictWord> dictInfoList;
	private MyUnitAdapter bookAdapter;
	private TextView tvBookname;
	private TextView leftBtn;
	private String dictNameTxt;
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	private String lDictID="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lecture);
		activities.add(this);
		initData();
		EUtil.showProgressBar(this, "正在查询,请稍候...");
	}

	@Override
	protected void onStart() {
		super.onStart();
		new FootAction(this);
		// Runs on every start, so returning to this screen reloads the list from the database.
		prepareTask(1, R.string.loadding);
	}

	private void initData() {
		Intent intent=getIntent();		
		lDictID=intent.getStringExtra("lDictID");	
		dictNameTxt = intent.getStringExtra("dictName");
		dictList = (ListView) findViewById(R.id.lvCourse);

		btnLogin = (TextView) findViewById(R.id.rigthButton);
		tvBookname = (TextView) findViewById(R.id.topTitle);
		tvBookname.setText(dictNameTxt);
		leftBtn = (TextView) findViewById(R.id.leftButton);
		findViewById(R.id.rigthButton).setVisibility(View.INVISIBLE);
		leftBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.logolayout).setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		// Each row's tvBook view carries its DictWord as a tag, which is passed on together with
		// the dictionary name. The progress bar is closed as soon as startActivity returns.
		dictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				EUtil.showProgressBar(LectureActivity.this, "正在获取知识点,请稍候...");
				TextView dictid = (TextView) view.findViewById(R.id.tvBook);
				DictWord tagWord = (DictWord) dictid.getTag();

				Bundle bundle = new Bundle();
				bundle.putSerializable("dictWord", tagWord);
				bundle.putString("dictName", dictNameTxt);
				Intent intent = new Intent(LectureActivity.this,
						LearnActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				EUtil.closeProgressBar();
			}
		});
		if (Memory.isLogin) {
			findViewById(R.id.rigthButton).setVisibility(View.GONE);
			findViewById(R.id.rigthTxt).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			// Task 1 does no work beyond storing "1" as its response, which CheckError.check then
			// receives in notifyTaskFinish.
			case 1:
				responseMap.put(taskId, "1");
				break;
			default:
				super.runTask(taskId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			taskId = 1;
		}
		return taskId;
	}

	/**
	 * The word list is loaded only if CheckError accepts the task's response. The finally block
	 * closes the progress bar from onCreate on both success and failure.
	 */
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			String returnObj = responseMap.get(taskId);
			boolean isOk = CheckError.check(returnObj, this);
			if (isOk && taskId == 1) {
				dictInfoList = getWordList(lDictID);
				showCourseListData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("notifyTaskFinish()----------" + e.toString());
		} finally {
			EUtil.closeProgressBar();
		}
	}

	private void showCourseListData() {
		/**
		 * 展示课程列表数据
		 */
		bookAdapter = new MyUnitAdapter(this, 0, dictInfoList, dictList);

		dictList.setAdapter(bookAdapter);
	}



	/**
	 * Reads every row for the dictionary id into DictWord objects. When external storage is not
	 * mounted, no query runs and the list is empty.
	 */
	private List<DictWord> getWordList(String lDictID) {
		List<DictWord> dictList = new ArrayList<DictWord>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Cursor cursor = DBHelper.getInstance(this).queryLearnUnit(lDictID);

			while (cursor.moveToNext()) {
				DictWord dictWord = new DictWord();
				dictWord.setWordId(cursor.getString(cursor
						.getColumnIndex("lWordID")));
				dictWord.setsWord(cursor.getString(cursor
						.getColumnIndex("sWord")));
				dictWord.setsExplain(cursor.getString(cursor
						.getColumnIndex("sExplain")));
				dictWord.setlUseFreq(cursor.getString(cursor
						.getColumnIndex("lUseFreq")));
				dictWord.setlDictID(cursor.getString(cursor
						.getColumnIndex("lDictID")));
				dictWord.setsFlag(cursor.getString(cursor
						.getColumnIndex("flag")));
				dictList.add(dictWord);

			}
			cursor.close();
			return dictList;
		} else {
			return dictList;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			// Opens CourseActivity without finishing this screen.
			startActivity(new Intent(this, CourseActivity.class));
			break;
		case R.id.rigthButton:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCalled = true;
		// Back finishes this screen and reports the key as handled; other keys get the default
		// handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		} else {
			isCalled = super.onKeyDown(keyCode, event);
		}
		return isCalled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bookAdapter = null;
		dictList = null;
		dictInfoList = null;
		responseMap = null;
	}
}
