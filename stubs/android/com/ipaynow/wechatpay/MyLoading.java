package com.ipaynow.wechatpay;

import android.content.Context;

import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;

/** Stand-in for the ipaynow demo's custom loading dialog. */
public class MyLoading extends IpaynowLoading {

	public MyLoading(Context context) {
		super(context);
	}
}
