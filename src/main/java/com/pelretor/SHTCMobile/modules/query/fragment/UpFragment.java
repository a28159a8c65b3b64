/*
 * A form for putting a device on a rack ("上架"), built from the ContentView children of one layout
 * and kept in a map keyed by each child's param. After the view is built, the fragment chains two
 * web-service loads: location/cabinet data first, then model data. Those tables feed cascading
 * pick dialogs in which choosing a higher level clears or derives the lower fields. When an
 * EventBus save event arrives, the form is validated and posted as basic data. Only if that post
 * reports success does a second post mark the card number as "上架", and the activity is finished on
 * success.
 */
package com.pelretor.SHTCMobile.modules.query.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.google.zxing.client.android.CaptureActivity;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.Table;
import com.pelretor.SHTCMobile.modules.query.ContentView;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.EventManger;
import com.pelretor.util.OkHttpClientManager;
import com.pelretor.util.OkHttpClientManager.ResultCallback;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UpFragment extends BaseEditFragment {
	/**
	 * Links the scanner launch in initClick to the check in onActivityResult; both must use the
	 * same value.
	 */
	private final static int REQUEST_CODE_FOR_ZXING = 100;
	
	LinearLayout mLlParent;
	Table mLocationTable;
	Table mModelTable;
	
	/**
	 * Location name mapped to its list of rooms. Replaced by the server map only when the response
	 * carries one.
	 */
	LinkedHashMap<String,List<String>> mLocations = new LinkedHashMap<String, List<String>>();
	LinkedHashMap<String,List<String>> mCabs = new LinkedHashMap<String, List<String>>();
	LinkedHashMap<String,List<String>> mModels = new LinkedHashMap<String, List<String>>();
	/**
	 * Filled in initView from each child's getParam(). Every literal key looked up below must
	 * match the param of a child in fragment_up.
	 */
	HashMap<String,ContentView> contentViews = new HashMap<String, ContentView>();
 
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_up;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so save events only reach a live
		// fragment.
		EventBus.getDefault().register(this);
	}  
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}  
	
	/**
	 * EventBus delivers events to this onEvent method; only TYPE_UP_SAVE starts a save, and other
	 * types are ignored.
	 */
	public void onEvent(EventManger manger) {
		if(manger.type==EventManger.TYPE_UP_SAVE){
			save();
		}
	}
	
	private void save() { 
		// Validation runs before the progress dialog and request, so a missing field only shows a
		// toast.
		if(!checkNull()) return;
		showDialog();
		// The progress dialog stays open across both requests. The success branch does not dismiss
		// it because up() dismisses it when the second request finishes.
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSAVEBASICDATA, getSaveParams(),
	    new ResultCallback<HashMap<String,String>>() {
	        @Override
	        public void onError(Request request, Exception e) {
	        	dismissDialog();
	        	toast("保存失败");
	        }

	        @Override
	        public void onResponse(HashMap<String,String> response) {
	        	// The response is a map, and success is signalled by the presence of the key
	        	// "true", not by any value.
	        	if(response.containsKey("true")){
	        		up();
	        	}else{
	        		toast("保存失败");
		        	dismissDialog();
	        	}
	        }
	    });
		
	}
	
	/**
	 * 上架
	 */
	private void up(){
		// Uses the card number from the form as uid, with the connection string and the operation
		// text "上架".
		Map<String,String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("uid", contentViews.get("服务器卡编号").getValue());
		params.put("manstr", "上架");
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JUPMESSBYUID, params,
			    new ResultCallback<HashMap<String,String>>() {
			        @Override
			        public void onError(Request request, Exception e) {
			        	dismissDialog();
			        }

			        @Override
			        public void onResponse(HashMap<String,String> response) {
			        	dismissDialog();
			        	if(response.containsKey("true")){
			        		toast("上架成功");
			        		if (getActivity() != null) { // the user may have left the screen
			        			getActivity().finish();
			        		}
			        	}else{
			        		toast("上架失败");
			        	}
			        }
			    });
	}
	
	/**
	 * Builds the save body in two passes. Every PARAMS_KEY first gets a default, then each child's
	 * value overwrites it. For example, "规格" defaults to "0", but when the layout has a "规格" child
	 * its current value replaces that default, even if the value is empty.
	 */
	private HashMap<String,String> getSaveParams(){
		HashMap<String,String> map = new HashMap<String,String>(); 
		int i = 0;
		for(; i < PARAMS_KEY.length;i++){//所有参数都初始化一遍
			if(PARAMS_KEY[i].equals("s_bladePost")||
					PARAMS_KEY[i].equals("实际位置")||
					PARAMS_KEY[i].equals("上U位")||
					PARAMS_KEY[i].equals("规格")){//这几个参数需要填0
				map.put(PARAMS_KEY[i], "0");
			}else{
				map.put(PARAMS_KEY[i], "");
			}
		}
		// Each child is cast to ContentView, so the layout must contain only ContentViews
		// (initView relies on the same thing).
		for(i =0;i<mLlParent.getChildCount();i++){//选填的参数在这里填上
			ContentView cv = (ContentView) mLlParent.getChildAt(i);
			map.put(cv.getParam(), cv.getValue());
		}
		return map;
	}
	
	/**
	 * Checks the required fields in a fixed order and toasts only the first empty one. It returns
	 * true only when all seven have a value.
	 */
	private boolean checkNull(){
		if(TextUtils.isEmpty(contentViews.get("所属省市").getValue())){
			toast("请选择所在地点");
			return false;
		}else if(TextUtils.isEmpty(contentViews.get("所属机房").getValue())){
			toast("请选择所属机房");
			return false;
		}else if(TextUtils.isEmpty(contentViews.get("服务器卡编号").getValue())){
			toast("请填写服务器卡编号");
			return false;
		}else if(TextUtils.isEmpty(contentViews.get("名称").getValue())){
			toast("请填写设备名称");
			return false;
		}else if(TextUtils.isEmpty(contentViews.get("设备类型").getValue())){
			toast("请选择设备属性");
			return false;
		}else if(TextUtils.isEmpty(contentViews.get("设备型号").getValue())){
			toast("请选择设备型号");
			return false;
		}else if(TextUtils.isEmpty(contentViews.get("设备厂商").getValue())){
			toast("请选择设备品牌");
			return false;
		}
		return true;
	}
 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 二维码回调 */
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == REQUEST_CODE_FOR_ZXING) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				contentViews.get("服务器卡编号").setValue(scanResult);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initView(View view) {
		mLlParent = (LinearLayout) view.findViewById(R.id.ll);
		int i = 0;
		for(;i<mLlParent.getChildCount();i++){
			ContentView cv = (ContentView) mLlParent.getChildAt(i);
			// Icons cycle through DRAWABLE_ID by child index; with four drawables, the sixth child
			// (i = 5) gets index 1.
			cv.setIcon(DRAWABLE_ID[i%DRAWABLE_ID.length]);
			contentViews.put(cv.getParam(), cv);
		}

		// Prefills the connection-string field so getSaveParams sends it along with the other
		// fields.
		contentViews.get("connstr").setValue(SHTCWebService.getContentStr());

		// The timestamp is taken when the view is built, not when save runs.
		contentViews.get("最后一次操作日期").setValue(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
	}
	
	//初始化各种数据，用于填选框
	@Override
	protected void initDataForFisrtFragment() {
		// Starts the load chain. The model load is only started from the location load's success
		// callback, so a network error there leaves the model data unloaded.
		initLocationData();
	}
	
	protected void initLocationData(){
		showDialog();
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("ssqy", "");
		params.put("ssjf", "");
		params.put("cabname", "");
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETCABINET, params,
			    new ResultCallback<Table>() {
			        @Override
			        public void onError(Request request, Exception e) {
			        	dismissDialog();
			        	
			        }

			        @Override
			        public void onResponse(Table response) {
			        	// On a null response or a missing map, the previous data stays, and the
			        	// pick dialogs keep returning early while the table is still null.
			        	if(response!=null&&response.getLocationMap()!=null){
			        		mLocationTable = response;
			        		mLocations = response.getLocationMap();
			        	}
			        	// Called even when the response was empty. The dialog shown here is
			        	// dismissed by the model callback.
			        	initModelData();
			        }
			    });
	}
	
	protected void initModelData(){
		showDialog();
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("mm_name", "");
		params.put("mm_type", "");
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETMAINMODEL, params,
			    new ResultCallback<Table>() {
			        @Override
			        public void onError(Request request, Exception e) {
			        	dismissDialog();
			        }

			        @Override
			        public void onResponse(Table response) {
			        	dismissDialog();
			        	// Keeps the model table for the "规格" lookup in showCategoryDialog and the
			        	// grouped map for the brand and model lists.
			        	if(response!=null&&response.getModelMap()!=null){
			        		mModelTable = response;
			        		mModels = response.getModelMap();
			        	}
			        }
			    });
	}
	
	/**
	 * key comes from the field's getKey() and selects which list the server returns. The "mh_name"
	 * column becomes the choices, and param names the field that receives the pick.
	 */
	protected void initHotData(String key,final String param){
		showDialog();
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("mh_key", key);
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETMAINHOT, params,
			    new ResultCallback<Table>() {
			        @Override
			        public void onError(Request request, Exception e) {
			        	dismissDialog();
			        }

			        @Override
			        public void onResponse(Table response) {
			        	dismissDialog();
			        	if(response!=null){
			        		// No dialog appears when the response is null, though the progress
			        		// dialog is still dismissed.
			        		showHotDialog(response.getDialogStrs("mh_name"),param);
			        	}
			        }
			    });
	}
	
	/**
	 * 设置选点击事件
	 */
	@Override
	protected void initClick() {
		// Only the field's button launches the scanner, and the result comes back through
		// onActivityResult.
		contentViews.get("服务器卡编号").setBtnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FOR_ZXING);
			}
		});
		
		// The location, room and cabinet-name fields cascade. Each dialog reads the level chosen
		// above it and returns without a dialog while that level is empty.
		contentViews.get("所属省市").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				showLocationDialog();
			}
		});
		
		contentViews.get("所属机房").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCabDialog();
			}
		});
		
		contentViews.get("s_b_cabname").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCabNameDialog();
			}
		});
		
		// The brand and model fields form a second cascade over mModels.
		contentViews.get("设备厂商").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showModelDialog();
			}
		});
		
		contentViews.get("设备型号").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCategoryDialog();
			}
		});
		
		// These three fields share the server-provided pick list mechanism.
		setHotClick("设备类型");
		setHotClick("s_device_Attribute2");
		setHotClick("s_asset_status");
	}
	
	private void setHotClick(final String param){
		contentViews.get(param).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initHotData(contentViews.get(param).getKey(),param);
			}
		});
	}
	
	private void showLocationDialog(){
		// Returns silently when the location data has not loaded yet.
		if(mLocations==null||mLocationTable==null){
			return;
		}
		int i = 0;
		final String[] items = new String[mLocations.keySet().size()];
		for(String key:mLocations.keySet()) items[i++] = key;
		new AlertDialog.Builder(getActivity())
		   .setItems(items, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	contentViews.get("所属省市").setValue(items[which]);
	        	// Picking a new location clears every dependent field, so a room or cabinet from
	        	// the old location can't be saved with it.
	        	contentViews.get("所属机房").setValue("");
	        	contentViews.get("s_b_cabname").setValue("");
	        	contentViews.get("所属排号").setValue("");
	        	contentViews.get("所属柜号").setValue("");
	           }
	    }).show();
	}
	
	private void showCabDialog(){
		String key = contentViews.get("所属省市").getValue();
		if(TextUtils.isEmpty(key)) return;
		// The rooms offered are the list stored under the chosen location in mLocations.
		final String[] items = new String[mLocations.get(key).size()];
		for(int j =0;j<mLocations.get(key).size();j++) items[j] = mLocations.get(key).get(j);
		new AlertDialog.Builder(getActivity())
		   .setItems(items, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
		        	contentViews.get("所属机房").setValue(items[which]);
		        	contentViews.get("s_b_cabname").setValue("");
		        	contentViews.get("所属排号").setValue("");
		        	contentViews.get("所属柜号").setValue("");
	           }
	    }).show();
	}
	
	private void showCabNameDialog(){
		String key = contentViews.get("所属机房").getValue();
		if(TextUtils.isEmpty(key)) return;
		// Cabinet names are looked up in the full location table by the chosen room, not from
		// mLocations.
		List<String> cabnames = mLocationTable.getCabList(key);
		final String[] items = new String[cabnames.size()];
		for(int j =0;j<cabnames.size();j++) items[j] = cabnames.get(j);
		new AlertDialog.Builder(getActivity())
		   .setItems(items, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
				contentViews.get("s_b_cabname").setValue(items[which]);
				// The row and cabinet-number fields are derived from the chosen cabinet's row: the
				// "机柜编号" and "端口号" columns of the entry whose "cabname" equals the pick.
				contentViews.get("所属排号").setValue(mLocationTable.getInputOtherData(items[which],"cabname","机柜编号"));
				contentViews.get("所属柜号").setValue(mLocationTable.getInputOtherData(items[which],"cabname","端口号"));
	           }
	    }).show();
	}
	
	private void showModelDialog(){
		if(mModels==null||mModelTable==null){
			return;
		}
		int i = 0;
		final String[] items = new String[mModels.keySet().size()];
		for(String key:mModels.keySet()) items[i++] = key;
		new AlertDialog.Builder(getActivity())
		   .setItems(items, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   contentViews.get("设备厂商").setValue(items[which]);
	        	   // Changing the brand clears the model and "规格", which were derived from the
	        	   // previous brand.
	        	   contentViews.get("设备型号").setValue("");
	        	   contentViews.get("规格").setValue("");
	           }
	    }).show();
	}
	
	private void showCategoryDialog(){
		String key = contentViews.get("设备厂商").getValue();
		if(TextUtils.isEmpty(key)) return;
		// The models offered are the list stored under the chosen brand in mModels.
		final String[] items = new String[mModels.get(key).size()];
		for(int j =0;j<mModels.get(key).size();j++) items[j] = mModels.get(key).get(j);
		new AlertDialog.Builder(getActivity())
		   .setItems(items, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   contentViews.get("设备型号").setValue(items[which]);
	        	   // "规格" takes the "mm_u" column of the row whose "mm_type" equals the chosen
	        	   // model.
	        	   contentViews.get("规格").setValue(mModelTable.getInputOtherData(items[which],"mm_type","mm_u"));
	           }
	    }).show();
	}
	
	private void showHotDialog(final String[] items,final String param){
		new AlertDialog.Builder(getActivity())
		   .setItems(items, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   // Writes the pick into whichever field started the request, identified by
	        	   // param.
	        	   contentViews.get(param).setValue(items[which]);
	           }
	    }).show();
	}
	
	/**
	 * Takes no arguments; the form's data is loaded later through initDataForFisrtFragment.
	 */
	public static UpFragment newInstance() {
		return new UpFragment();
	}
	
}
