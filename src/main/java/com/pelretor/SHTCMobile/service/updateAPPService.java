/*
 * Downloads the file named by the start intent's URL into app/download/ on external storage, on a
 * worker thread. The worker posts progress (what 2) and one final result (what 1 success, 0
 * failure) to updateHandler on the main looper. For each message the handler either updates
 * notification 0 or forwards it to an OnProgressListener. Clients bind through updateAPPMsgBinder
 * to set that listener, which must happen before onStartCommand to suppress the initial
 * notification. Any final message stops the service.
 */
package com.pelretor.SHTCMobile.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class updateAPPService extends Service {
	/**
	 * Intent extra keys read in onStartCommand.
	 */
	public static final String PARAM_NAME_DOWNLOAD_URL = "DownLoadUrl";
	public static final String PARAM_NAME_APK_FILENAME = "APKFileName";

	/**
	 * Resolved relative to the external storage root.
	 */
	private final String APK_DOWNLOAD_DIR = "app/download/";
	private final String NOTIFICATION_TITLE = "开始下载";
	private final String NOTIFICATION_SUCCEED_MSG = "下载完成，点击安装";
	private final String NOTIFICATION_FAIL_MSG = "下载失败";
	/**
	 * For example, arg1 42 gives "正在下载:42%".
	 */
	private final String NOTIFICATION_DOWNLOAD_MSG = "正在下载:%d%%";

	/**
	 * When non-null, results go to this listener instead of to the notification.
	 */
	private OnProgressListener m_onProgressListener;

	private String m_strDownLoadUrl = "";
	private String m_strTitleName = "";
	private String m_strAPKFIleName = "";

	private File m_updateDir = null;
	private File m_updateFile = null;

	private NotificationManager m_updateNotificationManager = null;
	private Notification m_updateNotification = null;
	private Intent m_updateIntent = null;
	private PendingIntent m_updatePendingIntent = null;

	/**
	 * Hands binding clients the running service instance itself, so they can call
	 * setOnProgressListener.
	 */
	public class updateAPPMsgBinder extends Binder {
		public updateAPPService getService() {
			return updateAPPService.this;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is never called for later binds.
		return false;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return new updateAPPMsgBinder();
	}

	@Override
	public void onCreate() {
		Log.d("MapActivity", "start");

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) { // restarted by the system: the download it was asked for is gone
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		m_strDownLoadUrl = intent.getStringExtra(PARAM_NAME_DOWNLOAD_URL);
		m_strAPKFIleName = intent.getStringExtra(PARAM_NAME_APK_FILENAME);
		m_strTitleName = getApplicationContext().getResources().getString(
				R.string.app_name);

		// When storage is not mounted, the file fields are not set here, so the worker's exists()
		// call throws, and that is caught and reported as a failure.
		if (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			m_updateDir = new File(Environment.getExternalStorageDirectory(),
					APK_DOWNLOAD_DIR);
			m_updateFile = new File(m_updateDir.getPath(), m_strAPKFIleName);
		}

		this.m_updateNotificationManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		this.m_updateNotification = new Notification();

		// 设置下载过程中，点击通知栏，回到主界面
		this.m_updateIntent = new Intent(this, SplashActivity.class);
		m_updatePendingIntent = PendingIntent.getActivity(this, 0,
				m_updateIntent, 0);

		// 设置通知栏显示内容
		this.m_updateNotification.icon = android.R.drawable.arrow_down_float;
		this.m_updateNotification.tickerText = NOTIFICATION_TITLE;
		setNotificationText("0%");

		// With a listener attached, no notification is posted at start.
		if (m_onProgressListener == null) {
			this.m_updateNotificationManager.notify(0,
					this.m_updateNotification);
		}

		new Thread(new updateRunnable()).start();
		// The default return lets the system restart the service later with a null intent, which
		// the check above handles.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

	}

	public void stop() {
		this.stopSelf();
	}

	/** Sets the title, the given text and the click intent of the notification. */
	private void setNotificationText(String text) {
		// Rebuilds from the current object, so the icon, ticker and defaults survive, and replaces
		// the field with the result.
		m_updateNotification = Notification.Builder.recoverBuilder(this, m_updateNotification)
				.setContentTitle(m_strTitleName).setContentText(text)
				.setContentIntent(m_updatePendingIntent).build();
	}

	/**
	 * 设置进度监听器
	 * 
	 * @param onProgressListener
	 */
	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.m_onProgressListener = onProgressListener;
	}

	class updateRunnable implements Runnable {
		/**
		 * Obtained when the runnable is constructed; what starts at 0, so any exception or a
		 * zero-byte body ends as a failure.
		 */
		Message message = updateHandler.obtainMessage();

		public void run() {
			message.what = 0;
			try {
				if (!m_updateDir.exists()) {
					m_updateDir.mkdirs();
				}
				if (!m_updateFile.exists()) {
					m_updateFile.createNewFile();
				}

				long size = downloadUpdateFile(m_strDownLoadUrl, m_updateFile);
				if (size > 0) { // 下载成功
					message.what = 1;
				}
			} catch (Exception e) {
				Log.i("eee", String.valueOf(e.getLocalizedMessage()));
			}
			// Sent exactly once, from the same thread after every progress message, so the handler
			// sees it last.
			updateHandler.sendMessage(message);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the service, so
	 * handleMessage runs on that thread.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // download fail
				if (m_onProgressListener == null) {
					setNotificationText(NOTIFICATION_FAIL_MSG);
					m_updateNotificationManager.notify(0,
							m_updateNotification);
				} else {
					m_onProgressListener.onProgressFinished(null, -1);
				}
				break;
			case 1: // download success
				if (m_onProgressListener == null) { // 下载完成，点击安装
					Uri uri = Uri.fromFile(m_updateFile);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// The click intent now opens the downloaded file with the package-installer
					// MIME type instead of the SplashActivity intent.
					m_updatePendingIntent = PendingIntent.getActivity(
							updateAPPService.this, 0, intent, 0);

					m_updateNotification.defaults = Notification.DEFAULT_SOUND; // 铃声提醒
					setNotificationText(NOTIFICATION_SUCCEED_MSG);
					m_updateNotificationManager.notify(0,
							m_updateNotification);
				} else {
					m_onProgressListener
							.onProgressFinished(m_updateFile, 0);
				}
				break;
			case 2: // update progress
				if (m_onProgressListener == null) {
					setNotificationText(String.format(NOTIFICATION_DOWNLOAD_MSG, msg.arg1));
					m_updateNotificationManager.notify(0,
							m_updateNotification);
				} else {
					m_onProgressListener.onProgress(msg.arg1);
				}
				break;
			}

			// Only progress messages keep the service alive.
			if (msg.what != 2) { // 下载结束
				stop(); // 停止服务
			}
		}
	};

	/**
	 * 下载更新文件
	 * 
	 * @return 返回下载文件大小
	 * @throws Exception
	 */
	public long downloadUpdateFile(String strDownloadUrl, File saveFile)
			throws Exception {
		// getContentLength returns -1 when the length is unknown, and then no progress messages
		// are sent.
		int iUpdateTotalSize = 0;
		long lTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream stream = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(strDownloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			// getInputStream already connects, so the later connect() does nothing.
			stream = httpConnection.getInputStream();
			httpConnection.connect();
			iUpdateTotalSize = httpConnection.getContentLength();

			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// false truncates any existing file, including the empty one created in run().
				fos = new FileOutputStream(saveFile, false);
				int iReadSize = 0;
				byte[] buffer = new byte[4096];
				// read returns -1 at end of stream, which ends the loop.
				while ((iReadSize = stream.read(buffer)) > 0) {
					fos.write(buffer, 0, iReadSize);
					lTotalSize += iReadSize;

					// 更新进度条 (only when the server gave the length)
					if (iUpdateTotalSize > 0) {
						Message message = updateHandler.obtainMessage();
						message.what = 2;
						// The product is computed in long to avoid overflow; for example, 2048 of
						// 8192 bytes gives 100*2048/8192 = 25.
						message.arg1 = (int) (100 * lTotalSize / iUpdateTotalSize);
						updateHandler.sendMessage(message);
					}
				}
			} else {
				// Any non-200 response throws, and run() reports it as a failure.
				throw new Exception(String.format("ResponseCode: %d fail",
						httpConnection.getResponseCode()));
			}
		} finally {
			// An exception from a close call here propagates to run() and turns the result into a
			// failure.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (stream != null) {
				stream.close();
			}
			if (fos != null) {
				fos.close();
			}

		}

		// The byte count written; 0 for an empty body, which run() treats as a failure.
		return lTotalSize;
	}

}
