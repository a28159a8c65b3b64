/*
 * Shows an about screen whose only changing content is the installed version name. The base class
 * fires its post-apply-layout event, and the listener then reads that name from the package
 * manager into tv_version with a "v" prefix. Other screens open it through launchMe, which starts
 * it for a result.
 */
package com.pelretor.SHTCMobile.modules.me;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.StateEventArgs;

public class AboutActivity extends NormalActivityBase<AppPatternLayoutInfo>
		implements View.OnClickListener {

	private TextView m_tvVersion;

	/**
	 * Starts this screen for a result. A null requestCode falls back to 33200, so every caller
	 * passing null shares that code.
	 */
	public static void launchMe(Activity fromActivity, Integer requestCode) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

		Intent intent = new Intent(fromActivity, AboutActivity.class);
		fromActivity.startActivityForResult(intent,
				(requestCode == null) ? 33200
						: requestCode.intValue());
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_about;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_common_about;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {
		};
	}

	@SuppressWarnings("unchecked")
	public AboutActivity() {
		// The version text is filled in from the post-apply-layout event rather than directly, so
		// tv_version is looked up only after the base class has applied activity_about.
		this.forPostApplyLayout().add(this,
				new ActivityBundleEventListenerBase() {

					@Override
					public void onEvent(
							IActivityExtender sender,
							StateEventArgs<Bundle> args) {
						m_tvVersion = (TextView)AboutActivity.this.findViewById(R.id.tv_version);
						m_tvVersion.setText("v"+getVersion());
					}
				});
	}

	/**
	 * Asks the package manager for this package's own PackageInfo with no flags and returns its
	 * versionName. If the lookup throws, the exception is only printed and null is returned, which
	 * the listener above would show as "vnull".
	 */
	public String getVersion() {
		String versionName = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo;

			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
