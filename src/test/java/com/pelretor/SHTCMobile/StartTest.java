package com.pelretor.SHTCMobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.modules.home.LoginActivity;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;
import com.pelretor.SHTCMobile.modules.me.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends ServerTestBase {

	@Test
	public void startWithoutSavedLoginOpensLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();

		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertTrue(AppApplication.getInstance_3().getCenters().getDataCenter().isLoaded());
	}

	@Test
	public void activityOpenedBeforeLoadingGoesThroughSplash() throws Exception {
		Intent asked = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, asked).setup().get();

		assertTrue(about.isFinishing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, about.getRequestedOrientation());
		Intent splash = nextStartedActivity();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

		Robolectric.buildActivity(SplashActivity.class, splash).setup();
		assertEquals(AboutActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}
}
