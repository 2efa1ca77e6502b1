package com.dalrivo.standin;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the statistics service behind YunTrack: decodes each post's dataJson and keeps it;
 * a first activation is answered with a record built from what was sent and the app's entry in
 * webschool.json's "apps", in the form YunTrack reads (URL-encoded, quoted).
 */
public class Stats {
	public static final String[] PATHS = { "/appFirst/recordFirstAcAndroid", "/appBaseActivc/recordActivc",
			"/appLogin/recordLogin", "/appReg/recordReg", "/appPay/recordPay", "/appPay/recordPaySuccess" };
	/** Each post: its path and its decoded dataJson. */
	public final List<String[]> received = new ArrayList<String[]>();
	private JSONObject apps = new JSONObject();

	void setApps(JSONObject apps) {
		this.apps = apps;
	}

	public synchronized String record(String path, String form) {
		try {
			String dataJson = "";
			for (String field : form.split("&")) {
				if (field.startsWith("dataJson=")) {
					dataJson = URLDecoder.decode(URLDecoder.decode(field.substring(9), "UTF-8"), "UTF-8");
				}
			}
			received.add(new String[] { path, dataJson });
			if (!path.equals(PATHS[0])) {
				return "\"success\"";
			}
			JSONObject sent = new JSONObject(dataJson);
			JSONObject app = apps.optJSONObject(sent.optString("appkey"));
			JSONObject reply = new JSONObject().put("status", app == null ? "fail" : "success");
			if (app != null) {
				reply.put("channelId", sent.getString("channelId")).put("prodID", app.getString("prodID"))
						.put("cpID", app.getString("cpID")).put("planId", app.getString("planId"))
						.put("adTypeId", app.getString("adTypeId"))
						.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
			return URLEncoder.encode("\"" + reply + "\"", "UTF-8");
		} catch (Exception e) {
			return "\"error\"";
		}
	}

	/** The decoded dataJson of each post to path, oldest first. */
	public synchronized List<JSONObject> sentTo(String path) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (String[] post : received) {
			if (post[0].equals(path)) {
				try {
					list.add(new JSONObject(post[1]));
				} catch (Exception e) {
					throw new IllegalStateException(post[1], e);
				}
			}
		}
		return list;
	}
}
