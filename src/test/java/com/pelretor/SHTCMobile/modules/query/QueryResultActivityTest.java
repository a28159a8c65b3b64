/*
 * Follows a user from table rows into the result screen and through the action its right-hand
 * button offers: dismissing a warning, taking a device down, opening the detail tabs, and the
 * single-list detail screen with its section jumps. Each step opens the activity that the previous
 * one started, by passing getNextStartedActivity to open, so the intents the app builds are what
 * gets tested. waitFor covers the server calls, which finish later. Some steps change the seeded
 * server data, such as a dismissed warning or C10001 taken down, and later assertions in the same
 * test read those changes back.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The result screen's three right buttons, reached as users reach them, and the screens they open. */
public class QueryResultActivityTest extends QueryTestBase {

	/** Opens the result screen of a table row. */
	static QueryResultActivity result(ListView list, int position) throws Exception {
		// Position counts the header row, so position 1 is the first data row. A null view is
		// enough for the list's click listener here.
		list.performItemClick(null, position, 0);
		// The list's context is the table activity, whose started intent is the result screen.
		return (QueryResultActivity) open(shadowOf((Activity) list.getContext()).getNextStartedActivity());
	}

	@Test
	public void dismissedWarningLeavesTableAndRedIcon() throws Exception {
		// A controller is kept instead of the activity alone so that home can later be paused and
		// resumed to refresh the red icon.
		ActivityController<QueryActivity> home = open(QueryActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryActivity.class));
		View red = home.get().findViewById(R.id.iv_warn_red_icon);
		waitFor(() -> red.getVisibility() == View.VISIBLE);
		home.get().findViewById(R.id.ll_activity_query_warning_query).performClick();
		QueryTableActivity table = (QueryTableActivity) open(shadowOf(home.get()).getNextStartedActivity());
		ListView list = (ListView) table.findViewById(R.id.lv_query_table);
		// waitFor polls until the supplier gives non-null or true and returns that value.
		waitFor(list::getAdapter);
		// Header plus the one open warning.
		assertEquals(2, list.getAdapter().getCount());
		table.findViewById(R.id.btn_warn).performClick();
		// btn_warn opens the condition form in warning mode.
		assertEquals(QueryTypeKind.Query_Warning, shadowOf(table).getNextStartedActivity().getSerializableExtra("query_kind"));

		QueryResultActivity result = result(list, 1);
		assertTrue(row((ListView) result.findViewById(R.id.lv_query_result), 0).contains("告警内容 硬盘故障"));
		TextView button = (TextView) result.findViewById(R.id.tv);
		assertEquals("消警", button.getText().toString());
		button.performClick();
		Intent asked = shadowOf(result).getNextStartedActivity();
		// The intent is kept in asked so that the dismiss screen's result can be handed back to
		// result later.
		DismissAlarmActivity dismiss = (DismissAlarmActivity) open(asked);
		// The header text begins with the action title, the logged-in user name and a date
		// starting with "20".
		assertTrue(texts(dismiss.findViewById(R.id.tv_name).getRootView()).startsWith("消警 wangwei 20"));
		dismiss.findViewById(R.id.button_submit).performClick();
		// An empty reason is rejected with a toast, and the screen stays open.
		assertEquals("请填写消警原因", ShadowToast.getTextOfLatestToast());
		((EditText) dismiss.findViewById(R.id.et_reason)).setText("已更换硬盘");
		dismiss.findViewById(R.id.button_submit).performClick();
		waitFor(dismiss::isFinishing);
		assertEquals("消警成功", ShadowToast.getTextOfLatestToast());
		// Robolectric doesn't return results between activities by itself. The test passes the
		// dismiss screen's code and intent on, and result then finishes.
		shadowOf(result).receiveResult(asked, shadowOf(dismiss).getResultCode(), shadowOf(dismiss).getResultIntent());
		assertTrue(result.isFinishing());

		waitFor(() -> table.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
		// Only the header remains, with the no-data text shown.
		assertEquals(1, list.getAdapter().getCount());
		// Pausing and resuming home makes it check warnings again. With none open, the red icon is
		// hidden.
		home.pause().resume();
		waitFor(() -> red.getVisibility() == View.GONE);
		// A new warning table opened from a bare param still lists this warning, now with current
		// state 正常. Its result screen has no action button.
		ListView all = (ListView) table(param(QueryTypeKind.Query_Warning)).findViewById(R.id.lv_query_table);
		assertTrue(row(all, 1).contains("TZ-2016-002 正常"));
		assertNull(result(all, 1).findViewById(R.id.tv));
	}

