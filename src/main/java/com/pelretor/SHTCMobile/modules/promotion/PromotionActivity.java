/*
 * Shows a promotion web page in a WebView and passes the current session token from the app's data
 * center as a query parameter. The base activity calls initView after the layout is applied.
 * initView finds the progress bar and WebView, configures them and starts the load. The nested
 * client keeps every link inside the same view and shows or hides the progress bar as pages start
 * and finish. A back press first steps back through the WebView history, and at the first page a
 * second press within two seconds is needed to finish.
 */
package com.pelretor.SHTCMobile.modules.promotion;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class PromotionActivity extends NormalActivityBase<AppPatternLayoutInfo> {


    private WebView m_webView;

    private ProgressBar m_bar;

    /**
     * Holds the time in milliseconds of the last back press that showed the exit reminder.
     * Starting at zero means the first press is always outside the two-second window.
     */
    private long exitTime = 0;//点击两次退出程序的变量

    public PromotionActivity() {
        // initView must wait for the applied layout, because findViewById only finds the progress
        // bar and WebView once the content view exists.
        forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {
            @Override
            public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
                initView();
            }
        });

        forDestroy().add(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
            }
        });

        forResume().add(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
            }
        });

        forPause().add(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {

            }
        });
    }

    @Override
    public AppPatternLayoutInfo createPatternLayoutInfo() {
        return null;
    }

    @Override
    public Integer getNameResId() {
        return R.string.navbar_title_promotion;
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_promotion;
    }

    private void initView(){
        m_bar = (ProgressBar) findViewById(R.id.progress_loading);

        m_webView = (WebView) findViewById(R.id.webview);

        //启用JavaScript
        m_webView.getSettings().setJavaScriptEnabled(true);
        //启用DOM存储
        m_webView.getSettings().setDomStorageEnabled(true);
        //默认缓存模式
        m_webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //加载需要显示的网页
        m_webView.loadUrl("http://203.0.113.15:8000/jgmanager/web/extension.html#/extensionList?token=" + AppApplication.getAppInstance().getCenters().getDataCenter().getToken());
        //设置Web视图
        m_webView.setWebViewClient(new HelloWebViewClient());

        // On KitKat and later, images load along with the page. On older versions image loading
        // starts off and is switched on in onPageFinished, so the text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            m_webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            m_webView.getSettings().setLoadsImagesAutomatically(false);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than back goes straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first walks the WebView's own history and consumes the event, so the exit reminder
        // only appears on the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && m_webView.canGoBack()) {
            m_webView.goBack();
            return true;
        }

        // If the reminder showed at 9,000 ms, a press at 10,000 ms is 1,000 ms later and finishes
        // the activity. A press at 12,500 ms is 3,500 ms later, so the reminder shows again and
        // exitTime resets.
        if((System.currentTimeMillis()-exitTime) > 2000){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_common_exit_remind), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
            return true;
        } else {
            finish();
            return false;
        }

    }

    private class HelloWebViewClient extends WebViewClient {

        /**
         * Loading each requested URL in this same view and returning true keeps navigation inside
         * the activity rather than passing it to an outside browser.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        // 网页开始加载的时候
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Every start, including in-view navigation, shows the bar, and onPageFinished hides
            // it again.
            m_bar.setVisibility(View.VISIBLE);
        }

        // 网页加载结束的时候
        @Override
        public void onPageFinished(WebView view, String url) {

            m_bar.setVisibility(View.GONE);
            // 放置WebView不显示图片，在网页加载结束后开启加载图片
            if (!m_webView.getSettings().getLoadsImagesAutomatically()) {
                m_webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }
}
