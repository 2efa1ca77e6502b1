/*
 * Shows one course's lectures and courseware buttons and turns a button press into a server
 * request for a video URL, then opens the player, the billing screen or the login screen. onCreate
 * checks the network, reads the intent extras and queues the course-info task. runTask stores each
 * server reply in responseMap under its task id, and notifyTaskFinish reads it back under the same
 * id. showCourseInfo builds one button per courseware and packs its ids into the button tag.
 * onClick parses that tag into the lectureId, courseWareId, jie and jiang fields that the next
 * runTask call sends.
 */
package com.dalrivo.enlish.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.util.app.BaseActivity;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.action.CourseAction;
import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.action.UtilTools;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.enlish.entry.Course;
import com.dalrivo.enlish.entry.CourseWare;
import com.dalrivo.enlish.entry.Lecture;
import com.dalrivo.enlish.entry.LookedCourse;
import com.dalrivo.enlish.entry.Paytype;
import com.dalrivo.util.AsyncImageLoader;
import com.dalrivo.util.CheckError;
import com.dalrivo.util.EUtil;
import com.dalrivo.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseInfoActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "CourseInfoActivity.java";
	private UtilTools tools = new UtilTools();
	private CourseAction courseAction = CourseAction.getInstance();
	/**
	 * Server replies keyed by task id; a later request with the same id replaces the earlier
	 * reply, and a request that throws leaves the earlier reply in place.
	 */
	private Map<Integer, String> responseMap = new HashMap<Integer, String>();
	/**
	 * Task ids passed to prepareTask, runTask and notifyTaskFinish; any other id falls through to
	 * the base class.
	 */
	public final int TASK_GET_COURSE_INFO = 1;
	public final int TASK_GET_COURSE_VIDEO_URL = 2;
	public final int TASK_GET_COURSE_FREE_VIDEO_URL = 3;
	public final int TASK_GET_COURSE_FREE_VIDEO_URL_9K = 4;
	String courseId = "";
	/**
	 * Set from the course reply in showCourseInfo, with "0" used when the reply has none, and sent
	 * with the paid video request.
	 */
	String billID = "";
	TextView topTitle;
	AlertDialog dlg;
	TextView courseName, coursePeriod, coursePirceDays, redpoint;
	ImageView courseImg;
	LinearLayout apView;
	private TextView btnLogin;
	Intent freeintent;
	LookedCourse lookedCourse;
	/**
	 * cardNO, cardClanTypeID and getWay keep these starting values in this class and are sent
	 * unchanged with the paid video request; price and count are filled by showCourseInfo and
	 * passed to the billing screen.
	 */
	String lectureId = "", isbuy, courseWareId = "0", jie = "", jiang = "", cardNO = "-999", cardClanTypeID = "-999",
			getWay = "2", price = "0", count = "0", isAppDiscount = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate..");
		setContentView(R.layout.courseinfo);
		activities.add(this);
		try {
			// Without a connection nothing is loaded and the user is sent to the default screen.
			boolean islink = tools.isLinkNet(CourseInfoActivity.this) != null;
			if (islink) {
				initData();
				hookClick();
				prepareTask(TASK_GET_COURSE_INFO,
						R.string.course_info_loading_free_url);
			} else {
				tools.gotoDefault(CourseInfoActivity.this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new FootAction is built on every start, binding the footer to this activity each time
		// it becomes visible.
		new FootAction(CourseInfoActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume..");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Which check picture the preview dialog shows, 1 or 2; the submit listener compares the typed
	 * text against the answer for this value.
	 */
	private int tag;

	/**
	 * Date of the last saved preview, read back by getCourseValide; it stays null until a saved
	 * value is found.
	 */
	private String changeTime = null;
	
	/**
	 * Count of previews saved locally, kept as a string and parsed with Integer.valueOf when
	 * compared.
	 */
	private String courseValide ="0";

	/**
	 * Copies the saved date and count from local storage into changeTime and courseValide, leaving
	 * a field unchanged when its stored value is empty; getString throws if a key is missing, and
	 * the caller's catch ends the preview flow.
	 */
	public void getCourseValide() throws JSONException
	{
		JSONObject jsonObject = EUtil.getCourseValide(this);
		if (!StringUtil.isEmpty(jsonObject.getString("currentTime"))) {
			changeTime= jsonObject.getString("currentTime");
		}
		if (!StringUtil.isEmpty(jsonObject.getString("courseValide"))) {
			courseValide= jsonObject.getString("courseValide");
		}
	}
	@Override
	protected int runTask(int what) {
		try {
			switch (what) {
			case TASK_GET_COURSE_INFO:
				responseMap.put(what,
						courseAction.IGetCourseInfoForServer(courseId));
				break;
			// The paid request sends the logged-in student, the billing id and the card fields
			// along with the lecture and courseware chosen in onClick.
			case TASK_GET_COURSE_VIDEO_URL:
				responseMap
						.put(what,
								courseAction.IGetVideoUrlForServer(
										Memory.studentID, courseId, lectureId,
										courseWareId, billID, jie, cardNO,
										cardClanTypeID, getWay,
										Memory.ctrlCode));
				break;
			case TASK_GET_COURSE_FREE_VIDEO_URL:
				responseMap.put(
						what,
						courseAction.IGetFreeCourseVideoUrlForServer(courseId,
								lectureId, courseWareId, Memory.ctrlCode));
				break;
			case TASK_GET_COURSE_FREE_VIDEO_URL_9K:
				responseMap
						.put(what,
								courseAction.IGetFreeCourseVideoUrlForServerFor9K(
										courseId, lectureId, courseWareId,
										Memory.ctrlCode));
				break;
			default:
				super.runTask(what);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			EUtil.WriteLogL("runTask()----------"+e.toString());
			
		}
		return what;
	}

	@Override
	protected void notifyTaskFinish(int taskId) {
		super.notifyTaskFinish(taskId);
		switch (taskId) {
		case TASK_GET_COURSE_INFO:
			try {
				// Only a reply that passes CheckError.check is parsed into the course view.
				if (CheckError.check(responseMap.get(taskId), this)) {
					String courseJson = responseMap.get(taskId);
					this.showCourseInfo(courseJson);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TASK_GET_COURSE_VIDEO_URL:
			try {
				if (CheckError.check(responseMap.get(taskId), this)) {
					String videoJson = responseMap.get(taskId);
					// getFreeVideoUrl returns an empty string when the reply has no videoUrl,
					// which routes to the errorText toast below.
					String url = getFreeVideoUrl(videoJson);

					if (url == null || url.trim().equals("")) {
						JSONObject jObject = new JSONObject(videoJson);
						tools.toastShow(this, jObject.getString("errorText"));
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.setClass(this, Player.class);
						intent.putExtras(bundle);
						this.startActivity(intent);
						lookedCourse.setCourseId(courseId);
						lookedCourse.setIsBuy(1);
						// The course is marked as listened in the local database only after the
						// player has been started.
						DBHelper.getInstance(this).updateIslisten(courseId);
					}
				} else if ("NoBuy".equals(responseMap.get(taskId))) {
					Bundle bundle = null;
					Intent intent = new Intent();
					bundle = new Bundle();
					bundle.putString("prodID", courseId);
					bundle.putString("prodType", Paytype.buyType_course);
					bundle.putString("price", price);
					bundle.putString("count", count);
					intent.setClass(this, CreateBillActivity.class);
					intent.putExtras(bundle);
					this.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TASK_GET_COURSE_FREE_VIDEO_URL:
			try {
				if (CheckError.check(responseMap.get(taskId), this)) {
					String videoJson = responseMap.get(taskId);
					String url = getFreeVideoUrl(videoJson);

					if (url == null || url.trim().equals("")) {
						JSONObject jObject = new JSONObject(videoJson);
						tools.toastShow(this, jObject.getString("errorText"));
					} else {
						// Kept in a field because the dialog's submit listener starts it later,
						// after this method has returned.
						freeintent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						System.out.println("url======================="+url);
						freeintent.setClass(this, Player.class);
						lookedCourse.setCourseId(courseId);
						lookedCourse.setIsBuy(0);
						bundle.putSerializable("lookedCourse", lookedCourse);
						freeintent.putExtras(bundle);
						// The preview is recorded in the local database before any check, so it is
						// stored even if the user never passes the picture check.
						DBHelper.getInstance(this).insertLookedCourse(
								lookedCourse);
						// Bought courses play at once; other courses go through the daily preview
						// check.
						if("1".equals(isbuy)) {
							this.startActivity(freeintent);
						} else {
							getCourseValide();// 读取本地保存的试听日期和次数
							// The dialog is skipped only when the saved count is at least 1 and
							// the saved date is today. Example: saved count 0 becomes 1 and is
							// saved with today's date, so the dialog shows once; a second preview
							// the same day reads 1 and today, and plays directly. A saved count of
							// 3 from an earlier day becomes 4 and the dialog shows again.
							if(Integer.valueOf(courseValide).intValue()>=1
									&& StringUtil.formatDate(new Date())
													.equals(changeTime) && !StringUtil.isEmpty(changeTime)) {
								this.startActivity(freeintent);
							} else {
								// 试听前需输入图片中的文字
								courseValide = String.valueOf(Integer.valueOf(courseValide).intValue() + 1);
								EUtil.saveCourseValide(this,StringUtil.formatDate(new Date()), courseValide);
								dlg = new AlertDialog.Builder(this).create();
								dlg.show();
								Window window = dlg.getWindow();
								// Clearing these flags lets the dialog's EditText take focus and
								// bring up the keyboard.
								dlg.getWindow().clearFlags(
										WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
												| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
								dlg.getWindow()
										.setSoftInputMode(
												WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
								// The content view is set after show(), once the dialog window
								// exists.
								window.setContentView(R.layout.show_picture);
								ImageView jhpictureImageView = (ImageView) window
										.findViewById(R.id.dalrivo_picture);
								final EditText editText = (EditText) window
										.findViewById(R.id.edit_text);
								editText.requestFocus();
								final TextView errorTextView = (TextView) window
										.findViewById(R.id.error);
								Button shiting = (Button) window
										.findViewById(R.id.shiting);
								// Math.random() is below 1, so this yields 1 or 2; 2 swaps in the
								// second picture and the second expected answer.
								tag = (int)(1+Math.random()*2); 
								if(tag == 2) {
									jhpictureImageView.setImageResource(R.drawable.jhcom);
								}
								
								shiting.setOnClickListener(new View.OnClickListener() {
									

									@Override
									public void onClick(View v) {
										// The typed text must match the answer fixed for the
										// picture chosen by tag; a wrong entry keeps the dialog
										// open and shows the error text.
										if(("示例网校".equals((editText.getText().toString())) && tag == 1) || 
										  ("samplesite".equals((editText.getText().toString())) && tag == 2)) {
											dlg.cancel();
											startActivity(freeintent);
										} else {
											errorTextView.setVisibility(View.VISIBLE);
										}
									}
								});
							}
							
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// The 9K variant plays at once when a URL is present and does nothing visible when it is
		// missing.
		case TASK_GET_COURSE_FREE_VIDEO_URL_9K:
			try {
				if (CheckError.check(responseMap.get(taskId), this)) {
					String videoJson = responseMap.get(taskId);
					String url = getFreeVideoUrl(videoJson);

					if (url != null && !url.trim().equals("")) {
						lookedCourse.setCourseId(courseId);
						lookedCourse.setIsBuy(0);

						DBHelper.getInstance(this).insertLookedCourse(
								lookedCourse);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.setClass(this, Player.class);
						intent.putExtras(bundle);
						this.startActivity(intent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		System.out.println("点击----->" + v.getId());
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.courseinfo_lecturelist_buy_button:
			System.out.println("点击----->" + v.getTag());
			final String par = (String) v.getTag();
			List<String> tagParts = StringUtil.split(par, ",");
			String jiangflag = StringUtil.split(tagParts.get(4), "=").get(1);
			// A tag beginning with "url:" carries a direct video address after its first four
			// characters and goes straight to the player.
			if (par.startsWith("url:")) {
				Bundle bundle = new Bundle();
				bundle.putString("url", par.substring(4));
				intent.setClass(this, Player.class);
				intent.putExtras(bundle);
				this.startActivity(intent);
			} else if (Integer.valueOf(jiangflag) == 1 || Memory.isLogin) {
				System.out.println("courseFee====="+courseFee);
				// With a zero fee the tag is parsed and the request queued at once; otherwise the
				// same parsing runs only after the user confirms the dialog.
				if(courseFee == 0) {
					 // Reset first so values from an earlier click are not sent when this tag
					 // lacks them.
					 lectureId = "";
					 courseWareId = "0";
					 List<String> parmar = StringUtil.split(par, ",");
					 lectureId = StringUtil.split(parmar.get(1), "=").get(1);
					 jiang = StringUtil.split(parmar.get(4), "=").get(1);
					if (parmar.size() > 2) {
						courseWareId = StringUtil.split(parmar.get(2), "=").get(1);
						jie = StringUtil.split(parmar.get(3), "=").get(1);
					}
					// Courses free for 9K need a login and use their own request; otherwise jiang
					// 1 requests the free preview and any other value the paid video.
					if (isFreeCourse == 1) {
						if (Memory.isLogin) {
							prepareTask(TASK_GET_COURSE_FREE_VIDEO_URL_9K, 0);
						} else {
							Toast.makeText(this, "免费课程，需登录后，查看全部!", Toast.LENGTH_LONG)
									.show();
							intent.putExtra("isLogin", true);
							intent.setClass(this, LoginActivity.class);
							this.startActivity(intent);
						}
					} else if (Integer.valueOf(jiang) == 1) {
						prepareTask(TASK_GET_COURSE_FREE_VIDEO_URL, 0);
					} else {
						prepareTask(TASK_GET_COURSE_VIDEO_URL, 0);
					}
				} else {
					new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.alipay_ts))
					.setMessage(
							getResources().getString(
									R.string.freelisten_toast))
					.setPositiveButton(
							getResources().getString(
									R.string.Ensure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									
									 // Repeats the parsing above because these fields are read
									 // only when the dialog's Ensure button is pressed.
									 lectureId = "";
									 courseWareId = "0";
									 List<String> parmar = StringUtil.split(par, ",");
									 lectureId = StringUtil.split(parmar.get(1), "=").get(1);
									 jiang = StringUtil.split(parmar.get(4), "=").get(1);
									if (parmar.size() > 2) {
										courseWareId = StringUtil.split(parmar.get(2), "=").get(1);
										jie = StringUtil.split(parmar.get(3), "=").get(1);
									}
									if (Integer.valueOf(jiang) == 1) {
										prepareTask(TASK_GET_COURSE_FREE_VIDEO_URL, 0);
									} else {
										prepareTask(TASK_GET_COURSE_VIDEO_URL, 0);
									}
								}
							})
					.setNegativeButton(
							getResources().getString(
									R.string.Cancel), null)
									.create().show();
				}
			} else {
				intent.putExtra("isLogin", true);
				intent.setClass(this, LoginActivity.class);
				this.startActivity(intent);
			}

			break;
		case R.id.leftButton:
			intent = new Intent(this, CourseListActivity.class);
			this.startActivity(intent);
			break;
		}
	}

	private void initData() {
		// Takes courseId and isbuy from the launching intent; isbuy equal to "1" later lets
		// lectures play without the preview check and colours every button green.
		Intent intent = this.getIntent();
		courseId = intent.getStringExtra("courseId");
		isbuy = intent.getStringExtra("isbuy");
		topTitle = (TextView) this.findViewById(R.id.topTitle);
		lookedCourse = (LookedCourse) intent
				.getSerializableExtra("lookedCourse");
		lookedCourse = new LookedCourse();
		courseName = (TextView) this.findViewById(R.id.course_info_coursename);
		courseImg = (ImageView) this.findViewById(R.id.course_info_img_view);
		coursePirceDays = (TextView) this
				.findViewById(R.id.course_info_price_days);
		apView = (LinearLayout) this.findViewById(R.id.courseinfo_course_ap_id);

		btnLogin = (TextView) this.findViewById(R.id.rigthButton);
		// The right button is hidden but still wired to onClick, which has no case for its id.
		this.findViewById(R.id.rigthButton).setVisibility(View.INVISIBLE);
		btnLogin.setOnClickListener(this);
	}

	private void hookClick() {

	}

	/**
	 * Looks up a label in a comma-separated string resource, returning "" when the index is past
	 * the end; the list is zero-based, so index 1 gives the second entry.
	 */
	public String getCourseWareIndexStr(int index) {
		List<String> courseIndex = StringUtil.split(this.getResources()
				.getString(R.string.coure_ware_index), ",");
		return index >= courseIndex.size() ? "" : courseIndex.get(index);
	}

	/**
	 * Any parse failure, such as a null or non-numeric value, gives "" rather than throwing.
	 */
	public String getCourseWareIndexStr(String index) {
		String r = "";
		try {
			r = getCourseWareIndexStr(Integer.parseInt(index));
		} catch (Exception e) {

		}
		return r;
	}

	/**
	 * Returns "" when the reply is not JSON or lacks videoUrl, so callers need to test only for an
	 * empty result.
	 */
	private String getFreeVideoUrl(String videoJson) {
		String r = "";
		try {
			JSONObject jObject = new JSONObject(videoJson);
			r = jObject.getString("videoUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Set from the course reply; 1 hides the price, colours all buttons green and makes clicks use
	 * the 9K request after login.
	 */
	private int isFreeCourse = 0;
	private int isBuyCourse = 0;
	private int courseFee = 0;

	@SuppressLint("ResourceAsColor")
	private void showCourseInfo(String courseJson) {
		System.out.println("courseJson ---->" + courseJson);
		Course course = courseAction.IGetCourseInfoJSONData(courseJson);
		billID = course.getBillID();
		if (StringUtil.isEmpty(billID))
			billID = "0";
		isFreeCourse = course.getIsFreeFor9k();
		// loadDrawable returns a cached drawable at once or null; on null the placeholder is shown
		// and the callback swaps in the image once it loads.
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// The image path in the reply is relative and is prefixed with the site's fixed host.
		String url = "http://www.samplesite.example" + course.getCourseImgUrl();
		Drawable cachedImage = asyncImageLoader.loadDrawable(
				CourseInfoActivity.this, url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (courseImg != null && imageDrawable != null) {
							courseImg.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage == null) {
			courseImg.setImageResource(R.drawable.v2_bg_video);
		} else {
			courseImg.setImageDrawable(cachedImage);
		}
		topTitle.setText(course.getName());
		courseName.setText(course.getName());
		LinearLayout contentlayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.courseinfo_lecture, null);
		TextView lectureNameTextView = (TextView) contentlayout
				.findViewById(R.id.courseinfo_lecturelist_name);
		LinearLayout coureWareListContentLayout = (LinearLayout) contentlayout
				.findViewById(R.id.courseinfo_lecturelist_info_layout);
		View playerView = getLayoutInflater().inflate(R.layout.course_ware_list,
				null);
		Button coureWareButton = (Button) playerView
				.findViewById(R.id.courseinfo_lecturelist_buy_button);

		List<Lecture> lectureList = course.getLectureList();

		isAppDiscount = String.valueOf(course.getIsAppDiscount());
		// When the app discount flag is 1, price is the discount fee if the course is discounted
		// and the normal fee otherwise.
		if (!"1".equals(isAppDiscount)) {
			price = String.valueOf(lectureList.size() - 1);
		} else if (1 == course.getIsDiscount()) {
			price = String.valueOf(course.getDiscountFee());
		} else {
			price = String.valueOf(course.getFee());
		}
		coursePirceDays.setText("￥" + price + "元");
		if (!StringUtil.isEmpty(course)) {
			if (course.getIsFreeFor9k() == 1) {
				coursePirceDays.setVisibility(View.INVISIBLE);
			}
		}

		boolean isLogin = Memory.isLogin;
		for (int i = 0; i < lectureList.size(); i++) {
			// count always ends as the number of lectures and is sent to billing with price.
			count = String.valueOf(lectureList.size());
			Lecture lecture = lectureList.get(i);
			contentlayout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.courseinfo_lecture, null);
			lectureNameTextView = (TextView) contentlayout
					.findViewById(R.id.courseinfo_lecturelist_name);
			// Lecture labels use i + 1 as the index, so the first lecture takes the second entry
			// of the index resource.
			String replaceStr = getResources().getString(
					R.string.lecture_ware_text).replace("##",
					getCourseWareIndexStr(String.valueOf(i + 1)))
					+ " " + lecture.getName();
			lectureNameTextView.setText(replaceStr);
			// The first lecture's name is shown disabled; its buttons are always green.
			if (i == 0) {
				lectureNameTextView.setEnabled(false);
			}
			coureWareListContentLayout = (LinearLayout) contentlayout
					.findViewById(R.id.courseinfo_lecturelist_info_layout);
			if (!StringUtil.isEmpty(lecture.getList())) {
				for (int j = 0; j < lecture.getList().size(); j++) {
					CourseWare courseWare = lecture.getList().get(j);
					playerView = getLayoutInflater().inflate(
							R.layout.course_ware_list, null);
					coureWareButton = (Button) playerView
							.findViewById(R.id.courseinfo_lecturelist_buy_button);
					// Every button goes to this activity's onClick, which reads its ids back from
					// the tag set below.
					coureWareButton.setOnClickListener(this);
					String buttonStr = getResources().getString(
							R.string.coure_ware_text).replace(
							"##",
							getCourseWareIndexStr(courseWare.getOrderNumber()));
					coureWareButton.setText(buttonStr);
					String tag = 
							"courseid=" + course.getCourseId() + ",lecture="
									+ lecture.getLectureId() + ",courseWare="
									+ courseWare.getId() + ",jie=" + (j + 1)
									+ ",jiang=" + i + 1;
					coureWareButton.setTag(tag);
					// Green marks buttons that are playable without buying: the first lecture, a
					// bought course or a course free for 9K.
					if (i == 0) {
						coureWareButton.setBackgroundResource(R.drawable.bt_green);
					} else if("1".equals(isbuy)) {
						coureWareButton.setBackgroundResource(R.drawable.bt_green);
					} else if (isFreeCourse == 1) {
						coureWareButton.setBackgroundResource(R.drawable.bt_green);
					}
					coureWareListContentLayout.addView(playerView);
				}
			} else {
				// A lecture without coursewares still gets one button, with courseWare=0 and an
				// empty jie in its tag.
				playerView = getLayoutInflater().inflate(
						R.layout.course_ware_list, null);
				coureWareButton = (Button) playerView
						.findViewById(R.id.courseinfo_lecturelist_buy_button);
				coureWareButton.setOnClickListener(this);
				String buttonStr = "第一节";
				coureWareButton.setText(buttonStr);
				String tag = "courseid=" + course.getCourseId() + ",lecture="
						+ lecture.getLectureId()
						+ ",courseWare=0,jie=,jiang=" + i + 1;
				coureWareButton.setTag(tag);
				if (i == 0) {
					coureWareButton.setBackgroundResource(R.drawable.bt_green);
				} else if("1".equals(isbuy)) {
					coureWareButton.setBackgroundResource(R.drawable.bt_green);
				} else if (isFreeCourse == 1) {
					coureWareButton.setBackgroundResource(R.drawable.bt_green);
				}
				coureWareListContentLayout.addView(playerView);
			}
			apView.addView(contentlayout);
		}
	}

	/**
	 * Drops the references held by this activity once it is destroyed.
	 */
	private void setAllNull() {
		responseMap = null;
		courseName = null;
		coursePeriod = null;
		courseImg = null;
		
		courseId = null;
		courseWareId = null;
		lectureId = null;
		
		isbuy = null;
		apView = null;
		lookedCourse = null;
		price = null;
		count = null;
		isAppDiscount = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setAllNull();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
