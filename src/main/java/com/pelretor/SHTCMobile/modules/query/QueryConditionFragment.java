/*
 * Builds the query-condition screen as a support Fragment and turns what the user enters into a
 * QueryParam that QueryTableActivity.launchMe opens as a result table. The query kind passed
 * through newInstance decides which condition rows are visible, and an asynchronous task fills the
 * dropdowns from lists cached in the application's data center or fetched from the web service.
 * State shared across methods is m_emQueryType, which is read from the arguments and replaced when
 * a kind change comes back in onActivityResult. It also includes mSelectItems, which the
 * quick-query dialog sets before the barcode scan so the scanned text can be routed to the right
 * field.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.customSpinner;

import com.google.zxing.client.android.CaptureActivity;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.app.AppDataCenter;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
* 查询条件界面，不是Activity类，而是一个Fragment片段
*/

public class QueryConditionFragment extends Fragment implements View.OnClickListener {
   /**
    * The order is significant: showSelectDialog stores ITEMS[which], and onActivityResult compares
    * mSelectItems with ITEMS[0], ITEMS[1] and ITEMS[2] by equality to choose the field that
    * receives the scanned code, so both places must stay in step.
    */
   private static final String[] ITEMS = { "所属机架", "实际机架", "服务器卡编号" };							//选择框值

	//快速查询 扫码  条件设置部分
	private LinearLayout m_llCommon;					//查询条件
	private LinearLayout m_llSelect;					//快速查询 条件设置
	private LinearLayout m_llResource;				//资源统计 条件设置
	private LinearLayout m_llWarning;				//告警、历史故障 条件设置
	private LinearLayout m_llLevel;					//巡检记录 告警级别
	private LinearLayout m_llRankName;			//机架名称

	private LinearLayout m_llRank;					//所属机架和实际机架

	private LinearLayout m_llQueryU;
	Button queryU;									//在用U数量
	Button queryUStatus;							//U状态
	Button queryW;								//不可用U数量

	private customSpinner m_spinnerRegion;                        //地区
	private customSpinner m_spinnerPlace;                         //机房
	private customSpinner m_spinnerRankmount;                     //所属机架
	private customSpinner m_spinnerActualRankmount;				//实际机架
	private customSpinner m_spinnerSelectQuery;                   //快速查询-查询条件选择分类
	private customSpinner m_spinnerResourceType;							//资源统计选择
	private customSpinner m_spinnerLevelQuery;					//告警级别选择 （巡检记录）

	private EditText m_etContent;									//快速查询 扫码输入
	private EditText m_etStartTime;                               //起始时间
	private EditText m_etEndTime;                                 //终止时间
	private EditText m_etRankmountName;                //机架名称

	private CheckBox m_cbIsDatePicked;                //日期标记
	private Button m_btnQuickQuery;                    //快速查询
	private Button m_btnQuery;
	Button quickQuery;
	Button queryDevice;														//设备查询
	Button queryWarning;															//告警查询
	Button queryCabinet;															//机架查询
	Button queryResource;														//资源统计查询
	Button queryAction;															//开始查询
	EditText queryConditionStartTime;						//查询开始时间
	EditText queryConditionEndTime;						//查询结束时间

	private Constants.QueryTypeKind m_emQueryType;		//查询类型
	/**
	 * Null until a dialog item is picked; if a scan result arrives while it is null, none of the
	 * three branches in onActivityResult matches and the device query is launched with only its
	 * kind set.
	 */
	private String mSelectItems;									//快速查询的值保存
	private String mScanResult;										//扫码得到的内容

	private static final String INTENT_KEY_CARDID = "card_id";	//意图键值对

	/**
	 接口Fragment类，必须有的。
	*/
	public static QueryConditionFragment newInstance(Constants.QueryTypeKind emQueryKind) {
		// Fragment arguments are kept by the framework when the fragment is re-created, which is
		// why the kind is read back from getArguments rather than held only in a field.
		Bundle args = new Bundle();
		// This key must match the one read in readQueryKind.
		args.putSerializable("query_kind", emQueryKind);
		QueryConditionFragment fragment = new QueryConditionFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_query_condition, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The order matters. initView finds the layouts before initQueryInterface toggles them,
		// and readQueryKind reads m_emQueryType before initQueryInterface and loadSpinnerData use
		// it.
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		readQueryKind();
		findButtons(view);
		initQueryInterface();
		initData();
	}

