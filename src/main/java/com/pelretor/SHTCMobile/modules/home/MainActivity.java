/*
 * Main screen that hosts four tabs, each showing its own activity launched through the tab's
 * content intent. The tabs are built in addUseTab, which runs from the post-apply-layout listener
 * so that the tab host and its tab widget exist in the inflated layout before any tab is added.
 * The other registered listeners do nothing. getTabs exposes the tab widget found in addUseTab,
 * and comeToMe is the entry point other screens call to open this one.
 */
package com.pelretor.SHTCMobile.modules.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.modules.me.MeActivity;
import com.pelretor.SHTCMobile.modules.promotion.PromotionActivity;
import com.pelretor.SHTCMobile.modules.qa.QuestionAnwserActivity;
import com.pelretor.SHTCMobile.modules.query.QueryActivity;

import cyrarex.android.activities.baseclasses.TabActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IPatternLayoutInfo;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

/**
 * This is MainActivity
 */
public class MainActivity extends TabActivityBase<IPatternLayoutInfo> {

    /**
     * Null until addUseTab runs after the layout is applied, so getTabs returns null before that.
     */
    private TabWidget m_tabs;

    public TabWidget getTabs() {
        return m_tabs;
    }

    @Override
    public Integer getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * default constructor of MainActivity
     */
    public MainActivity() {
        // lst setup.PreCreate
        forPreCreate().add(this, new ActivityBundleEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender,
                                StateEventArgs<Bundle> args) {
            }
        });

        // lst setup.PostApplyLayout
        forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender,
                                StateEventArgs<Bundle> args) {

                addUseTab();

            }
        });

        // lst setup.Resume
        forResume().add(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
            }
        });

        // lst setup.Destroy
        forDestroy().add(this, new ActivityCommonEventListenerBase() {

            @Override
            public void onEvent(IActivityExtender sender, EventArgs args) {
            }
        });
    }

    /**
     * Tabs appear in the order they are added, and TabHost selects the first tab added, so Query
     * is shown when the screen opens. Moving a line here changes both the tab order and the
     * starting tab.
     */
    private void addUseTab() {
        // android.R.id.tabs is the id that TabHost requires for its TabWidget, so this finds the
        // same widget the tab host draws its indicators in.
        m_tabs = (TabWidget) this
                .findViewById(android.R.id.tabs);
        // add tabs
        addTab("Query", R.drawable.tab_icon_query_selector, R.string.tab_item_title_query, QueryActivity.class);
        addTab("Promotion", R.drawable.tab_icon_promotion_selector,
                R.string.tab_item_title_promotion, PromotionActivity.class);
        addTab("Question&Answer",
                R.drawable.tab_icon_question_answer_selector,
                R.string.tab_item_title_question_answer,
                QuestionAnwserActivity.class);
        addTab("Me", R.drawable.tab_icon_me_selector, R.string.tab_item_title_me, MeActivity.class);

    }

    /**
     * implement addTab method
     *
     * @param text     tag of the tab
     * @param imgResd  icon drawable of the tab
     * @param textResd title string of the tab
     * @param cls      is activity.classs
     */
    private void addTab(String text, int imgResd, int textResd, Class<?> cls) {
        TabHost tabHost = getTabHost();
        // The text serves only as the tab's tag, and the visible title comes from textResd. The
        // content intent makes the tab host start cls as the tab's own activity. The indicator is
        // a tab_main view inflated without a parent, with its icon set as a background resource.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(text);
        // set content
        tabSpec.setContent(new Intent(this, cls));
        // get tabLayout
        View tabLayout = AppApplication.getAppInstance().getCenters()
                .getSystemServiceCenter().getLayoutInflater(this).inflate(
                R.layout.tab_main, null);
        // get imgLayout
        ImageView imgLayout = (ImageView) tabLayout.findViewById(R.id.icon);
        // set icon
        imgLayout.setBackgroundResource(imgResd);
        // get textLayout
        TextView textLayout = (TextView) tabLayout.findViewById(R.id.title);
        // set title
        textLayout.setText(getResources().getString(textResd));
        // set indicator
        tabSpec.setIndicator(tabLayout);
        // add tab
        tabHost.addTab(tabSpec);

    }

    public static void comeToMe(Context context) {
        // Fails at once on a null context instead of when the intent is built.
        ExceptionUtil.assertArgumentNotNull(context, "context");

        Intent intent = new Intent(context, MainActivity.class);
        // Started with a plain startActivity, so no result comes back to the caller.
        context.startActivity(intent);
    }
}
