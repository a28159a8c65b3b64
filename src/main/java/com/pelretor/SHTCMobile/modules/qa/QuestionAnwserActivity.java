/*
 * Shows the web answer list in a WebView and links it with native screens, appending the user's
 * token to the page URL. Pages call onMenuClick or onPostAnswer through the object registered as
 * WebViewJavascriptBridge to open QAActivity or AnswerActivity. The activity subscribes to
 * EventBus after its layout is applied and unsubscribes on destroy. onEvent runs page scripts to
 * refresh the list or the detail whenever a QAInfo arrives. Links to the same scheme, host and
 * port stay inside the WebView, other links go to a browser, and the back key steps through web
 * history before a two-press exit.
 */
package com.pelretor.SHTCMobile.modules.qa;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.QAInfo;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.ypy.eventbus.EventBus;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class QuestionAnwserActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener
{
    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo()
    {
        return null;
    }

    @Override
    public Integer getNameResId()
    {
        return R.string.navbar_title_question_answer;
    }

    @Override
    public Integer getLayoutResId()
    {
        return R.layout.activity_promotion;
    }

    private static final String ANSWER_PAGE_URL = "http://203.0.113.15:8000/jgmanager/web/answer.html#/answerList?token=";

    private WebView m_webView;
    private ProgressBar m_bar;
    private long exitTime;
    private Handler mHandler = new Handler();

    /**
     * Registering after initView means m_webView exists before any event can reach onEvent. On
     * destroy the activity unregisters before destroying the WebView, so no later event touches
     * it.
     */
    public QuestionAnwserActivity()
    {
        this.forPostApplyLayout().add(this, new ActivityBundleEventListenerBase()
        {
            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
            {
                initView();
                EventBus.getDefault().register(QuestionAnwserActivity.this);
            }
        });
        this.forDestroy().add(this, new ActivityCommonEventListenerBase()
        {
            @Override
            public void onEvent(IActivityExtender sender, EventArgs args)
            {
                EventBus.getDefault().unregister(QuestionAnwserActivity.this);
                m_webView.destroy();
            }
        });
        this.forResume().add(this, new ActivityCommonEventListenerBase()
        {
            @Override
            public void onEvent(IActivityExtender sender, EventArgs args)
            {

            }
        });
        this.forPause().add(this, new ActivityCommonEventListenerBase()
        {
            @Override
            public void onEvent(IActivityExtender sender, EventArgs args)
            {

            }
        });
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * EventBus finds this method by its onEvent name. Type 1, posted by QAActivity after a
     * question is submitted, calls the page's answerList function; any other type calls
     * answerDetail.
     */
    public void onEvent(QAInfo info)
    {
        if (m_webView != null)
        {
            if (info.getType() == 1)
            {
                m_webView.loadUrl("javascript:window.answerList()");
            } else
            {
                m_webView.loadUrl("javascript:window.answerDetail()");
            }
        }

    }

    private void initView()
    {
        m_bar = (ProgressBar) findViewById(R.id.progress_loading);
        m_webView = (WebView) findViewById(R.id.webview);
        m_webView.getSettings().setJavaScriptEnabled(true);
        m_webView.getSettings().setDomStorageEnabled(true);
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        m_webView.addJavascriptInterface(this, "WebViewJavascriptBridge");
        m_webView.loadUrl(ANSWER_PAGE_URL + AppApplication.getAppInstance().getCenters().getDataCenter().getToken());
        m_webView.setWebViewClient(new HelloWebViewClient());
        m_webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * JS调用Java代码
     */
    @JavascriptInterface
    public void onMenuClick(String num)
    {
        // num comes from the page and is passed on unchanged; QAActivity parses it, and "1"
        // selects the service category.
        QAActivity.comeToMe(this, num);
    }

    /**
     * JS调用Java代码
     */
    @JavascriptInterface
    public void onPostAnswer(String id)
    {
        // The page's id is handed straight to AnswerActivity.
        AnswerActivity.comeToMe(this, id);
    }

    // 监听 android 返回手势, 确保不会退到其他界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Keys other than back get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK)
        {
            return super.onKeyDown(keyCode, event);
        }
        // Example with no web history: the first back press at time t shows the reminder and
        // stores t. Another press before t+2000 ms finishes the activity, while a later press
        // shows the reminder again. exitTime starts at 0, so the very first press always shows the
        // reminder.
        if (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack())
        {
            m_webView.goBack();
            return true;
        } else if ((System.currentTimeMillis() - exitTime) > 2000)
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_common_exit_remind), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            return true;
        } else
        {
            finish();
        }
        return false;
    }

    /**
     * Matches on scheme, host and port only, so any path or query on the answer server counts.
     * Uri.getPort gives -1 when no port is written, so both URLs must state the port the same way,
     * and a URL with no scheme or host never matches.
     */
    private boolean isAnswerPageUrl(String url)
    {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(ANSWER_PAGE_URL);
        return base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    private class HelloWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // The method always returns true. Matching URLs are loaded into this WebView
            // explicitly, other URLs go to a browsable activity, and if no activity can open them
            // the link is dropped.
            if (isAnswerPageUrl(url))
            {
                view.loadUrl(url);
            } else
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    startActivity(intent);
                } catch (ActivityNotFoundException e)
                {
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // The progress bar is shown while a page loads and hidden when it finishes.
            m_bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            m_bar.setVisibility(View.GONE);
        }
    }
}
