/*
 * Robolectric tests of the YunTrack statistics posts, checked against server.stats, which keeps
 * each post's decoded dataJson by path. Each test first notes how many posts a path already has,
 * then waits for that count to grow, so posts from earlier starts in the same run are not taken
 * for new ones. The first start must send a first activation and store the returned record through
 * the utils DBHelper. Later starts report that stored record instead, and some calls must post
 * nothing at all.
 */
package com.dalrivo.enlish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.dalrivo.enlish.activity.LoadingActivity;
import com.jalvinor.utils.DBHelper;
import com.jalvinor.utils.HttpNetworkUtil;
import com.jalvinor.utils.QueryData;
import com.jalvinor.yunsdk.YunTrack;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsTest extends AppTestBase {
	private static final String FIRST = "/appFirst/recordFirstAcAndroid";

	/**
	 * Returns the newest post to path once more than before posts have reached it; before is the
	 * count taken ahead of the action.
	 */
	private static JSONObject waitForPost(String path, int before) throws Exception {
		waitFor(() -> server.stats.sentTo(path).size() > before);
		List<JSONObject> sent = server.stats.sentTo(path);
		return sent.get(sent.size() - 1);
	}

	@Test
	public void firstStartStoresTheActivationRecordAndTheNextStartReportsIt() throws Exception {
		int first = server.stats.sentTo(FIRST).size();
		int again = server.stats.sentTo("/appBaseActivc/recordActivc").size();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		JSONObject sent = waitForPost(FIRST, first);
		assertEquals("enlish-app-key", sent.getString("appkey"));
		assertEquals("1001", sent.getString("channelId"));
		DBHelper store = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// The record is stored only after the server's answer arrives, so the test polls for it
		// instead of reading it at once.
		waitFor(() -> store.getRecord() != null);
		QueryData record = store.getRecord();
		// These values come from the Stats reply, which copies prodID from the app's entry in the
		// apps data and echoes back the channelId that was sent.
		assertEquals("7", record.prodID);
		assertEquals("1001", record.channelId);
		int firstPosts = server.stats.sentTo(FIRST).size();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		JSONObject next = waitForPost("/appBaseActivc/recordActivc", again);
		assertEquals("7", next.getString("prodID"));
		assertEquals("12", next.getString("planId"));
		// A start that finds the stored record must report the activation only, so the
		// first-activation count stays where it was.
		assertEquals(firstPosts, server.stats.sentTo(FIRST).size());
	}

	@Test
	public void aStoredRecordWithoutAdTypeIsReportedAsAdType0() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DBHelper.getInstance(context).insertRecord(new QueryData("1001", "7", "3", "12", "", null));
		int again = server.stats.sentTo("/appBaseActivc/recordActivc").size();
		YunTrack.initWithKeyAndChannelId(context, "5002");
		JSONObject sent = waitForPost("/appBaseActivc/recordActivc", again);
		assertEquals("5002", sent.getString("accountID"));
		// The accountID comes from the init call's argument, not from the stored record.
		assertEquals(0, sent.getInt("adTypeId"));
	}

	@Test
	public void registrationIsSentAndANullAccountGoesAsUnknown() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int login = server.stats.sentTo("/appLogin/recordLogin").size();
		YunTrack.setLoginSuccessClick(context, null, 2);
		// A null account is sent as the text unknown rather than left out.
		assertEquals("unknown", waitForPost("/appLogin/recordLogin", login).getString("accountID"));
		int reg = server.stats.sentTo("/appReg/recordReg").size();
		YunTrack.setRegisterWithParams(context, "5002", 1, 2);
		JSONObject sent = waitForPost("/appReg/recordReg", reg);
		assertEquals("5002", sent.getString("accountID"));
		// The last argument arrives as gender.
		assertEquals(2, sent.getInt("gender"));
	}

	@Test
	public void noChannelNoPaymentTypeOrNoMetaDataSendsNothing() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		int first = server.stats.sentTo(FIRST).size();
		int login = server.stats.sentTo("/appLogin/recordLogin").size();
		int pay = server.stats.sentTo("/appPay/recordPay").size();
		int success = server.stats.sentTo("/appPay/recordPaySuccess").size();
		// One post at a time, so that a post sent by mistake lands before the pay-success barrier.
		ExecutorService pool = HttpNetworkUtil.getClient().getThreadPool();
		HttpNetworkUtil.getClient().setThreadPool(Executors.newSingleThreadExecutor());
		try {
			// With these arguments, no recordPay post may follow.
			YunTrack.setPayClick(context, "5002", "B8", 3, 3, 0, null, "CNY", 0, "", 0);
			ApplicationInfo app = shadowOf(context.getPackageManager())
					.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
			Bundle metaData = app.metaData;
			// Without meta-data, the init must send no first activation. The bundle is put back
			// right after, so the next step tests only a missing channel.
			app.metaData = null;
			YunTrack.initWithKeyAndChannelId(context, "5002");
			app.metaData = metaData;
			metaData.remove("JZYUN_CHANNEL");
			YunTrack.setLoginSuccessClick(context, "5002", 1);
			YunTrack.setPaySuccess(context, "B8");
			waitForPost("/appPay/recordPaySuccess", success);
		} finally {
			// The earlier pool is put back even if waiting fails, so later tests post on their
			// usual threads.
			HttpNetworkUtil.getClient().setThreadPool(pool);
		}
		assertEquals(first, server.stats.sentTo(FIRST).size());
		assertEquals(login, server.stats.sentTo("/appLogin/recordLogin").size());
		assertEquals(pay, server.stats.sentTo("/appPay/recordPay").size());
	}
}