	/** Opens the card number dialog of the icon, types the number and confirms. */
	static void ask(QueryDeviceActivity screen, int icon, String card) {
		// The icon opens a dialog whose et field takes the card number and whose positive button
		// runs the lookup.
		screen.findViewById(icon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et)).setText(card);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void deviceScreenUpDownAndEdit() throws Exception {
		QueryDeviceActivity screen = open(QueryDeviceActivity.class);
		screen.findViewById(R.id.iv_up).performClick();
		Intent up = shadowOf(screen).getNextStartedActivity();
		// The default passed to getBooleanExtra is true, so reading false proves the intent set
		// is_edit to false.
		assertEquals(".modules.query.DeviceEditActivity false", up.getComponent().getShortClassName() + " " + up.getBooleanExtra("is_edit", true));
		ask(screen, R.id.iv_down, "");
		// An empty card number gives a toast and starts nothing.
		waitFor(() -> "服务器卡编号不能为空".equals(ShadowToast.getTextOfLatestToast()));

		screen.findViewById(R.id.iv_down).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's btn starts a scan. The result is written into the dialog's field, where the
		// test reads C99999 back.
		dialog.findViewById(R.id.btn).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "C99999"));
		assertEquals("C99999", ((EditText) dialog.findViewById(R.id.et)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A card the server doesn't know gives 数据获取失败 instead of a result screen.
		waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));

		ask(screen, R.id.iv_down, "C10001");
		// waitFor returns the intent once the lookup for C10001 has finished.
		QueryResultActivity result = (QueryResultActivity) open(waitFor(() -> shadowOf(screen).getNextStartedActivity()));
		TextView button = (TextView) result.findViewById(R.id.tv);
		// For a device in place the button offers 下架. Pressing it changes the server record and
		// finishes the screen.
		assertEquals("下架", button.getText().toString());
		button.performClick();
		waitFor(result::isFinishing);
		assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
		// The server is queried directly to confirm that 位置状态 really changed.
		assertEquals("下架", SHTCWebService.selBasicDataByCard("C10001").get(0).getFieldValue("位置状态"));

		ask(screen, R.id.iv_edit, "C10002");
		Intent edit = waitFor(() -> shadowOf(screen).getNextStartedActivity());
		// The edit icon sends both is_edit true and the typed card id.
		assertEquals("true C10002", edit.getBooleanExtra("is_edit", false) + " " + edit.getStringExtra("cardid"));
	}

	/** Device row, its result screen, the detail tabs with their four sections, then record and history conditions. */
	@Test
	public void detailTabsFromADeviceRow() throws Exception {
		QueryParam p = param(QueryTypeKind.Query_Device);
		p.setSelectQueryType("设备名称");
		p.setContent("web01");
		// Row 1 is the single match for web01 under the header.
		QueryResultActivity result = result((ListView) table(p).findViewById(R.id.lv_query_table), 1);
		TextView button = (TextView) result.findViewById(R.id.tv);
		assertEquals("设备详情", button.getText().toString());
		button.performClick();
		QueryDetailActivityNew detail = (QueryDetailActivityNew) open(shadowOf(result).getNextStartedActivity());
		assertEquals("基础信息 来源维保 系统配置 硬件配置 ", texts(detail.findViewById(R.id.indicator)));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// Each tab fills its list separately. The loop joins row 0 of every tab that already has
		// an adapter until all four sections' values appear.
		waitFor(() -> {
			String s = "";
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.lv_detail);
				s += list.getAdapter() == null ? "" : row(list, 0);
			}
			return s.contains("设备名称 web01") && s.contains("m_source 采购") && s.contains("m_software CentOS 7")
					&& s.contains("m_cpu E5-2620 v3");
		});

		detail.findViewById(R.id.tv_record).performClick();
		// tv_record opens the condition form for this device's records. form(Intent) waits for its
		// lists to load.
		QueryConditionActivity form = form(shadowOf(detail).getNextStartedActivity());
		form.findViewById(R.id.button_query_action).performClick();
		ListView faults = (ListView) table(tableParam(form)).findViewById(R.id.lv_query_table);
		assertEquals("一般 风扇转速低 2016-01-15 10:05:00", row(faults, 1));
		detail.findViewById(R.id.tv_history).performClick();
		Intent history = shadowOf(detail).getNextStartedActivity();
		// tv_history needs no form: it passes the history kind and the device's card id directly.
		assertEquals("Query_History C10001", history.getSerializableExtra("query_kind") + " " + history.getStringExtra("card_id"));
	}

	/** All sections in one list: the buttons jump to their section, the header follows the section at the top. */
	@Test
	public void detailListSections() throws Exception {
		QueryDetailActivity detail = open(QueryDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QueryDetailActivity.class).putExtra("card_id", "C10001")).get();
		ListView list = (ListView) detail.findViewById(R.id.lv_query_device_detail);
		waitFor(list::getAdapter);
		// Row 0 is 基础信息, so row 1 starts the next section, with its title then its fields.
		assertTrue(row(list, 1).startsWith("来源维保 m_serNum C10001"));
		assertTrue(row(list, 4).startsWith("故障记录 ") && row(list, 4).contains("风扇转速低"));
		assertTrue(row(list, 5).startsWith("变更记录 ") && row(list, 5).contains("2016/01/10 09:00:00"));
		TextView header = (TextView) detail.findViewById(R.id.textview_detail_tabmenu);
		assertEquals("基础信息", header.getText().toString());
		// The menu is hidden until the header is pressed, which is why its visibility is checked
		// before the buttons are used.
		detail.findViewById(R.id.ll_detail_select_menu).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_query_detail_menu).getVisibility());
		detail.findViewById(R.id.button_query_detail_device_hardware).performClick();
		// Scrolling to a section is not immediate, so the test polls the first visible position.
		// The hardware section is row 3.
		waitFor(() -> list.getFirstVisiblePosition() == 3);
		assertEquals("硬件配置", header.getText().toString());
		detail.findViewById(R.id.button_query_detail_device_fault).performClick();
		waitFor(() -> list.getFirstVisiblePosition() == 4);
		detail.findViewById(R.id.button_query_detail_device_changer).performClick();
		waitFor(() -> list.getFirstVisiblePosition() == 5);
		// The header text follows the section now at the top, as the earlier 基础信息 and 硬件配置 checks
		// did.
		assertEquals("变更记录", header.getText().toString());
	}
}
