/*
 * Drives the login screen end to end against the server. A company account is stored with a suffix
 * and a kept login, and a fresh start then logs in again through splash, applies push and opens
 * the main tab host. Other paths cover empty fields, a wrong password, an inside-only account, a
 * company user registered inside first, a check reply with an empty connstr, and the double back
 * press to exit.
 */
package com.pelretor.SHTCMobile.modules.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.app.AppDataCenter;
import com.pelretor.SHTCMobile.app.AppPreferenceCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTestBase {

	@Test
	public void companyLoginIsKeptForTheNextStart() throws Exception {
		assertEquals(MainActivity.class.getName(), login(openLogin(), "wangwei", "abc123").getComponent().getClassName());
		AppPreferenceCenter prefs = AppApplication.getAppInstance().getCenters().getPreferenceCenter();
		// A company login sets both the kept-login flag and the from-outside flag.
		assertTrue(prefs.getKeepLoginFromSharePre() && prefs.getFromOut());
		assertEquals("wangwei@company.example", prefs.getUsernameFromSharePre());

		// Push stays off after a login until the preference asks for it.
		assertFalse(PushManager.getInstance().isPushTurnedOn(AppApplication.getInstance()));
		prefs.setOpenPush(true);
		// a new start: the session is empty again
		AppDataCenter data = AppApplication.getAppInstance().getCenters().getDataCenter();
		// Clearing these three fields makes splash treat the app as freshly started.
		data.setLoaded(false);
		data.setUserInfo(null);
		data.setToken(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent main = nextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The session user's mobile is the suffixed user name stored at login.
		assertEquals("wangwei@company.example", data.getUserInfo().getMobile());
		assertEquals("1234", data.getViewShow());
		// The push preference set before the restart is applied during the automatic login.
		assertTrue(PushManager.getInstance().isPushTurnedOn(AppApplication.getInstance()));

		TabHost tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get().getTabHost();
		StringBuilder titles = new StringBuilder();
		// Each tag is looked up by name and adds its indicator title and its content activity's
		// short class name.
		for (String tag : new String[] { "Query", "Promotion", "Question&Answer", "Me" }) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tag);
			titles.append(((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.title)).getText())
					.append(shadowOf(spec).getContentAsIntent().getComponent().getShortClassName()).append(' ');
		}
		assertEquals("查询.modules.query.QueryActivity 推广.modules.promotion.PromotionActivity "
				+ "问答.modules.qa.QuestionAnwserActivity 我的.modules.me.MeActivity ", titles.toString());
	}

	@Test
	public void loginPaths() throws Exception {
		LoginActivity screen = openLogin();
		screen.findViewById(R.id.button_login).performClick();
		// Empty fields are refused before any request is sent.
		assertEquals(screen.getString(R.string.text_account_or_password_notnull), ShadowToast.getTextOfLatestToast());

		// wrong password: neither the asset service nor the inside login take it
		((EditText) screen.findViewById(R.id.et_login_account)).setText("13800138000");
		((EditText) screen.findViewById(R.id.et_login_password)).setText("000000");
		screen.findViewById(R.id.button_login).performClick();
		// The toast comes only after replies from both services, so it is awaited.
		waitFor(() -> "用户名或密码不正确".equals(ShadowToast.getTextOfLatestToast()));

		// inside-only account
		assertEquals(MainActivity.class.getName(), login(screen, "13800138000", "123456").getComponent().getClassName());
		AppPreferenceCenter prefs = AppApplication.getAppInstance().getCenters().getPreferenceCenter();
		// An account known only inside is not marked as from outside.
		assertFalse(prefs.getFromOut());

		// company user unknown inside: account plus suffix, registered first
		assertEquals(MainActivity.class.getName(), login(openLogin(), "zhaoli", "xyz789").getComponent().getClassName());
		assertEquals("zhaoli@company.example", prefs.getUsernameFromSharePre());
		assertTrue(prefs.getFromOut());

		// a check reply whose trailing fields are empty
		restartServer(seed -> seed.getAsJsonObject("asset").addProperty("connstr", ""));
		assertEquals(MainActivity.class.getName(), login(openLogin(), "13800138000", "123456").getComponent().getClassName());

		screen = openLogin();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns; the second one on the same screen finishes it.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(screen.getString(R.string.text_common_exit_remind), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(screen.isFinishing());
	}
}
