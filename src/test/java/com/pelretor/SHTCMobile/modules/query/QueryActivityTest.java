/*
 * Drives the query home screen as a logged-in user. The first test waits for the red warning icon,
 * confirms logout, and checks that it leads to the splash screen, clears the keep-login flag and
 * finishes home. The second test sets each authority string in turn, clicks all four entries, and
 * joins the outcomes into one line per authority. click turns each outcome, either a started
 * activity or a toast, into one comparable word.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QueryActivityTest extends QueryTestBase {

	/**
	 * Resets toasts first, so that a toast from an earlier click can't be read as this click's
	 * outcome when no activity starts.
	 */
	static String click(QueryActivity home, int entry) {
		ShadowToast.reset();
		home.findViewById(entry).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each click sees only
		// the activity it started itself.
		Intent next = shadowOf(home).getNextStartedActivity();
		return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getShortClassName();
	}

	@Test
	public void redIconAndLogout() throws Exception {
		QueryActivity home = open(QueryActivity.class);
		// The icon turns visible only after the home screen's data arrives, so the test polls
		// before logging out.
		waitFor(() -> home.findViewById(R.id.iv_warn_red_icon).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.iv_logout).performClick();
		// Logout goes through a confirmation dialog, and only its positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SplashActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertFalse(AppApplication.getAppInstance().getCenters().getPreferenceCenter().getKeepLoginFromSharePre());
		assertTrue(home.isFinishing());
	}

	/** "2" device, "4" warning, "1" and "3" resource statistics; no digits at all closes every entry. */
	@Test
	public void authorityDigitsGateTheEntries() throws Exception {
		int[] entries = { R.id.ll_activity_query_cabinet_status, R.id.ll_activity_query_device_query,
				R.id.ll_activity_query_warning_query, R.id.ll_activity_query_resource_statistics };
		// Example: "13" lacks "2" and "4", so the device and warning entries give the toast while
		// cabinet and statistics still open.
		String[] authority = { "1234", "13", "234", "" };
		// Every expected line ends with a space because each outcome is appended with ' '.
		String[] opened = { "QueryDeviceActivity QueryConditionActivity QueryTableActivity SourceSearchActivity ",
				"QueryDeviceActivity 尚无权限查看该内容 尚无权限查看该内容 SourceSearchActivity ",
				"QueryDeviceActivity QueryConditionActivity QueryTableActivity 尚无权限查看该内容 ",
				"尚无权限查看该内容 尚无权限查看该内容 尚无权限查看该内容 尚无权限查看该内容 " };
		for (int i = 0; i < authority.length; i++) {
			// The authority is set before each fresh activity is opened, so each round sees only
			// its own string.
			AppApplication.getAppInstance().getCenters().getDataCenter().setViewShow(authority[i]);
			QueryActivity home = open(QueryActivity.class);
			StringBuilder s = new StringBuilder();
			for (int entry : entries)
				s.append(click(home, entry).replace(".modules.query.", "")).append(' ');
			assertEquals(opened[i], s.toString());
		}
	}
}
