package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the query home through the first warnings, their result screen and dismissal, back to the table and home. */
public class DismissAlarmActivityTest extends QueryTestBase {

	@Test
	public void dismissedWarningLeavesTableAndRedIcon() throws Exception {
		ActivityController<QueryActivity> home = open(QueryActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class));
		View red = home.get().findViewById(R.id.iv_warn_red_icon);
		waitFor(() -> red.getVisibility() == View.VISIBLE);
		home.get().findViewById(R.id.ll_activity_query_warning_query).performClick();

		QueryTableActivity table = (QueryTableActivity) follow(shadowOf(home.get()).getNextStartedActivity());
		ListView list = (ListView) table.findViewById(R.id.lv_query_table);
		waitFor(list::getAdapter);
		assertEquals("告警日期 台账号 告警 当前", row(list, 0));
		assertEquals(2, list.getAdapter().getCount());
		table.findViewById(R.id.btn_warn).performClick();
		assertEquals(QueryTypeKind.Query_Warning, shadowOf(table).getNextStartedActivity().getSerializableExtra("query_kind"));

		list.performItemClick(null, 1, 0);
		QueryResultActivity result = (QueryResultActivity) follow(shadowOf(table).getNextStartedActivity());
		ListView fields = (ListView) result.findViewById(R.id.lv_query_result);
		assertTrue(row(fields, 0).contains("告警内容 硬盘故障"));
		TextView button = (TextView) result.findViewById(R.id.tv);
		assertEquals("消警", button.getText().toString());
		button.performClick();
		Intent asked = shadowOf(result).getNextStartedActivity();
		assertEquals("C10002", asked.getStringExtra("uid"));

		DismissAlarmActivity dismiss = (DismissAlarmActivity) follow(asked);
		assertEquals("wangwei", ((TextView) dismiss.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(19, ((TextView) dismiss.findViewById(R.id.tv_time)).getText().length());
		dismiss.findViewById(R.id.button_submit).performClick();
		assertEquals("请填写消警原因", ShadowToast.getTextOfLatestToast());
		((EditText) dismiss.findViewById(R.id.et_reason)).setText("已更换硬盘");
		dismiss.findViewById(R.id.button_submit).performClick();
		waitFor(dismiss::isFinishing);
		assertEquals("消警成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(dismiss).getResultCode());
		shadowOf(result).receiveResult(asked, shadowOf(dismiss).getResultCode(), shadowOf(dismiss).getResultIntent());
		assertTrue(result.isFinishing());

		waitFor(() -> table.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(1, list.getAdapter().getCount());
		home.pause().resume();
		waitFor(() -> red.getVisibility() == View.GONE);

		ListView all = (ListView) QueryTableActivityTest.table(QueryTableActivityTest.param(QueryTypeKind.Query_Warning)).findViewById(R.id.lv_query_table);
		assertTrue(row(all, 1).contains("TZ-2016-002 正常"));
		all.performItemClick(null, 1, 0);
		assertNull(follow(shadowOf((Activity) all.getContext()).getNextStartedActivity()).findViewById(R.id.tv));
	}
}
