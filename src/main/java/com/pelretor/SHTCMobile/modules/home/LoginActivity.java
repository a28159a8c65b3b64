/*
 * Login screen that checks the account in two steps. A button press runs CheckUserTask, which
 * sends the account, the password and the push client id to SHTCWebService.checkUser and splits
 * its comma-separated reply. The first field of the reply is kept in isLoginSuccess, and the other
 * fields go to the app's data and preference centers. doLoginInside then posts to a second login
 * service and, on success, stores the credentials, the token and the user and opens MainActivity.
 * If that login fails after the first check succeeded, doRegister creates the account and retries
 * the login, which is why isLoginSuccess must be set before any doLoginInside callback reads it.
 */
package com.pelretor.SHTCMobile.modules.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.app.AppPreferenceCenter;
import com.pelretor.SHTCMobile.data.LoginInfo;
import com.pelretor.SHTCMobile.data.RegisterInfo;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

/**
* This is LoginActivity
* 
* This activity is used for login
*/
public class LoginActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener {

    /**
     * Appended to the typed account to form the user name when the check reply gives no name of
     * its own.
     */
    private static final String EMAIL_FORMAT = "@company.example";
    /**
     * Compared case-sensitively with the first reply field, so only the exact text true counts as
     * a successful check.
     */
    private static final String LOGIN_SUCCESS = "true";
    /**
     * The code in LoginInfo and RegisterInfo replies that means the call succeeded.
     */
    private static final int VALIDATE_SUCCESS = 1;
    private static final int VALIDATE_FAULT = -2;

    /**
     * First field of the last checkUser reply; in doLoginInside it decides whether a failed login
     * leads to registration.
     */
    private String isLoginSuccess;
    /** for EditText */
    private EditText m_etLoginAccount;
    private EditText m_etLoginPassword;

