/*
 * Holds one course as read by CourseAction.IGetCourseInfoJSONData: its id, name, image address,
 * order id, price fields and lectures, each lecture with its course wares. The getters and setters
 * check nothing.
 */
package com.dalrivo.enlish.entry;

public class Course {
	private String courseId;
	private String name;
	private String courseImgUrl;
	/**
	 * Read with optString, so it is "" when the answer lacks the key.
	 */
	private String billID;
	/**
	 * The flags are read with optInt, so a missing key gives 0.
	 */
	private int isFreeFor9k;
	private int isAppDiscount;
	private int isDiscount;
	/**
	 * discountFee and fee are whole numbers from optInt; a fractional JSON value is cut to its
	 * integer part, so 9.9 becomes 9.
	 */
	private int discountFee;
	private int fee;
	/**
	 * Null until setLectureList is called. IGetCourseInfoJSONData sets it only after all lectures
	 * are read, so it stays null when parsing fails earlier.
	 */
	private java.util.List<Lecture> lectureList;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCourseImgUrl() {
		return courseImgUrl;
	}

	public void setCourseImgUrl(String courseImgUrl) {
		this.courseImgUrl = courseImgUrl;
	}

	public String getBillID() {
		return billID;
	}

	public void setBillID(String billID) {
		this.billID = billID;
	}

	public int getIsFreeFor9k() {
		return isFreeFor9k;
	}

	public void setIsFreeFor9k(int isFreeFor9k) {
		this.isFreeFor9k = isFreeFor9k;
	}

	public int getIsAppDiscount() {
		return isAppDiscount;
	}

	public void setIsAppDiscount(int isAppDiscount) {
		this.isAppDiscount = isAppDiscount;
	}

	public int getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(int isDiscount) {
		this.isDiscount = isDiscount;
	}

	public int getDiscountFee() {
		return discountFee;
	}

	public void setDiscountFee(int discountFee) {
		this.discountFee = discountFee;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public java.util.List<Lecture> getLectureList() {
		return lectureList;
	}

	public void setLectureList(java.util.List<Lecture> lectureList) {
		this.lectureList = lectureList;
	}
}
