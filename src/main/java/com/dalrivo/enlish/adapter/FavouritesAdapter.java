/*
 * Shows LocalWord entries as one-line favourites_item rows. A holder is created only when a row is
 * inflated and is reused afterwards through the view's tag.
 */
package com.dalrivo.enlish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrivo.enlish.R;
import com.dalrivo.enlish.entry.LocalWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 生词本list适配器
 */
public class FavouritesAdapter extends BaseAdapter {
	private Context mContext;
	private List<LocalWord> listItem;

	/**
	 * Leaves listItem null, so setListItem must be called before the adapter is used, since
	 * getCount reads the list's size.
	 */
	public FavouritesAdapter(Context context) {
		mContext = context;
	}

	public FavouritesAdapter(Context context, List<LocalWord> obj) {
		mContext = context;
		listItem = obj;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalWord word = listItem.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.favourites_item, null);
			holder = new ViewHolder();
			holder.tvWord = (TextView) convertView.findViewById(R.id.tvWord);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvWord.setText(word.getsWord());
		// The tag carries the word id for handlers that act on a tapped row.
		holder.tvWord.setTag(word.getlWordID());
		return convertView;
	}

	static class ViewHolder {
		TextView tvWord;
	}

	/**
	 * Removes from the backing list and refreshes the view at once.
	 */
	public void removeItem(int position) {
		listItem.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * Swaps the list reference without notifyDataSetChanged, so the caller must refresh an adapter
	 * that is already on screen.
	 */
	public void setListItem(ArrayList<LocalWord> items) {
		listItem = items;
	}
}
