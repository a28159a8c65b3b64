/*
 * Binds the merged detail list from QueryDetailActivity to rows, reusing row views through a
 * ViewHolder stored in each view's tag. A row whose position is a key in the section map also
 * shows that section's title above its content.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CustomContentView;
import android.widget.TextView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;

import java.util.HashMap;
import java.util.List;

public class QueryDetailAdapter extends BaseAdapter
{
	private LayoutInflater m_layoutInflater;
	private List<SHTC_BaseData> m_lsData;
	private HashMap<Integer, String> m_hmSection;

	public QueryDetailAdapter(Context context, List<SHTC_BaseData> lsData, HashMap<Integer, String> hmSection)
	{
		m_layoutInflater = LayoutInflater.from(context);
		m_lsData = lsData;
		m_hmSection = hmSection;
	}

	@Override
	public int getCount()
	{
		return m_lsData == null ? 0 : m_lsData.size();
	}

	@Override
	public SHTC_BaseData getItem(int position)
	{
		// Returns null only when the list is null or empty. Otherwise position must be within the
		// list.
		return (m_lsData == null || m_lsData.size() == 0) ? null : m_lsData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null)
		{
			convertView = m_layoutInflater.inflate(R.layout.listview_item_querydetail, null);
			holder = new ViewHolder();

			holder.section_name = (TextView) convertView.findViewById(R.id.detail_item_section_name);
			holder.contentView = (CustomContentView) convertView.findViewById(R.id.contentview_query_detail);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null)
		{
			// The header is hidden first because a recycled view may still show a title from an
			// earlier section-start row.
			holder.section_name.setVisibility(View.GONE);

			SHTC_BaseData data = getItem(position);

			if (m_hmSection.containsKey(position))
			{
				holder.section_name.setVisibility(View.VISIBLE);
				holder.section_name.setText(m_hmSection.get(position));
			}

			// The content view is filled from the item's getDisplayData, including the blank
			// placeholder items the activity adds for empty sections.
			holder.contentView.setContent(data.getDisplayData());
		}

		return convertView;
	}

	private class ViewHolder
	{
		TextView section_name;
		CustomContentView contentView;
	}
}
