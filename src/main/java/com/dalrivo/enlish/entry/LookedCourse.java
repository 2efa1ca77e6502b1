/*
 * A course id with its isBuy flag; Serializable, so it can be written into an intent extra or a
 * bundle.
 */
package com.dalrivo.enlish.entry;

import java.io.Serializable;

public class LookedCourse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String courseId;
	/**
	 * An int flag whose values are not checked here.
	 */
	private int isBuy;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}
}
