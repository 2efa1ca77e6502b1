/*
 * Robolectric tests for browsing the dictionary, from the book list to a book's points to a single
 * point, and for the word-book adapter. openPoint installs the dictionary and drives the real
 * screens: it taps a row with clickRow and then opens the started activity with follow, so every
 * hop runs the app's own click handling and Intent extras. Tests then press the next, previous and
 * footer buttons and check the toast, the dialog or the Intent that comes back.
 */
package com.dalrivo.enlish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrivo.enlish.activity.CourseActivity;
import com.dalrivo.enlish.activity.CourseListActivity;
import com.dalrivo.enlish.activity.LearnActivity;
import com.dalrivo.enlish.activity.LectureActivity;
import com.dalrivo.enlish.activity.LoginActivity;
import com.dalrivo.enlish.adapter.FavouritesAdapter;
import com.dalrivo.enlish.entry.DictWord;
import com.dalrivo.enlish.entry.LocalWord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class DictionaryTest extends AppTestBase {

	/**
	 * Builds a fresh row for the position and passes it with the position and item id to
	 * performItemClick, so the list's click listener runs as if it had been tapped. The row is
	 * returned so that callers can read its texts.
	 */
	static View clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		return row;
	}

	/**
	 * book is the row index in the book list, and point is the row index in the chosen book's
	 * point list.
	 */
	private LearnActivity openPoint(int book, int point) throws Exception {
		installDictionary();
		CourseActivity books = Robolectric.buildActivity(CourseActivity.class).setup().get();
		clickRow((ListView) books.findViewById(R.id.lvBook), book);
		LectureActivity lecture = follow(books, LectureActivity.class);
		// The point list is filled in the background, so the tap waits for its adapter.
		waitFor(() -> ((ListView) lecture.findViewById(R.id.lvCourse)).getAdapter() != null);
		clickRow((ListView) lecture.findViewById(R.id.lvCourse), point);
		return follow(lecture, LearnActivity.class);
	}

	@Test
	public void booksListEveryDictGroupRowAndOpenTheTappedBook() throws Exception {
		installDictionary();
		CourseActivity books = Robolectric.buildActivity(CourseActivity.class).setup().get();
		ListView list = books.findViewById(R.id.lvBook);
		assertEquals(3, list.getAdapter().getCount());
		View row = clickRow(list, 1);
		assertEquals("高中英语词汇", ((TextView) row.findViewById(R.id.tvBook)).getText().toString());
		assertEquals("(3 个知识点)", ((TextView) row.findViewById(R.id.tvProgress)).getText().toString());
		Intent intent = shadowOf(books).peekNextStartedActivity();
		// The second row opens book id "2", with its title passed along as dictName.
		assertEquals("2", intent.getStringExtra("lDictID"));
		assertEquals("高中英语词汇", intent.getStringExtra("dictName"));
	}

	@Test
	public void pointsOfABookOpenThePointWithItsWordAndExplanation() throws Exception {
		LearnActivity learn = openPoint(0, 1);
		DictWord word = (DictWord) learn.getIntent().getSerializableExtra("dictWord");
		assertEquals("2", word.getWordId());
		assertEquals("初中英语语法", learn.getIntent().getStringExtra("dictName"));
		assertEquals("现在进行时", ((TextView) learn.findViewById(R.id.tvWordsFront)).getText().toString());
		WebView explanation = learn.findViewById(R.id.wvContent);
		assertTrue(shadowOf(explanation).getLastLoadDataWithBaseURL().data.contains("be + doing"));
	}

	@Test
	public void nextAndPreviousMoveThroughPointsAcrossBooks() throws Exception {
		// Point index 2 is the last one of the first book (word id 3). Next moves into the
		// following book, and previous from there comes back.
		LearnActivity learn = openPoint(0, 2);
		learn.findViewById(R.id.btnNoWordss_next).performClick();
		Intent next = shadowOf(learn).getNextStartedActivity();
		assertEquals("4", ((DictWord) next.getSerializableExtra("dictWord")).getWordId());
		assertEquals("高中英语词汇", next.getStringExtra("dictName"));
		learn = Robolectric.buildActivity(LearnActivity.class, next).setup().get();
		learn.findViewById(R.id.btnNoWords_pre).performClick();
		assertEquals("3", ((DictWord) shadowOf(learn).getNextStartedActivity()
				.getSerializableExtra("dictWord")).getWordId());
	}

	@Test
	public void pastTheEndsSaysNoMorePoints() throws Exception {
		LearnActivity learn = openPoint(0, 0);
		learn.findViewById(R.id.btnNoWords_pre).performClick();
		assertEquals("已无最新知识点", ShadowToast.getTextOfLatestToast());
		// On the first point, previous only shows a toast and starts nothing.
		assertEquals(null, shadowOf(learn).getNextStartedActivity());
	}

	@Test
	public void aThirdBookPointWhileLoggedOutAsksToLogIn() throws Exception {
		LearnActivity learn = openPoint(1, 2);
		// While logged out, next from this point asks to log in instead of opening the point.
		learn.findViewById(R.id.btnNoWordss_next).performClick();
		assertEquals(null, shadowOf(learn).getNextStartedActivity());
		ShadowAlertDialog prompt = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(learn.getString(R.string.login_show_title), prompt.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// One idle pass lets the work that the dialog button posted run before the started screen
		// is read.
		waitFor(() -> true);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(learn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void learnWithoutBookNameSaysSystemErrorAndGoesBack() throws Exception {
		installDictionary();
		DictWord word = new DictWord();
		word.setWordId("1");
		word.setlDictID("1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class)
				.putExtra("dictWord", word);
		LearnActivity learn = Robolectric.buildActivity(LearnActivity.class, intent).setup().get();
		assertEquals("系统错误!", ShadowToast.getTextOfLatestToast());
		follow(learn, CourseActivity.class);
		// The screen opens the book list and finishes itself.
		assertTrue(learn.isFinishing());
	}

	@Test
	public void footerTabsOpenBooksAndCourseVideos() throws Exception {
		installDictionary();
		Activity books = Robolectric.buildActivity(CourseActivity.class).setup().get();
		books.findViewById(R.id.foot_video).performClick();
		follow(books, CourseListActivity.class);
		books.findViewById(R.id.foot_course).performClick();
		follow(books, CourseActivity.class);
	}

	@Test
	public void wordBookRowsShowTheirWordsAndRemoveItemDropsOne() {
		FavouritesAdapter adapter = new FavouritesAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<LocalWord>(Arrays.asList(new LocalWord("4", "abandon"), new LocalWord("5", "ability"))));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		list.setAdapter(adapter);
		TextView row = adapter.getView(1, null, list).findViewById(R.id.tvWord);
		assertEquals("ability", row.getText().toString());
		// The word id is kept as the tag of the row's text view.
		assertEquals("5", row.getTag());
		// Removing index 0 shifts the remaining word to index 0.
		adapter.removeItem(0);
		assertEquals(1, adapter.getCount());
		assertEquals("ability", ((LocalWord) adapter.getItem(0)).getsWord());
	}
}
