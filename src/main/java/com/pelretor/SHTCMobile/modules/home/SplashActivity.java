/*
 * Startup screen that checks for an app update, then goes to a forwarded intent, the login screen,
 * or a silent re-login that opens the main screen. render posts the version check. Accepting the
 * offered update binds and starts updateAPPService, whose progress callbacks drive a horizontal
 * dialog and finally open the package installer. A declined offer, no update, or a network error
 * falls through to initData. There, InitialDataTask marks data as loaded and picks the route. For
 * a remembered login, CheckUserTask asks the web service about the stored user, and doLoginInside
 * logs in and saves the user and token.
 */
package com.pelretor.SHTCMobile.modules.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.igexin.sdk.PushManager;
import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.MiscHelpers;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.app.AppPreferenceCenter;
import com.pelretor.SHTCMobile.data.LoginInfo;
import com.pelretor.SHTCMobile.data.User;
import com.pelretor.SHTCMobile.data.VersionInfo;
import com.pelretor.SHTCMobile.service.OnProgressListener;
import com.pelretor.SHTCMobile.service.updateAPPService;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.io.File;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityRenderingExtension;
import cyrarex.android.activities.extenders.IRenderTypeInfo;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class SplashActivity extends
		NormalActivityBase<AppPatternLayoutInfo> implements OnProgressListener {

	private static final int VALIDATE_SUCCESS = 1;
	/**
	 * Extra key under which comeToMe passes an intent to start instead of the login flow.
	 */
	private static final String INTENT_KEY_TENDING = "tending";
	private static final String LOGIN_SUCCESS = "true";
	/**
	 * File name handed to the update service for the downloaded package.
	 */
	private static final String APK_FILE_NAME = "SHTC.apk";

	/**
	 * Intent forwarded through comeToMe; null when launched without one, which selects the login
	 * path in InitialDataTask.
	 */
	private Intent tending;
	private updateAPPService m_service;
	/**
	 * True only between a successful bindService and the matching unbind, so unbindUpdateService
	 * unbinds at most once.
	 */
	private boolean m_bound;
	private ProgressDialog m_pDialog;

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_splash;
	}

	public static void comeToMe(Context context, Intent tending) {

		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, SplashActivity.class);
		// Clears the existing task so the splash starts a fresh back stack whatever was open
		// before.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(INTENT_KEY_TENDING, tending);
		context.startActivity(intent);
	}

	public SplashActivity() {
		// Runs before creation: records connectivity in a shared static flag, makes the window
		// fullscreen, and initializes push, turning it on or off from the saved preference.
		this.forPreCreate().add(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender,
					StateEventArgs<Bundle> args) {
				MiscHelpers.NETWORK_CONNECT = MiscHelpers
						.IsNetWorkConnect(SplashActivity.this);
				getWindow()
						.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				PushManager.getInstance().initialize(getApplicationContext());
				if (AppApplication.getAppInstance().getCenters().getPreferenceCenter()
						.getOpenPush())
					PushManager.getInstance().turnOnPush(getActivity());
				else
					PushManager.getInstance().turnOffPush(getActivity());
			}
		});
		this.forPreApplyLayout().add(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender,
					StateEventArgs<Bundle> args) {
				// A launch without the extra leaves tending null.
				tending = (Intent) getIntent().getParcelableExtra(
						INTENT_KEY_TENDING);
			}
		});

		this.forDestroy().add(this,
				new ActivityCommonEventListenerBase() {

					@Override
					public void onEvent(IActivityExtender sender,
							EventArgs args) {
						unbindUpdateService();
					}
				});

		// An activity result of RESULT_OK opens the main screen, and RESULT_CANCELED only closes
		// the splash; both handlers finish this activity.
		registerResultHandler(this,
				new ActivityResultHandlerListenerBase(null,
						Activity.RESULT_OK) {

					@Override
					protected void handleActivityResult(
							IActivityExtender activity, int requestCode,
							int resultCode, Intent data) {
						MainActivity.comeToMe(SplashActivity.this);
						finish();

					}
				});
		registerResultHandler(this,
				new ActivityResultHandlerListenerBase(null, Activity.RESULT_CANCELED) {

					@Override
					protected void handleActivityResult(
							IActivityExtender activity, int requestCode,
							int resultCode, Intent data) {
						finish();

					}
				});
	}

	@Override
	protected IActivityRenderingExtension.StatusListenerRegisterBase render(boolean isRefresh,
			IRenderTypeInfo renderTypeInfo) {
		try {
			// The current versionName is sent as the ver parameter with type=2; a non-null
			// VersionInfo in the reply means an update is offered.
			OkHttpClientManager.postAsyn("http://203.0.113.15/jgmanagerSvc/gwn/version/check"
					+ String.format("?type=2&ver=%s",
							getPackageManager().getPackageInfo(
									getPackageName(), 0).versionName), "{}",
					new OkHttpClientManager.ResultCallback<VersionInfo>() {

						@Override
						public void onError(Request request, Exception e) {
							// A failed version check does not block startup; it continues as if no
							// update were offered.
							initData();
						}

						@Override
						public void onResponse(final VersionInfo response) {
							if (response != null) {// 更新
								Behaviors
										.confirmMessage(
												SplashActivity.this,
												null,
												Integer.valueOf(R.string.text_splash_upgrade_suggested),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The dialog is shown before binding so progress
														// callbacks have a target; binding links the
														// progress listener, while startService keeps the
														// download running apart from the binding.
														showProgressDialog();
														Intent intent = new Intent(
																SplashActivity.this,
																updateAPPService.class);
														intent.putExtra(
																"DownLoadUrl",
																response.getUrl());
														intent.putExtra(
																"APKFileName",
																APK_FILE_NAME);
														m_bound = bindService(
																intent,
																m_serviceConn,
																Context.BIND_AUTO_CREATE);
														startService(intent);
													}
												},
												new DialogInterface.OnCancelListener() {

													@Override
													public void onCancel(
															DialogInterface dialog) {
														// Dismissing the upgrade prompt continues normal
														// startup.
														initData();
													}
												});
							} else {
								initData();
							}
						}
					});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	private void initData() {
		new InitialDataTask().execute();
	}

	protected void doLoginInside(final String userName,
			final boolean bSHTCUser) {
		// Name and password are URI-encoded into the query; the password comes from preferences,
		// not from the caller.
		OkHttpClientManager.postAsyn(
				"http://203.0.113.15/jgmanagerSvc/gwn/user/login"
						+ String.format("?userName=%s&password=%s", Uri.encode(userName),
								Uri.encode(AppApplication.getAppInstance().getCenters()
										.getPreferenceCenter()
										.getUserPassFromSharePre())), "{}",
				new OkHttpClientManager.ResultCallback<LoginInfo>() {

					@Override
					public void onResponse(LoginInfo response) {
						// On success the user and token go into the data center and the main
						// screen replaces the splash; for users flagged by CheckUserTask the
						// mobile field is set to the login name. Any other code, or a request
						// error, opens the login screen.
						if (response.getCode() == VALIDATE_SUCCESS) {
							User user = response.getUser();
							if (bSHTCUser)
								user.setMobile(userName);
							AppApplication.getAppInstance().getCenters().getDataCenter()
									.setUserInfo(user);
							AppApplication.getAppInstance().getCenters().getDataCenter()
									.setToken(response.getToken());
							MainActivity.comeToMe(SplashActivity.this);
							finish();
						} else {
							LoginActivity.launchMe(SplashActivity.this, null);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						LoginActivity.launchMe(SplashActivity.this, null);
					}
				});
	}

	private class InitialDataTask extends AppTaskBase<Void, Void> {

		protected InitialDataTask() {
			super(SplashActivity.this);
		}

		@Override
		protected Void doExecute() throws Exception {
			// Only marks the data center as loaded; routing happens in onExecuteOk on the UI
			// thread.
			AppApplication.getAppInstance().getCenters().getDataCenter()
					.setLoaded(true);
			return null;
		}

		@Override
		protected void onExecuteOk(Void result) {
			// A forwarded intent takes priority; without one, the keep-login preference chooses
			// between the login screen and CheckUserTask.
			if (tending == null) {
				if (!isUserLogin()) {
					LoginActivity.launchMe(SplashActivity.this, null);
				} else {
					new CheckUserTask(SplashActivity.this).execute();
				}
			} else {
				startActivity(tending);
			}
		}
	}

	private class CheckUserTask extends AppTaskBase<Void, String> {
		private AppPreferenceCenter center = AppApplication.getAppInstance()
				.getCenters().getPreferenceCenter();

		public CheckUserTask(Context context) {
			super(context);
		}

		@Override
		protected String doExecute() throws Exception {
			// Sends the stored out-username, password and push client id; the reply is read as a
			// comma-separated string.
			String ret = SHTCWebService.checkUser(
					center.getUsernameOutFromSharePre(),
					center.getUserPassFromSharePre(), PushManager.getInstance()
							.getClientid(SplashActivity.this));
			Log.d("MapActivity", center.getUsernameOutFromSharePre() + "  "
					+ PushManager.getInstance().getClientid(SplashActivity.this)
					+ "----splash");
			return ret;
		}

		@Override
		protected void onExecuteOk(String result) {
			// padded, so that a reply with fewer or empty trailing fields still gives all five
			String[] strArray = (result + ",,,,").split(",", -1);
			// Fields by index: 0 is a "true" flag, 2 an optional host that replaces
			// Constants.WEBSERVICE_HOST, 3 and 4 go to the data center; e.g. "true,,h,v,c" sets
			// the flag, host h, view v, content c, while a null reply becomes "null,,,," and
			// leaves the flag false.
			AppApplication.getAppInstance().getCenters().getDataCenter()
					.setContentStr(strArray[4]);
			AppApplication.getAppInstance().getCenters().getDataCenter().setViewShow(strArray[3]);
			boolean bSHTCUser = false;
			if (strArray[0].equals("true")) {
				bSHTCUser = true;
				if (!TextUtils.isEmpty(strArray[2])) {
					Constants.WEBSERVICE_HOST = strArray[2];
				}
			}
			// Logs in with the plain username preference, a different getter from the out-username
			// sent to checkUser.
			doLoginInside(center.getUsernameFromSharePre(), bSHTCUser);
		}
	}

	private boolean isUserLogin() {
		// The keep-login preference alone decides this; no token is checked here.
		return AppApplication.getAppInstance().getCenters().getPreferenceCenter()
				.getKeepLoginFromSharePre();
	}

	/**
	 * Once connected, the activity registers itself as the service's progress listener, so the
	 * service calls onProgress and onProgressFinished.
	 */
	private final ServiceConnection m_serviceConn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			m_service = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			m_service = ((updateAPPService.updateAPPMsgBinder) service)
					.getService();
			m_service.setOnProgressListener(SplashActivity.this);
		}
	};

	private void showProgressDialog() {
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle("软件更新");
		m_pDialog.setProgress(0);
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(false);
		m_pDialog.setCanceledOnTouchOutside(false);
		m_pDialog.show();
	}

	@Override
	public void onProgress(int progress) {
		// Guarded because the dialog is null before an upgrade starts and after it finishes.
		if (m_pDialog != null) {
			m_pDialog.setProgress(progress);
		}
	}

	private void unbindUpdateService() {
		if (m_bound) {
			unbindService(m_serviceConn);
			m_bound = false;
			m_service = null;
		}
	}

	@Override
	public void onProgressFinished(File file, int iStatusCode) {
		// Unbinds first, then closes the dialog; the installer opens only when the status code is
		// 0 and a file was produced, otherwise the splash stays with the dialog gone.
		unbindUpdateService();
		m_pDialog.cancel();
		m_pDialog = null;
		if (iStatusCode == 0 && file != null) {
			InstallApk(file);
		}
	}

	private void InstallApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package-archive MIME type hands the download to the system
		// installer, after which the splash finishes.
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}
}
