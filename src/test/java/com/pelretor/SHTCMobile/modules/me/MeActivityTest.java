/*
 * Exercises the Me screen and the screens it opens after a login through the server. It checks the
 * shown user and the push switch, opening change-password and about, the update check with and
 * without a newer version, and the service binding that ends with the screen. It also covers
 * logout back to login, the user info screen with and without a session user including the camera,
 * album and crop flow and saving, and the password change for inside and company users.
 */
package com.pelretor.SHTCMobile.modules.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.modules.home.LoginActivity;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;
import com.pelretor.SHTCMobile.service.updateAPPService;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeActivityTest extends ServerTestBase {

	private static String text(Activity a, int id) {
		// Reads a TextView's text as a plain String for comparing.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String opened(Activity from) {
		// Takes the next activity started from that activity's shadow, which also pops it.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static AlertDialog clickForDialog(Activity a, int id) throws Exception {
		// Resets the dialog record so waitFor returns only the dialog this click opens.
		ShadowAlertDialog.reset();
		a.findViewById(id).performClick();
		return waitFor(ShadowAlertDialog::getLatestAlertDialog);
	}

	private static String clickForToast(Activity a) throws Exception {
		ShadowToast.reset();
		// Always clicks btn_submit, the submit button of whichever screen is passed.
		a.findViewById(R.id.btn_submit).performClick();
		return waitFor(ShadowToast::getTextOfLatestToast);
	}

	@Test
	public void meShowsUserAndOpensItsEntries() throws Exception {
		login(openLogin(), "13800138000", "123456");
		// The screen shows the session user that the login above stored.
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		assertEquals("13800138000", text(me, R.id.tv_phone));
		assertEquals("李华", text(me, R.id.tv_nickname));

		CheckBox push = (CheckBox) me.findViewById(R.id.check);
		// Each click flips both the push preference and the push service.
		push.performClick();
		assertTrue(AppApplication.getAppInstance().getCenters().getPreferenceCenter().getOpenPush());
		assertTrue(PushManager.getInstance().isPushTurnedOn(me));
		push.performClick();
		assertFalse(PushManager.getInstance().isPushTurnedOn(me));

		me.findViewById(R.id.rl_change_pwd).performClick();
		assertEquals(ChangePWDActivity.class.getName(), opened(me));
		me.findViewById(R.id.rl_about).performClick();
		// The about intent is taken from Me's shadow and built so its version text can be read.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
		assertEquals("v1.0", text(about, R.id.tv_version));

		// The seed's version is not newer, so the check shows a no-update message.
		assertEquals("暂无更新", shadowOf(clickForDialog(me, R.id.rl_update)).getMessage().toString());

		clickForDialog(me, R.id.btn_logout).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Drains the posted logout work before checking the kept-login flag.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppApplication.getAppInstance().getCenters().getPreferenceCenter().getKeepLoginFromSharePre());
		// Logout starts splash, which with no kept login goes on to the login screen.
		Robolectric.buildActivity(SplashActivity.class, nextStartedActivity()).setup();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateBindingEndsWithTheScreen() throws Exception {
		login(openLogin(), "13800138000", "123456");
		// Reseeded after login so the update check finds version 1.1.
		restartServer(seed -> seed.getAsJsonObject("rest").getAsJsonObject("version").addProperty("name", "1.1"));
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, updateAPPService.class),
				Robolectric.buildService(updateAPPService.class).create().get().onBind(null));
		ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class).setup();
		clickForDialog(me.get(), R.id.rl_update).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the update binds exactly one connection.
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

		me.pause().stop().destroy();
		// Destroying the screen unbinds that connection, so the binding never outlives it.
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void userInfoOpensWithoutSessionUser() throws Exception {
		login(openLogin(), "13800138000", "123456");
		// With no session user the screen must still open, leaving the email empty.
		AppApplication.getAppInstance().getCenters().getDataCenter().setUserInfo(null);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("", text(info, R.id.et_email));
	}

	@Test
	public void userInfoTakesCroppedPictureAndSaves() throws Exception {
		// Mounted storage is needed for the camera's output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login(openLogin(), "13800138000", "123456");
		MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
		me.findViewById(R.id.rl_user_info).performClick();
		ShadowActivity.IntentForResult open = shadowOf(me).getNextStartedActivityForResult();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, open.intent).setup().get();
		// Email, company and sex come from the logged-in user's profile.
		assertEquals("lihua@example.com 华东数据 男", text(info, R.id.et_email) + " " + text(info, R.id.et_company_name) + " " + text(info, R.id.tv_sex));

		// camera: the crop gets the file the camera was told to write
		shadowOf(clickForDialog(info, R.id.rl_head)).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		// The camera returns no data, so the screen must crop the file it passed as EXTRA_OUTPUT.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(info).getNextStartedActivityForResult().intent.getData());
		// album, then the crop's result
		shadowOf(clickForDialog(info, R.id.rl_head)).clickOnItem(0);
		ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// The crop's bitmap comes back in the data extra.
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));

		((EditText) info.findViewById(R.id.et_name)).setText("小李");
		// The profile's sex before this is 男, and after confirming it is saved as 女, as checked
		// below.
		clickForDialog(info, R.id.rl_sex).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		info.findViewById(R.id.btn_submit).performClick();
		// Saving sends a request, and the screen finishes only after the reply.
		waitFor(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());

		// Feeding the result back makes Me show the edited user.
		shadowOf(me).receiveResult(open.intent, Activity.RESULT_OK, null);
		assertEquals("小李", text(me, R.id.tv_nickname));
		assertEquals("女", AppApplication.getAppInstance().getCenters().getDataCenter().getUserInfo().getUserProfile().getSex());
		ImageView head = (ImageView) me.findViewById(R.id.iv_head);
		// Picasso batches its replies on its own looper after 200 ms of the (fake) clock
		waitFor(() -> {
			// Each try moves the fake clock on by 200 ms so Picasso's batch gets delivered.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return head.getDrawable() != null && head.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
		});
	}

	@Test
	public void changePasswordCodes() throws Exception {
		login(openLogin(), "13800138000", "123456");
		ChangePWDActivity pwd = Robolectric.buildActivity(ChangePWDActivity.class).setup().get();
		// An empty old password is refused before the new ones are compared.
		assertEquals("原密码不能为空！", clickForToast(pwd));
		((EditText) pwd.findViewById(R.id.et_pass_old)).setText("111111");
		((EditText) pwd.findViewById(R.id.et_pass_new)).setText("654321");
		((EditText) pwd.findViewById(R.id.et_pass_confirm)).setText("654320");
		assertEquals("两次输入不一致！", clickForToast(pwd));
		((EditText) pwd.findViewById(R.id.et_pass_confirm)).setText("654321");
		// With matching new passwords, the wrong old one is refused by the server.
		assertEquals("原密码错误", clickForToast(pwd));

		// a company user changes it on the asset service first
		login(openLogin(), "wangwei", "abc123");
		pwd = Robolectric.buildActivity(ChangePWDActivity.class).setup().get();
		((EditText) pwd.findViewById(R.id.et_pass_old)).setText("abc000");
		((EditText) pwd.findViewById(R.id.et_pass_new)).setText("abc456");
		((EditText) pwd.findViewById(R.id.et_pass_confirm)).setText("abc456");
		// The company user's refusal text ends with an exclamation mark, unlike the inside refusal
		// above.
		assertEquals("原密码错误！", clickForToast(pwd));
		((EditText) pwd.findViewById(R.id.et_pass_old)).setText("abc123");
		assertEquals("修改成功", clickForToast(pwd));
		assertTrue(pwd.isFinishing());
		// The new password now passes the asset service's user check.
		assertTrue(SHTCWebService.checkUser("wangwei", "abc456", null).startsWith("true"));
	}
}