    /**
     * Time of the last back press that showed the exit prompt; because it starts at 0, the first
     * press always prompts.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms close the screen: a press at t prompts, one at t+1500
            // finishes, and one at t+2500 prompts again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) // twice click
                                                                // the back key
                                                                // down
            {
                Behaviors.toastMessage(getApplicationContext(), null, R.string.text_common_exit_remind);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo() {
        return null;
    }

    @Override
    public Integer getNameResId() {
        return R.string.activity_login_login;
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_login;
    }

    /**
     * default constructor of LoginActivity
     */
    public LoginActivity() {
        // lst setup.PostApplyLayout
        forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender,
                                StateEventArgs<Bundle> args) {
                // Views are looked up only after the layout is applied, because findViewById
                // returns null before the content view is set.
                initView();
            }
        });

        // lst setup.Destroy
        forDestroy().add(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {

            }
        });

        // lst setup.Resume
        forResume().add(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {

            }
        });

        // lst setup.Pause
        forPause().add(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {

            }
        });
    }

    protected void initView() {
        // setup View

        /* account edit text */
        m_etLoginAccount = (EditText) findViewById(R.id.et_login_account);
        m_etLoginPassword = (EditText) findViewById(R.id.et_login_password);
    }

    /**
     * To enter this activity
     * 
     * @param context
     *            - to launch this activity.
     * @param requestCode
     *            - pass it when call context.startActivityForResult(int)
     *            method. Value is not null means call method
     *            context.startActivityForResult(requestCode), otherwise a
     *            default request code is used.
     */
    public static void launchMe(Activity context, Integer requestCode) {
        ExceptionUtil.assertArgumentNotNull(context, "context");

        Intent intent = new Intent(context, LoginActivity.class);
        // A null requestCode falls back to Constants.Application.REQUEST_CODE_LAUNCH_LOGIN, so the
        // caller can match the returned result against that code.
        context.startActivityForResult(intent, requestCode == null ? Constants.Application.REQUEST_CODE_LAUNCH_LOGIN : requestCode);
    }

    /**
     * onclick event handle
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:

                // TextUtils.isEmpty checks only for zero length, so an account or password made of
                // spaces passes this check.
                if (TextUtils.isEmpty(m_etLoginAccount.getText().toString()) || TextUtils.isEmpty(m_etLoginPassword.getText().toString())) {
                    Behaviors.toastMessage(this, null, R.string.text_account_or_password_notnull);
                    return;
                }

                // 登陆验证
                new CheckUserTask(this).execute();
                break;
            case R.id.button_login_register:

                RegisterActivity.comeToMe(this);
                break;
        }
    }

    /**
     * Runs the checkUser call through AppTaskBase with a masking progress viewer that shows
     * text_login_dialog; the reply string arrives in onExecuteOk.
     */
    private class CheckUserTask extends AppTaskBase<Void, String> {

        public CheckUserTask(Context context) {
            super(context, new TaskProgressViewerByMask(R.string.text_login_dialog));
        }

        @Override
        protected String doExecute() throws Exception {

            return SHTCWebService.checkUser(
                    m_etLoginAccount.getText().toString(),
                    m_etLoginPassword.getText().toString(),
                    PushManager.getInstance().getClientid(LoginActivity.this));
        }

        @Override
        protected void onExecuteOk(String result) {

            // padded, so that a reply with fewer or empty trailing fields still gives all five
            String[] strArray = (result + ",,,,").split(",", -1);
            // For example, the reply true,,, becomes eight fields, all empty but the first. The
            // fields used are 0 success flag, 1 login name, 2 service host, 3 view setting and 4
            // content string.
            isLoginSuccess = strArray[0];

            // Any first field other than the exact text true, including an empty reply, takes the
            // failure branch.
            if (isLoginSuccess.equals(LOGIN_SUCCESS)) {

                AppApplication.getAppInstance().getCenters().getDataCenter().setContentStr(strArray[4]);
                AppApplication.getAppInstance().getCenters().getDataCenter().setViewShow(strArray[3]);
                AppApplication.getAppInstance().getCenters().getPreferenceCenter().setFromOut(true);
                AppApplication.getAppInstance().getCenters().getPreferenceCenter().setUsernameOutToSharePre(m_etLoginAccount.getText().toString());
                if (!TextUtils.isEmpty(strArray[2])) {
                    // An empty host field leaves the current Constants.WEBSERVICE_HOST in place.
                    Constants.WEBSERVICE_HOST = strArray[2];
                }

                String validateStr = strArray[1].trim();

                String username = m_etLoginAccount.getText().toString() + EMAIL_FORMAT;

                // The login name is the second reply field when it still has text after trimming;
                // otherwise it is the typed account plus EMAIL_FORMAT.
                if (TextUtils.isEmpty(validateStr)) {
                    doLoginInside(username);
                } else {
                    doLoginInside(validateStr);
                }
            } else {

                // A failed check still tries the second service with the bare account, but because
                // isLoginSuccess is not true, a failure there only shows a message and never
                // registers.
                doLoginInside(m_etLoginAccount.getText().toString());
                AppApplication.getAppInstance().getCenters().getPreferenceCenter().setFromOut(false);
                AppApplication.getAppInstance().getCenters().getDataCenter().setContentStr(strArray[4]);
                AppApplication.getAppInstance().getCenters().getDataCenter().setViewShow(strArray[3]);
            }
        }
    }

    protected void doLoginInside(final String userName) {

        // Uri.encode keeps the query intact for any name or password, for example a space becomes
        // %20 and an ampersand becomes %26. The password is read from the field again each time a
        // request is built.
        OkHttpClientManager.postAsyn(
                "http://203.0.113.15/jgmanagerSvc/gwn/user/login" + String.format("?userName=%s&password=%s", Uri.encode(userName), Uri.encode(m_etLoginPassword.getText().toString())),
                "{}",
                new OkHttpClientManager.ResultCallback<LoginInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // the request URL carries the password, so it is not logged
                        Log.d("MapActivity", "login request failed: " + request.method());
                        Behaviors.toastMessage(LoginActivity.this, null, R.string.text_default_error_message);
                    }

                    @Override
                    public void onResponse(LoginInfo response) {
                        // The stored user name is the one this call logged in with, which may
                        // differ from the typed account.
                        if (response.getCode() == VALIDATE_SUCCESS) {
                            AppPreferenceCenter preferenceCenter = AppApplication.getAppInstance().getCenters().getPreferenceCenter();
                            preferenceCenter.setKeepLoginToSharePre(true);
                            preferenceCenter.setUsernameToSharePre(userName);
                            preferenceCenter.setUserPassToSharePre(m_etLoginPassword.getText().toString());

                            AppApplication.getAppInstance().getCenters().getDataCenter().setToken(response.getToken());
                            AppApplication.getAppInstance().getCenters().getDataCenter().setUserInfo(response.getUser());

                            MainActivity.comeToMe(LoginActivity.this);
                            // Finishing removes the login screen from the back stack, so pressing
                            // back in MainActivity does not return here.
                            finish();
                        } else if (isLoginSuccess.equals(LOGIN_SUCCESS)) {
                            doRegister(userName);
                        } else {
                            Behaviors.toastMessage(LoginActivity.this, "用户名或密码不正确", null);
                        }

                    }
                });
    }

    protected void doRegister(final String userName) {

        OkHttpClientManager.postAsyn(
                "http://203.0.113.15/jgmanagerSvc/gwn/user/reg" + String.format("?userName=%s&password=%s", Uri.encode(userName), Uri.encode(m_etLoginPassword.getText().toString())),
                "{}",
                new OkHttpClientManager.ResultCallback<RegisterInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Behaviors.toastMessage(LoginActivity.this, null, R.string.text_fault_to_register);
                    }

                    @Override
                    public void onResponse(RegisterInfo response) {
                        if (response.getCode() == VALIDATE_SUCCESS) {

                            // A successful registration retries the login with the same name,
                            // which then goes through the same success, register or message choice
                            // again.
                            doLoginInside(userName);
                        } else {
                            Behaviors.toastMessage(LoginActivity.this, null, R.string.text_fault_to_register);
                        }
                    }
                });
    }
}
