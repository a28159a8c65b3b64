/*
 * Runs one web-service query chosen by the QueryParam in the launching Intent and shows the
 * results as a paged table of 12 rows per page under a header row. The constructor hooks the
 * lifecycle: once the layout is applied it registers with EventBus, builds the views through
 * initView (which picks columns and layouts via getTableHead) and starts QueryDataTask; on destroy
 * it unregisters. QueryDataTask fetches SHTC_BaseData records, keeps them in m_lstBaseData and
 * turns each one into a String[] row in m_queryData, while m_showData holds the current page's
 * slice that QueryTableAdapter renders. Tapping a row opens QueryResultActivity for the matching
 * record, and an OK result from there, or a query-menu button, ends this activity with a result
 * for its caller.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.EventManger;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class QueryTableActivity extends NormalActivityBase<AppPatternLayoutInfo>
		implements View.OnClickListener {
	/**
	 * Cell texts that getView colours specially: EXCEPTION in dark yellow, ILLEGAL in red.
	 */
	private final static String EXCEPTION = "异常";
	private final static String ILLEGAL = "非法";
	/**
	 * Rows per page; getDataLength, goPage, onExecuteOk and the row-click index all page by this
	 * value.
	 */
	private static final int LIST_MAX_LENGTH = 12;
	private static final String PROGRESS_MESSAGE_QUERY = "数据查询中...";
	private static final String INTENT_KEY_QUERY_PARAM = "query_param";
	private static final String[] QUERY_DEVICE_HEAD_INFO = { "序列号", "台账号", "状态",
			"名称" };
	/**
	 * Keys looked up in each record's getDisplayData map, position by position with the matching
	 * HEAD array, so every FIELD array must be as long as its HEAD array; where a query kind has
	 * no FIELD array, its header texts double as the keys.
	 */
	private static final String[] QUERY_DEVICE_FIELD_INFO = { "设备序列号", "台账号",
			"位置状态", "设备名称" };
	private static final String[] QUERY_HISTORY_HEAD_INFO = { "序列号", "台账号", "状态",
			"名称" };
	private static final String[] QUERY_HISTORY_FIELD_INFO = { "设备序列号", "台账号",
			"位置状态", "设备名称" };
	private static final String[] QUERY_WARNING_HEAD_INFO = { "告警日期", "台账号",
			"告警", "当前" };
	private static final String[] QUERY_WARNING_FIELD_INFO = { "告警日期", "台账号",
			"告警状态", "当前状态" };
	private static final String[] QUERY_CABINET_HEAD_INFO = { "机架名称", "开关状态",
			"当前状态", "温度", "湿度" };
	private static final String[] QUERY_RESOURCE_HEAD_INFO = { "柜号", "占用率",
			"可用率" };
	private static final String[] QUERY_RESOURCE_HEAD_INFO2 = { "柜号", "正常", "异常",
			"非法" };
	private static final String[] QUERY_RESOURCE_HEAD_INFO_W = { "柜号", "功耗" };
	private static final String[] QUERY_RESOURCE_FIELD_INFO2 = { "所属排号", "正常数量",
			"异常数量", "非法数量" };
	private static final String[] QUERY_RECORD_HEAD_INFO = { "故障等级", "故障现象",
			"发生时间" };

	private RelativeLayout m_rlBottom;
	private EditText m_etGoPage;
	private ImageButton m_btnNext;
	private ImageButton m_btnLast;
	private TextView m_tvGo;
	private TextView m_tvNoData;
	private TextView m_tvCount;
	private TextView m_tvPages;
	/**
	 * Assigned only in createRightNavigation from the Intent; getNameResId, getTableHead and the
	 * query task read it afterwards and assume it is already set.
	 */
	private QueryParam m_queryParam;
	private ListView m_lvQueryTable;
	/**
	 * Every result row, one String[] per record and in the same order as m_lstBaseData, so row i
	 * here corresponds to record i there.
	 */
	private List<String[]> m_queryData;
	/**
	 * Rows of the current page only; QueryTableAdapter draws these below the header.
	 */
	private List<String[]> m_showData;
	/**
	 * One-based page number.
	 */
	private int m_currPage = 1;
	private int m_allPages;
	private QueryTableAdapter m_adapter;
	private String[] m_tableHead;
	private String[] m_tableField;
	private int m_listViewItemLayoutID;
	private int m_tableHeadViewID;
	/**
	 * Raw records behind m_queryData; the row click hands the selected one to QueryResultActivity.
	 */
	private List<SHTC_BaseData> m_lstBaseData;

	public static void launchMe(Activity fromActivity, Integer requestCode,
			QueryParam queryParam) {
		// A null requestCode falls back to REQUEST_CODE_LAUNCH_QUERY_TABLE; queryParam travels as
		// a Serializable extra because createRightNavigation reads it back with
		// getSerializableExtra.
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");

		Intent intent = new Intent(fromActivity, QueryTableActivity.class);
		intent.putExtra(INTENT_KEY_QUERY_PARAM, queryParam);
		int reqCode = (requestCode == null) ? Constants.Application.REQUEST_CODE_LAUNCH_QUERY_TABLE
				: requestCode;

		fromActivity.startActivityForResult(intent, reqCode);
	}

	public static void launchMe(Fragment fragment, Integer requestCode,
			QueryParam queryParam) {

		Intent intent = new Intent(fragment.getActivity(),
				QueryTableActivity.class);
		intent.putExtra(INTENT_KEY_QUERY_PARAM, queryParam);
		int reqCode = (requestCode == null) ? Constants.Application.REQUEST_CODE_LAUNCH_QUERY_TABLE
				: requestCode;

		// Starting through the fragment sends the result to the fragment's onActivityResult rather
		// than only to the host activity.
		fragment.startActivityForResult(intent, reqCode);
	}

	public QueryTableActivity() {
		// Work starts after the layout is applied because initView looks views up by id; the
		// EventBus registration here is paired with the unregister in the destroy hook.
		forPostApplyLayout().add(this,
				new ActivityBundleEventListenerBase() {

					@Override
					public void onEvent(IActivityExtender sender,
							StateEventArgs<Bundle> args) {
						EventBus.getDefault().register(QueryTableActivity.this);
						initView();
						queryStart();
					}
				});

		forDestroy().add(this, new ActivityCommonEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				EventBus.getDefault().unregister(QueryTableActivity.this);
			}
		});

		// A result with REQUEST_CODE_LAUNCH_QUERY_RESULT and RESULT_OK has its Intent passed on as
		// this activity's own result, and this screen closes, so the detail screen's answer goes
		// straight back to the caller.
		registerResultHandler(this, new ActivityResultHandlerListenerBase(
				Constants.Application.REQUEST_CODE_LAUNCH_QUERY_RESULT,
				Activity.RESULT_OK) {

			@Override
			protected void handleActivityResult(IActivityExtender activity,
					int requestCode, int resultCode, Intent data) {

				QueryTableActivity.this.setResult(Activity.RESULT_OK, data);
				QueryTableActivity.this.finish();

			}
		});

	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {

		return new AppPatternLayoutInfo() {
			@Override
			public View createRightNavigation(FrameLayout layout) {
				// Returns null, meaning no right-hand navigation view, except for a first-warn
				// warning query, which gets a button that opens the warning condition screen.
				LinearLayout ll = null;
				m_queryParam = (QueryParam) getIntent().getSerializableExtra(
						INTENT_KEY_QUERY_PARAM);
				if (m_queryParam.getQueryType().equals(
						QueryTypeKind.Query_Warning) && m_queryParam.isFirstWarn()) {
					ll = (LinearLayout) LayoutInflater.from(
							QueryTableActivity.this).inflate(
							R.layout.table_warn_btn, null);
					Button btn = (Button) ll.findViewById(R.id.btn_warn);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							QueryConditionActivity.launchMe(
									QueryTableActivity.this, null,
									QueryTypeKind.Query_Warning);

						}
					});
				}
				return ll;
			}

		};
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_query_table;
	}

	@Override
	public Integer getNameResId() {

		// Indexes the title array by enum ordinal, so NAVBAR_TABLE_RESID must list titles in
		// QueryTypeKind declaration order.
		return Constants.NAVBAR_TABLE_RESID[m_queryParam.getQueryType()
				.ordinal()];
	}

	/**
	 * 根据查询种类 控制tablelistview 表头显示及内容
	 */
	private void getTableHead() {
		// Clears rows left from a previous query, then sets the header texts, lookup keys, row
		// layout and header layout for the query kind; a kind not listed leaves all four unset.
		if (m_queryData.size() > 0) {
			m_queryData.clear();
		}

		switch (m_queryParam.getQueryType()) {
		case Query_Record:
			m_tableHead = QUERY_RECORD_HEAD_INFO;
			m_tableField = QUERY_RECORD_HEAD_INFO;
			m_listViewItemLayoutID = R.layout.listview_item_record;
			m_tableHeadViewID = R.layout.table_head_record;
			break;
		case Query_Device:
			m_tableHead = QUERY_DEVICE_HEAD_INFO;
			m_tableField = QUERY_DEVICE_FIELD_INFO;
			m_listViewItemLayoutID = R.layout.listview_item_device;
			m_tableHeadViewID = R.layout.table_head_device;
			break;
		case Query_History:
			m_tableHead = QUERY_HISTORY_HEAD_INFO;
			m_tableField = QUERY_HISTORY_FIELD_INFO;
			m_listViewItemLayoutID = R.layout.listview_item_history;
			m_tableHeadViewID = R.layout.table_head_history;
			break;
		case Query_Warning:
			m_tableHead = QUERY_WARNING_HEAD_INFO;
			m_tableField = QUERY_WARNING_FIELD_INFO;
			m_listViewItemLayoutID = R.layout.listview_item_warning;
			m_tableHeadViewID = R.layout.table_head_warning;
			break;
		case Query_Resource:
			// getIntUType 1 shows occupancy and availability, 2 shows normal, abnormal and illegal
			// counts, and any other value shows power; doExecute branches on the same values to
			// pick the web-service call, so the two switches must stay in step.
			if (1 == m_queryParam.getIntUType()) {
				m_tableHead = QUERY_RESOURCE_HEAD_INFO;
				m_tableField = QUERY_RESOURCE_HEAD_INFO;
				m_listViewItemLayoutID = R.layout.listview_item_resource;
				m_tableHeadViewID = R.layout.table_head_resource;
			} else if (2 == m_queryParam.getIntUType()) {
				m_tableHead = QUERY_RESOURCE_HEAD_INFO2;
				m_tableField = QUERY_RESOURCE_FIELD_INFO2;
				m_listViewItemLayoutID = R.layout.listview_item_resource2;
				m_tableHeadViewID = R.layout.table_head_resource2;
			} else {
				m_tableHead = QUERY_RESOURCE_HEAD_INFO_W;
				m_tableField = QUERY_RESOURCE_HEAD_INFO_W;
				m_listViewItemLayoutID = R.layout.listview_item_resource_w;
				m_tableHeadViewID = R.layout.table_head_resource_w;
			}
			break;
		case Query_Cabinet:
			m_tableHead = QUERY_CABINET_HEAD_INFO;
			m_tableField = QUERY_CABINET_HEAD_INFO;
			m_listViewItemLayoutID = R.layout.listview_item_cabinet;
			m_tableHeadViewID = R.layout.table_head_cabinet;
			break;
		default:
			break;
		}
	}

	/**
	 * EventBus delivery. Only type 1 reruns the query, from page 1 over the rows shown; other
	 * types are ignored.
	 */
	public void onEvent(EventManger manger) {
		// Both lists are cleared first because onExecuteOk appends to m_queryData and fills
		// m_showData from row 0; without the clear, the rerun would stack new rows on the old
		// ones.
		switch (manger.type) {
		case EventManger.TYPE_DISMISS_ALARM:
			m_queryData.clear();
			cleanShowData();
			m_adapter.notifyDataSetChanged();
			m_currPage = 1;
			queryStart();
			break;

		default:
			break;
		}
	}

	private void initView() {
		// The lists must exist before getTableHead, which calls m_queryData.size().
		m_queryData = new ArrayList<String[]>();
		m_showData = new ArrayList<String[]>();

		m_tvGo = (TextView) findViewById(R.id.tv_go);
		m_tvNoData = (TextView) findViewById(R.id.tv_no_data);
		m_tvGo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 加下划线
		m_tvGo.getPaint().setAntiAlias(true);// 抗锯齿
		m_tvCount = (TextView) findViewById(R.id.tv_count);
		m_rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		m_tvPages = (TextView) findViewById(R.id.tv_pages);
		m_etGoPage = (EditText) findViewById(R.id.et_pages);
		m_btnNext = (ImageButton) findViewById(R.id.btn_next);
		m_btnLast = (ImageButton) findViewById(R.id.btn_last);
		// The adapter is created here but attached to the list only in onExecuteOk, so the table
		// stays empty until data arrives.
		m_adapter = new QueryTableAdapter();

		getTableHead();

		m_lvQueryTable = (ListView) findViewById(R.id.lv_query_table);
		m_lvQueryTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: on page 2, tapping position 3 picks record (2 - 1) * 12 + 3 - 1 = 14.
				if (position == 0) { // 表头不可点击
				} else {
					// position - 1 去掉表头，再加上当前页之前的条数
					QueryResultActivity.launchMe(QueryTableActivity.this, null,
							m_queryParam, m_lstBaseData.get((m_currPage - 1)
									* LIST_MAX_LENGTH + position - 1));
				}
			}
		});
	}

	private void queryStart() {
		new QueryDataTask().execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_go:
			// An empty box returns before setBtnClickable; a number outside 1..m_allPages shows
			// the text_table_wrong toast and keeps the current page.
			if (!TextUtils.isEmpty(m_etGoPage.getText().toString())) {
				int index = Integer.parseInt(m_etGoPage.getText().toString());
				if (index >= 1 && index <= m_allPages) {
					m_currPage = index;
					goPage(m_currPage);// 查询第m_currPage页内容
					m_etGoPage.setText("");// 清空editText
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					Behaviors
							.toastMessage(QueryTableActivity.this,
									null,
									R.string.text_table_wrong);
				}
			} else {
				return;
			}
			break;
		case R.id.btn_next:
			// Next and previous check no bounds here; they rely on setBtnClickable hiding btn_next
			// on the last page and btn_last on page 1.
			m_currPage++;
			goPage(m_currPage);// 查询第m_currPage页内容
			break;
		case R.id.btn_last:
			m_currPage--;
			goPage(m_currPage);// 查询第m_currPage页内容
			break;
        // These four ids lead to queryMenuClicked, which finishes the activity instead of paging.
        case R.id.button_query_device:
        case R.id.button_query_warning:
        case R.id.button_query_cabinet:
        case R.id.button_query_resource:
            queryMenuClicked(view);
            break;

		default:
			break;
		}

		// Runs after each click that reaches the end of the switch, so the arrows match the new
		// page.
		setBtnClickable();
	}

	/**
	 * 显示第index页的内容
	 */
	private void goPage(int index) {
		// index must equal m_currPage, because getDataLength sizes the slice from m_currPage;
		// every caller passes m_currPage. With 25 rows and index 3, the slice starts at (3 - 1) *
		// 12 = 24 and holds 1 row.
		setShowPages();
		cleanShowData();
		for (int i = 0; i < getDataLength(); i++) {
			m_showData.add(m_queryData.get((index - 1) * LIST_MAX_LENGTH + i));
		}
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * 返回当前页需要显示的数据条数 数据从m_queryData里取
	 */
	private int getDataLength() {
		// Pages before the last are full, and the last holds the remainder: with 24 rows over 2
		// pages, page 2 holds 24 - 12 = 12; with no rows, m_allPages is 1 and the count is 0.
		int count = 0;
		if (m_currPage < m_allPages) {
			count = LIST_MAX_LENGTH;
		} else {
			count = m_queryData.size() - (m_allPages - 1) * LIST_MAX_LENGTH;
		}
		return count;
	}

	private void setBtnClickable() {
		// With a single page both conditions hold, and both arrows hide.
		if (m_currPage == m_allPages) {
			m_btnNext.setVisibility(View.GONE);
		} else {
			m_btnNext.setVisibility(View.VISIBLE);
		}
		if (m_currPage == 1) {
			m_btnLast.setVisibility(View.GONE);
		} else {
			m_btnLast.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置底部显示页信息
	 */
	private void setShowPages() {
		// Shows current over total, e.g. "2/3".
		m_tvPages.setText(String.format("%d/%d", m_currPage, m_allPages));
	}

	private void cleanShowData() {
		if (m_showData.size() > 0) {
			m_showData.clear();
		}
	}

	private void queryMenuClicked(View view) {
        // Query_Cabinet is also the fallback for an unrecognised id.
        QueryTypeKind queryKind = QueryTypeKind.Query_Cabinet;
		switch (view.getId()) {
		case R.id.button_query_device:
            queryKind = QueryTypeKind.Query_Device;
			break;
		case R.id.button_query_resource:
            queryKind = QueryTypeKind.Query_Resource;
            break;
		case R.id.button_query_warning:
            queryKind = QueryTypeKind.Query_Warning;
			break;
		case R.id.button_query_cabinet:
			queryKind = QueryTypeKind.Query_Cabinet;
			break;
		default:
			break;
		}

        // No query runs here: the chosen kind goes back to the caller as the "query_kind" extra
        // with RESULT_OK, and this activity closes.
        getPatternLayoutInfo().showOrHideQueryMenu(false);
        Intent result = new Intent();
        result.putExtra("query_kind", queryKind);
        setResult(Activity.RESULT_OK, result);
        finish();
	}

	private class QueryDataTask extends
			AppTaskBase<Void, List<SHTC_BaseData>> {

		protected QueryDataTask() {
			// Shows the masking progress viewer with PROGRESS_MESSAGE_QUERY while the task runs.
			super(QueryTableActivity.this, new TaskProgressViewerByMask(
					PROGRESS_MESSAGE_QUERY));
		}

		@Override
		protected List<SHTC_BaseData> doExecute() throws Exception {

			// A kind with no branch leaves lstData null, which onExecuteOk shows as no data.
			List<SHTC_BaseData> lstData = null;
			switch (m_queryParam.getQueryType()) {
			case Query_Record:
				lstData = SHTCWebService.selFaultByCard(
						m_queryParam.getCardId(),
						m_queryParam.getStrDateFrom(),
						m_queryParam.getStrDateTo(), m_queryParam.getLevel());
				break;
			case Query_Device:
				lstData = SHTCWebService.selDeviceByText(
						m_queryParam.getSite(),
						m_queryParam.getMachineryRoom(),
						m_queryParam.getRankmount(),
						m_queryParam.getActualRankmount(),
						m_queryParam.getSelectQueryType(),
						m_queryParam.getContent());
				break;
			case Query_History:
				lstData = SHTCWebService.selChangerByCard2(
						m_queryParam.getStrDateFrom(),
						m_queryParam.getStrDateTo(), m_queryParam.getCardId());
				break;
			case Query_Warning:
				// A first-warn query takes no filter arguments; otherwise site, room, rank values
				// and the date range narrow the alarms.
				if (m_queryParam.isFirstWarn()) {
					lstData = SHTCWebService.selWarrnByFirstText();
				} else {
					lstData = SHTCWebService.selWarrnByText(
							m_queryParam.getSite(),
							m_queryParam.getMachineryRoom(),
							m_queryParam.getRankmount(),
							m_queryParam.getActualRankmount(),
							m_queryParam.getStrDateFrom(),
							m_queryParam.getStrDateTo());
				}
				break;
			case Query_Resource:
				if (m_queryParam.getIntUType() == 1
						|| m_queryParam.getIntUType() == 2) {
					lstData = SHTCWebService.selResourceStatus(m_queryParam
							.getIntUType());
				} else {
					lstData = SHTCWebService.selPowerStatistics();
				}
				break;
			case Query_Cabinet:
				lstData = queryCabinetData();
				break;

			default:
				break;
			}
			// Kept for row clicks; onExecuteOk turns these records into m_queryData rows in this
			// same order, which keeps the click index pointing at the right record.
			m_lstBaseData = lstData;
			return lstData;
		}

		@Override
		protected void onExecuteOk(List<SHTC_BaseData> result) {
			// Only a null result takes the no-data branch; an empty list shows 共0条, page 1/1 and
			// both arrows hidden.
			if (result != null) {
				LinkedHashMap<String, String> displayData = new LinkedHashMap<String, String>();
				String[] temp;
				/* 准备表格数据 listview 显示数据 一个String[] 为一行 */
				for (SHTC_BaseData shtc_BaseData : result) {
					displayData = shtc_BaseData.getDisplayData();
					// Each cell is looked up by the field key at the same column; a key missing
					// from the record's map leaves that cell null, and getView paints it black.
					temp = new String[m_tableHead.length];
					for (int i = 0; i < m_tableHead.length; i++) {
						temp[i] = displayData.get(m_tableField[i]);
					}
					m_queryData.add(temp);
				}
				m_lvQueryTable.setAdapter(m_adapter);

				// Rounded up: 25 rows give 3 pages, 24 rows 2, and an empty result gives 1 page of 0 rows.
				m_allPages = Math.max(1, (m_queryData.size() + LIST_MAX_LENGTH - 1) / LIST_MAX_LENGTH);//总页数
				//默认显示第一页
				for (int i = 0; i < getDataLength(); i++) {
					// Page 1 is filled directly rather than through goPage; m_currPage is 1 both
					// on first load and after the onEvent rerun, so getDataLength sizes page 1,
					// e.g. 12 rows out of 25.
					m_showData.add(m_queryData.get(i));
				}
				m_tvCount.setText("共" + m_queryData.size() + "条");
				setShowPages();
				setBtnClickable();
			} else {// 查询为空，不显示bottom，显示无数据提示
				m_rlBottom.setVisibility(View.GONE);
				m_tvNoData.setVisibility(View.VISIBLE);
			}

		}
	}

	private class QueryTableAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The header takes position 0, so data row k sits at position k + 1, and getView reads
			// m_showData.get(position - 1).
			return m_showData.size() + 1;// +1表头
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
			View view;
			// Each call inflates a fresh view and ignores convertView; the header layout's root
			// must be a LinearLayout for this cast.
			if (position == 0) {
				view = (LinearLayout) LayoutInflater.from(QueryTableActivity.this).inflate(
						m_tableHeadViewID, null);// listview table 表头 根据
				// queryParam 确定

			} else {
				view = View.inflate(QueryTableActivity.this,
						m_listViewItemLayoutID, null);
				LinearLayout llListItem = (LinearLayout) view
						.findViewById(R.id.ll_query_table);
				// The row layout must hold ll_query_table with at least one TextView child per
				// column, since cell i is written to child i.
				String[] displayData = m_showData.get(position - 1);
				TextView textView;


				for (int i = 0; i < displayData.length; i++) {
					textView = (TextView) llListItem.getChildAt(i);
					textView.setText(displayData[i]);

					// Null cells and any text other than the two marked values fall through to
					// black.
					if (displayData[i] != null && displayData[i].equals(ILLEGAL)) {
						textView.setTextColor(Color.RED);
					} else if (displayData[i] != null
							&& displayData[i].equals(EXCEPTION)) {
						textView.setTextColor(getResources().getColor(
								R.color.yellow_dark));
					} else {
						textView.setTextColor(Color.BLACK);
					}

				}

			}
			return view;
		}
	}

	/**
	 * 按字段过滤一次 name 为空字符串时不过滤 否则对name进行模糊查询
	 */
	private List<SHTC_BaseData> queryCabinetDataChild(String name,
			List<SHTC_BaseData> list, String fldName) {
		// An empty name returns the input list itself, unfiltered, and so does a null list (an
		// earlier filter matched nothing). A non-empty name with no matches returns null.
		List<SHTC_BaseData> resList = null;
		if (TextUtils.isEmpty(name) || list == null) {
			resList = list;
		} else {

			for (SHTC_BaseData shtc_BaseData : list) {
				// Substring match through String.indexOf, case-sensitive: name "A1" keeps a record
				// whose field reads "RA1-02".
				if (shtc_BaseData.getFieldValue(fldName).indexOf(name) != -1) {
					if (resList == null) {
						resList = new ArrayList<SHTC_BaseData>();
					}
					resList.add(shtc_BaseData);
				}
			}
		}
		return resList;
	}

	private List<SHTC_BaseData> queryCabinetData() {
		List<SHTC_BaseData> list = SHTCWebService.selCabname(
				m_queryParam.getSite(), m_queryParam.getMachineryRoom());

		List<SHTC_BaseData> resList = null;
		// A null or empty list from selCabname leaves resList null, which onExecuteOk treats as no
		// data.
		if (list != null && list.size() != 0) {

			String cabinetName = m_queryParam.getRackName();
			String siteName = m_queryParam.getSite();
			String machineName = m_queryParam.getMachineryRoom();

			// The three filters run in sequence on rack name, site and machine room, each
			// narrowing the previous output; once one matches nothing it returns null, the later
			// filters pass that null through, and the final result is null.
			List<SHTC_BaseData> byRackName = queryCabinetDataChild(
					cabinetName, list, "机架名称");
			List<SHTC_BaseData> bySite = queryCabinetDataChild(siteName,
					byRackName, "所属地域");
			List<SHTC_BaseData> byRoom = queryCabinetDataChild(
					machineName, bySite, "所属机房");

			resList = byRoom;
		}

		return resList;
	}

}
