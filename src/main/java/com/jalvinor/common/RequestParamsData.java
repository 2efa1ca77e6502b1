/*
 * Builds the request bodies for the activation, login, registration, payment and payment-success
 * calls. Each static method fills a JSONObject with the caller's arguments, device and app details
 * from CommonUtil and the SDK version from YunConst, then returns that text URL-encoded as UTF-8.
 * Activation takes its QueryData from the caller; every other method reads the stored record
 * through DBHelper.getInstance(...).getRecord(), so that record must already be written for real
 * IDs to be sent, and without it the ID fields fall back to 0. Any exception inside a method,
 * including a non-numeric ID, makes it return null instead of a body.
 */
package com.jalvinor.common;

import android.content.Context;

import com.jalvinor.utils.DBHelper;
import com.jalvinor.utils.QueryData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RequestParamsData {
	/**
	 * 激活请求参数信息
	 * */
	public static String getBaseActivData(Context mContext, String mchannelId,
			String appkey, String mAccountID, QueryData data) {
		// Only this builder sends the full device profile: IP, device ID, resolution, OS version,
		// model, network type, operator, language and country.
		JSONObject paramsObj = new JSONObject();
		try {
			// With a record present, prodID, cpID and planId go out as the stored strings and only
			// adTypeId is converted to an int, with an empty adTypeId sent as 0; with no record
			// all four are sent as 0.
			if (!StringUtil.isEmpty(data)) {
				paramsObj.put("prodID", data.prodID);
				paramsObj.put("cpID", data.cpID);
				paramsObj.put("planId", data.planId);
				paramsObj.put("adTypeId", StringUtil.isEmpty(data.adTypeId) ? 0 : Integer.parseInt(data.adTypeId));
			} else {
				paramsObj.put("prodID", 0);
				paramsObj.put("cpID", 0);
				paramsObj.put("planId", 0);
				paramsObj.put("adTypeId", 0);
			}

			paramsObj.put("appkey", appkey);
			paramsObj.put("channelId", mchannelId);
			paramsObj.put("equipmentID",
					CommonUtil.getDeviceID(mContext));
			paramsObj.put("ip", CommonUtil.getDeviceIps());
			paramsObj.put("accountID", mAccountID);

			paramsObj.put("sysType", YunConst.sysType);
			paramsObj.put("resolution",
					CommonUtil.getPhoneResolution(mContext));
			paramsObj.put("systemVersion",
					CommonUtil.getSdkVersion(mContext));
			paramsObj.put("equipmentType", CommonUtil.getSystemModel());
			// netType is the string "2" when CommonUtil reports Wi-Fi and "1" otherwise.
			if (CommonUtil.isNetworkTypeWifi(mContext)) {
				paramsObj.put("netType", "2");
			} else {
				paramsObj.put("netType", "1");
			}
			paramsObj.put("netService",
					CommonUtil.getOperatorName(mContext));
			paramsObj.put("language",
					CommonUtil.getLanguage(mContext));
			paramsObj.put("country", CommonUtil.getCountry(mContext));
			paramsObj.put("appVersion",
					CommonUtil.getCurVersion(mContext));
			paramsObj.put("sdkVersion", YunConst.jz_yun_sdk_ver);

			// The whole JSON text is percent-encoded, so a body such as {"a":1} is returned as
			// %7B%22a%22%3A1%7D.
			return URLEncoder.encode(paramsObj.toString(), "UTF-8");
		} catch (Exception e) {
			// Failures are only printed, and the method then falls through to return null, so
			// callers must handle a null body.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用户登录接口参数信息
	 * */
	public static String getUserLoginData(Context mContext,
			String mchannelId, String accountID, int level) {
		JSONObject paramsObj = new JSONObject();
		try {
			// getRecord returns the first row of the local table, or null when the table is empty
			// or the query fails; in that case every ID below is sent as 0.
			QueryData data = DBHelper.getInstance(mContext)
					.getRecord();
			// Each ID is checked for both a missing record and an empty field before parsing. A
			// stored prodID of "12" is sent as the number 12 and an empty one as 0, while "12a"
			// throws NumberFormatException and the whole method returns null.
			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.prodID)) {
				paramsObj.put("prodID", Integer.parseInt(data.prodID));
			} else {
				paramsObj.put("prodID", 0);
			}

			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.planId)) {
				paramsObj.put("planId", Integer.parseInt(data.planId));
			} else {
				paramsObj.put("planId", 0);
			}

			paramsObj.put("channelId", mchannelId);
			paramsObj.put("ip", CommonUtil.getDeviceIps());
			paramsObj.put("equipmentID",
					CommonUtil.getDeviceID(mContext));

			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.cpID)) {
				paramsObj.put("cpID", Integer.parseInt(data.cpID));
			} else {
				paramsObj.put("cpID", 0);
			}

			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.adTypeId)) {
				paramsObj.put("adTypeId", Integer.parseInt(data.adTypeId));
			} else {
				paramsObj.put("adTypeId", 0);
			}
			paramsObj.put("accountID", accountID);
			paramsObj.put("level", level);
			paramsObj.put("sdkVersion", YunConst.jz_yun_sdk_ver);
			paramsObj.put("appVersion",
					CommonUtil.getCurVersion(mContext));
			// Prints the unencoded body, including the account and device IDs, to standard output.
			System.out.println("paramsObj=======getUserLoginData======="
					+ paramsObj.toString());
			return URLEncoder.encode(paramsObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用户注册接口信息
	 * */
	public static String getUserRegisterData(Context mContext,
			String mchannelId, String accountID, int accountType, int gender)
			throws UnsupportedEncodingException {
		JSONObject paramsObj = new JSONObject();
		try {
			// Same record lookup and per-field 0 fallbacks as the login body; the result differs
			// from it only by sending accountType and gender in place of level.
			QueryData data = DBHelper.getInstance(mContext)
					.getRecord();
			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.prodID)) {
				paramsObj.put("prodID", Integer.parseInt(data.prodID));
			} else {
				paramsObj.put("prodID", 0);
			}

			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.planId)) {
				paramsObj.put("planId", Integer.parseInt(data.planId));
			} else {
				paramsObj.put("planId", 0);
			}

			paramsObj.put("channelId", mchannelId);
			paramsObj.put("ip", CommonUtil.getDeviceIps());
			paramsObj.put("equipmentID",
					CommonUtil.getDeviceID(mContext));

			if (!StringUtil.isEmpty(data) && !StringUtil.isEmpty(data.cpID)) {
				paramsObj.put("cpID", Integer.parseInt(data.cpID));
			} else {
				paramsObj.put("cpID", 0);
			}

			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.adTypeId)) {
				paramsObj.put("adTypeId", Integer.parseInt(data.adTypeId));
			} else {
				paramsObj.put("adTypeId", 0);
			}
			paramsObj.put("accountID", accountID);
			paramsObj.put("accountType", accountType);
			paramsObj.put("gender", gender);
			paramsObj.put("sdkVersion", YunConst.jz_yun_sdk_ver);
			paramsObj.put("appVersion",
					CommonUtil.getCurVersion(mContext));

			return URLEncoder.encode(paramsObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 用户充值获取参数
	 * */
	public static String getUserPaymentData(Context mContext,
			String mchannelId, String accountID, double restFee,
			double totalFee, double giftFee, String paymentType,
			String currencyType, double virtualCoinAmount, String iapName,
			int iapAmount, String billId) {
		JSONObject paramsObj = new JSONObject();
		try {
			// Starts with the same ID fields as the login body, then adds the fee amounts and
			// purchase details supplied by the caller.
			QueryData data = DBHelper.getInstance(mContext)
					.getRecord();
			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.prodID)) {
				paramsObj.put("prodID", Integer.parseInt(data.prodID));
			} else {
				paramsObj.put("prodID", 0);
			}

			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.planId)) {
				paramsObj.put("planId", Integer.parseInt(data.planId));
			} else {
				paramsObj.put("planId", 0);
			}

			paramsObj.put("channelId", mchannelId);
			paramsObj.put("ip", CommonUtil.getDeviceIps());
			paramsObj.put("equipmentID",
					CommonUtil.getDeviceID(mContext));

			if (!StringUtil.isEmpty(data) && !StringUtil.isEmpty(data.cpID)) {
				paramsObj.put("cpID", Integer.parseInt(data.cpID));
			} else {
				paramsObj.put("cpID", 0);
			}

			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.adTypeId)) {
				paramsObj.put("adTypeId", Integer.parseInt(data.adTypeId));
			} else {
				paramsObj.put("adTypeId", 0);
			}

			paramsObj.put("accountID", accountID);
			// The fee values are put as the given doubles, with no rounding or conversion here.
			paramsObj.put("restFee", restFee);
			paramsObj.put("totalFee", totalFee);
			paramsObj.put("giftFee", giftFee);

			// Unlike the ID fields, firstActivTime is never parsed: it is passed through as the
			// stored string, or sent as an empty string when it is missing.
			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.firstActivTime)) {
				paramsObj.put("firstActivTime", data.firstActivTime);
			} else {
				paramsObj.put("firstActivTime", "");
			}

			paramsObj.put("paymentType", paymentType);
			paramsObj.put("currencyType", currencyType);
			paramsObj.put("virtualCoinAmount", virtualCoinAmount);
			paramsObj.put("iapName", iapName);
			paramsObj.put("iapAmount", iapAmount);
			paramsObj.put("sdkVersion", YunConst.jz_yun_sdk_ver);
			paramsObj.put("appVersion",
					CommonUtil.getCurVersion(mContext));
			paramsObj.put("billId", billId);
			return URLEncoder.encode(paramsObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the body that reports a completed payment for billId. It carries prodID, cpID and
	 * adTypeId from the stored record, with the same 0 fallbacks, plus the device ID and the
	 * appKey, SDK version and app version. It does not send planId, channelId or ip, and it uses
	 * the key "appKey" rather than the activation body's "appkey".
	 */
	public static String getUserPaySuccessData(Context mContext,
			String billId, String appKey) {
		JSONObject paramsObj = new JSONObject();
		try {
			QueryData data = DBHelper.getInstance(mContext)
					.getRecord();
			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.prodID)) {
				paramsObj.put("prodID", Integer.parseInt(data.prodID));
			} else {
				paramsObj.put("prodID", 0);
			}
			paramsObj.put("equipmentID",
					CommonUtil.getDeviceID(mContext));
			if (!StringUtil.isEmpty(data) && !StringUtil.isEmpty(data.cpID)) {
				paramsObj.put("cpID", Integer.parseInt(data.cpID));
			} else {
				paramsObj.put("cpID", 0);
			}

			if (!StringUtil.isEmpty(data)
					&& !StringUtil.isEmpty(data.adTypeId)) {
				paramsObj.put("adTypeId", Integer.parseInt(data.adTypeId));
			} else {
				paramsObj.put("adTypeId", 0);
			}

			paramsObj.put("billId", billId);
			paramsObj.put("appKey", appKey);
			paramsObj.put("sdkVersion", YunConst.jz_yun_sdk_ver);
			paramsObj.put("appVersion",
					CommonUtil.getCurVersion(mContext));
			return URLEncoder.encode(paramsObj.toString(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