	private void readQueryKind(){
		// The cast relies on newInstance having stored a QueryTypeKind under this key.
		m_emQueryType = (QueryTypeKind) getArguments().getSerializable("query_kind");
	}

	/** 初始化数据 */
	private void initData(){

		// 加载spinner控件的数据
		loadSpinnerData();
	}

	/**
	 * 处理Activity 回调,1、查询类型变更，重新设置界面与数据；
	 * 2、扫码结束，取出结果，显示结果列表
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, such as an abandoned scan or a table closed with back, are ignored
		// and leave the screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			// 查询类型变更
			if (Constants.Application.REQUEST_CODE_LAUNCH_QUERY_TABLE == requestCode) {
				//查询类型
				QueryTypeKind emQueryType = (QueryTypeKind) data
						.getSerializableExtra("query_kind");
				// Rebuilding happens only on an actual kind change; loadSpinnerData then fills
				// only spinners that still lack an adapter, so earlier selections are kept.
				if (emQueryType != m_emQueryType) {
					m_emQueryType = emQueryType;

					// 依照查询类，重新设置界面与数据
					initQueryInterface();
					loadSpinnerData();
				}
			} else {		//此时，结果是扫码产生的
				// Every request code other than the table's is treated as a scan, which covers
				// code 1 used by showSelectDialog; the code is read from the "result" extra
				// returned by the capture screen.
				mScanResult = data.getExtras().getString("result");         //得到条形码
				QueryParam queryParams = new QueryParam();
				// Scan queries are always device queries, whatever kind the screen currently
				// shows.
				queryParams.setQueryType(Constants.QueryTypeKind.Query_Device); // 扫码查询按设备查询

				//显示不同的结果列表
				if(ITEMS[0].equals(mSelectItems)){	//所属机架
					queryParams.setRankmount(mScanResult);
				}else if(ITEMS[1].equals(mSelectItems)){	//实际机架
					queryParams.setActualRankmount(mScanResult);
				}else if(ITEMS[2].equals(mSelectItems)){	//服务器卡编号
					queryParams.setSelectQueryType("服务器卡编号");
					queryParams.setContent(mScanResult);
				}
				// For example, after picking ITEMS[1] and scanning some code, the launched
				// QueryParam carries the device kind and that code as its actual rack, with every
				// other field unset.
				QueryTableActivity.launchMe(this, null, queryParams);

			}
		}
	}

	/** 查找各按钮并设置点击监听 */
	private void findButtons(View view){
		// This looks up the same id as m_btnQuery in initView, so both fields refer to one Button;
		// the two date fields here are likewise the same views as m_etStartTime and m_etEndTime.
		queryAction=(Button) view.findViewById(R.id.button_query_action);
		queryU = (Button)view.findViewById(R.id.button_query_u);
		queryUStatus = (Button)view.findViewById(R.id.button_query_u_status);
		queryW = (Button)view.findViewById(R.id.button_query_w);
		quickQuery = (Button)view.findViewById(R.id.button_quick_query_action);
		queryConditionStartTime=(EditText)view.findViewById(R.id.et_query_condition_start_time);
		queryConditionEndTime =(EditText)view.findViewById(R.id.et_query_condition_end_time);

		queryAction.setOnClickListener(this);
		queryU.setOnClickListener(this);
		queryUStatus.setOnClickListener(this);
		queryW.setOnClickListener(this);
		quickQuery.setOnClickListener(this);
		queryConditionStartTime.setOnClickListener(this);
		queryConditionEndTime.setOnClickListener(this);
	}

