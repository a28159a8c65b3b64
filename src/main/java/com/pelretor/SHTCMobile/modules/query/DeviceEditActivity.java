/*
 * Hosts one of two screens, chosen by a boolean intent extra. In edit mode it shows a tabbed
 * ViewPager of four fragments, each built with the card id extra; otherwise it places a single
 * UpFragment in a frame container. The same extra is read again on each tap of the tv view to
 * choose which save event to post on the default EventBus, so the save action always matches the
 * mode the screen was opened in. A tap on the iv view closes the activity.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.modules.query.fragment.EditBaseDataFragment;
import com.pelretor.SHTCMobile.modules.query.fragment.HardwareFragment;
import com.pelretor.SHTCMobile.modules.query.fragment.MaintainFragment;
import com.pelretor.SHTCMobile.modules.query.fragment.SystemFragment;
import com.pelretor.SHTCMobile.modules.query.fragment.UpFragment;
import com.pelretor.util.EventManger;
import com.viewpagerindicator.TabPageIndicator;
import com.ypy.eventbus.EventBus;

public class DeviceEditActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Tab titles; position i here labels the fragment returned by getItem(i), so both must keep
     * the same order.
     */
    private static final String[] TITLES = {"基础信息", "来源维保", "系统配置", "硬件配置"};
    private static final String INTENT_IS_EDIT = "is_edit";
    private static final String INTENT_CARDID = "cardid";

    /**
     * Stores the mode flag and card id as extras; onCreate and the adapter read them back from
     * getIntent().
     */
    public static void launchMe(Activity activity,boolean isEdit,String id){
        Intent i = new Intent(activity, DeviceEditActivity.class);
        i.putExtra(INTENT_IS_EDIT, isEdit);
        i.putExtra(INTENT_CARDID, id);
        activity.startActivity(i);
    }
    FrameLayout mFlContainer;
    ViewPager mViewPager;
    TabPageIndicator mIndicator;
    TextView mTvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_edit);
        mViewPager = (ViewPager)findViewById(R.id.pager);
        // With four pages, a limit of three on each side keeps all four fragments alive from any
        // tab, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        mFlContainer = (FrameLayout)findViewById(R.id.fl_container);
        mTvTitle = (TextView)findViewById(R.id.tv_title);
        // A missing extra counts as false, so a launch without the flag opens the add screen.
        if (getIntent().getBooleanExtra(INTENT_IS_EDIT,false)) {
            mFlContainer.setVisibility(View.GONE);
            mViewPager.setAdapter(new ViewPagerAdapter());
            // The indicator is bound only after the adapter is set, because it builds its tabs
            // from the pager's adapter.
            mIndicator.setViewPager(mViewPager);
            mTvTitle.setText("信息修改");
        } else {
            mViewPager.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
            mTvTitle.setText("服务器上架");
            // Only in this branch is a fragment committed into fl_container; the pager stays
            // hidden and has no adapter.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, UpFragment.newInstance()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv:
                finish();
                break;
            case R.id.tv:
                if (getIntent().getBooleanExtra(INTENT_IS_EDIT,false)) {
                    // The event carries only its type; any subscriber to the default bus decides
                    // what saving means.
                    EventBus.getDefault().post(new EventManger(EventManger.TYPE_EDIT_SAVE));
                }else{
                    EventBus.getDefault().post(new EventManger(EventManger.TYPE_UP_SAVE));
                }
                break;
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter() {
            super(DeviceEditActivity.this.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int i) {
            // Indices 0 to 3 select the base-data, maintain, system and hardware fragments in that
            // order, and any index past 2 falls through to the hardware fragment.
            return i == 0 ? EditBaseDataFragment.newInstance(getIntent().getStringExtra(INTENT_CARDID)) : i == 1 ? MaintainFragment.newInstance(getIntent().getStringExtra(
                    INTENT_CARDID)) :  i == 2 ? SystemFragment.newInstance(getIntent().getStringExtra(INTENT_CARDID)) : HardwareFragment.newInstance(getIntent().getStringExtra(INTENT_CARDID));
        }

        @Override
        public int getCount() {
            // Ties the page count to TITLES, so the pager asks getItem only for indices 0 to 3.
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
