/*
 * Shows a list of course videos in one of three modes: purchased courses, watched courses, or all
 * courses of one subject. Each mode button disables itself and calls prepareTask with id 1, 2 or
 * 3. runTask then runs subject or getAllCourseForAll, which fill listData or listAllCourse from a
 * server response and local database cursors. notifyTaskFinish renders the result through getlist
 * or getAllCourseList. Tapping a row forwards the course id, the isbuy flag and lookedCourse to
 * CourseInfoActivity.
 */
package com.dalrivo.enlish.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.app.BaseActivity;
import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.action.CourseAction;
import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.adapter.CourseAdapter;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.enlish.entry.LookedCourse;
import com.dalrivo.enlish.entry.Subject;
import com.dalrivo.util.CheckError;
import com.dalrivo.util.EUtil;
import com.dalrivo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程视频列表
 */
public class CourseListActivity extends BaseActivity implements View.OnClickListener {
	//课程list表
	private List<Subject> listData;
	/**
	 * Result of the "all" mode built by getAllCourseForAll; it is set to null when parsing the
	 * response throws.
	 */
	private List<Subject> listAllCourse;
	private CourseAdapter courseAdapter;
	private CourseAction courseAction = new CourseAction();	
	/**
	 * These three buttons act as tabs, and the disabled one marks the mode currently shown.
	 */
	Button isbuy, nobuy, isAllBtn;
	private ListView subjectListView;
	private LookedCourse lookedCourse;//已听课程
	/**
	 * cursor supplies the course ids that are sent or compared, and cursorListen supplies the
	 * watched ids used to mark items; in mode 2 both refer to the same cursor object.
	 */
	private Cursor cursor,cursorListen;
	String courseListJson;
	private String allCourseJson;
	/**
	 * Holds "1" in purchased mode and "0" in the other two modes; it is null before the first load
	 * and is passed to the detail screen as "isbuy".
	 */
	String isbuyString;
	private TextView topTitle, btnLogin;
	/**
	 * Comma list of courseIDs already added during one parse, used to drop repeated entries; each
	 * parse resets it to the leading "00," entry.
	 */
	private String seenCourseIds = "00,";
	/**
	 * Watched course ids from cursorListen, built by getListernCourseIds in the form "0,5,8".
	 */
	private String listenCourseIds ;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.courselist);
		activities.add(this);
		initData();	
		// Task 3 loads all courses first, which matches isAllBtn being disabled in initData.
		prepareTask(3, R.string.loadding);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		new FootAction(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		isbuy = (Button) findViewById(R.id.isbuy);
		nobuy = (Button) findViewById(R.id.nobuy);
		isAllBtn = (Button) findViewById(R.id.isAll);
		topTitle = (TextView) findViewById(R.id.topTitle);
		topTitle.setText("课程视频");
		isbuy.setOnClickListener(courseClickListener);
		nobuy.setOnClickListener(courseClickListener);
		isAllBtn.setOnClickListener(courseClickListener);
		isAllBtn.setEnabled(false);
		// This final intent is the one that started the activity and is captured by the row
		// listener. It is retargeted to CourseInfoActivity, so its original extras travel along
		// with the new bundle.
		final Intent intent = getIntent();
		lookedCourse = (LookedCourse) intent.getSerializableExtra("lookedCourse");
		subjectListView = (ListView)findViewById(R.id.CourseList);
		// When not logged in, the right button opens login through onClick below. Otherwise it is
		// hidden and rigthTxt is shown instead, and btnLogin ends up referring to rigthTxt.
		if(!Memory.isLogin){
			btnLogin = (TextView)findViewById(R.id.rigthButton);
			btnLogin.setOnClickListener(this);
		}else{
			btnLogin = (TextView)findViewById(R.id.rigthButton);
			btnLogin.setVisibility(View.GONE);
			btnLogin = (TextView)findViewById(R.id.rigthTxt);
			btnLogin.setVisibility(View.VISIBLE);
		}
		subjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {				
				// The id comes from the row's courseId TextView, so the adapter must fill that
				// view for every row.
				TextView courseTextView = (TextView) view.findViewById(R.id.courseId);
				String courseid = courseTextView.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putString("courseId", courseid);
				// String concatenation turns a null isbuyString into the text "null", not an empty
				// value.
				bundle.putString("isbuy", ""+isbuyString);
				bundle.putSerializable("lookedCourse", lookedCourse);
				intent.setClass(CourseListActivity.this, CourseInfoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent); 
			}
		});
	}
	
	public void getlist() { 
		// The whole response is compared to this literal, which signals an expired control code;
		// the user is sent to LoginActivity.
		if ("CtrlCode_Beoverdue".equals(courseListJson)) {
			Toast.makeText(this, "操作码过期，请重新登录", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else if (listData != null) {
			subjectListView.setVisibility(View.VISIBLE); 
			courseAdapter = new CourseAdapter(this, listData,subjectListView);
			subjectListView.setAdapter(courseAdapter);// 设置adapter  
		} else {
			subjectListView.setVisibility(View.GONE);
			findViewById(R.id.btnNoWords).setVisibility(View.VISIBLE);
		}
	}
	
	public void getAllCourseList() {
		if (listAllCourse != null) {
			subjectListView.setVisibility(View.VISIBLE); 
			courseAdapter = new CourseAdapter(this, listAllCourse,subjectListView);
			subjectListView.setAdapter(courseAdapter);// 设置adapter
		} else {
			subjectListView.setVisibility(View.GONE);
			findViewById(R.id.btnNoWords).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * flag 1 loads purchased courses and flag 2 loads watched courses; both read local cursors,
	 * fetch the list from the server and fill listData.
	 */
	public void subject(final int flag) {
		try {
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			if(flag == 1){
				cursor = DBHelper.getInstance(this).getBuyCourse();
				cursorListen = DBHelper.getInstance(this).getLookedCourse();
				isbuyString = "1";
			}else if (flag == 2) {
				cursor = DBHelper.getInstance(this).getLookedCourse();
				cursorListen = cursor;
				isbuyString = "0";
			}
			String courseId = "0,";
			// Joins the cursor's courseid values with commas after "0," and strips the trailing
			// comma. With no rows, the value stays "0,".
			if(cursor.getCount()> 0){
				// Example: with rows for 12 and 15 the loop gives "0,12,15," and the substring
				// below trims it to "0,12,15".
				cursor.moveToFirst();
				for(int i = 0; i < cursor.getCount(); i ++){
					String courseid = cursor.getString(cursor.getColumnIndex("courseid"));
					cursor.moveToNext();
					courseId += courseid + "," ;
				}
				courseId = courseId.substring(0, courseId.length()-1);
			}
			String beginIndex = "0";
			String pagesize = "-1";
			params.add(new BasicNameValuePair("studentId", Memory.studentID));
			params.add(new BasicNameValuePair("courseId",courseId));
			params.add(new BasicNameValuePair("beginIndex", beginIndex));
			params.add(new BasicNameValuePair("pagesize", pagesize));
			// Purchased mode uses CourseAction with the control code. Watched mode posts params,
			// including the joined courseId, to the web service, so params matter only in that
			// mode.
			if("1".equals(isbuyString)){
				courseListJson = courseAction.getStudyCourseListForServer(Memory.studentID, Memory.ctrlCode);
			}else{
				courseListJson = NetTool.absRequestWs("IGetMyCourseAppList", params,serverResoure.getServerUrl(2), "urn:IGetMyCourseAppList");
			}
			listData = new ArrayList<Subject>();
			if (courseListJson != null) {
				try {
					JSONObject jsonObject = new JSONObject(courseListJson);
					// courseList is read as a string and parsed again as a JSON array.
					JSONArray subjectarry = new JSONArray(jsonObject.getString("courseList"));
					listenCourseIds = this.getListernCourseIds();
					// Example: courseIDs "7", "7", "9" leave seenCourseIds as "00,7,9," and add
					// two subjects.
					seenCourseIds = "00,";
					for (int i = 0; i < subjectarry.length(); i++) {	
						int isBuyFor9k = subjectarry.getJSONObject(i).getInt("isBuyFor9k");
						String itemCourseId = (String) subjectarry.getJSONObject(i).get("courseID");
						if(!StringUtil.isContain(seenCourseIds.split(","), itemCourseId)){
							seenCourseIds += itemCourseId+",";
							Subject subject = new Subject();
							subject.setTeacher((String) subjectarry.getJSONObject(i).get("courseImgUrl"));
							subject.setCourseName((String) subjectarry.getJSONObject(i).get("courseName"));
							subject.setCourseId((String) subjectarry.getJSONObject(i).get("courseID"));
							subject.setIsBuyFor9k(isBuyFor9k);
							subject.setIsFreeFor9k(subjectarry.getJSONObject(i).getInt("isFreeFor9k"));
							subject.setIsListenFor9k(subjectarry.getJSONObject(i).getInt("isListenFor9k"));
							// The server's listen flag is overridden to 1 when the id appears
							// among the locally watched ids.
							if(!StringUtil.isEmpty(itemCourseId)){
								if(StringUtil.isContain(listenCourseIds.split(","),itemCourseId)){
									subject.setIsListenFor9k(1);	
								}
							}
							// In purchased mode the listen flag is always cleared to 0, after the
							// watched check above.
							if("1".equals(isbuyString)){
								subject.setIsListenFor9k(0);
							}
							listData.add(subject);
						}
					}
				} catch (Exception e) {
					Log.e("JSON Error: ", e.toString());
					listData = null;
				}
			} else {
				listData = null;
			}
			cursor.close();
			cursorListen.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deduplicates watched ids: rows 5, 5, 8 give "0,5,8". moveToFirst is needed because in mode 2
	 * this cursor was already walked by subject.
	 */
	private String getListernCourseIds(){
		String courseIds = "0,";
		if(cursorListen.getCount()> 0){
			cursorListen.moveToFirst();
			for(int i = 0; i < cursorListen.getCount(); i ++){
				String courseid = cursorListen.getString(cursorListen.getColumnIndex("courseid"));
				cursorListen.moveToNext();
				if(!StringUtil.isContain(courseIds.split(","), courseid)){
					courseIds += courseid + "," ;
				}
			}
			courseIds = courseIds.substring(0, courseIds.length()-1);
		}
		return courseIds;
	}
	
	/**
	 * Requests every course of subjectId "103", drops repeated courseIDs and marks those in the
	 * local watched table as listened. isbuyString becomes "0", so the detail screen treats them
	 * as not purchased.
	 */
	public void getAllCourseForAll() {
		try {
			isbuyString = "0";
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			String beginIndex = "0";
			String pagesize = "-1";
			params.add(new BasicNameValuePair("studentId", Memory.studentID));
			params.add(new BasicNameValuePair("subjectId","103"));
			params.add(new BasicNameValuePair("flag","" ));
			params.add(new BasicNameValuePair("beginIndex", beginIndex));
			params.add(new BasicNameValuePair("pagesize" , pagesize));
			allCourseJson = NetTool.absRequestWs("IGetAppCourseAllBySubjectList", params,serverResoure.getServerUrl(2), "urn:IGetAppCourseAllBySubjectList");
			listAllCourse = new ArrayList<Subject>();
			// On an empty response or a failed CheckError.check, it sets listData to null and
			// returns, leaving listAllCourse as the empty list created above.
			if(StringUtil.isEmpty(allCourseJson) || !CheckError.check(allCourseJson,this)){
				listData = null;
				return;
			}
			try {
				// Unlike getListernCourseIds, this join does not deduplicate, but repeated ids do
				// not change the contains check.
				cursor = DBHelper.getInstance(this).getLookedCourse();
				String courseId = "0,";
				if(cursor.getCount()> 0){
					cursor.moveToFirst();
					for(int i = 0; i < cursor.getCount(); i ++){
						String courseid = cursor.getString(cursor.getColumnIndex("courseid"));
						cursor.moveToNext();
						courseId += courseid + "," ;
					}
					courseId = courseId.substring(0, courseId.length()-1);
				}
				cursor.close();
				seenCourseIds = "00,";
				JSONObject jsonObject = new JSONObject(allCourseJson);
				JSONArray subjectarry = new JSONArray(jsonObject.getString("courseList"));
				for (int i = 0; i < subjectarry.length(); i++) {	
					
					// A Subject is built for each element, but it is added only when its courseID
					// has not been seen.
					Subject subject = new Subject();
					int isBuyFor9k = subjectarry.getJSONObject(i).getInt("isBuyFor9k");
					String itemCourseId = (String) subjectarry.getJSONObject(i).get("courseID");
					if(!StringUtil.isContain(seenCourseIds.split(","), itemCourseId)){
						seenCourseIds += itemCourseId+",";
						subject.setTeacher((String) subjectarry.getJSONObject(i).get("courseImgUrl"));
						subject.setCourseName((String) subjectarry.getJSONObject(i).get("courseName"));
						subject.setCourseId(itemCourseId);
						subject.setIsBuyFor9k(isBuyFor9k);
						subject.setIsFreeFor9k(subjectarry.getJSONObject(i).getInt("isFreeFor9k"));
						subject.setIsListenFor9k(subjectarry.getJSONObject(i).getInt("isListenFor9k"));
						if(!StringUtil.isEmpty(itemCourseId)){
							if(StringUtil.isContain(courseId.split(","),itemCourseId)){
								subject.setIsListenFor9k(1);	
							}
						}
						listAllCourse.add(subject);
					}
				}
			} catch (Exception e) {
				Log.e("JSON Error: ", e.toString());
				listAllCourse = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected int runTask(int taskId) {
		try {
			switch (taskId) {
			case 1:
				this.subject(1);
				return 1;
			case 2:
				this.subject(2);
				return 2;
			case 3:
				this.getAllCourseForAll();
				return 3;
			default:
				return taskId;
			}
		} catch (Exception e) {
			e.printStackTrace();
			EUtil.WriteLogL("runTask()-------" + e.toString());
			return 2;
		}
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		try {
			System.out.println(taskId+ "response===");
			switch (taskId) {
			case 1:
				this.getlist();
				break;
			case 2:
				this.getlist();
				break;
			case 3:
				this.getAllCourseList();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @description 点击事件
	 * @param v 点击view
	 */
	public View.OnClickListener courseClickListener = new View.OnClickListener() {
		// Buttons are looked up again on each click. The clicked one is disabled and the other two
		// are re-enabled before its task is queued.
		public void onClick(View v) {
			isbuy = (Button) findViewById(R.id.isbuy);
			nobuy = (Button) findViewById(R.id.nobuy);
			switch (v.getId()) {
			case R.id.isbuy:
				isbuy.setEnabled(false);
				nobuy.setEnabled(true);
				isAllBtn.setEnabled(true);
				prepareTask(1, R.string.loadding);
				break;
			case R.id.nobuy:
				nobuy.setEnabled(false);
				isbuy.setEnabled(true);
				isAllBtn.setEnabled(true);
				prepareTask(2, R.string.loadding);
				break;
			case R.id.isAll:
				isAllBtn.setEnabled(false);
				nobuy.setEnabled(true);
				isbuy.setEnabled(true);
				prepareTask(3, R.string.loadding);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Activity-level handler, registered in initData only when not logged in, that opens
	 * LoginActivity from the right button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rigthButton:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Drops references when the activity is destroyed; the cursors have already been closed by the
	 * loaders on their normal path.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		listData = null;
		lookedCourse = null;
		cursor = null;
		courseListJson = null;
		isbuyString = null;
	}
}
