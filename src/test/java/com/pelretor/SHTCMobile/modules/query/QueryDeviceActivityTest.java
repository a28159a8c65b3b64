package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QueryDeviceActivityTest extends QueryTestBase {

	/** Opens the card number dialog of the icon, types the number and confirms. */
	static void ask(QueryDeviceActivity screen, int icon, String card) {
		screen.findViewById(icon).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et)).setText(card);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void upDownAndEdit() throws Exception {
		QueryDeviceActivity screen = open(QueryDeviceActivity.class, new Intent(RuntimeEnvironment.getApplication(), QueryDeviceActivity.class)).get();
		screen.findViewById(R.id.iv_up).performClick();
		Intent up = shadowOf(screen).getNextStartedActivity();
		assertEquals(DeviceEditActivity.class.getName(), up.getComponent().getClassName());
		assertFalse(up.getBooleanExtra("is_edit", true));

		ask(screen, R.id.iv_down, "");
		waitFor(() -> "服务器卡编号不能为空".equals(ShadowToast.getTextOfLatestToast()));

		screen.findViewById(R.id.iv_down).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.btn).performClick();
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "C99999"));
		assertEquals("C99999", ((EditText) dialog.findViewById(R.id.et)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));

		ask(screen, R.id.iv_down, "C10001");
		Intent down = waitFor(() -> shadowOf(screen).getNextStartedActivity());
		assertTrue(down.getBooleanExtra("is_down", false));
		QueryResultActivity result = (QueryResultActivity) follow(down);
		TextView button = (TextView) result.findViewById(R.id.tv);
		assertEquals("下架", button.getText().toString());
		button.performClick();
		waitFor(result::isFinishing);
		assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
		assertEquals("下架", SHTCWebService.selBasicDataByCard("C10001").get(0).getFieldValue("位置状态"));

		ask(screen, R.id.iv_edit, "C10002");
		Intent edit = waitFor(() -> shadowOf(screen).getNextStartedActivity());
		assertEquals("true C10002", edit.getBooleanExtra("is_edit", false) + " " + edit.getStringExtra("cardid"));
	}
}
