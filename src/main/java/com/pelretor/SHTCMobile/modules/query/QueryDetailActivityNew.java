/*
 * Shows one card's details as swipeable tabs, one ItemFragment per title in TITLE, with a
 * TabPageIndicator bound to the ViewPager. launchMe starts the screen for a result and passes the
 * card id. onClick either closes the screen or opens QueryConditionActivity with the history or
 * record kind and the same card id.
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
import android.view.View;

import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.viewpagerindicator.TabPageIndicator;

import cyrarex.android.utilities.ExceptionUtil;

public class QueryDetailActivityNew extends FragmentActivity implements View.OnClickListener
{
	/** 界面创建：进入详情界面 */
	public static void launchMe(Activity fromActivity, Integer requestCode, String strCardId)
	{
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

		Intent intent = new Intent(fromActivity, QueryDetailActivityNew.class);

		intent.putExtra(INTENT_KEY_CARDID, strCardId);
		// If requestCode is null, the app's default request code for the query-detail launch is
		// used.
		fromActivity.startActivityForResult(intent, requestCode == null ? Constants.Application.REQUEST_CODE_LAUNCH_QUERY_DETAIL : requestCode);
	}

	private static final String ARGS = "args";
	private static final String PROGRESS_MESSAGE_QUERY = "数据查询中...";
	private static final String INTENT_KEY_CARDID = "card_id";

	private static final String[] TITLE = new String[] { "基础信息", "来源维保", "系统配置", "硬件配置" };

	private ViewPager m_viewPager;
	private TabPageIndicator m_indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_detail_new);

		initView();
	}

	private void initView()
	{
		m_viewPager = (ViewPager) findViewById(R.id.pager);
		m_viewPager.setAdapter(new DataAdapter(getSupportFragmentManager()));
		// With four titles the limit is 3, so all pages stay alive once they are created and
		// switching tabs does not rebuild them.
		m_viewPager.setOffscreenPageLimit(TITLE.length - 1);

		m_indicator = (TabPageIndicator) findViewById(R.id.indicator);
		m_indicator.setViewPager(m_viewPager);
	}

	private class DataAdapter extends FragmentPagerAdapter
	{
		public DataAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment item = new ItemFragment();
			Bundle bundle = new Bundle();

			// Each fragment receives its tab title under ARGS.
			bundle.putString(ARGS, TITLE[position]);
			item.setArguments(bundle);

			return item;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			// The modulo keeps the index inside TITLE. Because getCount is TITLE.length, positions
			// run from 0 to 3, so the index is unchanged.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount()
		{
			return TITLE.length;
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// 关闭界面
			case R.id.iv_nav:
				finish();
				break;

			// 查询历史
			case R.id.tv_history:
				Intent histroy = new Intent(this, QueryConditionActivity.class);
				histroy.putExtra("query_kind", Constants.QueryTypeKind.Query_History);
				// The "card_id" literal is the same key as INTENT_KEY_CARDID, so the card id is
				// forwarded under the same key.
				histroy.putExtra("card_id", getIntent().getStringExtra(INTENT_KEY_CARDID));
				startActivity(histroy);
				break;

			// 查询记录
			case R.id.tv_record:
				Intent data = new Intent(this, QueryConditionActivity.class);
				data.putExtra("query_kind", Constants.QueryTypeKind.Query_Record);
				data.putExtra("card_id", getIntent().getStringExtra(INTENT_KEY_CARDID));
				startActivity(data);
				break;

		}
	}
}
