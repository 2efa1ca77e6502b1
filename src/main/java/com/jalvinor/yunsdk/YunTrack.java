/*
 * Reports app events (activation, login, registration, payment request and payment success) to a
 * remote server through static calls. Each method checks the network with CommonUtil.isLinkNet,
 * reads JZYUN_CHANNEL and/or JZYUN_APPKEY from the manifest meta-data, has RequestParamsData build
 * a JSON string, and posts it as the "dataJson" form field through HttpNetworkUtil asynchronously.
 * Responses are only logged, except on first activation. There, a "success" reply is stored
 * through DBHelper by addRecordToDbase, and the presence of that stored record later switches
 * initWithKeyAndChannelId to the repeat-activation endpoint.
 */
package com.jalvinor.yunsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalvinor.common.CommonUtil;
import com.jalvinor.common.RequestParamsData;
import com.jalvinor.common.StringUtil;
import com.jalvinor.utils.DBHelper;
import com.jalvinor.utils.HttpNetworkUtil;
import com.jalvinor.utils.QueryData;

import java.net.URLDecoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class YunTrack {

	/**
	 * Tag for the info logs; several error logs use the literal "jzYunTrack" instead.
	 */
	private static final String TAG = "jzYun";

	/**
	 * @param appContext
	 * @Description: 初始化
	 */

	public static void initWithKeyAndChannelId(final Context appContext,final String accound) {

		// When isLinkNet returns null the call returns silently, with nothing logged or queued for
		// later.
		if (CommonUtil.isLinkNet(appContext) == null) {
			return;
		}

		String appKey = null;
		String channelId = null;
		try {
			ApplicationInfo appInfo = appContext
					.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getString yields null when the key is absent or the value is not a String;
			// appKey then stays null and the check below aborts. A null metaData throws here and
			// is caught by the outer catch.
			appKey = appInfo.metaData.getString("JZYUN_APPKEY");
			try {
				// get() is used instead of getString so that a numeric channel, which manifest
				// meta-data stores as an Integer, still works: a value of 1001 becomes Integer
				// 1001 and then "1001" through toString.
				Object jzValue = appInfo.metaData.get("JZYUN_CHANNEL");
				if (!StringUtil.isEmpty(jzValue)) {
					channelId = jzValue.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("jzyuhsdk_initWithKey============="+channelId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both values are required; if either is missing, nothing is sent and no database access
		// happens.
		if (StringUtil.isEmpty(appKey)) {
			Log.e("jzYunTrack",
					"initWithKeyAndChannelId:Your appKey is incorrect! init failed!");
			return;
		}
		if (StringUtil.isEmpty(channelId)) {
			Log.e("jzYunTrack",
					"initWithKeyAndChannelId:Your channelId is incorrect! init failed!");
			return;
		}
		
		
		try {

			// The stored record acts as the "already activated" flag: non-empty means a first
			// activation succeeded earlier on this device.
			QueryData queryData = DBHelper.getInstance(appContext).getRecord();
			if (!StringUtil.isEmpty(queryData)) {

				// The stored record is handed to the data builder, so the server receives the
				// values it returned on first activation.
				final String dataJson = RequestParamsData
						.getBaseActivData(appContext, channelId,appKey,accound,queryData);

				RequestParams params = new RequestParams();
				params.put("dataJson", dataJson);
				HttpNetworkUtil.post(appContext, "/appBaseActivc/recordActivc",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								if (!StringUtil.isEmpty(responseBody)) {
									Log.i(TAG, "initWithKeyAndChannelId-activ-onFailure--:"
													+ new String(responseBody));
								}
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								Log.i(TAG,"initWithKeyAndChannelId-activ-onSuccess");
							}
						});

			} else {


				// Here queryData is empty, possibly null, and it is still passed through, so
				// getBaseActivData must tolerate that.
				final String dataJson = RequestParamsData
						.getBaseActivData(appContext, channelId,appKey,accound,queryData);

				RequestParams params = new RequestParams();
				params.put("dataJson", dataJson);
				// First-activation endpoint; this is the only path whose success handler writes to
				// the database.
				HttpNetworkUtil.post(appContext,
						"/appFirst/recordFirstAcAndroid", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								if (!StringUtil.isEmpty(responseBody)) {
									Log.i(TAG,	"initWithKeyAndChannelId-firstactiv-onFailure--:"+ new String(responseBody));
								}
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								try {
									Log.i(TAG,"initWithKeyAndChannelId-firstactiv-onSuccess");
									// The body is URL-decoded as UTF-8, then one character is cut
									// from each end, so the reply must wrap its JSON in one
									// character per side, e.g. "{...}" with quotes becomes {...}.
									// A body shorter than two characters throws, and the catch
									// below drops it.
									String returnData = URLDecoder.decode(
											new String(responseBody), "UTF-8");
									String returnJson = returnData.substring(1,returnData.length() - 1);
									JSONObject objReturn = new JSONObject(returnJson);

									// Only status "success" is stored. Each field is read with
									// getString, so any missing key throws JSONException and
									// nothing is stored.
									if (StringUtil.isSame(
											objReturn.getString("status"),
											"success")) {
										// 将返回的信息添加到数据库
										String channelId = objReturn
												.getString("channelId");
										// The channelId saved here comes from the server reply and
										// shadows the manifest value of the enclosing method.
										String prodID = objReturn
												.getString("prodID");
										String cpID = objReturn.getString("cpID");
										String planId = objReturn
												.getString("planId");
										String firstActivTime = objReturn
												.getString("createtime");
										String adTypeId = objReturn.getString("adTypeId");
										// The insert runs on its own thread, so until it finishes
										// a new call can still see no record and repeat the first
										// activation.
										addRecordToDbase(appContext, channelId,
												prodID, cpID, planId,
												firstActivTime,adTypeId);

									}

								} catch (Exception e) {
								}
							}

						});

			}

		} catch (Exception e) {
		}
		

	}

	/**
	 * @param appContext
	 * @Description: 后台用户登陆成功时调用接口
	 */

	public static void setLoginSuccessClick(final Context appContext,
			final String accountId, final int levelId) {

		// The network check comes before the context check, so a null context is passed to
		// isLinkNet first.
		if (CommonUtil.isLinkNet(appContext) == null) {
			return;
		}
		// StringUtil.isEmpty is used here as a null check on the Context object.
		if (StringUtil.isEmpty(appContext)) {
			Log.e("jzYunTrack", "setLoginSuccessClick Error: Null context!");
			Log.i(TAG, "setLoginSuccessClick-setLoginSuccessClick Error: Null context!");
			return;
		}
		
		// Login needs only the channel; the app key is not read.
		String channelId = null;
		try {
			
			ApplicationInfo appInfo = appContext
					.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			try {
				Object jzValue = appInfo.metaData.get("JZYUN_CHANNEL");
				if (!StringUtil.isEmpty(jzValue)) {
					channelId = jzValue.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (StringUtil.isEmpty(channelId)) {
			Log.e("jzYunTrack","initWithKeyAndChannelId:Your channelId is incorrect! init failed!");
			return;
		}
		
		try {
			
			// checkStringValue returns the second argument as a fallback when the account is
			// absent, so a missing account is sent as "unknown" rather than rejected.
			String strAccountid = CommonUtil.checkStringValue(accountId, "unknown","setLoginSuccessClick Warning: param account is NULL");			
			String dataJson = RequestParamsData.getUserLoginData(appContext,channelId,strAccountid, levelId);
			
			RequestParams params = new RequestParams();
			params.put("dataJson", dataJson);
			// Fire-and-forget: the caller gets no result, and failures are only logged when the
			// body is non-empty.
			HttpNetworkUtil.post(appContext, "/appLogin/recordLogin", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "setLoginSuccessClick-onSuccess--:");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							if (!StringUtil.isEmpty(responseBody)) {
								Log.i(TAG, "setLoginSuccessClick-activ-onFailure--:"+ new String(responseBody));
							}

						}
					});
		} catch (Exception e) {
		}
		

	}

	/**
	 * @param appContext
	 * @Description: 用户注册调用接口
	 */

	public static void setRegisterWithParams(final Context appContext,final String accountID, final int accountType, final int gender) {

		if (CommonUtil.isLinkNet(appContext) == null) {
			return;
		}

		if (appContext == null) {
			Log.e(TAG, "setRegisterWithAccountID Error: Null context!");
			return;
		}
		
		String channelId = null;		
		try {
			ApplicationInfo appInfo = appContext
					.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			try {
				Object jzValue = appInfo.metaData.get("JZYUN_CHANNEL");
				if (!StringUtil.isEmpty(jzValue)) {
					channelId = jzValue.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (StringUtil.isEmpty(channelId)) {
			Log.e("jzYunTrack","initWithKeyAndChannelId:Your channelId is incorrect! init failed!");
			return;
		}		
		
		try {
			
			// Registration falls back to an empty string instead of "unknown", so a missing
			// account is still sent.
			String strAccount = CommonUtil.checkStringValue(accountID, "","setRegisterWithAccountID Warning: param account is NULL");					
			String dataJson = RequestParamsData.getUserRegisterData(appContext, channelId,strAccount, accountType, gender);
			RequestParams params = new RequestParams();
			params.put("dataJson", dataJson);
			HttpNetworkUtil.post(appContext, "/appReg/recordReg", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "setRegisterWithParams-onSuccess--:");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Unlike the other handlers, the failure body is not logged here.
							Log.i(TAG, "setRegisterWithParams-onFailure--:");
						}
					});
		} catch (Exception e) {
		}
		

	}

	/**
	 * @param appContext
	 * @Description: 用户支付行为统计接口
	 */

	public static void setPayClick(final Context appContext,final String accountID,final String billId,double restFee, double totalFee, 
			double giftFee, String paymentType, String currencyType,double virtualCoinAmount, String iapName, int iapAmount) {

		if (CommonUtil.isLinkNet(appContext) == null) {
			return;
		}
		if (appContext == null) {
			Log.e(TAG, "setPayClick Error: Null context!");
			return;
		}
		
		String channelId = null;		
		try {
			ApplicationInfo appInfo = appContext
					.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			try {
				Object jzValue = appInfo.metaData.get("JZYUN_CHANNEL");
				if (!StringUtil.isEmpty(jzValue)) {
					channelId = jzValue.toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (StringUtil.isEmpty(channelId)) {
			Log.e("jzYunTrack","initWithKeyAndChannelId:Your channelId is incorrect! init failed!");
			return;
		}		

		// paymentType is mandatory: a missing value comes back as the fallback "unknown" and the
		// call aborts, e.g. null becomes "unknown" and the method returns. A caller passing the
		// literal "unknown" is rejected the same way.
		String strPaymenttype =CommonUtil.checkStringValue(paymentType, "unknown","调用 setPayClick时 paymentType 为空");
		if("unknown".equals(strPaymenttype)){
			Log.e(TAG, "setPayClick Error: param paymentType cannot be NULL");
			return;
		}
		
		String strcurrencyType =CommonUtil.checkStringValue(currencyType, "unknown","调用 setPayClick时 currencyType 为空");

		// currencyType follows the same rule as paymentType.
		if("unknown".equals(strcurrencyType)){
			Log.e(TAG, "setPayClick Error:param  currencyType cannot be NULL");
			return;
		}
		

		try {
						
			// The fee amounts, virtual coin amount, item name, item count and billId go to the
			// builder unchanged; no range check is done on them.
			String dataJson = RequestParamsData.getUserPaymentData(appContext,channelId,accountID,restFee, totalFee, giftFee, strPaymenttype, currencyType, virtualCoinAmount, iapName, iapAmount,billId);

			RequestParams params = new RequestParams();
			params.put("dataJson", dataJson);
			System.out.println("setPayClick="+dataJson);
			HttpNetworkUtil.post(appContext, "/appPay/recordPay", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "setPayClick-onSuccess--:");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.i(TAG, "setPayClick-onFailure--:");
						}
					});
		} catch (Exception e) {
		}
		

	}

	
	
	/**
	 * @param appContext
	 * @Description: 计费成功之后调用接口
	 */

	public static void setPaySuccess(final Context appContext,final String billId) {

		// Payment success needs the app key rather than the channel.
		if (CommonUtil.isLinkNet(appContext) == null) {
			return;
		}

		if (appContext == null) {
			Log.e(TAG, "setPayClick Error: Null context!");
			return;
		}	
		
		String appKey = null;		
		try {
			ApplicationInfo appInfo = appContext
					.getPackageManager()
					.getApplicationInfo(appContext.getPackageName(),
							PackageManager.GET_META_DATA);
			appKey = appInfo.metaData.getString("JZYUN_APPKEY");
		} catch (Exception e) {
			// Any failure while reading meta-data ends the call here, before the key check.
			return;
		}
		
		if (StringUtil.isEmpty(appKey)) {
			Log.e("jzYunTrack","initWithKeyAndappKey:Your appKey is incorrect! init failed!");
			return;
		}
		
		try {
						
			// billId is not checked, so a null value goes straight to the builder.
			String dataJson = RequestParamsData.getUserPaySuccessData(appContext,billId,appKey);

			RequestParams params = new RequestParams();
			params.put("dataJson", dataJson);
			System.out.println("setPaySuccess="+dataJson);
			HttpNetworkUtil.post(appContext, "/appPay/recordPaySuccess", params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.i(TAG, "setPayClick-onSuccess--:");
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Only a non-empty failure body is logged; the status code and the
							// error are ignored.
							if (!StringUtil.isEmpty(responseBody)) {
								Log.i(TAG, "setPayClick-activ-onFailure--:"+ new String(responseBody));
							}

						}
					});
		} catch (Exception e) {
		}
			

	}

	
	/**
	 * @param m_context
	 * @Description: 添加参数信息到数据库
	 */

	public static void addRecordToDbase(final Context m_context,
			final String channelId,final String prodID,final String cpID,final String planId,
			final String firstActivTime,final String adTypeId) {

		// This try covers only creating and starting the thread; an exception thrown inside run()
		// by the insert is not caught here.
		try {

			// A plain thread is used so that the database write does not run on the HTTP callback
			// that calls this method.
			new Thread(new Runnable() {

				@Override
				public void run() {
					QueryData queryData = new QueryData(channelId, prodID,
							cpID, planId, firstActivTime,adTypeId);
					DBHelper.getInstance(m_context).insertRecord(queryData);
				}
			}).start();
		} catch (Exception e) {
		}


	}
	
	/**
	 * Returns an empty string for a null context; otherwise it returns whatever
	 * CommonUtil.getDeviceID returns.
	 */
	public static String getDeviceId(Context appContext) {

		if (appContext == null) {
			return "";
		}
		String strDeviceid = CommonUtil.getDeviceID(appContext);
		return strDeviceid;
	}

}
