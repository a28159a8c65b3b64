/*
 * Checks start-up routing and task error delivery. Splash sends a user with no saved login to the
 * login screen once the data center is loaded. A screen opened before loading finishes itself and
 * goes through splash, which then forwards to it. An AppTaskBase whose work throws an
 * AppApiException shows the result's display message in an alert.
 */
package com.pelretor.SHTCMobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.modules.home.LoginActivity;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;
import com.pelretor.SHTCMobile.modules.me.AboutActivity;

import android.app.Activity;
import android.app.AlertDialog;

import com.pelretor.SHTCMobile.cyrarex.AppApiException;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.data.CodedResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends ServerTestBase {

	@Test
	public void startWithoutSavedLoginOpensLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();

		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		// Loading is done before splash moves on, so the login screen finds the data center ready.
		assertTrue(AppApplication.getAppInstance().getCenters().getDataCenter().isLoaded());
	}

	@Test
	public void activityOpenedBeforeLoadingGoesThroughSplash() throws Exception {
		Intent asked = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, asked).setup().get();

		// The screen finishes at once but still sets portrait orientation.
		assertTrue(about.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, about.getRequestedOrientation());
		Intent splash = nextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		// Passing the splash intent lets splash read which screen was asked for and start it after
		// loading.
		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		assertEquals(AboutActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedTaskReachesItsViewer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final CodedResult result = new CodedResult();
		result.setDisplayMessage("服务暂不可用");
		new AppTaskBase<Void, Void>(activity) {
			@Override
			protected Void doExecute() throws Exception {
				throw new AppApiException(500, null, result);
			}

			@Override
			protected void onExecuteOk(Void nothing) {
				// Reaching success would mean the exception was swallowed.
				fail();
			}
		}.execute();

		// The alert comes after the task's background work, so it is awaited while the looper
		// runs.
		AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
		assertEquals("服务暂不可用", shadowOf(dialog).getMessage().toString());
	}
}
