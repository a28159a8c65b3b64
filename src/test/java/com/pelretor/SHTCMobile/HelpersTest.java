/*
 * Checks the static helpers in MiscHelpers and the Behaviors dialogs under Robolectric, all
 * against one activity built when the test class is instantiated. Error text is chosen by
 * priority, server ticks convert to local milliseconds and back, dates format from ticks, the
 * connectivity check follows the shadow ConnectivityManager, and toasts, alerts, confirms and dial
 * intents are read back from Robolectric's shadows.
 */
package com.pelretor.SHTCMobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelretor.SHTCMobile.cyrarex.AppApiException;
import com.pelretor.SHTCMobile.data.CodedResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import cyrarex.android.utilities.misc.Action0;

import static com.pelretor.SHTCMobile.MiscHelpers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	/**
	 * JUnit makes a new instance per test, so each test gets its own live activity and main
	 * looper.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void errorMessageComesFromServerThenMessageThenResource() {
		CodedResult result = new CodedResult();
		result.setDisplayMessage("服务器忙");
		// The server's display message wins over both the exception text and the fallback message
		// passed in.
		assertEquals("服务器忙", translateErrorMessage(activity, new AppApiException(500, "x", result), "m", null));
		// With no result inside the exception, the given message wins over the resource id.
		assertEquals("m", translateErrorMessage(activity, new AppApiException(500, "x", null), "m", R.string.text_common_alert));
		assertEquals("提示", translateErrorMessage(activity, new IOException(), null, R.string.text_common_alert));
		// With nothing given at all, a built-in default text is returned.
		assertEquals("操作失败，请稍后重试", translateErrorMessage(activity, null, null, null));
		// A null context gives null even when there is an exception.
		assertNull(translateErrorMessage(null, new IOException(), null, null));
	}

	@Test
	public void ticksAndDates() {
		// This server tick is pinned to local 0, and 19999 ticks more still give only 1, so a part
		// of a unit is cut off.
		assertEquals(0, convertServerTickToLocalTick(621355968000000000L));
		assertEquals(1, convertServerTickToLocalTick(621355968000019999L));
		long t = new GregorianCalendar(2016, Calendar.MARCH, 1, 9, 5, 7).getTimeInMillis() + 250;
		// The extra 250 ms survives the round trip, so no millisecond is lost in either direction.
		assertEquals(t, convertServerTickToLocalTick(convertLocalTickToServerTick(t)));
		assertEquals("2016-03-01 09:05:07", TickConvertTime(t));
		assertEquals("2016-03-01 09:05", FormatDateTime(t));
		assertEquals("01/03", TickConvertTime(t, "dd/MM"));
		// Zero and negative ticks both format to empty text, which is why the joined string is
		// empty.
		assertEquals("", TickConvertTime(0) + FormatDate(-1));
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		// The day start keeps the millisecond part of its input: 09:05:07.250 gives midnight plus
		// 250, not midnight.
		assertEquals(new GregorianCalendar(2016, Calendar.MARCH, 1).getTimeInMillis() + 250, getDateStartTick(c));
	}

	@Test
	public void network() {
		// Robolectric's default shadow reports a connected network.
		assertTrue(IsNetWorkConnect(activity));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Both mobile and Wi-Fi must be marked disconnected before the check turns false.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertFalse(IsNetWorkConnect(activity));
	}

	@Test
	public void behaviors() {
		Behaviors.toastMessage(activity, null, R.string.text_common_alert);
		// Null text and a null resource show nothing, so the count stays at the one toast from the
		// call above.
		Behaviors.toastMessage(activity, null, null);
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());

		final int[] runs = new int[1];
		// The count lives in an array so the lambda can change it.
		Action0 callback = () -> runs[0]++;
		Behaviors.alertMessage(activity, "出错了", null, callback);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("出错了", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This click and cancel, with the confirm's negative click below, make up the three counts
		// checked later.
		alert.cancel();
		Behaviors.alertMessage(activity, null, null, callback);
		// An alert with no message and no resource opens no new dialog.
		assertSame(alert, ShadowAlertDialog.getLatestDialog());

		Behaviors.confirmMessage(activity, null, R.string.text_common_alert, null, dialog -> runs[0]++);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative action may be posted, so the looper is drained before counting.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(3, runs[0]);

		// A blank number starts no activity; only the next call produces the dial intent read
		// below.
		Behaviors.callPhone(activity, " ");
		Behaviors.callPhone(activity, "021-50001234");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:021-50001234", dial.getAction() + " " + dial.getData());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
