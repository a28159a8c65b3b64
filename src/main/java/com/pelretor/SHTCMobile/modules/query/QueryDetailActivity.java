/*
 * Shows every detail of one card in a single scrolling list that is split into titled sections,
 * and lets the user jump between those sections. Once the layout is applied, initView finds the
 * views and hooks the scroll listener, and then queryStart runs QueryDataTask. The task calls the
 * web service for six categories, joins the results into one list, and records in m_hmSection the
 * first row index and title of each section. onExecuteOk gives the list and the map to
 * QueryDetailAdapter. The same map drives the header text while scrolling and the side-menu jumps,
 * and the query-kind buttons return a kind to the caller and close the screen.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class QueryDetailActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener
{
	/**
	 * Message shown by the mask progress viewer while QueryDataTask runs.
	 */
	private static final String PROGRESS_MESSAGE_QUERY = "数据查询中...";

	/**
	 * Intent extra under which the caller passes the card id, which doExecute reads.
	 */
	private static final String INTENT_KEY_CARDID = "card_id";
	// 其他配置类型(1为维保，2为系统配置，3为硬件配置)
	private static final int OTHER_CONFIGURATION = 1;
	private static final int SYSTEM_CONFIGURATION = 2;
	private static final int DEVICE_CONFIGURATION = 3;

	private LinearLayout m_llDetailSelectMenu;
	private TextView m_tvDetailTabMenu;
	private ListView m_lvDetail;

	private LinearLayout m_llDetailMenu;
	private LinearLayout m_llDetailMenuMask;

	/**
	 * Maps the index of each section's first row to that section's title. It is built in doExecute
	 * and read by the scroll listener, by setSelection and by the adapter.
	 */
	private HashMap<Integer, String> m_hmSection;

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo()
	{
		// Layout pattern whose right navigation slot is left empty by returning null.
		return new AppPatternLayoutInfo()
		{
			@Override
			public View createRightNavigation(FrameLayout layout)
			{
				return null;
			}
		};
	}

	@Override
	public Integer getLayoutResId()
	{
		return R.layout.activity_query_detail;
	}

	@Override
	public Integer getNameResId()
	{
		return R.string.activity_query_device_query_title;
	}

	public QueryDetailActivity()
	{
		// Views are looked up before the query starts, because onExecuteOk sets the adapter on
		// m_lvDetail.
		forPostApplyLayout().add(this, new ActivityBundleEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args)
			{
				initView();
				queryStart();
			}
		});

		forDestroy().add(this, new ActivityCommonEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args)
			{
			}
		});

		forResume().add(this, new ActivityCommonEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args)
			{
			}
		});

		forPause().add(this, new ActivityCommonEventListenerBase()
		{
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args)
			{
			}
		});
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.ll_detail_select_menu:
				// Toggles the section menu: it opens when currently GONE and closes in any other
				// state.
				setDetailSelectMenuVisible(m_llDetailMenu.getVisibility() == View.GONE);
				break;

			case R.id.button_query_detail_device_basedata:
			case R.id.button_query_detail_device_mainten:
			case R.id.button_query_detail_device_system:
			case R.id.button_query_detail_device_hardware:
			case R.id.button_query_detail_device_fault:
			case R.id.button_query_detail_device_changer:
				// The jump happens only when the button's label exactly equals a section title
				// stored in m_hmSection; otherwise nothing happens.
				setSelection(((Button) view).getText().toString());
				break;

			case R.id.button_query_device:
			case R.id.button_query_warning:
			case R.id.button_query_cabinet:
			case R.id.button_query_resource:
				queryMenuClicked(view);
				break;
		}
	}

	/**
	 * Scans the map entries in a linear search and scrolls so that the first row whose title
	 * matches is at the top. For example, the maintenance title maps to row 3 when basic data
	 * returned 3 rows.
	 */
	private void setSelection(String buttonName)
	{
		for (Map.Entry<Integer, String> entry : m_hmSection.entrySet())
		{
			int key = entry.getKey();
			String value = entry.getValue();

			if (value.equals(buttonName))
			{
				m_lvDetail.setSelection(key);
				break;
			}
		}
	}

	private void initView()
	{
		m_llDetailSelectMenu = (LinearLayout) findViewById(R.id.ll_detail_select_menu);
		m_tvDetailTabMenu = (TextView) findViewById(R.id.textview_detail_tabmenu);

		m_lvDetail = (ListView) findViewById(R.id.lv_query_device_detail);

		m_llDetailMenu = (LinearLayout) findViewById(R.id.ll_query_detail_menu);
		m_llDetailMenuMask = (LinearLayout) findViewById(R.id.ll_query_detail_menu_mask);

		// The list starts at row 0, which is always the basic-data section, so the header starts
		// with that title.
		m_tvDetailTabMenu.setText(R.string.activity_query_detail_device_basedata);

		m_lvDetail.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// The map stays null until doExecute creates it, and scroll events can arrive
				// before that.
				if (m_hmSection == null)
					return;

				// Only a section's first row changes the header. When the first visible row is
				// inside a section, the header keeps the last title it was set to.
				if (m_hmSection.containsKey(firstVisibleItem))
					m_tvDetailTabMenu.setText(m_hmSection.get(firstVisibleItem));
			}
		});
	}

	public void setDetailSelectMenuVisible(boolean bVisible)
	{
		if (m_llDetailMenu != null)
		{
			// The slide-in or slide-out animation is picked to match the new state, and then
			// visibility is switched to match.
			Animation animation = AnimationUtils.loadAnimation(this,
					bVisible ? R.anim.query_menu_push_right_in : R.anim.query_menu_push_right_out);
			m_llDetailMenu.startAnimation(animation);
			m_llDetailMenu.setVisibility(bVisible ? View.VISIBLE : View.GONE);
		}
	}

	private void queryMenuClicked(View view)
	{
		// Query_Cabinet is the fallback if the id matches none of the cases; onClick only calls
		// this method for the four query buttons.
		Constants.QueryTypeKind type = Constants.QueryTypeKind.Query_Cabinet;

		switch (view.getId())
		{
			case R.id.button_query_device:
				type = Constants.QueryTypeKind.Query_Device;
				break;

			case R.id.button_query_warning:
				type = Constants.QueryTypeKind.Query_Warning;
				break;

			case R.id.button_query_cabinet:
				type = Constants.QueryTypeKind.Query_Cabinet;
				break;

			case R.id.button_query_resource:
				type = Constants.QueryTypeKind.Query_Resource;
				break;
		}

		// Closes the query menu before leaving so that it is not left open.
		getPatternLayoutInfo().showOrHideQueryMenu(false);

		Intent data = new Intent();
		data.putExtra("query_kind", type);

		// Returning RESULT_OK with the kind under "query_kind" hands the choice back to the
		// activity that started this one for a result.
		setResult(Activity.RESULT_OK, data);

		finish();
	}

	private void queryStart()
	{
		new QueryDataTask().execute();
	}

	private class QueryDataTask extends AppTaskBase<Void, List<SHTC_BaseData>>
	{
		protected QueryDataTask()
		{
			// The mask viewer shows PROGRESS_MESSAGE_QUERY while doExecute runs.
			super(QueryDetailActivity.this, new TaskProgressViewerByMask(PROGRESS_MESSAGE_QUERY));
		}

		@Override
		protected List<SHTC_BaseData> doExecute() throws Exception
		{
			Resources res = getResources();

			// The map is rebuilt on each run. Each key is the list size before that section's rows
			// are added, which is the index of its first row.
			m_hmSection = new HashMap<Integer, String>();

			List<SHTC_BaseData> lstData = new ArrayList<SHTC_BaseData>();

			String strCardId = getIntent().getStringExtra(INTENT_KEY_CARDID);

			// Worked example: basic data returns 2 rows, so the key is 0. Maintenance returns
			// none, so the key is 2 and a placeholder fills row 2. System then starts at key 3.
			m_hmSection.put(lstData.size(), res.getString(R.string.activity_query_detail_device_basedata));
			AddToListData(lstData, SHTCWebService.selBasicDataByCard(strCardId));

			m_hmSection.put(lstData.size(), res.getString(R.string.activity_query_detail_device_mainten));
			AddToListData(lstData, SHTCWebService.selOtherByCard(strCardId, OTHER_CONFIGURATION));

			m_hmSection.put(lstData.size(), res.getString(R.string.activity_query_detail_device_system));
			AddToListData(lstData, SHTCWebService.selOtherByCard(strCardId, SYSTEM_CONFIGURATION));

			m_hmSection.put(lstData.size(), res.getString(R.string.activity_query_detail_device_hardware));
			AddToListData(lstData, SHTCWebService.selOtherByCard(strCardId, DEVICE_CONFIGURATION));

			// Empty dates and the first level (all) give every fault and change of the card.
			m_hmSection.put(lstData.size(), res.getString(R.string.activity_query_detail_device_fault));
			AddToListData(lstData, SHTCWebService.selFaultByCard(strCardId, "", "",
					res.getStringArray(R.array.Query_level_Kind)[0]));

			m_hmSection.put(lstData.size(), res.getString(R.string.activity_query_detail_device_changer));
			AddToListData(lstData, SHTCWebService.selChangerByCard2("", "", strCardId));

			return lstData;
		}

		/**
		 * A null or empty result still adds one blank row, so every section takes at least one row
		 * and has its own key. Without that row, the next section would get the same key, and its
		 * put would overwrite the earlier title.
		 */
		private void AddToListData(List<SHTC_BaseData> lstData, List<SHTC_BaseData> lstAddData)
		{
			if (lstAddData == null || lstAddData.size() == 0)
			{
				lstData.add(new SHTC_BaseData());
			}
			else
				lstData.addAll(lstAddData);
		}

		@Override
		protected void onExecuteOk(List<SHTC_BaseData> result)
		{
			// doExecute always returns at least six rows, so in practice this mainly guards
			// against the list view not yet being found.
			if (result == null || result.size() == 0 || m_lvDetail == null)
				return;

			// The adapter receives the same map so that it can draw the section titles inside the
			// rows.
			QueryDetailAdapter adapter = new QueryDetailAdapter(QueryDetailActivity.this, result, m_hmSection);

			m_lvDetail.setAdapter(adapter);
		}
	}
}
