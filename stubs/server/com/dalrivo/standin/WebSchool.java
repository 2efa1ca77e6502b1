package com.dalrivo.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the web school's SOAP service: answers each method the app calls from the courses,
 * students and their bought courses in webschool.json, and keeps the bills it makes and the
 * courses each student has listened to.
 */
public class WebSchool {
	private final JSONObject data;
	public final List<JSONObject> bills = new ArrayList<JSONObject>();
	private final Set<String> listened = new HashSet<String>();

	public WebSchool(String json) throws JSONException {
		data = new JSONObject(json);
	}

	public synchronized String call(String method, Map<String, String> p) throws JSONException {
		// The student is looked up by studentId for every method and is null when it is absent or
		// not sent; the methods that check a login then answer CtrlCode_Beoverdue, or Error for
		// IBuildBill.
		JSONObject student = student("studentID", p.get("studentId"));
		switch (method) {
		case "IStudentLogin": {
			JSONObject s = student("userName", p.get("userName"));
			if (s == null || !s.getString("password").equals(p.get("password"))) {
				return "LoginError";
			}
			return new JSONObject().put("studentID", s.getString("studentID"))
					.put("ctrlCode", s.getString("ctrlCode")).toString();
		}
		case "IGetAppCourseAllBySubjectList":
			return courseList(null, student, p);
		case "IGetCourseAppList":
			return courseList(p.get("flag"), student, p);
		case "IGetMyCourseAppList": {
			JSONArray list = new JSONArray();
			List<String> ids = Arrays.asList(String.valueOf(p.get("courseId")).split(","));
			for (JSONObject c : courses()) {
				if (ids.contains(c.getString("courseID"))) {
					list.put(summary(c, student));
				}
			}
			return page(list, p);
		}
		case "IGetStudyCourseList": {
			if (student == null || !student.getString("ctrlCode").equals(p.get("ctrlCode"))) {
				return "CtrlCode_Beoverdue";
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : courses()) {
				if (bought(student, c)) {
					list.put(summary(c, student));
				}
			}
			return new JSONObject().put("courseList", list).toString();
		}
		case "IGetCourseInfo": {
			JSONObject c = course(p.get("courseId"));
			if (c == null) {
				return "Error";
			}
			JSONObject info = summary(c, null);
			for (String key : new String[] { "fee", "isAppDiscount", "isDiscount", "discountFee" }) {
				info.put(key, c.get(key));
			}
			JSONArray lectures = new JSONArray();
			for (int i = 0; i < c.getJSONArray("lectures").length(); i++) {
				JSONObject l = c.getJSONArray("lectures").getJSONObject(i);
				JSONArray wares = new JSONArray();
				for (int j = 0; j < l.getJSONArray("courseWares").length(); j++) {
					JSONObject w = l.getJSONArray("courseWares").getJSONObject(j);
					wares.put(new JSONObject().put("courseWareID", w.getString("courseWareID"))
							.put("orderNumber", w.getString("orderNumber")));
				}
				lectures.put(new JSONObject().put("lectureID", l.getString("lectureID"))
						.put("lectureName", l.getString("lectureName")).put("courseWareList", wares));
			}
			return info.put("billID", "").put("lectureList", lectures).toString();
		}
		case "IGetVideoUrl": {
			JSONObject c = course(p.get("courseId"));
			if (student == null || !student.getString("ctrlCode").equals(p.get("ctrlCode"))) {
				return "CtrlCode_Beoverdue";
			}
			if (c == null) {
				return "Error";
			}
			if (!bought(student, c)) {
				return "NoBuy";
			}
			// Listening is recorded only here, so isListenFor9k becomes 1 only after a bought
			// course's video was asked for.
			listened.add(student.getString("studentID") + "/" + c.getString("courseID"));
			return video(c, p, "");
		}
		case "IGetFreeCourseVideoUrl": {
			JSONObject c = course(p.get("courseId"));
			boolean first = c != null && c.getJSONArray("lectures").getJSONObject(0)
					.getString("lectureID").equals(p.get("lectureId"));
			return video(first ? c : null, p, "只有第一讲可以免费试听");
		}
		case "IGetFreeCourseVideoUrlFor9K": {
			JSONObject c = course(p.get("courseId"));
			boolean free = c != null && c.getInt("isFreeFor9k") == 1
					&& student("ctrlCode", p.get("ctrlCode")) != null;
			return video(free ? c : null, p, "该课程不是免费课程");
		}
		case "IConfirmBill": {
			JSONObject c = course(p.get("prodID"));
			if (student == null || !student.getString("ctrlCode").equals(p.get("ctrlCode"))) {
				return "CtrlCode_Beoverdue";
			}
			if (c == null) {
				return "Error";
			}
			return new JSONObject().put("prodType", p.get("prodType")).put("prodName", c.getString("courseName"))
					.put("prodDetail", new JSONObject().put("coursename", c.getString("courseName"))
							.put("grade", c.getString("courseGrade"))).toString();
		}
		case "IBuildBill": {
			if (student == null || !student.getString("ctrlCode").equals(p.get("ctrlCode"))
					|| course(p.get("prodID")) == null) {
				return "Error";
			}
			// Bill IDs count up from 90001 in creation order, and each bill keeps every request
			// parameter.
			JSONObject bill = new JSONObject(p).put("billID", String.valueOf(90000 + bills.size() + 1));
			bills.add(bill);
			return new JSONObject().put("billID", bill.getString("billID")).toString();
		}
		default:
			return "Error";
		}
	}

