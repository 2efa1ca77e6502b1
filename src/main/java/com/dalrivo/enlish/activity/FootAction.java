/*
 * Wires the two footer tabs of the given activity; a tap starts either the books screen or the
 * course list screen.
 */
package com.dalrivo.enlish.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalrivo.enlish.R;

/** The footer's tabs: the dictionary books and the course videos. */
public class FootAction implements View.OnClickListener {
	/**
	 * The screen whose footer is wired. It must contain foot_course and foot_video, or
	 * findViewById gives null and the constructor fails.
	 */
	private final Activity activity;

	public FootAction(Activity activity) {
		this.activity = activity;
		activity.findViewById(R.id.foot_course).setOnClickListener(this);
		activity.findViewById(R.id.foot_video).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.foot_course:
			// Each tap starts a new screen, even when that screen is the one already shown.
			activity.startActivity(new Intent(activity, CourseActivity.class));
			break;
		case R.id.foot_video:
			activity.startActivity(new Intent(activity, CourseListActivity.class));
			break;
		}
	}
}
