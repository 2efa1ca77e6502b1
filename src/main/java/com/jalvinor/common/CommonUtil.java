/*
 * Static helpers that read device, locale and connectivity facts from the Android framework and
 * hand them back as strings or booleans, falling back to null, "" or a caller-given default when a
 * source is missing. isLinkNet is the shared connectivity check that isNetworkTypeWifi builds on.
 * checkStringValue relies on StringUtil.isEmpty to decide when to substitute the default and log
 * the warning. No state is kept between calls.
 */
package com.jalvinor.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/** Device and network facts that the statistics SDK reports. */
public class CommonUtil {

	/** The connected network, or null without one (or without a context). */
	public static NetworkInfo isLinkNet(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// An active network that is still connecting also yields null, so callers only ever get a
		// link that can carry traffic.
		return info != null && info.isConnected() ? info : null;
	}

	/** value, or defaultValue (logging warning) when value is empty. */
	public static String checkStringValue(String value, String defaultValue, String warning) {
		if (StringUtil.isEmpty(value)) {
			Log.w(YunConst.TAG, warning);
			return defaultValue;
		}
		return value;
	}

	public static String getDeviceID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// ANDROID_ID can come back null; mapping it to "" lets callers build report strings
		// without a null check.
		return id == null ? "" : id;
	}

	/** The first IPv4 address that is not loopback, or "". */
	public static String getDeviceIps() {
		try {
			// Any exception while walking the interfaces is caught below, logged, and turns into
			// the "" result.
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// IPv6 and loopback addresses are skipped, and the first match in the order
					// the system lists them wins, so on a device with several adapters the result
					// follows that order.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.w(YunConst.TAG, e.toString());
		}
		return "";
	}

	public static String getPhoneResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width first, joined by an asterisk, e.g. "1080*1920".
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getSdkVersion(Context context) {
		// This is the release name string, not the numeric API level; context is not read.
		return Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static boolean isNetworkTypeWifi(Context context) {
		NetworkInfo info = isLinkNet(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	public static String getLanguage(Context context) {
		// Reads the process default locale, not the context's configuration.
		return Locale.getDefault().getLanguage();
	}

	public static String getCountry(Context context) {
		return Locale.getDefault().getCountry();
	}

	public static String getCurVersion(Context context) {
		try {
			// A missing package or any other failure yields "" instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
