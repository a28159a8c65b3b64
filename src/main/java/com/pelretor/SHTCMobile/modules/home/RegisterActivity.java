/*
 * Registration screen: the user enters an 11-character phone number, fetches a verification code
 * from the server, types that code and the password twice, and then submits. The code-fetch task
 * stores the returned code and the number it was sent for. It then starts a 60-second countdown
 * that locks the get-code button. The register click checks the typed code and the current number
 * against those stored values locally before starting the register task. Both tasks use
 * AppTaskBase: doExecute makes the network call and onExecuteOk reacts to the result code.
 */
package com.pelretor.SHTCMobile.modules.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.api.MiscInvoker;
import com.pelretor.SHTCMobile.data.RegisterInfo;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class RegisterActivity extends
		NormalActivityBase<AppPatternLayoutInfo> implements
		View.OnClickListener {
	/**
	 * Server result code for a failed registration; RegisterTask checks it alongside
	 * VALIDATE_SUCCESS and PHONENUMBER_EXIST, and any other code produces no message.
	 */
	private static final int REGISTER_FAULT = -1;
	private EditText m_InputNumber;
	private EditText m_InputCode;
	private EditText m_InputPassword;
	private EditText m_InputPasswordAgain;
	private Button m_getCode;
	/**
	 * Set only by a successful fetch and null until then, so registering is refused before a code
	 * has been obtained, and editing the number afterwards makes the stored code no longer match.
	 */
	private String m_verificationCode;
	private String m_codeNumber;
	private TimeCount m_timeCount;

	/**
	 * A 60 000 ms countdown ticking every 1 000 ms, so the button counts down through the
	 * remaining whole seconds.
	 */
	private static final int TIME_COUNT = 60 * 1000;
	private static final int TIME_SECOND = 1000;
	private static final int VALIDATE_SUCCESS = 1;
	private static final int PHONENUMBER_EXIST = -5;

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {
		};
	}

	@Override
	public Integer getLayoutResId() {

		return R.layout.activity_register;
	}

	@Override
	public Integer getNameResId() {

		return R.string.activity_register_register;
	}

	public RegisterActivity() {
		// Views are looked up only after the layout is applied, since findViewById finds nothing
		// before that; onClick and both tasks read these fields.
		this.forPostApplyLayout().add(this,
				new ActivityBundleEventListenerBase() {
					@Override
					public void onEvent(IActivityExtender sender,
							StateEventArgs<Bundle> args) {
						m_InputNumber = (EditText) findViewById(R.id.et_register_input_number);
						m_InputCode = (EditText) findViewById(R.id.et_register_input_code);
						m_InputPassword = (EditText) findViewById(R.id.et_register_input_password);
						m_InputPasswordAgain = (EditText) findViewById(R.id.et_register_input_password_again);
						m_getCode = (Button) findViewById(R.id.button_register_getcode);

					}
				});
		// Stops a running countdown so its callbacks no longer touch the button after destruction;
		// m_timeCount stays null if no code was ever fetched.
		this.forDestroy().add(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				if (m_timeCount != null)
					m_timeCount.cancel();
			}
		});

	}

	public static void comeToMe(Context context) {

		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register_getcode:// 获取验证码
			// Only the length is checked: exactly 11 characters, whatever they are.
			if (m_InputNumber.getText().toString().length() == 11) {
				new GetVerificationCodeTask(this).execute();
			} else {
				Behaviors.toastMessage(this, null,
						R.string.text_input_correct_number);
			}
			break;

		case R.id.button_register_register:// 注册
			String password = m_InputPassword.getText().toString();
			String passwordAgain = m_InputPasswordAgain.getText().toString();
			String code = m_InputCode.getText().toString();
			// Checks run in order: all three fields non-empty, both passwords equal, number length
			// 11, then typed code equal to the stored code and number unchanged since the fetch;
			// e.g. fetching for one number and then editing a digit shows the code-not-right
			// message.
			if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(
					passwordAgain)
					&& !TextUtils.isEmpty(code)) {
				if (!password.equals(passwordAgain)) {
					Behaviors.toastMessage(this, null,
							R.string.text_password_not_same);
				} else if (m_InputNumber.getText().toString().length() != 11) {
					Behaviors.toastMessage(this, null,
							R.string.text_input_correct_number);
				} else if (m_verificationCode == null
						|| !m_verificationCode.equals(m_InputCode.getText()
						.toString())
						|| !m_InputNumber.getText().toString().equals(m_codeNumber)) {
					Behaviors.toastMessage(this, null,
							R.string.text_code_notright);
				} else {
					new RegisterTask(this).execute();
				}
			} else {
				Behaviors.toastMessage(this, null, R.string.text_password_null);
			}
			break;
		default:
			break;
		}
	}

	private class GetVerificationCodeTask extends
			AppTaskBase<Void, RegisterInfo> {
		/**
		 * Captured when the task is constructed on the UI thread, so doExecute does not read the
		 * view, and the same value is recorded as m_codeNumber on success.
		 */
		private final String m_number = m_InputNumber.getText().toString();

		public GetVerificationCodeTask(Context context) {
			super(context, new TaskProgressViewerByMask(
					R.string.text_getcode_dialog));
		}

		@Override
		protected RegisterInfo doExecute() throws Exception {
			MiscInvoker invoker = new MiscInvoker();
			return invoker.getVerificationCode(m_number);
		}

		@Override
		protected void onExecuteOk(RegisterInfo result) {
			if (result != null) {
				// A null result or any non-success code stores nothing and starts no countdown, so
				// the button stays usable.
				if (result.getCode() == VALIDATE_SUCCESS) {
					m_verificationCode = result.getVerificationCode();
					m_codeNumber = m_number;
					Behaviors.toastMessage(RegisterActivity.this, null,
							R.string.text_wait_code);
					// Each fetch replaces the timer field; from the first tick on the button is
					// unclickable, so no second fetch starts while a countdown runs.
					m_timeCount = new TimeCount(TIME_COUNT, TIME_SECOND);
					m_timeCount.start();
				}
			}
		}
	}

	private class RegisterTask extends AppTaskBase<Void, Integer> {

		public RegisterTask(Context context) {
			super(context, new TaskProgressViewerByMask(
					R.string.text_register_dialog));
		}

		@Override
		protected Integer doExecute() throws Exception {
			MiscInvoker invoker = new MiscInvoker();
			// Only the number and password are sent; the verification code was already checked
			// locally in onClick.
			RegisterInfo info = invoker.register(
					m_InputNumber.getText().toString(),
					m_InputPassword.getText().toString());
			return info.getCode();
		}

		@Override
		protected void onExecuteOk(Integer result) {
			if (result != null) {
				// Success closes the screen; -5 and -1 each get their own message, and other codes
				// are silently ignored.
				if (result == VALIDATE_SUCCESS) {
					Behaviors.toastMessage(RegisterActivity.this, null,
							R.string.text_register_success);
					finish();
				} else if (result == PHONENUMBER_EXIST) {
					Behaviors.toastMessage(RegisterActivity.this, null,
							R.string.text_number_exist);
				} else if (result == REGISTER_FAULT) {
					Behaviors.toastMessage(RegisterActivity.this, null,
							R.string.text_fault_to_register);
				}
			}
		}
	}

	class TimeCount extends CountDownTimer { // 计时器
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			m_getCode
					.setText(R.string.activity_register_get_security_code);
			m_getCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows the remaining whole seconds between two string resources; e.g. 42 500 ms left
			// gives 42 500 / 1 000 = 42.
			m_getCode.setClickable(false);
			m_getCode
					.setText(getResources().getString(
							R.string.text_register_time_count)
							+ millisUntilFinished
							/ TIME_SECOND
							+ getResources().getString(
									R.string.text_register_time_second));
		}
	}
}
