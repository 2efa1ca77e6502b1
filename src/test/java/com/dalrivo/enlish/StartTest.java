/*
 * Robolectric tests of LoadingActivity's start path. Time is moved by idling the main looper
 * rather than by waiting. A first start must write the dictionary database from its three asset
 * parts and open CourseActivity after five seconds. A stored upload record must survive a repeated
 * createDataBase and let goUpload open CourseActivity at once, with no delayed start afterwards.
 * Back followed by destroy must leave nothing to open.
 */
package com.dalrivo.enlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrivo.enlish.activity.CourseActivity;
import com.dalrivo.enlish.activity.LoadingActivity;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.enlish.entry.LookedCourse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartCopiesDictionaryAndOpensBooksAfterFiveSeconds() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		File db = new File(DBHelper.DB_PATH + DBHelper.DB_NAME);
		long size = 0;
		for (int i = 101; i <= 103; i++) {
			size += new File("src/main/assets/dict_enlish.db." + i).length();
		}
		// The database must be the three parts laid end to end: parts of 10, 20 and 30 bytes give
		// a 60-byte file.
		assertEquals(size, db.length());
		shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
		// At four seconds nothing may have started yet, because the delayed open needs the full
		// five seconds.
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		follow(loading, CourseActivity.class);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void goUploadOpensBooksAtOnceAndSecondStartKeepsTheDatabase() throws Exception {
		installDictionary();
		LookedCourse looked = new LookedCourse();
		looked.setCourseId("101");
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertUpload(looked);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(1, DBHelper.getInstance(loading).getLookedCourse().getCount());
		DBHelper helper = DBHelper.getInstance(loading);
		// A second createDataBase must still report true without replacing the database, so the
		// upload record counted before is still there after it.
		assertTrue(helper.createDataBase());
		helper.close();
		assertEquals(1, DBHelper.getInstance(loading).getLookedCourse().getCount());
		loading.findViewById(R.id.goUpload).performClick();
		follow(loading, CourseActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		// Once the five-second mark has passed, no second start may follow the one made by the
		// click.
		assertEquals(null, shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void backDuringTheWelcomeOpensNothingLater() {
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		loading.get().onBackPressed();
		loading.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(loading.get()).getNextStartedActivity());
	}
}
