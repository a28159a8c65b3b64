/*
 * Shows the result of a query as a list of SHTC_BaseData records, starting from the single record
 * passed in the launching intent, and puts one context action in the navigation bar. Callers start
 * it through comeToMe or either launchMe, which store the QueryParam and base data as extras that
 * setBaseData, createRightNavigation and getNameResId read back later. The constructor hooks the
 * base class's post-layout event, so initView builds the list, adapter and progress dialog before
 * setBaseData fills m_result, which QueryAdapter renders. A RESULT_OK from the detail or dismiss
 * screen closes this activity, and the detail case forwards its data to the caller;
 * queryMenuClicked likewise finishes with the chosen query kind.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CustomContentView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.StateEventArgs;

/**
 * 查询结果页面
 *
 */
public class QueryResultActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener {
	/**
	 * Extra keys shared by the launchers and the readers below, so a key must be changed on both
	 * sides together.
	 */
	private static final String INTENT_KEY_QUERY_PARAM = "query_param";
	private static final String INTENT_KEY_QUERY_BASEDATA = "query_base_data";
	/**
	 * Optional boolean extra that defaults to false when absent; when true, the right navigation
	 * offers only the 下架 action.
	 */
	private static final String INTENT_KEY_IS_DOWN = "is_down";
	/**
	 * QueryAdapter.getView hands these image resources, in this fixed order, to every row's
	 * CustomContentView.
	 */
	private static final int[] DRAWABLE_ID = {
			R.drawable.icon_2, R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9,
			R.drawable.icon_10, R.drawable.icon_11, R.drawable.icon_12, R.drawable.icon_13, R.drawable.icon_4,
			R.drawable.icon_3, R.drawable.icon_14, R.drawable.icon_15, R.drawable.icon_16, R.drawable.icon_1
	};

	protected ListView m_lvQueryResults;
	private RelativeLayout m_rlRoot;

	private QueryParam m_queryParam;
	private QueryAdapter m_Adapter;
	/**
	 * Backing list for QueryAdapter; initView creates it, so it stays null until the post-layout
	 * event has run.
	 */
	private List<SHTC_BaseData> m_result;
	private int listViewHeight;
	private int m_rootViewHeight;
	private int m_distance;
	/**
	 * Non-cancelable progress dialog that stays up while upMessByUid waits for the server.
	 */
	private ProgressDialog dialog;