	public boolean hasImage(String path) {
		for (JSONObject c : courses()) {
			if (c.optString("courseImgUrl").equals(path)) {
				return true;
			}
		}
		return false;
	}

	private List<JSONObject> courses() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.optJSONArray("courses");
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	private JSONObject course(String courseId) throws JSONException {
		for (JSONObject c : courses()) {
			if (c.getString("courseID").equals(courseId)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject student(String key, String value) throws JSONException {
		JSONArray students = data.getJSONArray("students");
		for (int i = 0; value != null && i < students.length(); i++) {
			if (students.getJSONObject(i).getString(key).equals(value)) {
				return students.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean bought(JSONObject student, JSONObject course) throws JSONException {
		JSONArray ids = student.getJSONArray("bought");
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getString(i).equals(course.getString("courseID"))) {
				return true;
			}
		}
		return false;
	}

	/** The courses (of flag, or all) with the student's badges, one page of them. */
	private String courseList(String flag, JSONObject student, Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject c : courses()) {
			// The flag match is a substring search for the quoted flag in the flags array's JSON
			// text.
			if (flag == null || c.getJSONArray("flags").toString().contains("\"" + flag + "\"")) {
				list.put(summary(c, student));
			}
		}
		return page(list, p);
	}

	private static String page(JSONArray list, Map<String, String> p) throws JSONException {
		int begin = Integer.parseInt(p.get("beginIndex"));
		int size = Integer.parseInt(p.get("pagesize"));
		JSONArray page = new JSONArray();
		// A negative pagesize takes every course from beginIndex on; for example, beginIndex 2 and
		// pagesize 3 on five courses give indexes 2 to 4.
		for (int i = begin; i < list.length() && (size < 0 || i < begin + size); i++) {
			page.put(list.get(i));
		}
		return new JSONObject().put("courseList", page).toString();
	}

	private JSONObject summary(JSONObject c, JSONObject student) throws JSONException {
		String id = c.getString("courseID");
		boolean isBought = student != null && bought(student, c);
		boolean isListened = student != null && listened.contains(student.getString("studentID") + "/" + id);
		return new JSONObject().put("courseID", id).put("courseName", c.getString("courseName"))
				.put("courseImgUrl", c.getString("courseImgUrl")).put("courseGrade", c.getString("courseGrade"))
				.put("endTime", c.getString("endTime")).put("lectureCount", c.getJSONArray("lectures").length())
				.put("isFreeFor9k", c.getInt("isFreeFor9k")).put("isBuyFor9k", isBought ? 1 : 0)
				.put("isListenFor9k", isListened ? 1 : 0);
	}

	/** The video address of the asked course ware (the lecture's first when not named, the lecture's own when it has none), or errorText. */
	private static String video(JSONObject c, Map<String, String> p, String errorText) throws JSONException {
		String url = "";
		for (int i = 0; c != null && i < c.getJSONArray("lectures").length(); i++) {
			JSONObject l = c.getJSONArray("lectures").getJSONObject(i);
			JSONArray wares = l.getJSONArray("courseWares");
			if (l.getString("lectureID").equals(p.get("lectureId"))) {
				for (int j = 0; j < wares.length(); j++) {
					// The first ware is the default, and a later one whose ID matches overrides
					// it; if no lecture matches, url stays empty and errorText is added.
					if (j == 0 || wares.getJSONObject(j).getString("courseWareID").equals(p.get("courseWareId"))) {
						url = wares.getJSONObject(j).getString("videoUrl");
					}
				}
				if (wares.length() == 0) {
					url = l.optString("videoUrl");
				}
			}
		}
		JSONObject answer = new JSONObject().put("videoUrl", url);
		return (url.isEmpty() ? answer.put("errorText", errorText) : answer).toString();
	}
}
