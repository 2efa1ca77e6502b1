package com.ipaynow.wechatpay.plugin.view;

import android.app.ProgressDialog;
import android.content.Context;

/** Stand-in for the ipaynow plug-in's loading dialog. */
public class IpaynowLoading extends ProgressDialog {

	public IpaynowLoading(Context context) {
		super(context);
	}
}
