/*
 * Shows one dictionary word with its HTML explanation on a ViewFlipper page, lets the user tag the
 * word with one of three learning types, and lists related courses fetched from a web service.
 * initData reads the word and dictionary name from the launching intent and derives the course
 * query flag from the word's dictionary id. Task 1 then calls subject() to fill listData, and
 * notifyTaskFinish binds that list to the course ListView. The previous and next buttons look up
 * the neighbouring word id in the local database and replace this screen with a new instance of
 * itself. Words from dictionary ids 3 and above are gated behind login.
 */
package com.dalrivo.enlish.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.util.app.BaseActivity;
import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.adapter.CourseAdapter;
import com.dalrivo.enlish.adapter.DBAdapter;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.enlish.entry.DictWord;
import com.dalrivo.enlish.entry.Subject;
import com.dalrivo.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LearnActivity extends BaseActivity implements View.OnClickListener {
	private TextView backBtn;
	private Button searchBtn;
	private TextView tvBookname;
	private DictWord dictWord;
	private String dictName;
	private ViewFlipper mFlipper;
	private TextView preBtn, nextBtn;
	private Button yzwBtn, xzyBtn, zdBtn;
	private List<Subject> listData;
	private ListView subjectListView;
	private CourseAdapter subjectaAdapter;
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	/**
	 * Course query flag sent by subject(). It is built in initData from the dictionary id and
	 * overwritten by getPreNextUnit with the neighbouring row's flag column.
	 */
	private String flag;
	public DBAdapter dbAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn);
		activities.add(this);
		try {
			initData();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		new FootAction(this);

	}

	@SuppressWarnings({ "static-access", "deprecation" })
	private void initData() throws JSONException {
		Intent intent = getIntent();
		dictWord = (DictWord) intent.getSerializableExtra("dictWord");
		dictName = intent.getStringExtra("dictName");
		flag = dictWord.getlDictID();
		// Prefixes the dictionary id to form the flag. A one-character id gets "1030" (for example
		// "5" becomes "10305"), a longer id gets "103" ("12" becomes "10312"), and an empty id
		// stays empty.
		if (flag.length() > 0 && flag.length() < 2) {
			flag = "1030" + flag;
		} else if (flag.length() > 1) {
			flag = "103" + flag;
		}

		// finish() only marks the activity to close, so the rest of this method still runs after
		// the redirect to CourseActivity.
		if (StringUtil.isEmpty(dictName)) {
			Toast.makeText(this, "系统错误!", Toast.LENGTH_SHORT).show();

			startActivity(new Intent(LearnActivity.this, CourseActivity.class));
			finish();
		}
		tvBookname = (TextView) findViewById(R.id.topTitle);
		mFlipper = (ViewFlipper) findViewById(R.id.layoutFlipperWord);
		preBtn = (TextView) findViewById(R.id.btnNoWords_pre);
		nextBtn = (TextView) findViewById(R.id.btnNoWordss_next);
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		backBtn = (TextView) findViewById(R.id.leftButton);
		searchBtn = (Button) findViewById(R.id.rigthButton);

		tvBookname.setText(dictName);
		searchBtn.setVisibility(View.INVISIBLE);
		// 添加内容页
		View pageView = LayoutInflater.from(this).inflate(
				R.layout.learn_front, null);

		TextView tv = (TextView) pageView.findViewById(R.id.tvWordsFront);
		yzwBtn = (Button) pageView.findViewById(R.id.word_learn_yzw_btn);
		xzyBtn = (Button) pageView.findViewById(R.id.word_learn_xzy_btn);
		zdBtn = (Button) pageView.findViewById(R.id.word_learn_zd_btn);

		yzwBtn.setOnClickListener(this);
		xzyBtn.setOnClickListener(this);
		zdBtn.setOnClickListener(this);
		yzwBtn.setVisibility(View.GONE);
		xzyBtn.setVisibility(View.GONE);
		zdBtn.setVisibility(View.GONE);

		// Highlights the button for the type already stored for this word id.
		setWordLearnType(dictWord.getWordId());

		NewWebView topadWebView = (NewWebView) pageView
				.findViewById(R.id.topadweb);
		// The advert page may run JavaScript but gets no file access.
		WebSettings topSettings = topadWebView.getSettings();
		topSettings.setJavaScriptEnabled(true);
		topSettings.setAllowFileAccess(false);
		topSettings.setLoadsImagesAutomatically(true);
		topSettings.setUseWideViewPort(true);
		topSettings.setLoadWithOverviewMode(true);

		topadWebView
				.loadUrl("http://www.ads-host.example/advert/includeHtml/knowledge_point_yingyu_top01.html");

		WebView twebview = (WebView) pageView.findViewById(R.id.wvContent);
		WebSettings webSettings = twebview.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadsImagesAutomatically(true);
		tv.setText(dictWord.getsWord());

		// The explanation is HTML text taken from the word and loaded with the asset folder as
		// base URL, so relative image or style paths resolve to bundled assets.
		twebview.loadDataWithBaseURL("file:///android_asset",
				dictWord.getsExplain(), "text/html", "utf-8", "");

		mFlipper.addView(pageView);
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

	
		// Queues task 1, which runTask handles by calling subject(); notifyTaskFinish then binds
		// the resulting listData.
		prepareTask(1, R.string.loadding);

		subjectListView = (ListView) pageView.findViewById(R.id.subjectList);
		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Each course row carries its fields in TextViews, which are read back here to
				// build the extras for CourseInfoActivity. lectureCount must hold integer text,
				// because Integer.valueOf throws otherwise.
				TextView courseTextView = (TextView) view
						.findViewById(R.id.courseId);
				TextView cardnoTextView = (TextView) view
						.findViewById(R.id.cardNo);
				TextView cardclantypeidTextView = (TextView) view
						.findViewById(R.id.cardClanTypeId);
				TextView coursegradeTextView = (TextView) view
						.findViewById(R.id.courseGrade);
				TextView lecturecountTextView = (TextView) view
						.findViewById(R.id.lectureCount);
				TextView endtimeTextView = (TextView) view
						.findViewById(R.id.endTime);
				String courseid = courseTextView.getText().toString();
				String cardno = cardnoTextView.getText().toString();
				String cardclantypeid = cardclantypeidTextView.getText()
						.toString();
				String grade = coursegradeTextView.getText().toString();
				String lecturecount = lecturecountTextView.getText().toString();
				String endtime = endtimeTextView.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("courseId", courseid);
				intent.putExtra("cardNo", cardno);
				intent.putExtra("cardClanTypeId", cardclantypeid);
				intent.putExtra("grade", grade);
				intent.putExtra("lectureCount", Integer.valueOf(lecturecount));
				intent.putExtra("endTime", endtime);
				intent.setClass(LearnActivity.this, CourseInfoActivity.class);
				LearnActivity.this.startActivity(intent);

			}

		});
	}

	/**
	 * Resets all three type buttons to the bordered background, then greys the one matching the
	 * word's stored type ("1", "2" or "3"). Any other value leaves none of them greyed.
	 */
	private void setWordLearnType(String wordID) {
		String wordType = StringUtil.getWordType(this, wordID);
		// Padding is read first and reapplied after each background change, because a new
		// background drawable can replace a view's padding. Vertical padding is a third of the
		// left padding with integer division, so 30 px on the left gives 10 px top and bottom.
		int paddingLf = yzwBtn.getPaddingLeft();
		yzwBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_infolayout_boder));
		yzwBtn.setPadding(paddingLf, paddingLf / 3, paddingLf, paddingLf / 3);
		xzyBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_infolayout_boder));
		xzyBtn.setPadding(paddingLf, paddingLf / 3, paddingLf, paddingLf / 3);
		zdBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_infolayout_boder));
		zdBtn.setPadding(paddingLf, paddingLf / 3, paddingLf, paddingLf / 3);
		if (StringUtil.isSame("1", wordType)) {
			yzwBtn.setBackgroundColor(getResources().getColor(
					R.color.page_grey));
		} else if (StringUtil.isSame("2", wordType)) {
			xzyBtn.setBackgroundColor(getResources().getColor(
					R.color.page_grey));
		} else if (StringUtil.isSame("3", wordType)) {
			zdBtn.setBackgroundColor(getResources().getColor(R.color.page_grey));
		}
	}

	@Override
	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			case 1:
				subject();
				responseMap.put(1, "");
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

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		if (listData.size() == 0) {
			TextView topTextView = (TextView) findViewById(R.id.subjecttop);
			topTextView.setVisibility(View.GONE);
			subjectListView.setVisibility(View.GONE);
		} else {
			subjectaAdapter = new CourseAdapter(this, listData, subjectListView);

			subjectListView.setAdapter(subjectaAdapter);

		}
	}

	// 获取课件列表信息
	public void subject() {
		// Requests the course list with subjectId "103", the derived flag, begin index 0 and page
		// size 10, then parses the returned courseList array into Subject objects.
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			String subjectId = "103";
			String beginIndex = "0";
			String pagesize = "10";
			params.add(new BasicNameValuePair("subjectId", subjectId));
			params.add(new BasicNameValuePair("flag", flag));
			params.add(new BasicNameValuePair("beginIndex", beginIndex));
			params.add(new BasicNameValuePair("pagesize", pagesize));
			String courseListJson = NetTool.absRequestWs("IGetCourseAppList", params,
					serverResoure.getServerUrl(2), "urn:IGetCourseAppList");
			// listData is replaced before parsing, so a parse failure leaves it holding only the
			// subjects added before the failing entry.
			listData = new ArrayList<Subject>();
			try {
				JSONObject jsonObject = new JSONObject(courseListJson);
				JSONArray subjectarry = new JSONArray(
						jsonObject.getString("courseList"));
				// 取得JSON对象中相对应的值
				for (int i = 0; i < subjectarry.length(); i++) {
					Subject subject = new Subject();
					// Every field except lectureCount is cast to String, so a non-string JSON
					// value throws and ends the loop through the inner catch. lectureCount goes
					// through String.valueOf, so a number is also accepted. The image URL is
					// stored through setTeacher.
					subject.setTeacher((String) subjectarry.getJSONObject(i)
							.get("courseImgUrl"));
					subject.setCourseName((String) subjectarry.getJSONObject(i)
							.get("courseName"));
					subject.setCourseId((String) subjectarry.getJSONObject(i)
							.get("courseID"));
					subject.setGrade((String) subjectarry.getJSONObject(i).get(
							"courseGrade"));
					subject.setLectureCount(String.valueOf(subjectarry
							.getJSONObject(i).get("lectureCount")));

					subject.setEndTime((String) subjectarry.getJSONObject(i)
							.get("endTime"));

					listData.add(subject);

				}

			} catch (Exception e) {
				Log.e("JSON Error: ", e.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * preType 1 moves to the previous word id and any other value moves to the next. An empty id
	 * counts as 0, so next yields 1 and previous yields -1, which is skipped. For id "57",
	 * previous looks up 56.
	 */
	private void getPreNextUnit(int preType) {
		String wordId = dictWord.getWordId();
		DictWord nextDicWord = null;
		String dictName = "";
		int nextWordId = 0;
		if (!StringUtil.isEmpty(wordId)) {
			nextWordId = Integer.parseInt(wordId);
		}
		if (preType == 1)
			nextWordId = nextWordId - 1;
		else
			nextWordId = nextWordId + 1;
		if (nextWordId >= 1) {
			Cursor cursorDict = DBHelper.getInstance(this).getDictsPron(
					nextWordId + "");
			if (cursorDict.getCount() > 0) {
				cursorDict.moveToFirst();
				String lWordID = cursorDict.getString(cursorDict
						.getColumnIndex("lWordID"));
				String sWord = cursorDict.getString(cursorDict
						.getColumnIndex("sWord"));
				String sExplain = cursorDict.getString(cursorDict
						.getColumnIndex("sExplain"));
				String lDictID = cursorDict.getString(cursorDict
						.getColumnIndex("lDictID"));
				// Overwrites the shared flag field with the neighbour's flag, even if navigation
				// is refused later on.
				flag = cursorDict.getString(cursorDict.getColumnIndex("flag"));
				nextDicWord = new DictWord();
				nextDicWord.setWordId(lWordID);
				nextDicWord.setsWord(sWord);
				nextDicWord.setsExplain(sExplain);
				nextDicWord.setlDictID(lDictID);
				nextDicWord.setsFlag(flag);
				dictName = StringUtil.getDictName(Integer.parseInt(lDictID));

			}
			cursorDict.close();
		}
		// If no word was loaded or no dictionary name was resolved, a toast is shown and no
		// navigation happens.
		if (StringUtil.isEmpty(nextDicWord) || StringUtil.isEmpty(dictName)) {
			Toast.makeText(this, "已无最新知识点", Toast.LENGTH_SHORT).show();
		} else {
			int lDICT = Integer.parseInt(nextDicWord.getlDictID());
			// Words from dictionary ids 3 and above require login; ids 1 and 2 open without it.
			if (lDICT >= 3 && !Memory.isLogin) {
				String txtInfo = this.getResources().getString(
						R.string.login_show_title);
				StringUtil.showLogin(this, txtInfo);
				Toast.makeText(this, "登录后，可全部免费使用,请先登录!", Toast.LENGTH_SHORT).show();

			} else {
				// Opens a fresh LearnActivity for the neighbour and finishes this one, so the new
				// instance's initData recomputes the flag from the new word.
				Bundle bundle = new Bundle();
				bundle.putSerializable("dictWord", nextDicWord);
				bundle.putString("dictName", dictName);
				Intent intent = new Intent(LearnActivity.this,
						LearnActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();

			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNoWords_pre: {
			getPreNextUnit(1);
			break;
		}
		case R.id.btnNoWordss_next:
			getPreNextUnit(2);
			break;

		// Each type button stores its type (1, 2 or 3) on the word, saves the word with
		// insertBook, refreshes the highlight and shows the matching favourites message.
		case R.id.word_learn_yzw_btn:
			dictWord.setWordType("1");
			DBHelper.getInstance(this).insertBook(dictWord);
			setWordLearnType(dictWord.getWordId());
			StringUtil.showFavourties(this, 1);
			break;
		case R.id.word_learn_xzy_btn:
			dictWord.setWordType("2");
			DBHelper.getInstance(this).insertBook(dictWord);
			setWordLearnType(dictWord.getWordId());
			StringUtil.showFavourties(this, 2);
			break;
		case R.id.word_learn_zd_btn:
			dictWord.setWordType("3");
			DBHelper.getInstance(this).insertBook(dictWord);
			setWordLearnType(dictWord.getWordId());
			StringUtil.showFavourties(this, 3);
			break;

		case R.id.leftButton:
			finish();
			break;
		// This button is made invisible in initData; its click opens LoginActivity.
		case R.id.rigthButton:
			Intent searchIntent = new Intent(LearnActivity.this,
					LoginActivity.class);
			startActivity(searchIntent);
			break;

		}
	}
}
