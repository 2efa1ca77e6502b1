/*
 * Any HTTP error status also gives "", since getInputStream throws for it.
 */
package com.ipaynow.wechatpay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ipaynow demo's HTTP helper: posts a form body and returns the answer, "" on
 * failure.
 */
public class HttpUtil {

	public static String post(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, length);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
