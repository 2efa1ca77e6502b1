/*
 * Calls the course web service and reads its course answer. Every call method goes through
 * request, which pairs up its name/value arguments and posts them with NetTool to the server from
 * serverResoure type 2. Answers are raw strings (JSON or an error word), or null on failure.
 * IGetCourseInfoJSONData turns an IGetCourseInfo answer into a Course with its lectures and their
 * course wares.
 */
package com.dalrivo.enlish.action;

import com.android.util.app.serverResoure;
import com.android.util.net.NetTool;
import com.dalrivo.enlish.entry.Course;
import com.dalrivo.enlish.entry.CourseWare;
import com.dalrivo.enlish.entry.Lecture;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Course calls to the web school's service. */
public class CourseAction {
	private static CourseAction instance;

	public static synchronized CourseAction getInstance() {
		if (instance == null) {
			instance = new CourseAction();
		}
		return instance;
	}

	/** Calls method with the given name and value pairs. */
	static String request(String method, String... namesAndValues) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Arguments alternate name and value: ("IGetCourseInfo", "courseId", "7") gives the one
		// pair courseId=7. The i + 1 bound drops a trailing name that has no value.
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		// The SOAPAction is "urn:" plus the method, for example "urn:IStudentLogin", matching the
		// namespace NetTool gives the method element.
		return NetTool.absRequestWs(method, params, serverResoure.getServerUrl(2), "urn:" + method);
	}

	/** The student's id and control code as JSON, or "LoginError". */
	public String loginForServer(String userName, String password) {
		// The answer is returned unchanged; LoginActivity checks it with CheckError before parsing
		// it.
		return request("IStudentLogin", "userName", userName, "password", password);
	}

	public String getStudyCourseListForServer(String studentId, String ctrlCode) {
		return request("IGetStudyCourseList", "studentId", studentId, "ctrlCode", ctrlCode);
	}

	public String IGetCourseInfoForServer(String courseId) {
		return request("IGetCourseInfo", "courseId", courseId);
	}

	public String IGetVideoUrlForServer(String studentId, String courseId, String lectureId,
			String courseWareId, String billID, String jie, String cardNO,
			String cardClanTypeID, String getWay, String ctrlCode) {
		// Parameters go in the order listed here, which is also the order of their elements in the
		// envelope.
		return request("IGetVideoUrl", "studentId", studentId, "courseId", courseId,
				"lectureId", lectureId, "courseWareId", courseWareId, "billID", billID,
				"jie", jie, "cardNO", cardNO, "cardClanTypeID", cardClanTypeID,
				"getWay", getWay, "ctrlCode", ctrlCode);
	}

	public String IGetFreeCourseVideoUrlForServer(String courseId, String lectureId,
			String courseWareId, String ctrlCode) {
		return request("IGetFreeCourseVideoUrl", "courseId", courseId, "lectureId", lectureId,
				"courseWareId", courseWareId, "ctrlCode", ctrlCode);
	}

	public String IGetFreeCourseVideoUrlForServerFor9K(String courseId, String lectureId,
			String courseWareId, String ctrlCode) {
		// Takes the same parameters as IGetFreeCourseVideoUrlForServer but names a different
		// service method.
		return request("IGetFreeCourseVideoUrlFor9K", "courseId", courseId,
				"lectureId", lectureId, "courseWareId", courseWareId, "ctrlCode", ctrlCode);
	}

	/** Reads a course with its lectures and their course wares from IGetCourseInfo's answer. */
	public Course IGetCourseInfoJSONData(String json) {
		// The Course is created before parsing, so a bad answer still returns an object. Fields
		// read before the failure keep their values, and the rest stay null or 0.
		Course course = new Course();
		try {
			JSONObject obj = new JSONObject(json);
			// optString and optInt give "" and 0 for missing keys instead of throwing. Only
			// malformed JSON or a list entry that is not an object ends the parse early.
			course.setCourseId(obj.optString("courseID"));
			course.setName(obj.optString("courseName"));
			course.setCourseImgUrl(obj.optString("courseImgUrl"));
			course.setBillID(obj.optString("billID"));
			course.setIsFreeFor9k(obj.optInt("isFreeFor9k"));
			course.setIsAppDiscount(obj.optInt("isAppDiscount"));
			course.setIsDiscount(obj.optInt("isDiscount"));
			course.setDiscountFee(obj.optInt("discountFee"));
			course.setFee(obj.optInt("fee"));
			List<Lecture> lectures = new ArrayList<Lecture>();
			// optJSONArray gives null for a missing or non-array lectureList; the null test in the
			// loop condition then yields an empty lecture list.
			JSONArray lectureArray = obj.optJSONArray("lectureList");
			for (int i = 0; lectureArray != null && i < lectureArray.length(); i++) {
				// getJSONObject throws for an entry that is not an object. The catch then leaves
				// lectureList unset, since it is set only after the loop.
				JSONObject l = lectureArray.getJSONObject(i);
				Lecture lecture = new Lecture();
				lecture.setLectureId(l.optString("lectureID"));
				lecture.setName(l.optString("lectureName"));
				List<CourseWare> wares = new ArrayList<CourseWare>();
				JSONArray wareArray = l.optJSONArray("courseWareList");
				for (int j = 0; wareArray != null && j < wareArray.length(); j++) {
					CourseWare ware = new CourseWare();
					// Course wares keep the list's order; orderNumber is stored as the string
					// given and is not used for sorting.
					ware.setId(wareArray.getJSONObject(j).optString("courseWareID"));
					ware.setOrderNumber(wareArray.getJSONObject(j).optString("orderNumber"));
					wares.add(ware);
				}
				lecture.setList(wares);
				lectures.add(lecture);
			}
			course.setLectureList(lectures);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return course;
	}
}
