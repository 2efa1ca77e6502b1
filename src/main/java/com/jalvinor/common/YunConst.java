/*
 * Holds the shared base URL, log tag, and the SDK name, version and system type sent in requests.
 */
package com.jalvinor.common;

public class YunConst {
    public static final String BASE_URL = "http://api.statsvc.example/";
	public static final String TAG="JZyunAndroid";
    public static String jz_yun_sdk_name="android";
    public static String jz_yun_sdk_ver = "1.0.0";

    public static String sysType="2";
}
