package com.jalvinor.common;

import java.util.Collection;

public class StringUtil {

	/** True for null, "", an empty collection or an empty byte array. */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return ((CharSequence) obj).length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof byte[]) {
			return ((byte[]) obj).length == 0;
		}
		return false;
	}

	public static boolean isSame(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
