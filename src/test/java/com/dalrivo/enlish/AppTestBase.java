package com.dalrivo.enlish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.adapter.DBAdapter;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.standin.StandInServer;
import com.jalvinor.utils.HttpNetworkUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The device's part for each test: external storage mounted, the stand-in servers running and
 * reached as the network settings say (web service address, HTTP proxy), a logged-out app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StandInServer server;

	@Before
	public void setUpDevice() throws Exception {
		if (server == null) {
			System.setProperty("java.awt.headless", "true");
			server = new StandInServer(0, "stubs/server/webschool.json");
		}
		System.setProperty("enlish.server", "http://localhost:" + server.port() + "/ws");
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		HttpNetworkUtil.getClient().setProxy("localhost", server.port());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DBHelper.DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jhenlish/";
		DBAdapter.DB_PATH = DBHelper.DB_PATH;
		DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		com.jalvinor.utils.DBHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		Memory.isLogin = false;
		Memory.studentID = "";
		Memory.ctrlCode = "";
	}

	/** Copies the dictionary to external storage as the first start does. */
	protected static void installDictionary() throws Exception {
		DBHelper helper = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		helper.close();
	}

	protected static void logIn() {
		Memory.isLogin = true;
		Memory.studentID = "5001";
		Memory.ctrlCode = "c-5001-a";
	}

	/** Lets the main looper and background work run until done holds (10 s at most). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Opens the screen that activity started last, as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