	/**
	 * 各按钮点击监听
	 */
	@Override
	public void onClick(View view) {
		// Both date fields share datePickerClicked, which writes the picked date back into
		// whichever EditText was tapped.
		switch (view.getId()){
			case R.id.et_query_condition_start_time:
			case R.id.et_query_condition_end_time:
				datePickerClicked(view);
				break;
			case R.id.button_query_u:				//在用U数量
				// The codes 0, 1 and 2 are the same U-type values that queryActionClicked takes
				// from the resource spinner position.
				queryU(0);					//0 在用U
				break;
			case R.id.button_query_u_status:			//U状态
				queryU(1);
				break;
			case R.id.button_query_w:				//不可用U数量
				queryU(2);
				break;
			case R.id.button_quick_query_action:
				showSelectDialog();
				break;
			case R.id.button_query_action:				//查询按钮
				queryActionClicked();
				break;
			default:
				break;
		}
	}

	//快速查询选项框（所属机架，实际机架，服务器卡编号）
	private void showSelectDialog(){
		// Picking an item dismisses the list, records the choice and immediately opens the barcode
		// capture screen.
		new AlertDialog.Builder(getActivity())
				.setItems(ITEMS, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						mSelectItems = ITEMS[which];
						Intent intent = new Intent(getActivity(), CaptureActivity.class);
						// Starting it from the fragment rather than the activity routes the result
						// to this fragment's onActivityResult, where the else branch handles it.
						startActivityForResult(intent, 1);
					}
				}).show();
	}

	/** 初始化view */
	private void initView(View view){
		m_llRankName = (LinearLayout)view.findViewById(R.id.ll_query_condition_rank_name);				//机架名称
		m_llCommon = (LinearLayout)view.findViewById(R.id.ll_query_condition_device);					//查询条件
		m_llSelect = (LinearLayout)view.findViewById(R.id.ll_query_condition_select);					//快速查询 条件设置
		m_llResource = (LinearLayout)view.findViewById(R.id.ll_query_condition_resource_statistics);	//资源统计 条件设置
		m_llWarning = (LinearLayout)view.findViewById(R.id.ll_query_condition_warning);				//告警 条件设置
		m_llRank = (LinearLayout)view.findViewById(R.id.ll_query_condition_rank);						//所属机架和实际机架
		m_btnQuickQuery = (Button) view.findViewById(R.id.button_quick_query_action);					//快速查询
		m_llLevel = (LinearLayout)view.findViewById(R.id.ll_query_condition_level);						//巡检记录 告警级别

		//地区   机房  所属机架   实际机架   查询条件选择分类  统计类  告警级别查询
		m_spinnerRegion = (customSpinner) view.findViewById(R.id.spinner_device_query_Region);
		m_spinnerPlace = (customSpinner) view.findViewById(R.id.spinner_machinery_room);//机房
		m_spinnerRankmount = (customSpinner) view.findViewById(R.id.spinner_rank_mount);//所属机架
		m_spinnerActualRankmount = (customSpinner) view.findViewById(R.id.spinner_actual_rank_mount);//实际机架
		m_spinnerSelectQuery = (customSpinner) view.findViewById(R.id.spinner_select_query);//快速查询-查询条件选择分类
		m_spinnerResourceType = (customSpinner)view.findViewById(R.id.spinner_select_statistics);
		m_spinnerLevelQuery = (customSpinner)view.findViewById(R.id.spinner_level_query);

		m_etRankmountName = (EditText)view.findViewById(R.id.et_query_condition_rank_name);		//机架名称
		m_etContent = (EditText) view.findViewById(R.id.et_select_content);									//扫码输入
		m_etStartTime = (EditText) view.findViewById(R.id.et_query_condition_start_time);				//起始时间
		m_etEndTime = (EditText) view.findViewById(R.id.et_query_condition_end_time);								//结束时间
		m_btnQuery = (Button) view.findViewById(R.id.button_query_action);											//查询

		m_llQueryU = (LinearLayout)view.findViewById(R.id.ll_query_u);
		// Both dates default to today in yyyy-MM-dd form; datePickerClicked and compareDate depend
		// on exactly this ten-character layout.
		m_etStartTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		m_etEndTime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

		m_cbIsDatePicked = (CheckBox) view.findViewById(R.id.cb_query_condition_select_time);
	}

	/** 依照查询类型设置各条件区域的显示 */
	private void initQueryInterface(){
		// For reference, Cabinet shows the rack-name row and hides the rack row; Device adds the
		// select row and quick-query button; Resource shows the U buttons in place of the query
		// button; Warning, Record and History show the warning row, Record and History hide the
		// common row, and only Record shows the level row.
		m_llRankName.setVisibility((m_emQueryType == Constants.QueryTypeKind.Query_Cabinet) //查询条件是机架，设置为显示，否则设置为隐藏
				? View.VISIBLE : View.GONE);
		m_llRank.setVisibility((m_emQueryType == Constants.QueryTypeKind.Query_Cabinet)		//是机架，隐藏，是历史记录或巡检记录也隐藏
				|| (m_emQueryType == Constants.QueryTypeKind.Query_Record)
				|| (m_emQueryType == QueryTypeKind.Query_History)
				? View.GONE : View.VISIBLE);
		m_llSelect.setVisibility((m_emQueryType == Constants.QueryTypeKind.Query_Device) ? View.VISIBLE
				: View.GONE);
		m_btnQuickQuery.setVisibility((m_emQueryType == Constants.QueryTypeKind.Query_Device) ? View.VISIBLE
				: View.GONE);
		m_llQueryU.setVisibility((m_emQueryType == Constants.QueryTypeKind.Query_Resource) ? View.VISIBLE
				: View.GONE);
		m_btnQuery.setVisibility((m_emQueryType == Constants.QueryTypeKind.Query_Resource) ? View.GONE
				: View.VISIBLE);
		m_llWarning.setVisibility(											//是告警或者巡检或者故障历史记录，显示
				(m_emQueryType == Constants.QueryTypeKind.Query_Warning)
				|| (m_emQueryType == Constants.QueryTypeKind.Query_Record)
				|| (m_emQueryType == QueryTypeKind.Query_History)
				? View.VISIBLE : View.GONE);
		m_llCommon.setVisibility(											//巡检记录和故障历史记录隐藏通用条件，其余显示
				(m_emQueryType == Constants.QueryTypeKind.Query_Record)
				|| (m_emQueryType == QueryTypeKind.Query_History)
				? View.GONE : View.VISIBLE);

		m_llLevel.setVisibility((m_emQueryType == Constants.QueryTypeKind.Query_Record) ? View.VISIBLE		//巡检记录有告警级别，显示
				: View.GONE);
	}

	/** 装载Spinner数据（异步） */
	private void loadSpinnerData() {
		// Each call starts a new task, but the task fetches only lists missing from the shared
		// data center and sets adapters only where none exist, so repeated calls are cheap.
		new InitialDataTask().execute();
	}

	/**
	 * 初始化Spinner数据，该类是一个继承了AppTaskBase<>基类，将后台任务和异步任务使用Task关联起来
	 */
	private class InitialDataTask extends AppTaskBase<Void, Void> {

		protected InitialDataTask() {
			// The task is bound to the host activity and given a progress viewer built from the
			// loading text resource.
			super(QueryConditionFragment.this.getActivity(), new TaskProgressViewerByMask(R.string.text_common_loading));
		}

		@Override
		protected Void doExecute() throws Exception {
			// Only lists the application-wide data center does not hold yet are fetched, so later
			// fragments reuse them; a null server reply leaves the entry null, and the next load
			// tries again.
			AppDataCenter dataCenter = AppApplication.getAppInstance()
					.getCenters().getDataCenter(); // 应用数据

			if(dataCenter.getRegion()== null){
				dataCenter.setRegion(getRegionDataFromServer());	//地区
			}
			if(dataCenter.getMachineryRoom() == null){
				dataCenter.setMachineryRoom(getMachineryRoomDataFromServer());	//机房
			}
			if(dataCenter.getRackmount() == null){
				dataCenter.setRackmount(getRankmountNameDataFromServer());	//机架名称
			}
			return null;
		}

		@Override
		protected void onExecuteOk(Void result) {
			AppDataCenter dataCenter = AppApplication.getAppInstance()
					.getCenters().getDataCenter(); // 应用数据

			// A spinner whose list is still null stays without an adapter, which lets a later
			// loadSpinnerData fill it once the data arrives.
			if (m_spinnerRegion.getAdapter() == null) {
				setSpinnerAdapter(dataCenter.getRegion(), m_spinnerRegion);
			}

			if(m_spinnerPlace.getAdapter() == null){
				setSpinnerAdapter(dataCenter.getMachineryRoom(), m_spinnerPlace);
			}

			if(m_spinnerRankmount.getAdapter() == null){
				setSpinnerAdapter(dataCenter.getRackmount(), m_spinnerRankmount);
			}

			// Both rack spinners are given the same cached rack-name list.
			if(m_spinnerActualRankmount.getAdapter() == null){
				setSpinnerAdapter(dataCenter.getRackmount(), m_spinnerActualRankmount);
			}

			if (m_spinnerSelectQuery.getAdapter() == null) {
				setSpinnerAdapter(R.array.Query_Select_Kind,
						m_spinnerSelectQuery);
			}

			if (m_spinnerLevelQuery.getAdapter() == null) {
				setSpinnerAdapter(R.array.Query_level_Kind, m_spinnerLevelQuery);
			}

			if (m_spinnerResourceType.getAdapter() == null) {
				setSpinnerAdapter(R.array.Resource_statistics_Kind, m_spinnerResourceType);
			}
		}

		/**
		 * 从服务器获得地区数据
		 * @return
		 */
		private List<String> getRegionDataFromServer(){
			// Called from doExecute, so the web-service call runs inside the task rather than on
			// the click path.
			List<String> lstValue = SHTCWebService.SelProvice(1, "");
			if(lstValue != null){
				// The list must accept inserts; an empty entry at index 0 shifts the server values
				// down, e.g. [A, B] becomes ["", A, B], so the spinner starts on a blank choice.
				lstValue.add(0, "");
			}

			return lstValue;
		}

		/**
		 * 从服务器获得机房数据
		 * @return
		 */
		private List<String> getMachineryRoomDataFromServer(){
			List<String> lstValue = SHTCWebService.SelProvice(2, "");
			if(lstValue != null){
				lstValue.add(0, "");
			}

			return lstValue;
		}

		/**
		 * 从服务器获取机架名称
		 * @return
		 */
		private List<String> getRankmountNameDataFromServer(){
			// Unlike the two methods above, this never returns null: a failed fetch yields a list
			// holding only the blank entry, which the data center then keeps and does not fetch
			// again.
			List<String> lstValue = new ArrayList<String>();
			lstValue.add(0, "");

			List<SHTC_BaseData> lstData = SHTCWebService.selCabname("", "");
			if(lstData != null){
				for(SHTC_BaseData data : lstData){
					// One entry is added per returned record, taken from its rack-name field,
					// after the leading blank entry.
					lstValue.add(data.getFieldValue("机架名称"));
				}

				return lstValue;
			}

			return lstValue;
		}

		/**
		 * 为Spinner设置字符串适配器
		 * @param lstValue
		 * @param spinner
		 */
		private void setSpinnerAdapter(List<String> lstValue, Spinner spinner){
			// A null list leaves the spinner's adapter null, keeping the check in onExecuteOk true
			// so a later load can retry.
			if (lstValue != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						QueryConditionFragment.this.getActivity(), R.layout.spinner_multiline_item,
						lstValue);
				spinner.setAdapter(adapter);
			}
		}

		/**
		 * 为Spinner设置string-array风格适配器
		 * @param textArrayResId
		 * @param spinner
		 */
		private void setSpinnerAdapter(int textArrayResId, Spinner spinner){
			// Resource-array spinners get an adapter on the first load, since their values come
			// from the app's own resources and need no server call.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(QueryConditionFragment.this.getActivity(), textArrayResId,
							R.layout.spinner_multiline_item);

			spinner.setAdapter(adapter);
		}
	}

	/** 切换查询类型 */
	private void queryMenuClicked(View view) {

		// An id not listed below leaves the kind as Query_Cabinet.
		QueryTypeKind type = QueryTypeKind.Query_Cabinet;

		switch (view.getId()) {
			case R.id.button_query_device:
				type = QueryTypeKind.Query_Device;
				break;

			case R.id.button_query_warning:
				type = QueryTypeKind.Query_Warning;
				break;

			case R.id.button_query_cabinet:
				type = QueryTypeKind.Query_Cabinet;
				break;

			case R.id.button_query_resource:
				type = QueryTypeKind.Query_Resource;
				break;

			default:
				break;
		}

		// Same rule as in onActivityResult: the layout and spinner data are reloaded only when the
		// kind actually changes.
		if (m_emQueryType != type) {
			m_emQueryType = type;

			// 依照查询类，重新设置界面与数据
			initQueryInterface();
			loadSpinnerData();
		}
	}

	/** 日期选择 */
	private void datePickerClicked(final View view) {
		// The text must have the ten-character yyyy-MM-dd form written by initView or onDateSet,
		// since the substring indexes below assume that layout.
		String oldDate = ((EditText) view).getText().toString();

		int year = Integer.valueOf(oldDate.substring(0, 4));
		// DatePickerDialog months are zero-based, so a month text of "03" is passed as 2 and
		// onDateSet adds 1 back.
		int month = Integer.valueOf(oldDate.substring(5, 7)) - 1;
		int day = Integer.valueOf(oldDate.substring(8, 10));

		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int year,
							int monthOfYear, int dayOfMonth) {

						String sMouth = String.valueOf(monthOfYear + 1);
						String sDay = String.valueOf(dayOfMonth);

						// Zero padding keeps the yyyy-MM-dd layout; month 3 and day 7 are written
						// as "03" and "07", which the substring parsing and compareDate expect.
						if (monthOfYear + 1 < 10) {
							sMouth = "0" + sMouth;
						}

						if (dayOfMonth < 10) {
							sDay = "0" + sDay;
						}

						((EditText) view).setText(new StringBuilder()
								.append(year).append("-").append(sMouth)
								.append("-").append(sDay).toString());
					}
				}, year, month, day);
		dialog.show();
	}

	/** 查询界面 查询详情按钮点击 */
	private void queryActionClicked() {
		// 要查询的参数
		QueryParam queryParams = new QueryParam();
		// The three branches below are Cabinet, Record, and all other kinds, each reading only the
		// rows initQueryInterface leaves visible for it.
		queryParams.setQueryType(m_emQueryType); // 依照当前查询类型，准备搜索的参数

		if (m_emQueryType == Constants.QueryTypeKind.Query_Cabinet) { // 是否机架查询
			queryParams.setRackName(m_etRankmountName.getText().toString());			//机架名称
			queryParams.setSite(QueryConditionActivity.selectedText(m_spinnerRegion));
			queryParams.setMachineryRoom(QueryConditionActivity.selectedText(m_spinnerPlace));
		}
		else if(m_emQueryType ==  Constants.QueryTypeKind.Query_Record){			//巡检记录
			// Record hides the common row, so only the level and the optional date range are sent.
			queryParams.setLevel(m_spinnerLevelQuery.getSelectedItem().toString());
			// Dates are sent only while the checkbox is ticked; otherwise the from and to fields
			// stay unset on the QueryParam.
			if (m_cbIsDatePicked.isChecked()) {
				boolean flag = compareDate(m_etStartTime.getText().toString(), m_etEndTime.getText().toString());
				if (flag == false) {
					Toast.makeText(getActivity(), "终止时间必须大于等于起始时间", Toast.LENGTH_LONG)
							.show();
					return;
				} else {
					queryParams.setStrDateFrom(m_etStartTime.getText().toString());
					queryParams.setStrDateTo(m_etEndTime.getText().toString());
				}
			}
		}
		else {
			queryParams.setSite(QueryConditionActivity.selectedText(m_spinnerRegion));			//地区
			queryParams.setMachineryRoom(QueryConditionActivity.selectedText(m_spinnerPlace));			//机房
			// Rack selections are sent as the spinner's item text, so the leading blank entry
			// sends an empty string.
			queryParams.setRankmount(m_spinnerRankmount.getSelectedItem().toString());			//所属机架

			queryParams.setActualRankmount(m_spinnerActualRankmount.getSelectedItem().toString());			//实际机架

			//设备查询  历史故障记录   告警查询
			switch (m_emQueryType) {
				case Query_Device: // 设备查询
				// History shares this branch with Device and so also sends the region, room and
				// rack values read above.
				case Query_History:
					// Only the device kind shows the select row, so only it sends the chosen
					// column and the typed text.
					if (m_emQueryType == Constants.QueryTypeKind.Query_Device) {
						queryParams.setSelectQueryType(m_spinnerSelectQuery.getSelectedItem().toString());
						queryParams.setContent(m_etContent.getText().toString());
					}

					if (m_cbIsDatePicked.isChecked()) { // 是否选择时间
						// 判断起始时间和终止时间合理性
						boolean flag = compareDate(m_etStartTime.getText().toString(), m_etEndTime.getText().toString());
						if (flag == false) {
							Toast.makeText(getActivity(),"终止时间必须大于等于起始时间", Toast.LENGTH_LONG).show();
							return;
						} else {
							queryParams.setStrDateFrom(m_etStartTime.getText()
									.toString());
							queryParams.setStrDateTo(m_etEndTime.getText()
									.toString());
						}
					}
					break;
				case Query_Resource:		//资源统计
					// The spinner position is used as the U type, so the entries of
					// R.array.Resource_statistics_Kind must stay in the 0, 1, 2 order that queryU
					// also uses.
					int type = m_spinnerResourceType.getSelectedItemPosition();
					queryParams.setIntUType(type);
					/*
					队列参数
					0  在用U数量
					1   U状态
					2  不可用U数量
					*/
					break;

				// Warning sends the region, room and rack values read above, plus a date range
				// only when the checkbox is ticked.
				case Query_Warning:			//告警查询
					if (m_cbIsDatePicked.isChecked()) {
						boolean flag = compareDate(m_etStartTime.getText().toString(), m_etEndTime.getText().toString());
						if (flag == false) {
							Toast.makeText(getActivity(), "终止时间必须大于等于起始时间", Toast.LENGTH_LONG)
									.show();
							return;
						} else {
							queryParams.setStrDateFrom(m_etStartTime.getText()
									.toString());
							queryParams.setStrDateTo(m_etEndTime.getText()
									.toString());
						}
					}
					break;
				default:
					break;
			}
		}

		// 打开数据表视图
		QueryTableActivity.launchMe(this, null, queryParams);
	}

	/**
	 * 判断起始时间和终止时间合理性
	 * @param DATE1  起始时间
	 * @param DATE2  终止时间
	 * @return
	 */
	public static boolean compareDate(String DATE1, String DATE2) {
		// Returns true only when both texts parse and the start is not after the end; equal days
		// pass. Blank or malformed text throws inside parse, lands in the catch and returns false,
		// so callers show the same end-before-start toast.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			// Both values are midnight of their day in the default time zone, so comparing
			// milliseconds compares whole days.
			if (dt1.getTime() <= dt2.getTime()) {
				if(dt1.getTime() <= dt2.getTime()){
					return true;
				}else
					return false;
			} else {
				return false;
			}
		} catch (Exception exception) {
		}
		return false;
	}

	/**
	  * 资源统计按钮响应事件
	  * @param uType    队列参数   0:在用Ｕ状态数量  1:U状态   2:不可用数量
	  */
	private void queryU(int uType) {
		// Launches a resource query directly from the button, reading none of the condition fields
		// or spinners on screen.
		QueryParam queryParams = new QueryParam();
		queryParams.setQueryType(QueryTypeKind.Query_Resource);
		queryParams.setIntUType(uType);			//拿到队列参数

		// 打开数据表视图
		QueryTableActivity.launchMe(this, null, queryParams);
	}
}
