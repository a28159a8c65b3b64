/*
 * Exercises the query condition form in its device, warning and record kinds, the two tabs of the
 * source search screen, the condition fragment hosted on its own, and all of these with the server
 * down. Each test fills spinners and text fields, presses a query button, and reads back the
 * QueryParam that the form put in the intent for the table screen through tableParam. Forms are
 * opened through form(Intent), which waits until the rank-mount spinner has an adapter, so the
 * server lists are loaded before any selection. shown and items reduce visibility and spinner
 * contents to short strings.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.client.android.CaptureActivity;
import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.QueryParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QueryConditionActivityTest extends QueryTestBase {

	/**
	 * The order matters because shown gives one V or - per id in this order. Example: "-VVV---VV"
	 * for the device form means rank name hidden; device, rank and select rows shown; warning,
	 * level and U rows hidden; both buttons shown.
	 */
	static final int[] ROWS = { R.id.ll_query_condition_rank_name, R.id.ll_query_condition_device, R.id.ll_query_condition_rank,
			R.id.ll_query_condition_select, R.id.ll_query_condition_warning, R.id.ll_query_condition_level, R.id.ll_query_u,
			R.id.button_query_action, R.id.button_quick_query_action };

	/**
	 * The kind travels under the "query_kind" extra, which the form reads to choose its layout.
	 */
	static QueryConditionActivity form(QueryTypeKind kind) throws Exception {
		return form(new Intent(RuntimeEnvironment.getApplication(), QueryConditionActivity.class).putExtra("query_kind", kind));
	}

	/**
	 * Ticks the time checkbox before typing, because unchecked dates are not sent (see the warning
	 * test). It then presses query, so the caller checks either a started table or a toast.
	 */
	static void dates(Activity form, String from, String to) {
		((CheckBox) form.findViewById(R.id.cb_query_condition_select_time)).setChecked(true);
		((EditText) form.findViewById(R.id.et_query_condition_start_time)).setText(from);
		((EditText) form.findViewById(R.id.et_query_condition_end_time)).setText(to);
		form.findViewById(R.id.button_query_action).performClick();
	}

	@Test
	public void deviceFormQueriesAndScans() throws Exception {
		QueryConditionActivity form = form(QueryTypeKind.Query_Device);
		View root = form.getWindow().getDecorView();
		// Device form row layout, decoded as described for ROWS.
		assertEquals("-VVV---VV", shown(root, ROWS));
		// Item 0 of these lists is the empty choice, so index 1 is the first real site and index 0
		// means "no site".
		assertEquals("|上海市|北京市|", items(root, R.id.spinner_device_query_Region));
		assertEquals("|南汇机房|亦庄机房|", items(root, R.id.spinner_machinery_room));
		assertEquals("|SHA1-01-A4107-001-001|SHA1-01-A4107-001-002|BJS1-02-B2201-003-001|", items(root, R.id.spinner_rank_mount));
		assertEquals("服务器卡编号|设备序列号|台账号|设备名称|", items(root, R.id.spinner_select_query));

		((Spinner) form.findViewById(R.id.spinner_device_query_Region)).setSelection(1);
		((Spinner) form.findViewById(R.id.spinner_rank_mount)).setSelection(2);
		form.findViewById(R.id.button_query_action).performClick();
		QueryParam p = tableParam(form);
		// Region index 1 is 上海市 and the room stays on its empty item 0. Rank index 2 is
		// SHA1-01-A4107-001-002. The actual rank mount is left empty, hence the trailing "|".
		assertEquals("Query_Device 上海市||SHA1-01-A4107-001-002|", p.getQueryType() + " " + p.getSite() + "|"
				+ p.getMachineryRoom() + "|" + p.getRankmount() + "|" + p.getActualRankmount());
		((Spinner) form.findViewById(R.id.spinner_rank_mount)).setSelection(0);
		((Spinner) form.findViewById(R.id.spinner_select_query)).setSelection(3);
		((EditText) form.findViewById(R.id.et_select_content)).setText("web");
		// Select index 3 is 设备名称, so this searches device names containing "web".
		form.findViewById(R.id.button_query_action).performClick();
		ListView devices = (ListView) table(tableParam(form)).findViewById(R.id.lv_query_table);
		// The adapter count includes the header at position 0, so 2 means one matching device,
		// read as row 1.
		assertEquals(2, devices.getAdapter().getCount());
		assertEquals("SN7X2K9 TZ-2016-001 上架 web01", row(devices, 1));

		form.findViewById(R.id.button_quick_query_action).performClick();
		// The quick query dialog's item 2 starts the barcode scanner.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent scan = shadowOf(form).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result comes back under "result". The form then opens the table with select
		// type 服务器卡编号 even though the spinner was left on index 3.
		shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "C10002"));
		p = tableParam(form);
		assertEquals("服务器卡编号=C10002", p.getSelectQueryType() + "=" + p.getContent());
	}

	@Test
	public void warningAndRecordFormsCheckTheDateRange() throws Exception {
		QueryConditionActivity form = form(QueryTypeKind.Query_Warning);
		assertEquals("-VV-V--V-", shown(form.getWindow().getDecorView(), ROWS));
		EditText from = (EditText) form.findViewById(R.id.et_query_condition_start_time);
		from.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 shows as "03" in the field.
		picker.updateDate(2016, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The field is filled after the dialog's listener runs, so the test polls for it.
		waitFor(() -> from.getText().toString().equals("2016-03-05"));
		form.findViewById(R.id.button_query_action).performClick();
		// The time checkbox is still unticked, so no start date is sent even though one was
		// picked.
		assertNull(tableParam(form).getStrDateFrom());
		// Here the end date is earlier than the start date. The form shows a toast and starts no
		// table.
		dates(form, "2016-03-05", "2016-03-01");
		assertEquals("终止时间必须大于等于起始时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		form = form(QueryTypeKind.Query_Record);
		assertEquals("----VV-V-", shown(form.getWindow().getDecorView(), ROWS));
		assertEquals("全部|一般|严重|紧急|", items(form.getWindow().getDecorView(), R.id.spinner_level_query));
		// Equal start and end dates are accepted, so the check only rejects an end earlier than
		// the start.
		dates(form, "2016-03-02", "2016-03-02");
		QueryParam p = tableParam(form);
		// Level was never chosen, so it takes spinner item 0, 全部.
		assertEquals("全部 2016-03-02 2016-03-02", p.getLevel() + " " + p.getStrDateFrom() + " " + p.getStrDateTo());
		// An empty start date makes compareDate return false.
		assertFalse(QueryConditionActivity.compareDate("", "2016-02-28"));
	}

	@Test
	public void sourceSearchTabsHoldConditionFragments() throws Exception {
		SourceSearchActivity search = open(SourceSearchActivity.class);
		assertEquals("机柜查询 资源搜索 ", texts(search.findViewById(R.id.indicator)));
		ViewPager pager = (ViewPager) search.findViewById(R.id.pager);
		// Each pager child is one tab's condition fragment view, in indicator order.
		View cabinet = pager.getChildAt(0), resource = pager.getChildAt(1);
		for (View tab : new View[] { cabinet, resource })
			waitFor(() -> ((Spinner) tab.findViewById(R.id.spinner_actual_rank_mount)).getAdapter());
		assertEquals("VV-", shown(cabinet, R.id.ll_query_condition_rank_name, R.id.button_query_action, R.id.ll_query_u));
		// The resource tab hides the rank name row but shows the U row and the rank row; the
		// cabinet tab does the opposite with rank name and U.
		assertEquals("-VV", shown(resource, R.id.ll_query_condition_rank_name, R.id.ll_query_u, R.id.ll_query_condition_rank));

		((EditText) cabinet.findViewById(R.id.et_query_condition_rank_name)).setText("A4107");
		((Spinner) cabinet.findViewById(R.id.spinner_machinery_room)).setSelection(1);
		cabinet.findViewById(R.id.button_query_action).performClick();
		QueryParam p = tableParam(search);
		// Region stays at the empty item, so the site is "" (hence the double space). Room index 1
		// is 南汇机房.
		assertEquals("Query_Cabinet A4107  南汇机房", p.getQueryType() + " " + p.getRackName() + " " + p.getSite() + " " + p.getMachineryRoom());
		// button_query_w sends a resource query with U type 3 straight away, without the main
		// query button.
		resource.findViewById(R.id.button_query_w).performClick();
		p = tableParam(search);
		assertEquals("Query_Resource 3", p.getQueryType() + " " + p.getIntUType());
	}

	@Test
	public void queryWithoutTheServersListsChoosesNoPlace() throws Exception {
		// With the server down, the form still gets a rank spinner adapter, so form(...) returns
		// and the query can be pressed.
		serverDown();
		QueryConditionActivity form = form(QueryTypeKind.Query_Device);
		form.findViewById(R.id.button_query_action).performClick();
		QueryParam p = tableParam(form);
		// "|" means both site and room are sent empty rather than the query being refused.
		assertEquals("|", p.getSite() + "|" + p.getMachineryRoom());

		SourceSearchActivity search = open(SourceSearchActivity.class);
		View cabinet = ((ViewPager) search.findViewById(R.id.pager)).getChildAt(0);
		waitFor(() -> ((Spinner) cabinet.findViewById(R.id.spinner_actual_rank_mount)).getAdapter());
		cabinet.findViewById(R.id.button_query_action).performClick();
		// The cabinet tab likewise sends an empty site when no lists arrived.
		assertEquals("", tableParam(search).getSite());
	}

	@Test
	public void deviceConditionFragmentSendsTheChosenColumn() throws Exception {
		// A bare FragmentActivity hosts the fragment, so its behaviour is checked apart from
		// SourceSearchActivity.
		FragmentActivity host = open(FragmentActivity.class);
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, QueryConditionFragment.newInstance(QueryTypeKind.Query_Device)).commit();
		waitFor(() -> ((Spinner) host.findViewById(R.id.spinner_actual_rank_mount)).getAdapter());
		((Spinner) host.findViewById(R.id.spinner_select_query)).setSelection(3);
		((EditText) host.findViewById(R.id.et_select_content)).setText("web");
		host.findViewById(R.id.button_query_action).performClick();
		QueryParam p = tableParam(host);
		// Typed searches send the chosen spinner column, unlike the scan path in the device form
		// test, which always sends 服务器卡编号.
		assertEquals("设备名称=web", p.getSelectQueryType() + "=" + p.getContent());

		// comeToMe starts ZXingActivity from the activity passed in.
		ZXingActivity.comeToMe(host);
		assertEquals(ZXingActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
