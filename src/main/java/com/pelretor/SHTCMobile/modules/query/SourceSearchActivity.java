/*
 * Hosts two swipeable pages under a tab indicator, one QueryConditionFragment for cabinet queries
 * and one for resource queries, with tab titles taken from TITLE. onCreate sets the layout, then
 * initView gives the ViewPager its DataAdapter before attaching the indicator, which reads the
 * pager's adapter.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.viewpagerindicator.TabPageIndicator;

public class SourceSearchActivity extends FragmentActivity{
	/**
	 * Its length sets the page count; index 0 is the cabinet page and index 1 the resource page,
	 * matching getItem.
	 */
	private static final String[] TITLE = new String[] { "机柜查询", "资源搜索" };
	
	TabPageIndicator mIndicator;
	ViewPager mViewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_source_search);
		initView();
	}
	
	public static void launchMe(Activity activity) {
		Intent intent = new Intent(activity, SourceSearchActivity.class);
		activity.startActivity(intent);
	}
	
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mViewPager.setAdapter(new DataAdapter(getSupportFragmentManager()));
		mIndicator.setViewPager(mViewPager);
	}

	private class DataAdapter extends FragmentPagerAdapter {
		
		public DataAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Constants.QueryTypeKind kind;
			// Any position other than 0 yields a resource page; only positions 0 and 1 occur,
			// because getCount returns 2.
			if(position == 0){
				kind = Constants.QueryTypeKind.Query_Cabinet;
			}else{
				kind = Constants.QueryTypeKind.Query_Resource;
			}
			return QueryConditionFragment.newInstance(kind);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
