package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

/** Stand-in for the ipaynow plug-in's result callback. */
public interface ReceivePayResult {
	void onIpaynowTransResult(ResponseParams resp);
}
