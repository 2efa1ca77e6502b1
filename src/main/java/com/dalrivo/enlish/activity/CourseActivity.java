/*
 * Lists the dictionary books read from the local database and opens LectureActivity for a tapped
 * book, passing its id and name. The header's right button opens LoginActivity while
 * Memory.isLogin is false; once logged in, a text is shown in its place. FootAction wires the
 * footer tabs in each onStart.
 */
package com.dalrivo.enlish.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.app.BaseActivity;
import com.dalrivo.enlish.R;
import com.dalrivo.enlish.action.Memory;
import com.dalrivo.enlish.adapter.BookAdapter;
import com.dalrivo.enlish.adapter.DBHelper;
import com.dalrivo.enlish.entry.DictGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 词库列表: the dictionary books; a tap opens the book's knowledge points.
 */
public class CourseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course);
		activities.add(this);
		((TextView) findViewById(R.id.topTitle)).setText(R.string.foot_course);
		// Checked only in onCreate, so a login finished while this screen waits in the back stack
		// does not change its header until the screen is created again.
		if (Memory.isLogin) {
			findViewById(R.id.rigthButton).setVisibility(View.GONE);
			findViewById(R.id.rigthTxt).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.rigthButton).setOnClickListener(this);
		}
		ListView bookList = (ListView) findViewById(R.id.lvBook);
		// The book list is read once, synchronously on the UI thread, when the screen is created.
		bookList.setAdapter(new BookAdapter(this, getBookList()));
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id and name come from the row's tvBook tag and text, so BookAdapter must set
				// the book id, as a String, as that tag; any other tag type fails the cast.
				TextView tvBook = (TextView) view.findViewById(R.id.tvBook);
				Intent intent = new Intent(CourseActivity.this, LectureActivity.class);
				intent.putExtra("lDictID", (String) tvBook.getTag());
				intent.putExtra("dictName", tvBook.getText().toString());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Done in onStart, so the footer listeners are set again each time the screen comes back.
		new FootAction(this);
	}

	private List<DictGroup> getBookList() {
		List<DictGroup> books = new ArrayList<DictGroup>();
		// Without mounted external storage the list stays empty and the database is not queried.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Cursor cursor = DBHelper.getInstance(this).queryDict_planlist();
			while (cursor.moveToNext()) {
				DictGroup book = new DictGroup();
				// The column names must match the query's result; getColumnIndex gives -1 for a
				// missing column.
				book.setlDictID(cursor.getString(cursor.getColumnIndex("lDictID")));
				book.setDictName(cursor.getString(cursor.getColumnIndex("sDictName")));
				book.lWCount = cursor.getInt(cursor.getColumnIndex("lWCount"));
				books.add(book);
			}
			cursor.close();
		}
		return books;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rigthButton) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
}
