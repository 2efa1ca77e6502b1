/*
 * Supplies one list row per DictGroup, inflating plan_item and filling a title and a count line.
 * The adapter works on the very list the caller passes in: addItem appends to it, and clearList
 * empties it and then drops the reference.
 */
package com.dalrivo.enlish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivo.enlish.R;
import com.dalrivo.enlish.entry.DictGroup;

import java.util.List;

/** 
 * 
 * 词库列表
 */
public class BookAdapter extends BaseAdapter {
	private Context myContext;
	private List<DictGroup> list;

	public BookAdapter(Context context, List list) {
		myContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Empties the caller's list and then nulls the field, so getCount, getItem, getView and
	 * addItem must not be called on this adapter afterwards.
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

	public void addItem(DictGroup course) {
		list.add(course);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.plan_item, null);
		}
		// A new holder is built and both views are looked up on every call, even for a recycled
		// row; the old tag is simply replaced.
		BookHolder holder = new BookHolder();
		holder.tvBook = (TextView) convertView.findViewById(R.id.tvBook);
		holder.tvProgress = (TextView) convertView
				.findViewById(R.id.tvProgress);
		convertView.setTag(holder);
		DictGroup dict = list.get(position);
		setView(holder, dict);
		return convertView;
	}

	private void setView(BookHolder holder, DictGroup dict) {
		holder.tvBook.setText(dict.getDictName());
		// The TextView's tag carries the dictionary id, so a row handler can read the id straight
		// from the view.
		holder.tvBook.setTag(dict.getlDictID()); // tag为id
		holder.tvProgress.setVisibility(View.VISIBLE);
		holder.tvProgress.setText("(" + dict.lWCount + " 个知识点" + ")");
	}

	static class BookHolder {
		TextView tvBook;
		TextView tvProgress;
		int lDictID;

	}

}
