package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.modules.home.LoginActivity;
import com.pelretor.SHTCMobile.modules.home.MainActivity;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** Starts each test as a user does: splash, login as wangwei (authority "1234"), main tabs. */
public abstract class QueryTestBase extends ServerTestBase {

	@Before
	public void login() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		LoginActivity login = open(LoginActivity.class, nextStartedActivity()).get();
		((EditText) login.findViewById(R.id.et_login_account)).setText("wangwei");
		((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
		login.findViewById(R.id.button_login).performClick();
		assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	protected static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Opens the activity the intent names (as the host does for a started intent). */
	protected static Activity follow(Intent intent) throws Exception {
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
	}

	/** The texts of a list row's TextViews (the row's cells), row by adapter position. */
	protected static String row(ListView list, int position) {
		StringBuilder s = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), s);
		return s.toString().trim();
	}

	private static void collect(android.view.View v, StringBuilder s) {
		if (v.getVisibility() != android.view.View.VISIBLE)
			return;
		if (v instanceof TextView)
			s.append(((TextView) v).getText()).append(' ');
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				collect(((android.view.ViewGroup) v).getChildAt(i), s);
	}
}
