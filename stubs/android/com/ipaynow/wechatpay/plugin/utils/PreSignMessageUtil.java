/*
 * Values are joined unencoded; for example appId a, mhtCharset UTF-8 and mhtOrderAmt 100, the rest
 * empty, give appId=a&mhtCharset=UTF-8&mhtOrderAmt=100.
 */
package com.ipaynow.wechatpay.plugin.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the ipaynow plug-in's presign message: the order's fields as key=value pairs in
 * key order, joined by '&', empty fields left out.
 */
public class PreSignMessageUtil {
	public String appId, mhtOrderNo, mhtOrderName, mhtOrderAmt, mhtOrderDetail, mhtOrderStartTime,
			mhtReserved, notifyUrl, mhtOrderType, mhtCurrencyType, mhtOrderTimeOut, mhtCharset,
			payChannelType;

	public String generatePreSignMessage() {
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("appId", appId);
		fields.put("mhtOrderNo", mhtOrderNo);
		fields.put("mhtOrderName", mhtOrderName);
		fields.put("mhtOrderAmt", mhtOrderAmt);
		fields.put("mhtOrderDetail", mhtOrderDetail);
		fields.put("mhtOrderStartTime", mhtOrderStartTime);
		fields.put("mhtReserved", mhtReserved);
		fields.put("notifyUrl", notifyUrl);
		fields.put("mhtOrderType", mhtOrderType);
		fields.put("mhtCurrencyType", mhtCurrencyType);
		fields.put("mhtOrderTimeOut", mhtOrderTimeOut);
		fields.put("mhtCharset", mhtCharset);
		fields.put("payChannelType", payChannelType);
		StringBuilder message = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (field.getValue() != null && field.getValue().length() > 0) {
				if (message.length() > 0) {
					message.append('&');
				}
				message.append(field.getKey()).append('=').append(field.getValue());
			}
		}
		return message.toString();
	}
}
