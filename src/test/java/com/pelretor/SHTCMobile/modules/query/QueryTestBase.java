/*
 * Shared helpers for the query tests. Each test logs in first, then opens activities through
 * Robolectric's setup, which takes them through to resumed. texts, row, shown and items reduce
 * views to strings, so one assertEquals can check a whole screen state. form and table open their
 * screens and wait for the data that arrives after the server answers. tableParam reads back what
 * a form passed on to the table screen.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.modules.home.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Starts each test as a user does: splash, login as wangwei (authority "1234"), main tabs. */
public abstract class QueryTestBase extends ServerTestBase {

	@Before
	public void login() throws Exception {
		// Login must land on MainActivity, otherwise every test fails here before its own steps.
		assertEquals(MainActivity.class.getName(), login(openLogin(), "wangwei", "abc123").getComponent().getClassName());
	}

	static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		// setup runs create, start, postCreate, resume and visible, so views are laid out and
		// listeners bound.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).get();
	}

	/** The visible texts under a view, each followed by a space. */
	static String texts(View v) {
		// Walks the tree depth-first, so the text follows layout order. A hidden view is skipped
		// together with all its children.
		StringBuilder s = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView)
			s.append(((TextView) v).getText()).append(' ');
		if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row. trim drops the trailing space
		// from texts.
		return texts(list.getAdapter().getView(position, null, list)).trim();
	}

	/** V or - for each view shown or not. */
	static String shown(View root, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(root.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
		return s.toString();
	}

	static String items(View root, int spinner) {
		Spinner s = (Spinner) root.findViewById(spinner);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			items.append(s.getAdapter().getItem(i)).append('|');
		return items.toString();
	}

	static QueryParam param(QueryTypeKind kind) {
		QueryParam p = new QueryParam();
		p.setQueryType(kind);
		return p;
	}

	/** The QueryParam of the table the activity opened. */
	static QueryParam tableParam(Activity from) {
		// Takes the next started intent off the queue and fails unless it targets
		// QueryTableActivity.
		Intent next = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(QueryTableActivity.class.getName(), next.getComponent().getClassName());
		return (QueryParam) next.getSerializableExtra("query_param");
	}

	static QueryConditionActivity form(Intent intent) throws Exception {
		QueryConditionActivity form = open(QueryConditionActivity.class, intent).get();
		// The rank-mount spinner gets its adapter once the form's lists are ready, so later
		// selections have items to pick.
		waitFor(() -> ((Spinner) form.findViewById(R.id.spinner_actual_rank_mount)).getAdapter());
		return form;
	}

	static QueryTableActivity table(QueryParam p) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryTableActivity.class).putExtra("query_param", p);
		QueryTableActivity table = open(QueryTableActivity.class, intent).get();
		// Waits for either outcome, so a query with no results returns instead of polling until
		// the wait gives up.
		waitFor(() -> ((ListView) table.findViewById(R.id.lv_query_table)).getAdapter() != null
				|| table.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		return table;
	}
}
