package com.pelretor.SHTCMobile.modules.query;

import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;

import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueryActivityTest extends QueryTestBase {

	@Test
	public void entriesOpenTheirScreensAndLogoutReturnsToSplash() throws Exception {
		QueryActivity home = open(QueryActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class)).get();
		waitFor(() -> home.findViewById(R.id.iv_warn_red_icon).getVisibility() == View.VISIBLE);

		home.findViewById(R.id.ll_activity_query_device_query).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(QueryConditionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Constants.QueryTypeKind.Query_Device, next.getSerializableExtra("query_kind"));
		home.findViewById(R.id.ll_activity_query_warning_query).performClick();
		QueryParam warnings = (QueryParam) shadowOf(home).getNextStartedActivity().getSerializableExtra("query_param");
		assertTrue(warnings.isFirstWarn());
		home.findViewById(R.id.ll_activity_query_resource_statistics).performClick();
		assertEquals(SourceSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ll_activity_query_cabinet_status).performClick();
		assertEquals(QueryDeviceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.iv_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SplashActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertFalse(AppApplication.getInstance_3().getCenters().getPreferenceCenter().getKeepLoginFromSharePre());
		assertTrue(home.isFinishing());
	}

	/** "2" device, "4" warning, "1" and "3" resource statistics; no digits at all closes every entry. */
	@Test
	public void authorityDigitsGateTheEntries() throws Exception {
		AppApplication.getInstance_3().getCenters().getDataCenter().setViewShow("13");
		QueryActivity home = open(QueryActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class)).get();
		for (int id : new int[] { R.id.ll_activity_query_device_query, R.id.ll_activity_query_warning_query }) {
			ShadowToast.reset();
			home.findViewById(id).performClick();
			assertEquals("尚无权限查看该内容", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		home.findViewById(R.id.ll_activity_query_resource_statistics).performClick();
		assertEquals(SourceSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		AppApplication.getInstance_3().getCenters().getDataCenter().setViewShow("234");
		home = open(QueryActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class)).get();
		home.findViewById(R.id.ll_activity_query_resource_statistics).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());

		AppApplication.getInstance_3().getCenters().getDataCenter().setViewShow("");
		home = open(QueryActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class)).get();
		ShadowToast.reset();
		home.findViewById(R.id.ll_activity_query_cabinet_status).performClick();
		assertEquals("尚无权限查看该内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
