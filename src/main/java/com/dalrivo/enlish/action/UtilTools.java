package com.dalrivo.enlish.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dalrivo.enlish.activity.CourseActivity;
import com.jalvinor.common.CommonUtil;

public class UtilTools {

	/** The connected network, or null without one. */
	public NetworkInfo isLinkNet(Context context) {
		return CommonUtil.isLinkNet(context);
	}

	/** Without network: says so and goes back to the book list. */
	public void gotoDefault(Activity activity) {
		toastShow(activity, "网络连接失败,请检查网络");
		activity.startActivity(new Intent(activity, CourseActivity.class));
		activity.finish();
	}

	public void toastShow(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
