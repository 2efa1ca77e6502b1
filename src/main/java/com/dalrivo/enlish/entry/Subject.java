/*
 * One course entry: teacher, name, id, card fields, grade, lecture count, end time and three int
 * flags. The getters and setters check nothing.
 */
package com.dalrivo.enlish.entry;

public class Subject {
	private String teacher;
	private String courseName;
	private String courseId;
	private String cardNo;
	private String cardClanTypeId;
	private String grade;
	/**
	 * lectureCount and endTime are kept as the strings given, not parsed.
	 */
	private String lectureCount;
	private String endTime;
	/**
	 * The three flags are ints, 0 until they are set.
	 */
	private int isBuyFor9k;
	private int isFreeFor9k;
	private int isListenFor9k;

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardClanTypeId() {
		return cardClanTypeId;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getLectureCount() {
		return lectureCount;
	}

	public void setLectureCount(String lectureCount) {
		this.lectureCount = lectureCount;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getIsBuyFor9k() {
		return isBuyFor9k;
	}

	public void setIsBuyFor9k(int isBuyFor9k) {
		this.isBuyFor9k = isBuyFor9k;
	}

	public int getIsFreeFor9k() {
		return isFreeFor9k;
	}

	public void setIsFreeFor9k(int isFreeFor9k) {
		this.isFreeFor9k = isFreeFor9k;
	}

	public int getIsListenFor9k() {
		return isListenFor9k;
	}

	public void setIsListenFor9k(int isListenFor9k) {
		this.isListenFor9k = isListenFor9k;
	}
}
