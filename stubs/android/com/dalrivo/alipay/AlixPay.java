package com.dalrivo.alipay;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the Alipay billing client: it takes no payment and shows the order as unpaid.
 */
public class AlixPay {
	private final Activity activity;

	public AlixPay(Activity activity) {
		this.activity = activity;
	}

	public void pay(String billId, String subject, String price, String body, String prodType,
			String prodID, String beanFee) {
		Toast.makeText(activity, "支付宝: 订单 " + billId + " (" + subject + ", " + price + "元) 未支付",
				Toast.LENGTH_LONG).show();
	}
}
