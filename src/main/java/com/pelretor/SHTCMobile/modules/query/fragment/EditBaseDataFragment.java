/*
 * Loads one card's base record into a form of ContentView rows, offers dependent choices from
 * server lists, and posts the form back when a save event arrives. The first-load hook calls
 * getBasicData; its reply fills the views and starts initLocationData, whose reply starts
 * initModelData, and one progress dialog spans all three requests. The location, model and keeper
 * tables kept in fields feed the cascading pickers wired in initClick, where choosing a parent
 * value clears or fills its child fields. Saving runs only when checkNull passes.
 */
package com.pelretor.SHTCMobile.modules.query.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.Table;
import com.pelretor.SHTCMobile.modules.query.ContentView;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.EventManger;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class EditBaseDataFragment extends BaseEditFragment {
    private final static String ARGS_CARDID = "cardId";
    /**
     * Fixed choices for the "状态" field, shown through setSelectClick; the chosen string itself is
     * stored as the value.
     */
    private final static String[] STATUS_STRINGS = new String[] {"正常", "异常", "非法", "发卡", "维修"};
    /**
     * Fixed choices for the "s_Host" field, shown the same way as the status choices.
     */
    private final static String[] HOST_STRINGS = new String[] {"是", "否"};

    LinearLayout mLlParent;

    /**
     * Form rows keyed by each ContentView's param; every later lookup such as
     * contentViews.get("所属省市") relies on the layout holding a row with that param, or get returns
     * null.
     */
    HashMap<String, ContentView> contentViews = new HashMap<String, ContentView>();

    Table mLocationTable;
    /**
     * Province name to its list of rooms, taken from the cabinet reply; its key order is the order
     * shown in the location picker.
     */
    LinkedHashMap<String, List<String>> mLocations = new LinkedHashMap<String, List<String>>();
    LinkedHashMap<String, List<String>> mCabs = new LinkedHashMap<String, List<String>>();

    Table mModelTable;
    /**
     * Vendor name to its list of models, taken from the main-model reply and used by the vendor
     * and model pickers.
     */
    LinkedHashMap<String, List<String>> mModels = new LinkedHashMap<String, List<String>>();

    /**
     * Last keeper reply, kept so the keeper picker's click can fill the department and phone rows.
     */
    Table mKeepTable;

    @Override
    protected void initView(View view) {
        mLlParent = (LinearLayout) view.findViewById(R.id.ll);
        // Every child of the container is cast to ContentView, so any other view type in the
        // layout would throw ClassCastException here.
        for (int i = 0; i < mLlParent.getChildCount(); i++) {
            ContentView contentView = (ContentView) mLlParent.getChildAt(i);
            // Icons repeat through DRAWABLE_ID; with three drawables, child 4 gets index 4 % 3 =
            // 1.
            contentView.setIcon(DRAWABLE_ID[i % DRAWABLE_ID.length]);
            // Two rows with the same param leave only the later one in the map.
            contentViews.put(contentView.getParam(), contentView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_base_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventManger manger) {
        // The same save event can reach other registered fragments, such as HardwareFragment; the
        // visibility check makes only the one on screen save.
        if (manger.type == EventManger.TYPE_EDIT_SAVE && isVisibleToUser()) {
            save();
        }
    }

    /**
     * Checks the required rows in a fixed order and toasts for the first empty one only, so the
     * user fixes fields one at a time; TextUtils.isEmpty treats null and "" alike.
     */
    private boolean checkNull() {
        if (TextUtils.isEmpty(contentViews.get("所属省市").getValue())) {
            toast("请选择所在地点");
            return false;
        } else if (TextUtils.isEmpty(contentViews.get("所属机房").getValue())) {
            toast("请选择所属机房");
            return false;
        } else if (TextUtils.isEmpty(contentViews.get("服务器卡编号").getValue())) {
            toast("请填写服务器卡编号");
            return false;
        } else if (TextUtils.isEmpty(contentViews.get("名称").getValue())) {
            toast("请填写设备名称");
            return false;
        } else if (TextUtils.isEmpty(contentViews.get("设备类型").getValue())) {
            toast("请选择设备属性");
            return false;
        } else if (TextUtils.isEmpty(contentViews.get("设备型号").getValue())) {
            toast("请选择设备型号");
            return false;
        } else if (TextUtils.isEmpty(contentViews.get("设备厂商").getValue())) {
            toast("请选择设备品牌");
            return false;
        } else if (TextUtils.isEmpty(contentViews.get("状态").getValue())) {
            toast("请选择状态");
            return false;
        }

        return true;
    }

    private void save() {
        if (checkNull()) {
            showDialog();
            // The request is async; the progress dialog shown just before is dismissed in both
            // callbacks.
            OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSAVEBASICDATA, getSaveParams(),
                    new OkHttpClientManager.ResultCallback<HashMap<String, String>>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            dismissDialog();
                            toast("保存失败");
                        }

                        @Override
                        public void onResponse(HashMap<String, String> response) {
                            dismissDialog();
                            // The server reply counts as success only when its map contains the
                            // key "true"; any other map gets the failure toast.
                            if (response.containsKey("true")) {
                                toast("保存成功");
                            } else {
                                toast("保存失败");
                            }
                        }
                    });
        }
    }

    /**
     * Builds the save body in two passes: first a default for every key in PARAMS_KEY, then the
     * value of each form row.
     */
    private HashMap<String, String> getSaveParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < PARAMS_KEY.length; i++) {
            // These four keys default to "0" and all other keys to ""; a default survives only
            // when no form row has that param, because the second pass overwrites it.
            if (PARAMS_KEY[i].equals("s_bladePost") || PARAMS_KEY[i].equals("实际位置")
                    || PARAMS_KEY[i].equals("上U位") || PARAMS_KEY[i].equals("规格")) {
                map.put(PARAMS_KEY[i], "0");
            } else {
                map.put(PARAMS_KEY[i], "");

            }
        }

        // Rows whose param is not in PARAMS_KEY are still sent, since put adds any key.
        for (int i = 0; i < mLlParent.getChildCount(); i++) {
            ContentView contentView = (ContentView) mLlParent.getChildAt(i);
            map.put(contentView.getParam(), contentView.getValue());
        }

        return map;
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided
     * parameters.
     */
    public static EditBaseDataFragment newInstance(String cardId) {
        Bundle args = new Bundle();
        // Stored under "cardId" and read back with getString in initDataForFisrtFragment.
        args.putSerializable(ARGS_CARDID, cardId);

        EditBaseDataFragment fragment = new EditBaseDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public EditBaseDataFragment() {
        super();
    }

    @Override
    protected void initDataForFisrtFragment() {
        // Requires the fragment to have been built by newInstance; without arguments
        // getArguments() returns null.
        String cardId = getArguments().getString(ARGS_CARDID);
        getBasicData(cardId);
    }

    /**
     * First request of the load chain; it shows the progress dialog that initModelData's reply
     * later dismisses.
     */
    protected void getBasicData(String cardId) {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("connstr", SHTCWebService.getContentStr());
        params.put("cardid", cardId);
        OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSELBASICDATA, params,
                new OkHttpClientManager.ResultCallback<Table>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // An error here ends the chain, so the location and model lists stay
                        // unloaded and their pickers do nothing.
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(Table response) {
                        // Only the first row of the reply is used; an empty or missing table
                        // leaves the form unchanged but still starts the location load.
                        if (response != null && response.getTable() != null
                                && response.getTable().size() > 0) {
                            HashMap<String, String> map = response.getTable().get(0);
                            // Each row takes the column named by its param; a column missing from
                            // the row gives null to setValue.
                            Set<String> keys = contentViews.keySet();
                            for (String key : keys) {
                                String value = map.get(key);
                                ContentView contentView = contentViews.get(key);
                                contentView.setValue(value);
                            }
                            // Overwrites whatever the row held, so the save body carries the
                            // current connection string.
                            contentViews.get("connstr").setValue(SHTCWebService.getContentStr());

                            // Stamps the current time in year/month/day hour:minute:second form as
                            // the last-operation date that gets saved.
                            contentViews.get("最后一次操作日期").setValue(
                                    new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(System
                                            .currentTimeMillis()));
                        }
                        // Runs whether or not the row was found, so the pickers get their lists
                        // either way.
                        initLocationData();
                    }
                });
    }

    /**
     * Fetches all cabinets; the empty "ssqy", "ssjf" and "cabname" filters appear to request the
     * full list.
     */
    protected void initLocationData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("connstr", SHTCWebService.getContentStr());
        params.put("ssqy", "");
        params.put("ssjf", "");
        params.put("cabname", "");
        OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETCABINET, params,
                new OkHttpClientManager.ResultCallback<Table>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(Table response) {
                        if (response != null) {
                            // The table and map are replaced only together, so showLocationDialog
                            // and showCabNameDialog see a matching pair; a reply without a
                            // location map keeps the old ones.
                            if (response.getLocationMap() != null) {
                                mLocationTable = response;
                                mLocations = response.getLocationMap();
                            }
                        }
                        // Called even when the reply was null, keeping the dialog chain moving to
                        // its final step.
                        initModelData();
                    }

                });
    }

    protected void initModelData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("connstr", SHTCWebService.getContentStr());
        params.put("mm_name", "");
        params.put("mm_type", "");
        OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETMAINMODEL, params,
                new OkHttpClientManager.ResultCallback<Table>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(Table response) {
                        // Last step of the load chain, so the progress dialog from getBasicData is
                        // closed here.
                        dismissDialog();
                        if (response != null) {
                            if (response.getModelMap() != null) {
                                mModelTable = response;
                                mModels = response.getModelMap();
                            }
                        }
                    }

                });
    }

    /**
     * Fetches choices for one field by the row's key and shows them in a list dialog; the chosen
     * name is written back into the row named by param.
     */
    protected void initHotData(String key, final String param) {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("connstr", SHTCWebService.getContentStr());
        params.put("mh_key", key);
        OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETMAINHOT, params,
                new OkHttpClientManager.ResultCallback<Table>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(Table response) {
                        dismissDialog();
                        if (response != null) {
                            // The dialog lists the "mh_name" column of the reply.
                            showSelectDialog(response.getDialogStrs("mh_name"), param);
                        }
                    }

                });
    }

    /**
     * Refetches keepers on every click rather than caching; mp_type is fixed to "保管人".
     */
    protected void initKeepData() {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("connstr", SHTCWebService.getContentStr());
        params.put("mp_company", "");
        params.put("mp_name", "");
        params.put("mp_type", "保管人");
        OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETCUSTODIAN, params,
                new OkHttpClientManager.ResultCallback<Table>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(Table response) {
                        dismissDialog();
                        if (response != null) {
                            // Stored before the dialog opens because the dialog's click handler
                            // reads mKeepTable.
                            mKeepTable = response;
                            showKeeperDialog(response.getDialogStrs("mp_name"));
                        }
                    }

                });
    }

    /**
     * Wires each picker row to its dialog or loader; fields without a listener here are edited in
     * place or left as loaded.
     */
    @Override
    protected void initClick() {
        contentViews.get("所属省市").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLocationDialog();
            }
        });

        contentViews.get("所属机房").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCabDialog();
            }
        });

        contentViews.get("s_b_cabname").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCabNameDialog();
            }
        });

        contentViews.get("设备厂商").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showModelDialog();
            }
        });

        contentViews.get("设备型号").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        contentViews.get("管理员").setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initKeepData();
            }
        });

        setSelectClick("状态", STATUS_STRINGS);
        setSelectClick("s_Host", HOST_STRINGS);
        setHotClick("设备类型");
        setHotClick("s_device_Attribute2");
        setHotClick("s_asset_status");
    }

    /**
     * Binds a row to a fixed list; items and param are captured by the listener.
     */
    private void setSelectClick(final String param, final String[] items) {
        contentViews.get(param).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSelectDialog(items, param);
            }
        });
    }

    private void setHotClick(final String param) {
        contentViews.get(param).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The key is read at click time, so it reflects the value loaded into the row
                // then.
                initHotData(contentViews.get(param).getKey(), param);
            }
        });
    }

    /**
     * Does nothing until the location reply has set mLocationTable.
     */
    private void showLocationDialog() {
        if (mLocations == null || mLocationTable == null) {
            return;
        }
        // Copies the map's keys in insertion order, so item index which matches the displayed
        // order.
        final String[] items = new String[mLocations.keySet().size()];
        int i = 0;
        for (String str : mLocations.keySet()) {
            items[i++] = str;
        }
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentViews.get("所属省市").setValue(items[which]);
                // Picking a province clears the room, cabinet, row and slot, since they depend on
                // it.
                contentViews.get("所属机房").setValue("");
                contentViews.get("s_b_cabname").setValue("");
                contentViews.get("所属排号").setValue("");
                contentViews.get("所属柜号").setValue("");
            }
        }).show();
    }

    /**
     * Offers the rooms listed under the current province in mLocations.
     */
    private void showCabDialog() {
        String key = contentViews.get("所属省市").getValue();
        // also while the province (loaded with the row) is not in the location list
        if (TextUtils.isEmpty(key) || mLocations.get(key) == null) {
            return;
        }
        // If the province has an empty list, the dialog opens with no items.
        final String[] items = new String[mLocations.get(key).size()];
        for (int j = 0; j < mLocations.get(key).size(); j++) {
            items[j] = mLocations.get(key).get(j);
        }
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentViews.get("所属机房").setValue(items[which]);
                contentViews.get("s_b_cabname").setValue("");
                contentViews.get("所属排号").setValue("");
                contentViews.get("所属柜号").setValue("");
            }
        }).show();
    }

    /**
     * Offers cabinets for the chosen room from mLocationTable and fills dependent rows from the
     * chosen cabinet.
     */
    private void showCabNameDialog() {
        String key = contentViews.get("所属机房").getValue();
        // also until the location list has loaded
        if (TextUtils.isEmpty(key) || mLocationTable == null) {
            return;
        }

        // Assumes getCabList returns a list; size() is called on it directly.
        final List<String> list = mLocationTable.getCabList(key);
        final String[] items = new String[list.size()];
        for (int j = 0; j < list.size(); j++) {
            items[j] = list.get(j);
        }
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentViews.get("s_b_cabname").setValue(items[which]);
                // "所属排号" and "所属柜号" are filled from the location table using the chosen cabinet
                // name with the "cabname" column and the "机柜编号" and "端口号" columns.
                contentViews.get("所属排号").setValue(
                        mLocationTable.getInputOtherData(items[which], "cabname", "机柜编号"));
                contentViews.get("所属柜号").setValue(
                        mLocationTable.getInputOtherData(items[which], "cabname", "端口号"));
            }
        }).show();
    }

    /**
     * Does nothing until the model reply has set mModelTable.
     */
    private void showModelDialog() {
        if (mModels == null || mModelTable == null) {
            return;
        }
        final String[] items = new String[mModels.keySet().size()];
        int i = 0;
        for (String str : mModels.keySet()) {
            items[i++] = str;
        }
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentViews.get("设备厂商").setValue(items[which]);
                // Changing the vendor clears the model and "规格", which come from the old vendor.
                contentViews.get("设备型号").setValue("");
                contentViews.get("规格").setValue("");
            }
        }).show();
    }

    /**
     * Offers the models listed under the current vendor in mModels.
     */
    private void showCategoryDialog() {
        String key = contentViews.get("设备厂商").getValue();
        // also while the vendor (loaded with the row) is not in the model list
        if (TextUtils.isEmpty(key) || mModels.get(key) == null) {
            return;
        }
        final String[] items = new String[mModels.get(key).size()];
        for (int j = 0; j < mModels.get(key).size(); j++) {
            items[j] = mModels.get(key).get(j);
        }
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentViews.get("设备型号").setValue(items[which]);
                // "规格" is filled from the model table using the chosen model with the "mm_type"
                // and "mm_u" columns.
                contentViews.get("规格").setValue(
                        mModelTable.getInputOtherData(items[which], "mm_type", "mm_u"));
            }
        }).show();
    }

    /**
     * Sets the keeper and fills department and phone from mKeepTable using the chosen name and the
     * "mp_name" column.
     */
    private void showKeeperDialog(final String[] items) {
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentViews.get("管理员").setValue(items[which]);
                contentViews.get("所属部门").setValue(
                        mKeepTable.getInputOtherData(items[which], "mp_name", "mp_company"));
                contentViews.get("s_keep_phone").setValue(
                        mKeepTable.getInputOtherData(items[which], "mp_name", "mp_phone"));
            }
        }).show();
    }

    /**
     * Generic list picker; the chosen string goes straight into the row named by param.
     */
    private void showSelectDialog(final String[] items, final String param) {
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                contentViews.get(param).setValue(items[which]);
            }
        }).show();
    }

}
