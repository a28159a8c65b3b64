package com.pelretor.SHTCMobile.modules.query;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.QueryParam;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueryDetailActivityTest extends QueryTestBase {

	static String texts(View v) {
		StringBuilder s = new StringBuilder();
		if (v instanceof TextView)
			s.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Device row, its result screen, the detail tabs with their four sections, then history and record conditions. */
	@Test
	public void detailTabsFromADeviceRow() throws Exception {
		QueryParam p = QueryTableActivityTest.param(QueryTypeKind.Query_Device);
		p.setSelectQueryType("设备名称");
		p.setContent("web01");
		QueryTableActivity table = QueryTableActivityTest.table(p);
		((ListView) table.findViewById(R.id.lv_query_table)).performItemClick(null, 1, 0);
		QueryResultActivity result = (QueryResultActivity) follow(shadowOf(table).getNextStartedActivity());
		TextView button = (TextView) result.findViewById(R.id.tv);
		assertEquals("设备详情", button.getText().toString());
		button.performClick();
		Intent asked = shadowOf(result).getNextStartedActivity();
		assertEquals("C10001", asked.getStringExtra("card_id"));

		QueryDetailActivityNew detail = (QueryDetailActivityNew) follow(asked);
		assertEquals("基础信息 来源维保 系统配置 硬件配置 ", texts(detail.findViewById(R.id.indicator)));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		String[] shown = { "设备名称 web01", "m_source 采购", "m_software CentOS 7", "m_cpu E5-2620 v3" };
		String pages = waitFor(() -> {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.lv_detail);
				s.append(list.getAdapter() == null ? "" : row(list, 0));
			}
			for (String part : shown)
				if (!s.toString().contains(part))
					return null;
			return s.toString();
		});
		assertTrue(pages.contains("ip地址 10.1.1.11"));

		detail.findViewById(R.id.tv_record).performClick();
		QueryConditionActivity form = (QueryConditionActivity) follow(shadowOf(detail).getNextStartedActivity());
		waitFor(() -> ((android.widget.Spinner) form.findViewById(R.id.spinner_level_query)).getAdapter());
		form.findViewById(R.id.button_query_action).performClick();
		ListView faults = (ListView) QueryTableActivityTest.table((QueryParam) shadowOf(form).getNextStartedActivity()
				.getSerializableExtra("query_param")).findViewById(R.id.lv_query_table);
		assertEquals("一般 风扇转速低 2016-01-15 10:05:00", row(faults, 1));
		detail.findViewById(R.id.tv_history).performClick();
		Intent history = shadowOf(detail).getNextStartedActivity();
		assertEquals(QueryTypeKind.Query_History + " C10001", history.getSerializableExtra("query_kind") + " " + history.getStringExtra("card_id"));
	}

	/** All sections in one list: the header follows the section at the top, the buttons jump to their section. */
	@Test
	public void detailListSections() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QueryDetailActivity.class).putExtra("card_id", "C10001");
		QueryDetailActivity detail = open(QueryDetailActivity.class, intent).get();
		ListView list = (ListView) detail.findViewById(R.id.lv_query_device_detail);
		waitFor(list::getAdapter);
		assertEquals(4, list.getAdapter().getCount());
		assertTrue(row(list, 1).startsWith("来源维保 m_serNum C10001"));
		TextView header = (TextView) detail.findViewById(R.id.textview_detail_tabmenu);
		assertEquals("基础信息", header.getText().toString());

		detail.findViewById(R.id.ll_detail_select_menu).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_query_detail_menu).getVisibility());
		detail.findViewById(R.id.button_query_detail_device_hardware).performClick();
		waitFor(() -> list.getFirstVisiblePosition() == 3);
		assertEquals("硬件配置", header.getText().toString());
	}
}
