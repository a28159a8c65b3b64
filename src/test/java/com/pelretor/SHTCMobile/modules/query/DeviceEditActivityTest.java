/*
 * Exercises the device shelving and editing form, reached from the query tab's cabinet status
 * screen, against the test server. Helpers find a form row by its param anywhere in the view tree,
 * drive a row's choice dialog, read a row's value with empty mapped to null so waitFor keeps
 * polling, and switch the pager's tabs. The tests shelve a new device and read it back by card,
 * then edit several tabs and reopen the form to see what was saved. Others walk the required-field
 * toasts in order, keep the form working when server lists are missing, and check which widgets
 * each row kind shows. connect sets the connection string directly for tests that skip login.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonParser;
import com.google.zxing.client.android.CaptureActivity;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceEditActivityTest extends ServerTestBase {

	/** Splash, login as wangwei, the Query tab, cabinet status: the screen with up / down / edit. */
	private static Activity openCabinetStatus() throws Exception {
		login(openLogin(), "wangwei", "abc123");
		Activity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		query.findViewById(R.id.ll_activity_query_cabinet_status).performClick();
		return open(nextStartedActivity());
	}

	@Test
	public void shelve() throws Exception {
		Activity status = openCabinetStatus();
		status.findViewById(R.id.iv_up).performClick();
		// The up icon opens the form in shelve mode; its lists load behind a dialog, which must
		// close before picking.
		DeviceEditActivity up = (DeviceEditActivity) open(nextStartedActivity());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		pick(up, "所属省市", "上海市");
		pick(up, "所属机房", "南汇机房");
		// Choosing the cabinet fills 所属排号 with 001 and 所属柜号 with 2, and choosing the model fills
		// 规格 with 2.
		pick(up, "s_b_cabname", "SHA1-01-A4107-001-002");
		assertEquals("001", row(up, "所属排号").getValue());
		assertEquals("2", row(up, "所属柜号").getValue());
		pick(up, "设备厂商", "华为");
		pick(up, "设备型号", "RH2288H V3");
		assertEquals("2", row(up, "规格").getValue());
		pick(up, "设备类型", "服务器");
		pick(up, "s_asset_status", "在用");
		// The scan button starts CaptureActivity for a result; saving before that result arrives
		// toasts the missing card number.
		row(up, "服务器卡编号").findViewById(R.id.btn).performClick();
		Intent scan = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		up.findViewById(R.id.tv).performClick();
		assertEquals("请填写服务器卡编号", ShadowToast.getTextOfLatestToast());
		// The scanner's "result" extra fills the card row with C20001.
		shadowOf(up).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "C20001"));
		row(up, "名称").setValue("app07");
		up.findViewById(R.id.tv).performClick();
		// The toast counts only once the form is finishing, so an earlier toast cannot satisfy the
		// wait.
		assertEquals("上架成功", waitFor(() -> up.isFinishing() ? ShadowToast.getTextOfLatestToast() : null));
		// shelved, with the defaults of fields the form lacks
		SHTC_BaseData saved = SHTCWebService.selBasicDataByCard("C20001").get(0);
		assertEquals("上架 app07 2 0", saved.getFieldValue("位置状态") + " " + saved.getFieldValue("设备名称") + " "
				+ saved.getFieldValue("规格") + " " + saved.getFieldValue("上U位"));
	}

	@Test
	public void editTabs() throws Exception {
		Activity status = openCabinetStatus();
		status.findViewById(R.id.iv_edit).performClick();
		// The edit icon asks for a card number in a dialog; C10001 is a seeded device named web01.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et)).setText("C10001");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent edit = nextStartedActivity();
		DeviceEditActivity tabs = (DeviceEditActivity) open(edit);
		assertEquals("web01", waitFor(() -> value(tabs, "名称")));
		// Choosing the administrator fills 所属部门 from that person.
		pick(tabs, "管理员", "张强");
		assertEquals("运维部", row(tabs, "所属部门").getValue());
		pick(tabs, "s_asset_status", "闲置");
		row(tabs, "名称").setValue("web01-new");

		// Each tab loads its own data, so its values are awaited after switching.
		tab(tabs, 1);
		assertEquals("采购", waitFor(() -> value(tabs, "m_source")));
		pick(tabs, "m_source", "租赁");
		// Choosing m_mper fills m_mphone from that person.
		pick(tabs, "m_mper", "刘洋");
		assertEquals("13900000002", row(tabs, "m_mphone").getValue());
		row(tabs, "m_mend").performClick();
		Dialog date = ShadowDialog.getLatestDialog();
		((DatePicker) date.findViewById(R.id.datePicker)).updateDate(2020, 0, 15);
		((TimePicker) date.findViewById(R.id.timePicker)).setHour(8);
		((TimePicker) date.findViewById(R.id.timePicker)).setMinute(30);
		date.findViewById(R.id.ensure).performClick();
		assertTrue(row(tabs, "m_mend").getValue().startsWith("2020/01/15 08:30"));
		// Saving writes only the tab on screen.
		tabs.findViewById(R.id.tv).performClick();
		assertEquals("保存成功", waitFor(ShadowToast::getTextOfLatestToast));

		// only the shown tab saved: the name typed in the first tab is not kept
		DeviceEditActivity again = (DeviceEditActivity) open(edit);
		assertEquals("web01", waitFor(() -> value(again, "名称")));
		tab(again, 1);
		assertEquals("租赁", waitFor(() -> value(again, "m_source")));
		assertTrue(row(again, "m_mend").getValue().startsWith("2020/01/15 08:30"));
		tab(again, 2);
		assertEquals("生产", waitFor(() -> value(again, "m_ser_attribute")));
		tab(again, 3);
		assertEquals("64G", waitFor(() -> value(again, "m_memory")));
	}

	/** The connection string as LoginActivity keeps it from checkUser. */
	private static void connect() {
		// checkUser returns comma-separated fields, and index 4 is the connection string.
		String[] user = SHTCWebService.checkUser("wangwei", "abc123", "device").split(",");
		AppApplication.getAppInstance().getCenters().getDataCenter().setContentStr(user[4]);
	}

	@Test
	public void requiredFieldsToastInOrder() throws Exception {
		connect();
		ActivityController<DeviceEditActivity> upForm = Robolectric.buildActivity(DeviceEditActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DeviceEditActivity.class)).setup();
		Activity up = upForm.get();
		// Pairs of a row param and the toast expected while that row is empty. Each pass saves,
		// checks the toast, then fills the row with x, so the next save reaches the next check and
		// the order of checks is proven.
		String[] fields = { "所属省市", "请选择所在地点", "所属机房", "请选择所属机房", "服务器卡编号", "请填写服务器卡编号", "名称",
				"请填写设备名称", "设备类型", "请选择设备属性", "设备型号", "请选择设备型号", "设备厂商", "请选择设备品牌" };
		for (int i = 0; i < fields.length; i += 2) {
			up.findViewById(R.id.tv).performClick();
			assertEquals(fields[i + 1], ShadowToast.getTextOfLatestToast());
			row(up, fields[i]).setValue("x");
		}
		// saved and shelved, though the user left the form before the replies came
		ShadowToast.reset();
		up.findViewById(R.id.tv).performClick();
		// The form is destroyed right after saving, yet the success toast still comes, so the save
		// carries on without the activity.
		upForm.pause().stop().destroy();
		assertEquals("上架成功", waitFor(() -> "上架成功".equals(ShadowToast.getTextOfLatestToast()) ? "上架成功" : null));
		// the edit form also needs the status
		Intent edit = new Intent(up, DeviceEditActivity.class).putExtra("is_edit", true).putExtra("cardid", "C10001");
		ActivityController<DeviceEditActivity> controller = Robolectric.buildActivity(DeviceEditActivity.class, edit).setup();
		Activity tabs = controller.get();
		waitFor(() -> value(tabs, "名称"));
		// Clearing 状态 on the edit form makes saving toast for it.
		row(tabs, "状态").setValue("");
		tabs.findViewById(R.id.tv).performClick();
		assertEquals("请选择状态", ShadowToast.getTextOfLatestToast());
		// closed as a user leaves it, so that its form no longer answers the next test's save
		controller.pause().stop().destroy();
	}

	@Test
	public void editFormWithoutItsListsKeepsWorking() throws Exception {
		// no models, and a cabinet list the service fails on
		restartServer(seed -> {
			seed.getAsJsonObject("asset").remove("models");
			seed.getAsJsonObject("asset").add("cabinets", JsonParser.parseString("[0]"));
		});
		connect();
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), DeviceEditActivity.class).putExtra("is_edit", true)
				.putExtra("cardid", "C10001");
		ActivityController<DeviceEditActivity> controller = Robolectric.buildActivity(DeviceEditActivity.class, edit).setup();
		DeviceEditActivity tabs = controller.get();
		waitFor(() -> value(tabs, "名称"));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// the pickers of the lists that did not come open nothing
		ShadowAlertDialog.reset();
		// Rows whose lists never came open no dialog when clicked, so the latest alert stays null
		// after the reset.
		for (String param : new String[] { "所属机房", "s_b_cabname", "设备型号" })
			row(tabs, param).performClick();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// the tab's view made again (its fields empty again) still answers the save
		FragmentManager fragments = tabs.getSupportFragmentManager();
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; detaching
		// and attaching rebuilds page 0's view, and executePendingTransactions applies each step
		// at once.
		Fragment base = fragments.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		fragments.beginTransaction().detach(base).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(base).commit();
		fragments.executePendingTransactions();
		ShadowToast.reset();
		tabs.findViewById(R.id.tv).performClick();
		// The first required-field toast shows the save still reaches the rebuilt page.
		assertEquals("请选择所在地点", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
	}

	@Test
	public void fieldListRowsByKind() throws Exception {
		connect();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is hosted alone in a plain activity; once its loading dialog closes, its
		// list holds 15 rows.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DeviceEditFragment.newInstance()).commit();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) host.findViewById(R.id.lv_list);
		assertEquals(15, list.getCount());
		// scan, choose, read-only, input: which of value, arrow, edit field and scan button show
		String[] kinds = { "0011", "1100", "1000", "0010" };
		int[] rows = { 0, 1, 3, 4 };
		int[] ids = { R.id.tv_value, R.id.iv_arrow, R.id.et_value, R.id.btn };
		View choose = null;
		for (int r = 0; r < rows.length; r++) {
			View row = list.getAdapter().getView(rows[r], null, list);
			String shown = "";
			for (int id : ids)
				shown += row.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
			assertEquals(kinds[r], shown);
			// Row 1's view, a choose row, is kept for the click below.
			choose = r == 1 ? row : choose;
		}
		// a typed entry stays with its row when the row's view is reused for another
		View input = list.getAdapter().getView(4, null, list);
		((EditText) input.findViewById(R.id.et_value)).setText("web09");
		// Reusing row 4's view for row 5 shows an empty field, and for row 4 again shows web09, so
		// typed text is kept per position rather than in the view.
		assertEquals("", ((EditText) list.getAdapter().getView(5, input, list).findViewById(R.id.et_value)).getText().toString());
		assertEquals("web09", ((EditText) list.getAdapter().getView(4, input, list).findViewById(R.id.et_value)).getText().toString());

		TextView location = (TextView) choose.findViewById(R.id.tv_value);
		location.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The location list has 2 items; clicking item 1 sets the row's text to 北京市.
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("北京市", location.getText().toString());
	}

	private static String value(Activity a, String param) {
		String v = row(a, param).getValue();
		// Empty maps to null, so waitFor keeps polling until the value has loaded.
		return v.isEmpty() ? null : v;
	}

	/** Taps the indicator's tab. */
	private static void tab(Activity a, int i) {
		((ViewGroup) ((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(i).performClick();
		// The indicator's first child holds the tab views; idling runs the page change before the
		// caller reads rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ContentView row(Activity a, String param) {
		return row(a.getWindow().getDecorView(), param);
	}

	static ContentView row(View v, String param) {
		// Depth-first search in child order; the first row with that param wins, and null means no
		// such row.
		if (v instanceof ContentView && param.equals(((ContentView) v).getParam()))
			return (ContentView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ContentView c = row(((ViewGroup) v).getChildAt(i), param);
			if (c != null)
				return c;
		}
		return null;
	}

	/** Taps the row, waits for its list and taps the item. */
	static void pick(Activity a, String param, String item) throws Exception {
		// The latest dialog is remembered, so only a newly shown dialog counts; a ProgressDialog
		// is skipped because a loading dialog may come first.
		Dialog before = ShadowDialog.getLatestDialog();
		row(a, param).performClick();
		AlertDialog dialog = waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != before && d.isShowing() && !(d instanceof ProgressDialog) ? (AlertDialog) d : null;
		});
		ListView list = dialog.getListView();
		// Every item equal to the text is clicked; if none matches, the assertion below fails.
		for (int i = 0; i < list.getCount(); i++)
			if (item.equals(list.getItemAtPosition(i)))
				shadowOf(dialog).clickOnItem(i);
		assertEquals(item, row(a, param).getValue());
	}
}
