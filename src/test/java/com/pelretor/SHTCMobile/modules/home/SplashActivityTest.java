/*
 * Covers splash start-up against the server. With a newer version in the seed, splash asks to
 * upgrade; on consent it binds and starts updateAPPService, which downloads the APK text, fills
 * the progress dialog and starts an install intent on the saved file. With a kept login that
 * cannot be checked because the server is down, splash falls back to the login screen.
 */
package com.pelretor.SHTCMobile.modules.home;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.app.AppPreferenceCenter;
import com.pelretor.SHTCMobile.service.updateAPPService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ServerTestBase {

	@Test
	public void newerVersionIsDownloadedThenInstalled() throws Exception {
		restartServer(seed -> {
			// Version 1.1 in the seed makes the app see an update, and the apk text becomes the
			// downloaded file's content.
			seed.getAsJsonObject("rest").getAsJsonObject("version").addProperty("name", "1.1");
			seed.getAsJsonObject("rest").getAsJsonObject("version").addProperty("apk", "SHTC APK 1.1");
		});

		// the host's part: external storage and the service that bindService/startService reach
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceController<updateAPPService> service = Robolectric.buildService(updateAPPService.class).create();
		// Any bind to updateAPPService gets the binder of the service built here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, updateAPPService.class),
				service.get().onBind(null));

		Robolectric.buildActivity(SplashActivity.class).setup();
		AlertDialog ask = waitFor(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals(app.getString(R.string.text_splash_upgrade_suggested), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The started-service intent is handed to the built service by hand so that its start
		// command runs.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);

		// Waiting for the install intent also waits for the download to end.
		Intent install = nextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("SHTC APK 1.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
		assertEquals(100, progress.getProgress());
	}

	@Test
	public void keptLoginThatFailsOpensLogin() throws Exception {
		AppPreferenceCenter prefs = AppApplication.getAppInstance().getCenters().getPreferenceCenter();
		prefs.setKeepLoginToSharePre(true);
		prefs.setUsernameOutToSharePre("wangwei");
		prefs.setUsernameToSharePre("wangwei@company.example");
		prefs.setUserPassToSharePre("abc123");
		// The server is stopped so the kept login cannot be checked.
		serverDown();

		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}
}
