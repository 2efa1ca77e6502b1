/*
 * Binds Subject records to learn_front_item rows, filling the text fields and three flag labels
 * and loading a teacher image through AsyncImageLoader. Each image request tags the row's
 * ImageView with its URL. When the load finishes, the callback searches the ListView for a view
 * that still carries that tag. A row recycled for another course in the meantime therefore does
 * not receive the wrong picture.
 */
package com.dalrivo.enlish.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.enlish.R;
import com.dalrivo.enlish.entry.Subject;
import com.dalrivo.util.AsyncImageLoader;

import java.util.List;

/**
 * 
 * 课程列表
 */
public class CourseAdapter extends BaseAdapter {
	private Context myContext;
	private List<Subject> list;
	/**
	 * Kept so the image callback can find the row's ImageView by its URL tag after an asynchronous
	 * load.
	 */
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;
	

	public CourseAdapter(Context context, List obj, ListView listview) {
		myContext = context;
		list = obj;
		listView = listview;
		asyncImageLoader = new AsyncImageLoader();
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Empties the caller's list and nulls the field; the adapter must not be asked for count or
	 * items after this.
	 */
	public void clearList() {
		this.list.clear();
		this.list = null;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(Subject course) {
		list.add(course);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.learn_front_item, null);
		}
		// Views are looked up on every call, including for recycled rows, and the new holder
		// replaces the old tag.
		BookHolder holder = new BookHolder();
		holder.courseImg = (ImageView) convertView
				.findViewById(R.id.course_img);
		holder.courseName = (TextView) convertView
				.findViewById(R.id.course_name);
		holder.courseId = (TextView) convertView
				.findViewById(R.id.courseId);
		holder.cardNo = (TextView) convertView
				.findViewById(R.id.cardNo);
		holder.cardClanTypeId = (TextView) convertView
				.findViewById(R.id.cardClanTypeId);
		holder.grade = (TextView) convertView
				.findViewById(R.id.courseGrade);
		holder.lectureCount = (TextView) convertView
				.findViewById(R.id.lectureCount);
		holder.endTime = (TextView) convertView
				.findViewById(R.id.endTime);
		holder.course_isfree=(TextView)convertView
				.findViewById(R.id.course_isfree);
		holder.course_isbuy=(TextView)convertView
				.findViewById(R.id.course_isbuy);
		holder.course_islisten=(TextView)convertView.findViewById(R.id.course_islisten);
		convertView.setTag(holder);
		Subject subje = list.get(position);
		setView(holder, subje);
		return convertView;
	}

	private void setView(BookHolder holder, Subject subje) {
		// An empty teacher path means the course has no image, and the else branch shows the
		// placeholder instead.
		if(!subje.getTeacher().equals("")){
			String	urlImg = "http://www.learning-site.example" + subje.getTeacher();
			// The URL tag must be set before loadDrawable is called, so that a callback firing at
			// any point can match this view.
			holder.courseImg.setTag(urlImg);// 设置此值，用于在回调中得到自己
			Drawable cachedImage = asyncImageLoader.loadDrawable(myContext,
					urlImg, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Drawable imageDrawable,
								String urlImg) {
							//加载完成后执行，根据Tag得到imageView，再设置图片
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(urlImg);
							// The lookup yields null when no attached view still holds this URL as
							// its tag, for example after the row was rebound to another course.
							// The drawable is then not applied to any view.
							if (imageViewByTag != null &&  imageDrawable!=null) {

								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// As used here, a non-null return is shown at once. A null return keeps the
			// placeholder until imageLoaded sets the real drawable.
			if (cachedImage == null) {
				holder.courseImg.setImageResource(R.drawable.v2_bg_video);
			} else {
				holder.courseImg.setImageDrawable(cachedImage);
			}
		}else{
			// Clearing the tag keeps a late callback for the course this recycled row showed
			// before from finding it.
			holder.courseImg.setTag(null);
			holder.courseImg.setImageResource(R.drawable.v2_bg_video);
		}
		
		holder.courseName.setText(subje.getCourseName());
		holder.courseId.setText(subje.getCourseId());
		holder.cardNo.setText(subje.getCardNo());
		holder.cardClanTypeId.setText(subje.getCardClanTypeId());
		holder.grade.setText(subje.getGrade());
		holder.lectureCount.setText(subje.getLectureCount());
		holder.endTime.setText(subje.getEndTime());
		
		// All three labels are hidden first because a recycled row keeps the visibility of the
		// previous course. Each label is shown only when its flag equals 1, so 0, 2 or any other
		// value leaves it hidden.
		holder.course_isfree.setVisibility(View.GONE);
		holder.course_isbuy.setVisibility(View.GONE);
		holder.course_islisten.setVisibility(View.GONE);
		if(subje.getIsFreeFor9k()==1){
			//视频课程客户是否可以免费
			holder.course_isfree.setVisibility(View.VISIBLE);
		}
		if(subje.getIsBuyFor9k()==1){
			//客户是否购买该视频
			holder.course_isbuy.setVisibility(View.VISIBLE);
		}
		if(subje.getIsListenFor9k()==1){
			//是否已经听课
			holder.course_islisten.setVisibility(View.VISIBLE);
		}
	}

	static class BookHolder {
		ImageView courseImg;
		TextView courseName;
		TextView courseId;
		TextView cardNo;
		TextView cardClanTypeId;
		TextView grade;
		TextView lectureCount;
		TextView endTime;
		int lDictID;
		TextView course_isfree;
		TextView course_isbuy;
		TextView course_islisten;
	}

}
