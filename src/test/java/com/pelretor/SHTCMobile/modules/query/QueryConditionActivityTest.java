package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueryConditionActivityTest extends QueryTestBase {

	static QueryConditionActivity form(QueryTypeKind kind) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryConditionActivity.class).putExtra("query_kind", kind);
		QueryConditionActivity form = open(QueryConditionActivity.class, intent).get();
		waitFor(() -> ((Spinner) form.findViewById(R.id.spinner_actual_rank_mount)).getAdapter());
		return form;
	}

	static List<String> items(Activity a, int spinner) {
		List<String> items = new ArrayList<String>();
		Spinner s = (Spinner) a.findViewById(spinner);
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			items.add(s.getAdapter().getItem(i).toString());
		return items;
	}

	static String shown(View a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids)
			s.append(a.findViewById(id).getVisibility() == View.VISIBLE ? 'V' : '-');
		return s.toString();
	}

	static final int[] ROWS = { R.id.ll_query_condition_rank_name, R.id.ll_query_condition_device, R.id.ll_query_condition_rank,
			R.id.ll_query_condition_select, R.id.ll_query_condition_warning, R.id.ll_query_condition_level, R.id.ll_query_u,
			R.id.button_query_action, R.id.button_quick_query_action };

	static QueryParam tableParam(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(QueryTableActivity.class.getName(), next.getComponent().getClassName());
		return (QueryParam) next.getSerializableExtra("query_param");
	}

	@Test
	public void deviceFormQueriesAndScans() throws Exception {
		QueryConditionActivity form = form(QueryTypeKind.Query_Device);
		assertEquals("-VVV---VV", shown(form.getWindow().getDecorView(), ROWS));
		assertEquals("[, 上海市, 北京市]", items(form, R.id.spinner_device_query_Region).toString());
		assertEquals("[, 南汇机房, 亦庄机房]", items(form, R.id.spinner_machinery_room).toString());
		assertEquals("[, SHA1-01-A4107-001-001, SHA1-01-A4107-001-002, BJS1-02-B2201-003-001]",
				items(form, R.id.spinner_rank_mount).toString());
		assertEquals("[服务器卡编号, 设备序列号, 台账号, 设备名称]", items(form, R.id.spinner_select_query).toString());

		((Spinner) form.findViewById(R.id.spinner_device_query_Region)).setSelection(1);
		((Spinner) form.findViewById(R.id.spinner_rank_mount)).setSelection(2);
		form.findViewById(R.id.button_query_action).performClick();
		QueryParam p = tableParam(form);
		assertEquals(QueryTypeKind.Query_Device, p.getQueryType());
		assertEquals("上海市|||SHA1-01-A4107-001-002", p.getSite() + "|" + p.getMachineryRoom() + "|" + p.getActualRankmount() + "|" + p.getRankmount());

		form.findViewById(R.id.button_quick_query_action).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(2);
		Intent scan = shadowOf(form).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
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
		picker.updateDate(2016, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> from.getText().toString().equals("2016-03-05"));
		((EditText) form.findViewById(R.id.et_query_condition_end_time)).setText("2016-03-01");

		form.findViewById(R.id.button_query_action).performClick();
		assertNull(tableParam(form).getStrDateFrom());
		((CheckBox) form.findViewById(R.id.cb_query_condition_select_time)).setChecked(true);
		form.findViewById(R.id.button_query_action).performClick();
		assertEquals("终止时间必须大于等于起始时间", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		form = form(QueryTypeKind.Query_Record);
		assertEquals("----VV-V-", shown(form.getWindow().getDecorView(), ROWS));
		assertEquals("[全部, 一般, 严重, 紧急]", items(form, R.id.spinner_level_query).toString());
		((CheckBox) form.findViewById(R.id.cb_query_condition_select_time)).setChecked(true);
		((EditText) form.findViewById(R.id.et_query_condition_start_time)).setText("2016-03-02");
		((EditText) form.findViewById(R.id.et_query_condition_end_time)).setText("2016-03-02");
		form.findViewById(R.id.button_query_action).performClick();
		QueryParam p = tableParam(form);
		assertEquals("全部 2016-03-02 2016-03-02", p.getLevel() + " " + p.getStrDateFrom() + " " + p.getStrDateTo());

		assertTrue(QueryConditionActivity.compareDate("2016-02-28", "2016-03-01"));
		assertFalse(QueryConditionActivity.compareDate("2016-03-01", "2016-02-28"));
		assertFalse(QueryConditionActivity.compareDate("", "2016-02-28"));
	}
}
