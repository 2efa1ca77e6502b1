/*
 * Binds a list of DictWord to plan_item rows, showing each word's text.
 */
package com.dalrivo.enlish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.enlish.R;
import com.dalrivo.enlish.entry.DictWord;

import java.util.List;

/**
 * 知识点列表: each row's tvBook shows the word and carries it as its tag.
 */
public class MyUnitAdapter extends ArrayAdapter<DictWord> {

	public MyUnitAdapter(Context context, int resource, List<DictWord> list, ListView listView) {
		super(context, resource, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back for reuse is filled again instead of being inflated anew.
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the row's root are not applied.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.plan_item, null);
		}
		DictWord word = getItem(position);
		TextView tvBook = (TextView) convertView.findViewById(R.id.tvBook);
		tvBook.setText(word.getsWord());
		// The tag holds the DictWord itself, so a click handler can read the whole word from the
		// row's tvBook.
		tvBook.setTag(word);
		return convertView;
	}
}
