/*
 * Lets the user change their password: three input fields are validated, then the change is sent
 * down one of two paths. A preference flag picks the path. When it is set, an async task first
 * checks the old password through the web service under the stored outside username, and the HTTP
 * change request is sent only on a "true" reply. When it is not set, the HTTP change request is
 * sent directly. That request carries the user id and token from the data center, and the screen
 * finishes on a success code.
 */
package com.pelretor.SHTCMobile.modules.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.Return;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.StateEventArgs;

public class ChangePWDActivity extends NormalActivityBase<AppPatternLayoutInfo>
		implements View.OnClickListener {

	private EditText m_etPass;
	private EditText m_etPassNew;
	private EditText m_etPassConfirm;

	/**
	 * A null requestCode falls back to 33200, the same default AboutActivity uses.
	 */
	public static void launchMe(Activity fromActivity, Integer requestCode) {

		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

		Intent intent = new Intent(fromActivity, ChangePWDActivity.class);
		fromActivity.startActivityForResult(intent,
				(requestCode == null) ? 33200
						: requestCode.intValue());
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {
		};
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_change_pwd;
	}

	@Override
	public Integer getNameResId() {
		return R.string.text_common_change_pwd;
	}

	@SuppressWarnings("unchecked")
	public ChangePWDActivity() {
		// The fields are bound from the post-apply-layout event so they exist before any click
		// reaches onClick, which dereferences all three.
		this.forPostApplyLayout().add(this,
				new ActivityBundleEventListenerBase() {

					@Override
					public void onEvent(IActivityExtender sender,
							StateEventArgs<Bundle> args) {
						initView();
					}
				});
	}

	protected void initView() {
		m_etPass = (EditText) findViewById(R.id.et_pass_old);
		m_etPassNew = (EditText) findViewById(R.id.et_pass_new);
		m_etPassConfirm = (EditText) findViewById(R.id.et_pass_confirm);
	}

	/**
	 * The checks run in order: old, new and confirm must each be non-empty, then new must equal
	 * confirm. The first failing check toasts and returns, so nothing is sent. Example: old "a",
	 * new "b", confirm "c" passes the empty checks and stops at the mismatch.
	 */
	@Override
	public void onClick(View v) {

		if (TextUtils.isEmpty(m_etPass.getText().toString())) {

			Behaviors.toastMessage(getApplicationContext(), "原密码不能为空！", null);
			return;
		}

		if (TextUtils.isEmpty(m_etPassNew.getText().toString())) {

			Behaviors.toastMessage(getApplicationContext(), "新密码不能为空！", null);
			return;
		}

		if (TextUtils.isEmpty(m_etPassConfirm.getText().toString())) {

			Behaviors.toastMessage(getApplicationContext(), "确认密码密码不能为空！",
					null);
			return;
		}

		if (!m_etPassNew.getText().toString()
				.equals(m_etPassConfirm.getText().toString())) {

			Behaviors.toastMessage(getApplicationContext(), "两次输入不一致！", null);
			return;
		}

		// getFromOut chooses the path. When it is true, changePwdInside runs only after the
		// web-service check in ChangePwdTask succeeds.
		if (AppApplication.getAppInstance().getCenters().getPreferenceCenter()
				.getFromOut()) {
			new ChangePwdTask(getActivity()).execute();
		} else {
			changePwdInside();

			Log.d("MapActivity", "...."
					+ AppApplication.getAppInstance().getCenters()
							.getDataCenter().getUserInfo().getId());
			Log.d("MapActivity", "testr");
		}

	}

	/**
	 * Runs the old-password check as an AppTaskBase behind a loading mask. The String it produces
	 * is handed to onExecuteOk.
	 */
	private class ChangePwdTask extends AppTaskBase<Void, String> {

		public ChangePwdTask(Context context) {
			super(context, new TaskProgressViewerByMask(
					R.string.text_common_loading));
		}

		@Override
		protected String doExecute() throws Exception {
			// Sends the stored outside username with the old and new field values. The service's
			// reply string becomes the task result unchanged.
			return SHTCWebService.updatePassword(AppApplication
					.getAppInstance().getCenters().getPreferenceCenter()
					.getUsernameOutFromSharePre(), m_etPass.getText()
					.toString(), m_etPassNew.getText().toString());
		}

		@Override
		protected void onExecuteOk(String result) {
			Log.d("MapActivity", result);

			// Only the exact string "true" continues to the HTTP change. Any other reply is
			// reported as a wrong old password and nothing more is sent.
			if (result.equals("true")) {
				changePwdInside();
			} else {
				Behaviors
						.toastMessage(ChangePWDActivity.this.getApplicationContext(), "原密码错误！", null);
			}
		}
	}

	/**
	 * Posts the change to the HTTP service. The token from the data center rides in the query
	 * string, and the body holds the user id and the old and new passwords.
	 */
	private void changePwdInside() {
		String url = "http://203.0.113.15/jgmanagerSvc/gwn/s/user/changepwd?token="
				+ AppApplication.getAppInstance().getCenters().getDataCenter()
						.getToken();
		// values are JSON-quoted so passwords with quotes or backslashes stay valid
		String params = String
				.format("{\"id\":%s,\"oldPassword\":%s,\"newPassword\":%s}",
						JSONObject.quote(String.valueOf(AppApplication.getAppInstance().getCenters()
								.getDataCenter().getUserInfo().getId())),
						JSONObject.quote(m_etPass.getText().toString()),
						JSONObject.quote(m_etPassConfirm.getText()
								.toString()));

		// The confirm field supplies newPassword, which onClick has already proved equal to the
		// new field. The reply is parsed into Return. Code 1 toasts success and finishes the
		// screen, -9 reports a wrong old password, and any other code shows nothing.
		OkHttpClientManager.postAsyn(url, params,
				new OkHttpClientManager.ResultCallback<Return>() {

					@Override
					public void onResponse(Return response) {
						if (response.getCode() == 1) {

							Behaviors.toastMessage(getApplicationContext(),
									"修改成功", null);
							finish();

						} else if (response.getCode() == -9) {
							Behaviors.toastMessage(getApplicationContext(),
									"原密码错误", null);
						}
					}

					@Override
					public void onError(Request request, Exception e) {
						Log.d("MapActivity", e.toString());
						Behaviors.toastMessage(getApplicationContext(), null, R.string.text_default_error_message);
					}
				});
	}

}
