/*
 * Robolectric tests of the update download service and of how the app handles push and
 * connectivity broadcasts. A download started without an OnProgressListener reports its progress
 * and the install link in notification 0. A download started with a listener reports only to that
 * listener. The push test sends a message broadcast, reads the notification it raises, then drops
 * the network and waits for the static MiscHelpers.NETWORK_CONNECT flag to clear.
 */
package com.pelretor.SHTCMobile.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.igexin.sdk.PushManager;
import com.pelretor.SHTCMobile.MiscHelpers;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushAndUpdateTest extends ServerTestBase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Every check reads notification id 0, and null means nothing was posted under that id.
	 */
	private Notification shown() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void downloadWithoutListenerReportsInNotification() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent start = new Intent(app, updateAPPService.class)
				.putExtra(updateAPPService.PARAM_NAME_DOWNLOAD_URL, "http://203.0.113.15/jgmanagerSvc/download/SHTC-1.0.apk")
				.putExtra(updateAPPService.PARAM_NAME_APK_FILENAME, "SHTC.apk");
		// Runs create and then startCommand with flags 0 and startId 1; the progress text is 0%
		// right after the start.
		Robolectric.buildService(updateAPPService.class, start).create().startCommand(0, 1);
		assertEquals("0%", shadowOf(shown()).getContentText().toString());

		// The download finishes asynchronously, so the test waits for the done text (download
		// complete, tap to install) before it reads the intent.
		waitFor(() -> "下载完成，点击安装".equals(shadowOf(shown()).getContentText().toString()));
		Intent install = shadowOf(shown().contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A 12-byte file shows that the whole body was saved, not just that an empty file was
		// created.
		assertEquals(12, new File(install.getData().getPath()).length()); // "SHTC APK 1.0"
	}

	@Test
	public void failedDownloadReachesListener() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An array lets the anonymous listener write the code; starting at 1, not -1, keeps the
		// wait from passing before the callback runs.
		final int[] status = { 1 };
		updateAPPService service = Robolectric.buildService(updateAPPService.class).create().get();
		// a sticky restart brings no intent
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
		service.setOnProgressListener(new OnProgressListener() {
			public void onProgress(int nPercent) {
			}

			public void onProgressFinished(File file, int resultCode) {
				assertNull(file);
				status[0] = resultCode;
			}
		});
		// The 0.9 download fails: the listener gets a null file and result code -1.
		service.onStartCommand(new Intent().putExtra("DownLoadUrl", "http://203.0.113.15/jgmanagerSvc/download/SHTC-0.9.apk")
				.putExtra("APKFileName", "SHTC.apk"), 0, 1);
		waitFor(() -> status[0] == -1);
		assertNull(shown());
	}

	@Test
	public void pushPayloadBecomesNotificationAndNetworkFlagFollows() throws Exception {
		PushManager.getInstance().initialize(app);
		// Action 10001 carries the message payload as bytes, with task and message ids, on the
		// push action named for this package.
		app.sendBroadcast(new Intent("com.igexin.sdk.action." + app.getPackageName()).setPackage(app.getPackageName())
				.putExtra("action", 10001).putExtra("payload", "机柜温度告警".getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
		Notification n = waitFor(this::shown);
		assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
		assertEquals("机柜温度告警", shadowOf(n).getContentText().toString());
		assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Sets no active network, then sends the connectivity broadcast; the flag is static, so
		// later tests in this JVM also see it false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> !MiscHelpers.NETWORK_CONNECT);
		assertFalse(MiscHelpers.NETWORK_CONNECT);
	}
}
