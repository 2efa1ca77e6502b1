/*
 * pay() ignores its message and calls the receiver at once on the caller's thread; after
 * onActivityDestroy no answer comes.
 */
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;

/**
 * Stand-in for the ipaynow WeChat pay plug-in: it takes no payment; pay() answers unpaid
 * (respCode "02") through the result receiver.
 */
public class WechatPayPlugin {
	private static WechatPayPlugin instance;
	private IpaynowLoading loading;
	private ReceivePayResult receiver;

	public static synchronized WechatPayPlugin getInstance() {
		if (instance == null) {
			instance = new WechatPayPlugin();
		}
		return instance;
	}

	public WechatPayPlugin init(Activity activity) {
		loading = new IpaynowLoading(activity);
		return this;
	}

	public IpaynowLoading getDefaultLoading() {
		return loading;
	}

	public WechatPayPlugin setCustomDialog(IpaynowLoading dialog) {
		loading = dialog;
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String payMessage) {
		ResponseParams resp = new ResponseParams();
		resp.respCode = "02";
		resp.respMsg = "stand-in: no payment made";
		if (receiver != null) {
			receiver.onIpaynowTransResult(resp);
		}
	}

	public void onActivityDestroy() {
		receiver = null;
		loading = null;
	}
}
