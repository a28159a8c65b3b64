/*
 * Collects a text answer to a question, posts it to a server, notifies other screens through
 * EventBus and closes. comeToMe starts the activity with the question id in the "id" extra, and
 * onClick reads that extra to build the request URL. initView runs after the layout is applied and
 * binds the answer field. On submit, Gson serializes the content, current user and timestamp to
 * JSON, which is sent asynchronously. A failure shows a default error toast, while success posts a
 * QAInfo of type 2 and finishes.
 */
package com.pelretor.SHTCMobile.modules.qa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.QAContentInfo;
import com.pelretor.SHTCMobile.data.QAInfo;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.StateEventArgs;

public class AnswerActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener {

    /**
     * Bound in initView and read twice in onClick: once to reject an empty answer and once to take
     * the content.
     */
    private EditText m_etAnswer;

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo() {
        return new AppPatternLayoutInfo() {};
    }

    public AnswerActivity() {
        forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
                initView();
            }
        });
    }

    @Override
    public Integer getNameResId() {
        return R.string.text_qa_answer;
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_answer;
    }

    protected void initView() {
        m_etAnswer = (EditText) findViewById(R.id.et_answer);
    }

    /**
     * Only context is asserted non-null. The id is stored unchecked under the "id" key that
     * onClick reads back.
     */
    public static void comeToMe(Context context,String id) {
        ExceptionUtil.assertArgumentNotNull(context, "context");
        Intent itAnswer = new Intent(context, AnswerActivity.class);
        itAnswer.putExtra("id", id);
        context.startActivity(itAnswer);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // TextUtils.isEmpty is true only for zero length, so whitespace-only text passes
                // this check and is submitted.
                if (TextUtils.isEmpty(m_etAnswer.getText().toString())) {
                    Behaviors.toastMessage(this, "答案不能为空", null);
                    return;
                }

                QAContentInfo qaContentInfo = new QAContentInfo();
                qaContentInfo.setContent(m_etAnswer.getText().toString());
                qaContentInfo.setUser(AppApplication.getAppInstance().getCenters().getDataCenter().getUserInfo());
                // Client clock at the moment of submit, in milliseconds since the epoch.
                qaContentInfo.setTimeStamp(System.currentTimeMillis());
                Gson gson = new Gson();
                String postString = gson.toJson(qaContentInfo);

                // The id comes from the extra set by comeToMe. If the activity is started without
                // any extras, getExtras() returns null here.
                String URL = "http://203.0.113.15/jgmanagerSvc/gwn/"
                        + String.format("s/qainfo/answer?token=%s&id=%s", AppApplication.getAppInstance().getCenters().getDataCenter().getToken(), getIntent().getExtras().getString("id"));

                OkHttpClientManager.postAsyn(URL, postString, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network or server failure leaves the screen open with the typed
                        // answer, so the user can press submit again.
                        Behaviors.toastMessage(AnswerActivity.this, null, R.string.text_default_error_message);
                    }

                    @Override
                    public void onResponse(String response) {
                        // The posted QAInfo sets only type 2 and leaves every other field at its
                        // default. Subscribers on the default bus receive it as the signal that an
                        // answer was sent.
                        QAInfo qaInfo = new QAInfo();
                        qaInfo.setType(2);
                        EventBus.getDefault().post(qaInfo);
                        // Finishing comes after the post, so the event is dispatched before the
                        // screen closes.
                        finish();
                    }
                });
                break;
        }
    }

}
