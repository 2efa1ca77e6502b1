package com.android.util.app;

/**
 * Addresses of the servers the app talks to. The course web service (2) is a setting: the system
 * property "enlish.server", by default the stand-in on this machine.
 */
public class serverResoure {
	public static final String DEFAULT_SERVER = "http://localhost:8090/ws";

	public static String getServerUrl(int type) {
		switch (type) {
		case 2:
			return System.getProperty("enlish.server", DEFAULT_SERVER);
		default:
			return null;
		}
	}
}
