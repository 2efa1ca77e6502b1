/*
 * One lecture of a course: its id, name and course wares, in the order of the service's list, as
 * filled by CourseAction.IGetCourseInfoJSONData.
 */
package com.dalrivo.enlish.entry;

public class Lecture {
	private String lectureId;
	private String name;
	/**
	 * IGetCourseInfoJSONData sets this for each lecture it creates, to an empty list when the
	 * answer has no courseWareList.
	 */
	private java.util.List<CourseWare> list;

	public String getLectureId() {
		return lectureId;
	}

	public void setLectureId(String lectureId) {
		this.lectureId = lectureId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public java.util.List<CourseWare> getList() {
		return list;
	}

	public void setList(java.util.List<CourseWare> list) {
		this.list = list;
	}
}
