/*
 * Robolectric tests for the course screens, the login screen and the image loader, run against the
 * local test server that AppTestBase starts. Small helpers open a screen from an Intent, then poll
 * with waitFor until background loads show up in the views: a progress dialog closes, an adapter
 * is set, lecture rows appear, or a dialog, toast or started activity follows a tap. The helpers
 * read rows through the adapters and check the local DBHelper tables where courses are recorded as
 * looked at or bought. Tests that expect a logged-in student call logIn() first, because the base
 * setup logs out before each test.
 */
package com.dalrivo.enlish;

import static com.dalrivo.enlish.DictionaryTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.activity.CourseInfoActivity;
import com.dalrivo.enlish.activity.CourseListActivity;
import com.dalrivo.enlish.activity.LearnActivity;
import com.dalrivo.enlish.activity.LectureActivity;
import com.dalrivo.enlish.activity.LoginActivity;
import com.dalrivo.enlish.activity.Player;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.enlish.entry.DictWord;
import com.dalrivo.enlish.entry.LookedCourse;
import com.dalrivo.util.AsyncImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CourseTest extends AppTestBase {

	@Before
	public void installDictionaryFirst() throws Exception {
		// The base setup only points the database paths at external storage and closes the
		// helpers, so the dictionary copy is made again before every test.
		installDictionary();
	}

	/**
	 * Builds LearnActivity for one point, given its word id and book id. dictName must be present,
	 * because without it the screen shows a system error and goes back (see DictionaryTest).
	 */
	private static LearnActivity learn(String wordId, String book) throws Exception {
		DictWord word = new DictWord();
		word.setWordId(wordId);
		word.setlDictID(book);
		word.setsWord("w");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class)
				.putExtra("dictWord", word).putExtra("dictName", "book");
		LearnActivity learn = Robolectric.buildActivity(LearnActivity.class, intent).setup().get();
		// The related courses load in the background, under a loading dialog, while the point shows.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The loading dialog checked above is still the latest dialog, so waiting for it to stop
		// showing means the related courses have arrived.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return learn;
	}

	private static CourseListActivity courseList() throws Exception {
		CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class).setup().get();
		// A non-null adapter is the sign that the first list answer has been applied.
		waitFor(() -> ((ListView) list.findViewById(R.id.CourseList)).getAdapter() != null);
		return list;
	}

	/** Switches the course list to mode (isAll, isbuy or nobuy) and waits for the answer. */
	private static ListView show(CourseListActivity list, int mode) throws Exception {
		ListView courses = list.findViewById(R.id.CourseList);
		// The old adapter is kept so that a reload can be recognised by identity, even when the
		// new list has the same rows.
		Object before = courses.getAdapter();
		list.findViewById(mode).performClick();
		// Three outcomes end the wait: a new adapter, the no-data view, or a started screen (an
		// expired control code opens login). A failed request therefore does not time out.
		waitFor(() -> courses.getAdapter() != before
				|| list.findViewById(R.id.btnNoWords).getVisibility() == View.VISIBLE
				|| shadowOf(list).peekNextStartedActivity() != null);
		return courses;
	}

	/**
	 * Each row becomes "name:" followed by three digits for the free, bought and listened badges,
	 * e.g. ":010" means that only the bought badge is visible.
	 */
	private static List<String> names(ListView courses) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < courses.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a fresh row for every position, so rows that are
			// not laid out on screen are read as well.
			View row = courses.getAdapter().getView(i, null, courses);
			names.add(((TextView) row.findViewById(R.id.course_name)).getText() + ":"
					+ badge(row, R.id.course_isfree) + badge(row, R.id.course_isbuy) + badge(row, R.id.course_islisten));
		}
		return names;
	}

	private static String badge(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
	}

	static CourseInfoActivity courseInfo(String courseId, String isbuy) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity.class)
				.putExtra("courseId", courseId).putExtra("isbuy", isbuy);
		CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup().get();
		// Lecture rows are added only after the details arrive, so a first child means that the
		// course has loaded.
		waitFor(() -> ((ViewGroup) info.findViewById(R.id.courseinfo_course_ap_id)).getChildCount() > 0);
		return info;
	}

	/**
	 * Goes from the lecture row at index lecture, to its course-ware layout, to the button of the
	 * ware at index ware. That button is what tests tap, and it also carries the ware's title.
	 */
	static View ware(CourseInfoActivity info, int lecture, int ware) {
		ViewGroup lectureRow = (ViewGroup) ((ViewGroup) info.findViewById(R.id.courseinfo_course_ap_id)).getChildAt(lecture);
		ViewGroup wares = lectureRow.findViewById(R.id.courseinfo_lecturelist_info_layout);
		return wares.getChildAt(ware).findViewById(R.id.courseinfo_lecturelist_buy_button);
	}

	/** Taps a course ware and waits until the screen has answered. */
	static void tap(CourseInfoActivity info, View button) throws Exception {
		// The latest dialog and toast are taken before the click. Afterwards a started screen, a
		// new non-progress alert or a different toast text reference counts as the answer;
		// progress dialogs are ignored because they show while the request runs.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		String toast = ShadowToast.getTextOfLatestToast();
		button.performClick();
		waitFor(() -> shadowOf(info).peekNextStartedActivity() != null
				|| ShadowAlertDialog.getLatestAlertDialog() != before
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				|| ShadowToast.getTextOfLatestToast() != toast);
	}

	private static String playing(CourseInfoActivity info) {
		Player player = follow(info, Player.class);
		// The address handed to the player's VideoView tells which ware was chosen.
		return shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString();
	}

	private static Cursor looked(String courseId) {
		Cursor cursor = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getByCourseId(courseId);
		// The cursor is moved to its first row so that callers can read columns at once;
		// getCount() is 0 when the course was never recorded.
		cursor.moveToFirst();
		return cursor;
	}

	@Test
	public void learnListsTheRelatedCoursesOfThePointsFlagAndOpensOne() throws Exception {
		LearnActivity learn = learn("1", "1");
		ListView related = learn.findViewById(R.id.subjectList);
		// The point has three related courses. The second row is course 102, and its lecture count
		// of 2 travels as an Intent extra.
		assertEquals(3, related.getAdapter().getCount());
		clickRow(related, 1);
		Intent intent = shadowOf(learn).getNextStartedActivity();
		assertEquals(CourseInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("102", intent.getStringExtra("courseId"));
		assertEquals(2, intent.getIntExtra("lectureCount", 0));
	}

	@Test
	public void aPointWhoseFlagHasNoCourseHidesTheList() throws Exception {
		// Point 4 of book 2 has no courses, so the list and its header are both gone instead of
		// showing empty.
		LearnActivity learn = learn("4", "2");
		assertEquals(View.GONE, learn.findViewById(R.id.subjectList).getVisibility());
		assertEquals(View.GONE, learn.findViewById(R.id.subjecttop).getVisibility());
	}

	@Test
	public void allCoursesShowFreeBoughtAndListenedBadgesAndOpenTheTappedOne() throws Exception {
		logIn();
		LookedCourse looked = new LookedCourse();
		looked.setCourseId("104");
		// Recording 104 as looked at before the list opens is what turns on the listened badge
		// (last digit 1) of the last row.
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertLookedCourse(looked);
		ListView courses = courseList().findViewById(R.id.CourseList);
		assertEquals("[新概念英语第一册:000, 高中英语词汇精讲:010, 四级听力免费课:100, 语法入门体验课:001]",
				names(courses).toString());
		CourseListActivity list = (CourseListActivity) courses.getContext();
		clickRow(courses, 2);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals("103", intent.getStringExtra("courseId"));
		// Row 2 is course 103, which is not bought, so the screen is opened with isbuy "0".
		assertEquals("0", intent.getStringExtra("isbuy"));
	}

	@Test
	public void boughtCoursesOfTheStudentAndLookedCoursesOfTheDevice() throws Exception {
		logIn();
		CourseListActivity list = courseList();
		// The bought list comes from the server for student 5001 and shows only the bought badge.
		assertEquals("[高中英语词汇精讲:010]", names(show(list, R.id.isbuy)).toString());
		LookedCourse looked = new LookedCourse();
		looked.setCourseId("103");
		// Once 103 is recorded locally as looked at, the not-bought view lists it with the free
		// and listened badges.
		DBHelper.getInstance(list).insertLookedCourse(looked);
		assertEquals("[四级听力免费课:101]", names(show(list, R.id.nobuy)).toString());
	}

	@Test
	public void anExpiredControlCodeSendsToLogIn() throws Exception {
		logIn();
		// A control code other than the one logIn() set is refused by the server, which leads to
		// the toast and to the login screen.
		Memory.ctrlCode = "old";
		CourseListActivity list = courseList();
		show(list, R.id.isbuy);
		assertEquals("操作码过期，请重新登录", ShadowToast.getTextOfLatestToast());
		follow(list, LoginActivity.class);
	}

	@Test
	public void noAnswerFromTheServerShowsTheNoDataView() throws Exception {
		CourseListActivity list = courseList();
		// The server address is changed only after the first load, so only the switch to the
		// not-bought view fails, as nothing listens on port 1.
		System.setProperty("enlish.server", "http://localhost:1/ws");
		show(list, R.id.nobuy);
		assertEquals(View.VISIBLE, list.findViewById(R.id.btnNoWords).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.CourseList).getVisibility());
	}

	@Test
	public void courseDetailsShowNamePriceAndLecturesWithTheirCourseWares() throws Exception {
		CourseInfoActivity info = courseInfo("101", "0");
		assertEquals("新概念英语第一册", ((TextView) info.findViewById(R.id.course_info_coursename)).getText().toString());
		assertEquals("￥2元", ((TextView) info.findViewById(R.id.course_info_price_days)).getText().toString());
		ViewGroup lectures = info.findViewById(R.id.courseinfo_course_ap_id);
		assertEquals(3, lectures.getChildCount());
		assertEquals("第一讲 字母与发音", ((TextView) lectures.getChildAt(0)
				.findViewById(R.id.courseinfo_lecturelist_name)).getText().toString());
		assertEquals("第二节", ((TextView) ware(info, 0, 1)).getText().toString());
		// Course 103 keeps the price view INVISIBLE, so the layout does not shift.
		assertEquals(View.INVISIBLE, courseInfo("103", "0").findViewById(R.id.course_info_price_days).getVisibility());
	}

	@Test
	public void freeListenChecksThePictureOnceADayThenPlays() throws Exception {
		CourseInfoActivity info = courseInfo("101", "0");
		tap(info, ware(info, 0, 1));
		// The tap alone records course 101 as looked at, before any check is answered.
		assertEquals(1, looked("101").getCount());
		AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
		TextView text = check.findViewById(R.id.edit_text);
		text.setText("wrong");
		check.findViewById(R.id.shiting).performClick();
		// A wrong answer shows the error line and starts nothing.
		assertEquals(View.VISIBLE, check.findViewById(R.id.error).getVisibility());
		assertNull(shadowOf(info).peekNextStartedActivity());
		text.setText("示例网校");
		check.findViewById(R.id.shiting).performClick();
		// Two answers are tried in turn; the test goes on once either of them opens the player.
		if (shadowOf(info).peekNextStartedActivity() == null) {
			text.setText("samplesite");
			check.findViewById(R.id.shiting).performClick();
		}
		assertEquals("http://video.samplesite.example/101/1-2.mp4", playing(info));
		tap(info, ware(info, 0, 0));
		// The second ware of the same course plays without a new check being answered.
		assertEquals("http://video.samplesite.example/101/1-1.mp4", playing(info));
		assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.shiting));
	}

	@Test
	public void paidLectureOfABoughtCoursePlaysAndIsMarkedListened() throws Exception {
		logIn();
		LookedCourse bought = new LookedCourse();
		bought.setCourseId("102");
		// isBuy 1 in the local table, together with the "1" extra below, makes the screen treat
		// the course as bought.
		bought.setIsBuy(1);
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertLookedCourse(bought);
		CourseInfoActivity info = courseInfo("102", "1");
		tap(info, ware(info, 1, 0));
		assertEquals("http://video.samplesite.example/102/2-1.mp4", playing(info));
		// The cursor is re-read after playing, and islisten has become "1".
		assertEquals("1", looked("102").getString(looked("102").getColumnIndex("islisten")));
	}

	@Test
	public void paidLectureWhileLoggedOutAsksToLogIn() throws Exception {
		CourseInfoActivity info = courseInfo("101", "0");
		// Here the refusal happens during the click itself, so the login screen can be followed
		// without waiting.
		ware(info, 1, 0).performClick();
		follow(info, LoginActivity.class);
	}

	@Test
	public void freeFor9kCoursePlaysWhenLoggedInAndAsksToLogInOtherwise() throws Exception {
		CourseInfoActivity info = courseInfo("103", "0");
		ware(info, 0, 0).performClick();
		// Logged out, course 103 answers with a toast and the login screen instead of playing.
		assertEquals("免费课程，需登录后，查看全部!", ShadowToast.getTextOfLatestToast());
		follow(info, LoginActivity.class);
		logIn();
		// After logIn() the same screen plays the second lecture, because the login state is read
		// at the time of the tap.
		tap(info, ware(info, 1, 0));
		assertEquals("http://video.samplesite.example/103/2-1.mp4", playing(info));
		assertEquals(1, looked("103").getCount());
	}

	@Test
	public void logInKeepsTheStudentAndReturnsRefusalsLeaveMemoryAsItWas() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView name = login.findViewById(R.id.login_name);
		TextView password = login.findViewById(R.id.login_password);
		login.findViewById(R.id.login_btn).performClick();
		// Empty fields are refused at once, with no request to the server.
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		name.setText("student1");
		password.setText("bad");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused password leaves the memory logged out and keeps the screen open.
		assertFalse(Memory.isLogin);
		assertFalse(login.isFinishing());
		password.setText("pass123");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(login::isFinishing);
		assertTrue(Memory.isLogin);
		assertEquals("5001", Memory.studentID);
		// A successful login fills the memory with the same values that logIn() sets, and the
		// login record reaches the server in the background.
		assertEquals("c-5001-a", Memory.ctrlCode);
		waitFor(() -> !server.stats.sentTo("/appLogin/recordLogin").isEmpty());
	}

	@Test
	public void aLoadedImageIsTakenFromTheCacheOnTheNextLoad() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader();
		List<Drawable> loaded = new ArrayList<Drawable>();
		String url = "http://www.samplesite.example/upload/course/101.png";
		AsyncImageLoader.ImageCallback callback = (drawable, imageUrl) -> loaded.add(drawable);
		loader.loadDrawable(RuntimeEnvironment.getApplication(), url, callback);
		waitFor(() -> loaded.size() == 1);
		// The second call returns the cached drawable directly, the same instance that the
		// callback got.
		assertSame(loaded.get(0), loader.loadDrawable(RuntimeEnvironment.getApplication(), url, callback));
	}

	@Test
	public void courseListAndDetailsShowTheServedImageAfterThePlaceholder() throws Exception {
		// With the proxy on port 1 the image requests fail, and the list keeps the 120-wide image
		// that it shows at first.
		System.setProperty("http.proxyPort", "1");
		ListView offline = courseList().findViewById(R.id.CourseList);
		waitFor(() -> offline.getChildCount() > 0);
		// The sleep and the idle give the failed background loads time to end, so the check below
		// sees their final state.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(120, ((ImageView) offline.getChildAt(0).findViewById(R.id.course_img)).getDrawable().getIntrinsicWidth());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// With the proxy restored, the served image (80 wide) replaces the first one in the list
		// and on the details screen.
		ListView courses = courseList().findViewById(R.id.CourseList);
		waitFor(() -> courses.getChildCount() > 0 && ((ImageView) courses.getChildAt(0)
				.findViewById(R.id.course_img)).getDrawable().getIntrinsicWidth() == 80);
		ImageView image = courseInfo("101", "0").findViewById(R.id.course_info_img_view);
		waitFor(() -> image.getDrawable().getIntrinsicWidth() == 80);
	}

}
