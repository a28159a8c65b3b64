/*
 * Shows a list of records for one card, with the kind of record chosen by the title passed in the
 * fragment arguments. onCreateView reads that title and inflates the list, and onActivityCreated
 * starts QueryDataTask. The task reads the card id from the hosting activity's intent and matches
 * the title against TITLE to pick a web-service query. On success it replaces m_dataList and
 * attaches a fresh QueryAdapter, which draws each record's display data with the fixed icon set.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CustomContentView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细信息
 */
public class ItemFragment extends Fragment{

	private String m_title;
	/**
	 * Key under which the fragment's creator stores the title string in the arguments bundle;
	 * onCreateView reads it back.
	 */
	private static final String ARGS = "args";// 键
	/**
	 * Replaced as a whole in onExecuteOk; the adapter reads this field on every call, so it always
	 * sees the latest list.
	 */
	private List<SHTC_BaseData> m_dataList;
	private ListView m_lvDetail;
	/**
	 * Extra key read from the hosting activity's intent, not from the fragment arguments.
	 */
	private static final String INTENT_KEY_CARDID = "card_id";
	/**
	 * Order matters: index 0 selects the basic-data query, and indexes 1 to 3 select
	 * selOtherByCard with the matching type code.
	 */
	private static final String[] TITLE = { "基础信息", "来源维保", "系统配置",
			"硬件配置" };
	private static final int DEVICE_CONFIGURATION = 3; // 硬件配置
	private static final int SYSTEM_CONFIGURATION = 2; // 系统配置
	/**
	 * Type codes passed as the second argument of selOtherByCard; each equals the index of its
	 * TITLE entry.
	 */
	private static final int OTHER_CONFIGURATION = 1; // 来源维保
	/**
	 * The same array is handed to every row's content view.
	 */
	private static final int[] DRAWABLE_ID = { R.drawable.icon_6,
			R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9,
			R.drawable.icon_10, R.drawable.icon_11, R.drawable.icon_12,
			R.drawable.icon_13, R.drawable.icon_4, R.drawable.icon_3,
			R.drawable.icon_14, R.drawable.icon_15, R.drawable.icon_16,
			R.drawable.icon_1, R.drawable.icon_2 };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments must have been set before the fragment is shown; with none, the getString call
		// below fails.
		Bundle bundle = getArguments();
		m_title = bundle.getString(ARGS);// 得到传过来的TITLE
		// Starts empty and is swapped for the task result once the query finishes.
		m_dataList = new ArrayList<SHTC_BaseData>();
		LinearLayout ll = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.fragment_detail, null);
		m_lvDetail = (ListView) ll.findViewById(R.id.lv_detail);
		return ll;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The query starts here rather than in onCreateView because the task's constructor and the
		// intent lookup both need getActivity().
		new QueryDataTask().execute();
	}

	private class QueryAdapter extends BaseAdapter{

		@Override
		public int getCount() {			
			// The count follows m_dataList, which is assigned just before the adapter is attached.
			return m_dataList.size();
		}

		@Override
		public Object getItem(int position) {			
			return null;
		}

		@Override
		public long getItemId(int position) {			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a new
			// row is inflated.
			if(convertView==null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.listview_item_queryresult, null);
				viewHolder.content = (CustomContentView) convertView.findViewById(R.id.contentview_query_result);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.content.setContent(m_dataList.get(position).getDisplayData());
			viewHolder.content.setImages(DRAWABLE_ID);
			
			return convertView;			
			
		}
		 class ViewHolder{
			CustomContentView content;
		}		
	}		
	private class QueryDataTask extends AppTaskBase<Void, List<SHTC_BaseData>>{
		protected QueryDataTask(){
			super(getActivity());
		}

		@Override
		protected List<SHTC_BaseData> doExecute() throws Exception {
			List<SHTC_BaseData> lstData = new ArrayList<SHTC_BaseData>();
			String strCardId = getActivity().getIntent().getStringExtra(INTENT_KEY_CARDID);
			// If the title matches no TITLE entry, the empty list is returned, and the list is
			// shown with no rows.
			if (m_title.equals(TITLE[0])) {
				lstData = SHTCWebService.selBasicDataByCard(strCardId);
			} else if (m_title.equals(TITLE[1])) {
				lstData = SHTCWebService.selOtherByCard(strCardId, OTHER_CONFIGURATION);
			} else if (m_title.equals(TITLE[2])) {
				lstData = SHTCWebService.selOtherByCard(strCardId,
						SYSTEM_CONFIGURATION);
			} else if (m_title.equals(TITLE[3])) {
				lstData = SHTCWebService.selOtherByCard(strCardId,
						DEVICE_CONFIGURATION);
			}
			return lstData;
		}

		@Override
		protected void onExecuteOk(List<SHTC_BaseData> result) {
			// A null result keeps the previous list and adapter as they were.
			if(result != null){
				m_dataList = result;
				m_lvDetail.setAdapter(new QueryAdapter());
			}
		}
		
	}
}