	/**
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a Context that is not an Activity; no result
	 * comes back to the caller.
	 */
	public static void comeToMe(Context context, QueryParam queryParam, SHTC_BaseData baseData) {
		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, QueryResultActivity.class);
		intent.putExtra(INTENT_KEY_QUERY_PARAM, queryParam);
		intent.putExtra(INTENT_KEY_QUERY_BASEDATA, baseData);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * A null requestCode falls back to REQUEST_CODE_LAUNCH_QUERY_RESULT, so the caller's result
	 * handling must match whichever code is used; is_down is not set here, so the screen acts as
	 * not-down.
	 */
	public static void launchMe(Activity fromActivity, Integer requestCode, QueryParam queryParam, SHTC_BaseData baseData) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		Intent intent = new Intent(fromActivity, QueryResultActivity.class);
		intent.putExtra(INTENT_KEY_QUERY_PARAM, queryParam);
		intent.putExtra(INTENT_KEY_QUERY_BASEDATA, baseData);
		fromActivity.startActivityForResult(intent, requestCode == null ? Constants.Application.REQUEST_CODE_LAUNCH_QUERY_RESULT : requestCode);
	}

	/**
	 * Same as the other launchMe, but it also stores isDown, which switches the right navigation
	 * to the 下架 action.
	 */
	public static void launchMe(Activity fromActivity, Integer requestCode, QueryParam queryParam, SHTC_BaseData baseData,
			boolean isDown) {
		ExceptionUtil.assertArgumentNotNull(fromActivity, "fromActivity");
		Intent intent = new Intent(fromActivity, QueryResultActivity.class);
		intent.putExtra(INTENT_KEY_QUERY_PARAM, queryParam);
		intent.putExtra(INTENT_KEY_QUERY_BASEDATA, baseData);
		intent.putExtra(INTENT_KEY_IS_DOWN, isDown);
		fromActivity.startActivityForResult(intent, requestCode == null ? Constants.Application.REQUEST_CODE_LAUNCH_QUERY_RESULT : requestCode);
	}

	public QueryResultActivity() {
		// Setup runs only after the base class applies the layout, because initView's findViewById
		// calls need the inflated views; initView must come before setBaseData because it creates
		// m_result.
		forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				initView();
				setBaseData();
			}
		});

		// When the detail screen returns RESULT_OK, its data goes straight back to whoever
		// launched this screen, and this screen closes.
		this.registerResultHandler(this, new ActivityResultHandlerListenerBase(Constants.Application.REQUEST_CODE_LAUNCH_QUERY_DETAIL, Activity.RESULT_OK) {
			@Override
			protected void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
				setResult(RESULT_OK, data);
				finish();
			}
		});

		// A RESULT_OK from the dismiss screen just closes this screen without setting a result.
		this.registerResultHandler(this, new ActivityResultHandlerListenerBase(Constants.Application.REQUEST_CODE_DISMISS, Activity.RESULT_OK) {
			@Override
			protected void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
				finish();
			}
		});
	}

	private void initView() {
		m_result = new ArrayList<SHTC_BaseData>();
		m_rlRoot = (RelativeLayout) findViewById(R.id.rl_result_root);
		m_Adapter = new QueryAdapter();
		m_lvQueryResults = (ListView) findViewById(R.id.lv_query_result);
		m_lvQueryResults.setAdapter(m_Adapter);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setCancelable(false);
	}

	protected void setBaseData() {
		// When the extra is missing the list stays empty; the device-detail button reads index 0
		// of m_result, so it depends on this record.
		SHTC_BaseData baseData = (SHTC_BaseData) this.getIntent().getSerializableExtra(INTENT_KEY_QUERY_BASEDATA);
		if(baseData != null){
			m_result.add(baseData);
		}
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo() {
			@Override
			public View createRightNavigation(FrameLayout layout) {
				// m_queryParam is read here and in getNameResId, so it is set by whichever runs
				// first; the query_param extra must be present because its query type is read
				// unconditionally.
				m_queryParam = (QueryParam) QueryResultActivity.this.getIntent().getSerializableExtra(INTENT_KEY_QUERY_PARAM);
				LinearLayout ll = (LinearLayout) LayoutInflater.from(QueryResultActivity.this).inflate(R.layout.detail_btn, null);
				final TextView tv = (TextView) ll.findViewById(R.id.tv);
				// The down flag takes priority over the query type. Otherwise device queries get a
				// detail button, warning queries get a 消警 button unless the alarm state is 正常, and
				// every other case returns null instead of the inflated layout.
				if(QueryResultActivity.this.getIntent().getBooleanExtra(INTENT_KEY_IS_DOWN, false)){
					tv.setText("下架");
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sends the query content as the uid, with 下架 as the action string.
							upMessByUid(SHTCWebService.getContentStr(), m_queryParam.getContent(), "下架");
						}
					});
				}else{
					if (m_queryParam.getQueryType().equals(Constants.QueryTypeKind.Query_Device)) {
						tv.setText("设备详情");
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens the detail screen for the first record's card id, so
								// m_result must be non-empty when this button is clicked.
								QueryDetailActivityNew.launchMe(QueryResultActivity.this, null, m_result.get(0).getCardId());
							}
						});
					} else if (m_queryParam.getQueryType().equals(Constants.QueryTypeKind.Query_Warning)) {
						// Reads the base data again from the intent rather than from m_result; it
						// is final so the click listener can capture it.
						final SHTC_BaseData baseData = (SHTC_BaseData) QueryResultActivity.this.getIntent().getSerializableExtra(INTENT_KEY_QUERY_BASEDATA);
						if(baseData == null){
							return null;
						}
						if(!baseData.getDisplayData().get("告警状态").equals("正常")){
							tv.setText("消警");
							tv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The card number passed on comes from the same display map
									// that supplied the alarm state.
									DismissAlarmActivity.launchMe(QueryResultActivity.this.getActivity(), baseData.getDisplayData().get("服务器卡编号"));
								}
							});
						}else{
							return null;
						}
					} else {
						return null;
					}
				}
				return ll;
			}

			@Override
			public View createLeftNavigation(FrameLayout layout) {
				return super.createLeftNavigation(layout);
			}
		};
	}

	/**
	 * Posts connstr, uid and manstr asynchronously, and the dialog stays up until one of the
	 * callbacks dismisses it. Success is judged only by whether the response map contains the key
	 * "true": a response like {"true": ...} toasts success and finishes, and anything else toasts
	 * failure and keeps the screen open.
	 */
	private void upMessByUid(String connstr, String uid, String manstr) {
		dialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("connstr", connstr);
		params.put("uid", uid);
		params.put("manstr", manstr);
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JUPMESSBYUID, params, new OkHttpClientManager.ResultCallback<HashMap<String, String>>() {
			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
				Behaviors.toastMessage(QueryResultActivity.this.getApplicationContext(), "下架失败", null);
			}

			@Override
			public void onResponse(HashMap<String, String> response) {
				dialog.dismiss();
				if(response.containsKey("true")){
					Behaviors.toastMessage(QueryResultActivity.this.getApplicationContext(), "下架成功", null);
					finish();
				}else{
					Behaviors.toastMessage(QueryResultActivity.this.getApplicationContext(), "下架失败", null);
				}
			}
		});
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_query_result;
	}

	@Override
	public Integer getNameResId() {
		m_queryParam = (QueryParam) getIntent().getSerializableExtra(INTENT_KEY_QUERY_PARAM);
		// The title is NAVBAR_RESULT_RESID indexed by the enum ordinal, so that array must list
		// titles in QueryTypeKind declaration order; for example, the third declared kind uses
		// index 2.
		return Constants.NAVBAR_RESULT_RESID[m_queryParam.getQueryType().ordinal()];
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_query_device:
		case R.id.button_query_warning:
		case R.id.button_query_cabinet:
		case R.id.button_query_resource:
			queryMenuClicked(view);
			break;
		}
	}

	private void queryMenuClicked(View view) {
		// The initial Query_Cabinet is the fallback when the id matches no case.
		Constants.QueryTypeKind type = Constants.QueryTypeKind.Query_Cabinet;
		switch (view.getId()) {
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
		// Hides the menu, returns the picked kind under "query_kind" as RESULT_OK, and closes,
		// leaving the caller to run the new query.
		getPatternLayoutInfo().showOrHideQueryMenu(false);
		Intent data = new Intent();
		data.putExtra("query_kind", type);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Renders one row per record in m_result; getItem returns null and getItemId returns 0 for
	 * every row, so row data must be read from m_result by position.
	 */
	private class QueryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_result.size();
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
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is supplied; the ViewHolder tag caches the
			// content view so recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(QueryResultActivity.this, R.layout.listview_item_queryresult, null);
				viewHolder.content = (CustomContentView) convertView.findViewById(R.id.contentview_query_result);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Content and images are set on every bind, because a recycled row still shows the
			// previous record's values.
			viewHolder.content.setContent(m_result.get(position).getDisplayData());
			viewHolder.content.setImages(DRAWABLE_ID);
			return convertView;
		}

		class ViewHolder {
			CustomContentView content;
		}
	}

	/**
	 * On success, replaces the whole list with the task's result and refreshes the adapter; a null
	 * result leaves the current rows untouched.
	 */
	private class QueryWarnByIdTask extends AppTaskBase<Void, List<SHTC_BaseData>> {
		public QueryWarnByIdTask(Context context) {
			super(context);
		}

		@Override
		protected List<SHTC_BaseData> doExecute() throws Exception {
			return null;
		}

		@Override
		protected void onExecuteOk(List<SHTC_BaseData> result) {
			if (result != null) {
				if (m_result.size() > 0) {
					m_result.clear();
				}
				m_result.addAll(result);
				m_Adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns the text before the first comma, or the whole string when there is no comma; for
	 * example, "A12,B" gives "A12" and "A12" stays "A12".
	 */
	private String formatId(String pushStr) {
		String id;
		if (pushStr.contains(",")) {
			id = pushStr.substring(0, pushStr.indexOf(","));
		} else {
			id = pushStr;
		}
		return id;
	}

}
