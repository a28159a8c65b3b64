/*
 * Lets the user cancel an alarm identified by the uid extra. The screen shows the stored username
 * and the current time, takes a reason, and posts these to the cancel-alarm web service. The
 * layout comes from the base activity, and views are looked up only from its post-apply-layout
 * listener. On success, it posts an EventManger event, returns RESULT_OK to the caller that used
 * launchMe, and closes. On failure, it stays open with a toast so the user can submit again.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.EventManger;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.event.StateEventArgs;

/**
 * @Description 消警
 */
public class DismissAlarmActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener {

    private static final String INTENT_UID = "uid";


    TextView mTvName, mTvTime;

    EditText mEtReason;

    private ProgressDialog dialog;
    /**
     * Started for a result with REQUEST_CODE_DISMISS, so the caller's onActivityResult can tell
     * this screen's RESULT_OK apart from other requests.
     */
    public static void launchMe(Activity activity, String uid) {
        Intent intent = new Intent(activity, DismissAlarmActivity.class);
        intent.putExtra(INTENT_UID,uid);
        activity.startActivityForResult(intent, Constants.Application.REQUEST_CODE_DISMISS);
    }


    @Override
    public Integer getNameResId() {
        // These resource ids are handed to the base activity, which uses them as the screen's
        // title and layout.
        return R.string.activity_dismiss_title;
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_dismiss_alarm;
    }

    public DismissAlarmActivity() {
        // Views cannot be found in the constructor because no layout exists yet; this listener
        // runs initView when the base class fires its post-apply-layout event.
        forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender rawSender,
                                StateEventArgs<Bundle> args) {
                initView();
            }
        });
    }


    protected void initView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("加载中");
        dialog.setCancelable(false);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mEtReason = (EditText) findViewById(R.id.et_reason);
        // The displayed name is later read back from mTvName and sent as the username parameter,
        // so what is shown is what is submitted.
        String name = AppApplication.getAppInstance().getCenters().getPreferenceCenter().getUsernameOutFromSharePre();
        mTvName.setText(name);
        // The time shown is when the screen was set up, formatted in the device's default locale
        // and time zone; it is for display only and is not sent.
        mTvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                // TextUtils.isEmpty rejects only null or zero-length text, so a reason made of
                // spaces passes.
                if (TextUtils.isEmpty(mEtReason.getText())) {
                    Behaviors.toastMessage(getApplicationContext(), "请填写消警原因", null);
                } else {
                    // The uid extra is passed on as stored; if the extra is missing, null is sent.
                    cancelAlarm(SHTCWebService.getContentStr(), getIntent().getStringExtra(INTENT_UID), mTvName.getText().toString(), mEtReason.getText().toString());
                }

                break;
        }
    }

    /**
     * cancel alarm
     *
     * @param connstr
     * @param uid
     * @param username
     * @param cancelreason
     */
    private void cancelAlarm(String connstr, String uid, String username, String cancelreason) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("connstr", connstr);
        params.put("uid", uid);
        params.put("username", username);
        params.put("cacelreason", cancelreason);
        // Shown just before the request; both callbacks dismiss it first, so it never outlasts the
        // reply.
        dialog.show();
        OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JCANCELALARM, params,
            new OkHttpClientManager.ResultCallback<HashMap<String, String>>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                Behaviors.toastMessage(getApplicationContext(), "消警失败", null);
                }

                @Override
                public void onResponse(HashMap<String, String> stringHashMap) {
                    dialog.dismiss();
                    //包含 true 表示消警成功
                    if (stringHashMap.containsKey("true")) {
                        Behaviors.toastMessage(getApplicationContext(), "消警成功", null);
                        // Posts an event of integer type 1 on the default EventBus for any
                        // subscriber.
                        EventBus.getDefault().post(new EventManger(1));
                        // setResult must be called before finish so that the result reaches the
                        // caller.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any reply without the "true" key counts as failure, and the screen stays
                        // open for another try.
                        Behaviors.toastMessage(getApplicationContext(), "消警失败", null);
                    }
                }
            });
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo() {
        // Supplies the pattern layout info object that the base class is parameterized with.
        return new AppPatternLayoutInfo();
    }
}
