/*
 * Shows the finished order from the intent extras billId, payTypeId and prodName, and reports the
 * payment, with the order id, through YunTrack.
 */
package com.dalrivo.enlish.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.entry.Paytype;
import com.jalvinor.yunsdk.YunTrack;

/** The finished order, from its extras; reports the payment to the statistics service. */
public class BillFinishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.billfinish);
		// Registered in BaseActivity.activities, the shared list of open screens.
		activities.add(this);
		String billId = getIntent().getStringExtra("billId");
		// payTypeId is compared as a string with Paytype.alipay, that is "2". Any other value, a
		// missing one included, shows the pay_weixin text.
		String payType = String.valueOf(Paytype.alipay).equals(getIntent().getStringExtra("payTypeId"))
				? getString(R.string.pay_alipay) : getString(R.string.pay_weixin);
		((TextView) findViewById(R.id.topTitle)).setText(R.string.bill_finish_title);
		findViewById(R.id.rigthButton).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.bill_finish_info)).setText(getString(R.string.bill_finish_info,
				billId, getIntent().getStringExtra("prodName"), payType));
		YunTrack.setPaySuccess(this, billId);
	}
}
