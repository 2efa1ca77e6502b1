/*
 * Robolectric tests for ordering a course through the real screens, with a logged-in student and
 * the dictionary installed. order() taps a paid lecture of a course that is not bought and follows
 * the screen this opens, checking the product extras. pay() taps the pay button and waits until
 * the test server has received a new payment report, then matches that report with the last bill
 * the server made. The tests then read the toast, the finish screen and the local table of bought
 * courses.
 */
package com.dalrivo.enlish;

import static com.dalrivo.enlish.CourseTest.courseInfo;
import static com.dalrivo.enlish.CourseTest.tap;
import static com.dalrivo.enlish.CourseTest.ware;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalrivo.enlish.activity.BillFinishActivity;
import com.dalrivo.enlish.activity.CourseInfoActivity;
import com.dalrivo.enlish.activity.CreateBillActivity;
import com.dalrivo.enlish.adapter.DBHelper;
import com.ipaynow.wechatpay.HttpUtil;
import com.ipaynow.wechatpay.plugin.utils.MerchantTools;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class OrderTest extends AppTestBase {

	@Before
	public void logInWithDictionary() throws Exception {
		installDictionary();
		logIn();
	}

	/** The order screen the app opens for a paid lecture of a course not bought, with its price and lecture count. */
	private static CreateBillActivity order(String courseId, String price, String count) throws Exception {
		CourseInfoActivity info = courseInfo(courseId, "0");
		// Lecture index 1 is a paid lecture, so for a course that is not bought the tap opens the
		// order screen instead of the player.
		tap(info, ware(info, 1, 0));
		CreateBillActivity bill = follow(info, CreateBillActivity.class);
		assertEquals(courseId, bill.getIntent().getStringExtra("prodID"));
		assertEquals("1", bill.getIntent().getStringExtra("prodType"));
		assertEquals(price, bill.getIntent().getStringExtra("price"));
		assertEquals(count, bill.getIntent().getStringExtra("count"));
		// The course name is filled in only once the bill is confirmed, so waiting for it means
		// the order is ready to pay.
		waitFor(() -> text(bill, R.id.createbill_coursename).length() > 0);
		return bill;
	}

	private static String text(CreateBillActivity bill, int id) {
		return ((TextView) bill.findViewById(id)).getText().toString();
	}

	/** Taps pay and waits for the payment report; returns it. */
	private static JSONObject pay(CreateBillActivity bill) throws Exception {
		// The reports sent so far are counted before the tap, so the wait below ends only when a
		// new one arrives.
		List<JSONObject> before = server.stats.sentTo("/appPay/recordPay");
		// The same button pays for every method; the method used is the one chosen by the check
		// marks.
		bill.findViewById(R.id.createbill_btn_alipay).performClick();
		waitFor(() -> server.stats.sentTo("/appPay/recordPay").size() > before.size());
		List<JSONObject> after = server.stats.sentTo("/appPay/recordPay");
		JSONObject report = after.get(after.size() - 1);
		JSONObject billMade = server.webSchool.bills.get(server.webSchool.bills.size() - 1);
		// The report and the server's last bill have to carry the same bill id, and the bill has
		// to belong to student 5001.
		assertEquals(billMade.getString("billID"), report.getString("billId"));
		assertEquals("5001", billMade.getString("studentId"));
		return report;
	}

	private static int boughtCourses() {
		return DBHelper.getInstance(RuntimeEnvironment.getApplication()).getBuyCourse().getCount();
	}

	@Test
	public void orderShowsTheConfirmedBillAndAlipayAnswersUnpaid() throws Exception {
		CreateBillActivity bill = order("101", "2", "3");
		assertEquals("总价: ￥2元", text(bill, R.id.createbill_totalPrice));
		assertEquals("新概念英语第一册", text(bill, R.id.createbill_coursename));
		assertEquals("3讲", text(bill, R.id.createbill_count));
		// WeChat is checked by default; choosing Alipay moves the check mark.
		assertEquals(View.VISIBLE, bill.findViewById(R.id.weixin_check).getVisibility());
		bill.findViewById(R.id.create_pay_zhifubao).performClick();
		assertEquals(View.VISIBLE, bill.findViewById(R.id.zhifubao_check).getVisibility());
		assertEquals(View.INVISIBLE, bill.findViewById(R.id.weixin_check).getVisibility());
		assertEquals("alipay", pay(bill).getString("paymentType"));
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("未支付"));
		// An unpaid answer records no course as bought.
		assertEquals(0, boughtCourses());
	}

	@Test
	public void wechatPayIsSignedAndTheUnpaidResultIsShown() throws Exception {
		CreateBillActivity bill = order("101", "2", "3");
		bill.findViewById(R.id.create_pay_zhifubao).performClick();
		// Switching to Alipay and back checks that the choice toggles both ways.
		bill.findViewById(R.id.create_pay_weixin).performClick();
		assertEquals("weixinpay", pay(bill).getString("paymentType"));
		waitFor(() -> "交易状态:取消".equals(ShadowToast.getTextOfLatestToast()));
		List<LogItem> payMessages = ShadowLog.getLogsForTag("收到的请求信息");
		// The last request logged under this tag is split at the signature field: the part before
		// it is the signed data, and the part after it is the signature with its type.
		String[] message = payMessages.get(payMessages.size() - 1).msg.split("&mhtSignature=");
		String signature = HttpUtil.post("http://www.app-host.example/servlet/ipayAppNotify.do",
				"paydata=" + MerchantTools.urlEncode(message[0]));
		assertTrue(signature, signature.matches("[0-9a-f]{32}"));
		assertEquals(signature + "&mhtSignType=MD5", message[1]);
		assertEquals(0, boughtCourses());
	}

	@Test
	public void freeOrderFinishesRecordsTheCourseAndReportsThePayment() throws Exception {
		CreateBillActivity bill = order("104", "0", "2");
		assertEquals("总价: ￥0元", text(bill, R.id.createbill_totalPrice));
		JSONObject report = pay(bill);
		// A price of 0 is paid as "jhbean", without an outside payment.
		assertEquals("jhbean", report.getString("paymentType"));
		BillFinishActivity finish = follow(bill, BillFinishActivity.class);
		assertEquals(1, boughtCourses());
		String info = ((TextView) finish.findViewById(R.id.bill_finish_info)).getText().toString();
		assertTrue(info, info.contains(report.getString("billId")) && info.contains("语法入门体验课"));
		// The success report is sent in the background, so the wait looks for this bill id among
		// the reports.
		waitFor(() -> server.stats.sentTo("/appPay/recordPaySuccess").stream()
				.anyMatch(sent -> report.optString("billId").equals(sent.optString("billId"))));
	}

	@Test
	public void closingTheOrderWindowFinishesIt() throws Exception {
		CreateBillActivity bill = order("101", "2", "3");
		// Tapping this view closes the order screen.
		bill.findViewById(R.id.window_widht_set).performClick();
		assertTrue(bill.isFinishing());
	}
}
