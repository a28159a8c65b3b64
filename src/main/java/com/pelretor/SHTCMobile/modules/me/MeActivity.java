/*
 * Shows the signed-in user's phone, nickname and head image, plus a menu that opens the user-info,
 * change-password and about screens, checks for updates and logs out. User data is read from the
 * data center once the layout is applied, and again whenever a launched screen returns RESULT_OK.
 * An update check posts the installed version name. On a non-null reply the user may confirm,
 * which binds to and starts updateAPPService, and its progress callbacks drive a progress dialog.
 * When the download ends the service is unbound, and the file is installed only if its status is 0
 * and it matches this app's package name and signer set.
 */
package com.pelretor.SHTCMobile.modules.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.User;
import com.pelretor.SHTCMobile.data.VersionInfo;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;
import com.pelretor.SHTCMobile.service.OnProgressListener;
import com.pelretor.SHTCMobile.service.updateAPPService;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class MeActivity extends NormalActivityBase<AppPatternLayoutInfo>
		implements View.OnClickListener, OnProgressListener {

	private ImageView mIvHead;
	private TextView mTvNickname;
	private TextView mTvPhone;
	private CheckBox mCheck;
	private static final String APK_FILE_NAME = "SHTC.apk";
	/**
	 * Exists only from the user's update confirmation until onProgressFinished clears it.
	 * onProgress skips updates while it is null.
	 */
	private ProgressDialog m_pDialog;
	/**
	 * Set in onServiceConnected and cleared on disconnect or unbind.
	 */
	private updateAPPService m_service;
	/**
	 * Holds what bindService returned, so unbinding happens only after a successful bind and only
	 * once.
	 */
	private boolean m_bound;

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_me;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return null;
	}

	@SuppressWarnings("unchecked")
	public MeActivity() {
		this.forPostApplyLayout().add(this,
				new ActivityBundleEventListenerBase() {

					@Override
					public void onEvent(IActivityExtender sender,
							StateEventArgs<Bundle> args) {
						initView();

						setUserInfo();
					}
				});
		// Unbinding on destroy keeps a binding made for an update from outlasting this activity.
		this.forDestroy().add(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				unbindUpdateService();
			}
		});

		// Any RESULT_OK coming back to this activity re-reads the user, so changes made on a
		// launched screen show here.
		this.registerResultHandler(this,
				new ActivityResultHandlerListenerBase(null, Activity.RESULT_OK) {

					@Override
					protected void handleActivityResult(
							IActivityExtender activity, int requestCode,
							int resultCode, Intent data) {
						setUserInfo();
					}

				});
	}

	private void initView() {
		mTvNickname = (TextView) this.findViewById(R.id.tv_nickname);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mCheck = (CheckBox) findViewById(R.id.check);
		// The checkbox starts from the stored push preference. Each toggle then turns the push SDK
		// on or off and stores the matching preference, keeping the two in step.
		mCheck.setChecked(AppApplication.getAppInstance().getCenters()
				.getPreferenceCenter().getOpenPush());
		mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					PushManager.getInstance().turnOnPush(getActivity());
					AppApplication.getAppInstance().getCenters()
							.getPreferenceCenter().setOpenPush(true);
				} else {
					PushManager.getInstance().turnOffPush(getActivity());
					AppApplication.getAppInstance().getCenters()
							.getPreferenceCenter().setOpenPush(false);
				}

			}
		});
	}

	/**
	 * Phone is always written. Nickname needs a profile, and the head image needs a profile with a
	 * head, otherwise those views keep whatever they showed before.
	 */
	private void setUserInfo() {
		User user = AppApplication.getAppInstance().getCenters()
				.getDataCenter().getUserInfo();
		mTvPhone.setText(user.getMobile());
		if (user.getUserProfile() != null) {
			mTvNickname.setText(user.getUserProfile().getNickname());
		}
		if (user.getUserProfile() != null
				&& user.getUserProfile().getHead() != null) {
			Picasso.with(getActivity())
					.load(user.getUserProfile().getHead().getUri())
					.into(mIvHead);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than the five listed fall through and do nothing.
		switch (v.getId()) {
		case R.id.rl_user_info:
			UserInfoActivity.launchMe(getActivity(), null);
			break;
		case R.id.rl_change_pwd:
			ChangePWDActivity.launchMe(getActivity(), null);
			break;
		case R.id.rl_update:
			doUpdate();
			break;
		case R.id.rl_about:
			AboutActivity.launchMe(getActivity(), null);
			break;
		case R.id.btn_logout:
			showLogOutDialog();
			break;
		}
	}

	private final ServiceConnection m_serviceConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			m_service = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casts the binder to the service's own binder type to reach the service, then
			// registers this activity for progress callbacks.
			m_service = ((updateAPPService.updateAPPMsgBinder) service)
					.getService();
			m_service.setOnProgressListener(MeActivity.this);
		}
	};

	/**
	 * Anything thrown while building the check request, such as a failed package lookup, is
	 * printed, and no check is made.
	 */
	private void doUpdate() {
		try {
			showUpdateDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showLogOutDialog() {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.text_common_alert)
				.setMessage(R.string.text_common_logout)
				.setNegativeButton(R.string.text_common_cancel, null)
				.setPositiveButton(R.string.text_common_confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The keep-login preference is cleared before the splash screen opens and
						// this activity finishes.
						AppApplication.getAppInstance().getCenters().getPreferenceCenter().setKeepLoginToSharePre(false);
						SplashActivity.comeToMe(getActivity(), null);
						getActivity().finish();
					}
				}).show();
	}

	private void showUpdateDialog() throws Exception {
		String url = "http://203.0.113.15/jgmanagerSvc/gwn/version/check";
		// The query carries type=2 and the installed version name. For example, versionName 1.2
		// gives "?type=2&ver=1.2".
		url += String.format(
				"?type=2&ver=%s",
				getActivity().getPackageManager().getPackageInfo(
						getActivity().getPackageName(), 0).versionName);

		OkHttpClientManager.postAsyn(url, "{}",
				new OkHttpClientManager.ResultCallback<VersionInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						Behaviors.toastMessage(getActivity(), null, R.string.text_default_error_message);
					}

					@Override
					public void onResponse(final VersionInfo response) {
						// A null reply means no update and shows a plain notice. Any non-null
						// VersionInfo is treated as an available update, and its URL goes to the
						// service as DownLoadUrl.
						if (response != null) {
							Behaviors.confirmMessage(getActivity(), null,
									R.string.text_splash_upgrade_suggested,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											showProgressDialog();
											// 启动服务
											Intent intent = new Intent(
													getActivity(),
													updateAPPService.class);
											intent.putExtra("DownLoadUrl",
													response.getUrl());
											intent.putExtra("APKFileName",
													APK_FILE_NAME);
											// Binding delivers progress callbacks through
											// m_serviceConn. Starting the service as well keeps
											// the download running independently of the binding.
											m_bound = getActivity().bindService(intent,
													m_serviceConn,
													Service.BIND_AUTO_CREATE);
											MeActivity.this.startService(intent);
										}

									},
									new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(
												DialogInterface dialog) {
										}
									});
						} else {
							new AlertDialog.Builder(getActivity())
									.setNegativeButton("确定", null)
									.setMessage("暂无更新").show();
						}
					}
				});
	}

	private void showProgressDialog() {
		// A determinate horizontal dialog the user cannot dismiss. It closes only in
		// onProgressFinished.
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
		// Progress can arrive after the dialog has been cleared, so a null dialog is skipped.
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
		// The service is unbound before the result is acted on. A non-zero status, a null file or
		// a signer mismatch ends quietly, with no install.
		unbindUpdateService();
		m_pDialog.cancel();
		m_pDialog = null;
		if (iStatusCode == 0 && file != null && isSignedAsThisApp(file)) {
			InstallApk(file);
		}
	}

	/**
	 * The archive must name this app's package, and its signature set must equal the installed
	 * one. Comparing as sets ignores order and duplicates. Any exception, or a missing or empty
	 * signature array, yields false.
	 */
	private boolean isSignedAsThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Hands the file to the system installer through a file Uri with the APK MIME type.
	 * FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
	 */
	private void InstallApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
