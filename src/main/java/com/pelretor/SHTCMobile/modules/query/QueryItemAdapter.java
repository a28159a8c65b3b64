/*
 * Adapts SHTC_BaseData items from an items provider into rows inflated from
 * listview_item_queryresult, using ItemsAdapterBase with fillItemView as the per-row hook it
 * overrides.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.view.View;
import android.view.ViewGroup;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;

import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.widget.ItemsAdapterBase;

/**
 * 功能描述：查询结果的适配器
 * 
 */
public class QueryItemAdapter extends ItemsAdapterBase<SHTC_BaseData>
{
	public QueryItemAdapter(IActivityExtender activity, ItemsProviderListBase<SHTC_BaseData> itemsProvider)
	{
		// The base class takes the Android activity from the extender, together with the row
		// layout and the provider.
		super(activity.getActivity(), R.layout.listview_item_queryresult, itemsProvider);
	}

	@Override
	protected void fillItemView(int position, View itemView, ViewGroup parent)
	{
		SHTC_BaseData item = getItem(position);
	}
}
