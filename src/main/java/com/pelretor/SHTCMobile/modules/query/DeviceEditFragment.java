/*
 * Shows an editable device form as a ListView built from three parallel arrays of field keys,
 * display labels and input types. initList splits the 19 fields into visible rows and type-2 rows.
 * The adapter renders each visible row by its type: a tappable chooser, a text field, a read-only
 * value, or a text field with a scan button. Text typed into the rows is collected in mValues by
 * field key. initData fetches cabinet data from the web service, and the location map from that
 * response feeds the chooser dialog for the "所属省市" row, which does nothing until a usable response
 * has arrived.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.DeviceEdit;
import com.pelretor.SHTCMobile.data.Table;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceEditFragment extends Fragment {
    /**
     * Keys identify each field and are also the keys under which mValues stores typed text; index
     * i here lines up with index i in the label and input-type arrays, so all three must keep the
     * same length and order.
     */
    private static final String[] DEVICE_KEY_UP = new String[]{"服务器卡编号", "connstr", "所属省市", "所属机房", "所属排号", "所属柜号", "规格", "名称", "ip地址1",
            "设备类型","s_device_Attribute2", "设备型号", "设备厂商", "s_asset_status", "s_table_number", "s_b_cabname", "s_ser", "s_Rated_power", "最后一次操作日期"};

    //展示的内容
    private static final String[] DEVICE_KEY_DISPLAY_UP = new String[]{"服务器卡编号", "连接地址","所在地点", "所属机房", "所属排号", "所属柜号", "规格",
            "服务器名称","ip地址", "设备属性", "设备二级属性", "设备型号", "设备厂商", "资产状态", "台账号", "所属机架名称", "服务器序列号", "额定功率", "最后一次操作日期"};

    // 0：选择  1：输入  2：不显示  3：只读  4：扫描
    private static final int[] DEVICE_INPUT_TYPE_UP = new int[]{4, 2, 0, 0, 2, 2, 3, 1, 1, 0, 0, 0, 0, 0, 1, 3, 1, 1, 2};

    /**
     * Fifteen icons, matching the 15 visible rows; initCommen picks position % 15, so rows 0 to 14
     * each get their own icon.
     */
    private static final int[] DRAWABLE_ID = new int[]{R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8, R.drawable
            .icon_9, R.drawable.icon_10, R.drawable.icon_11, R.drawable.icon_12, R.drawable.icon_13,
            R.drawable.icon_4, R.drawable.icon_3, R.drawable.icon_14, R.drawable.icon_15, R.drawable.icon_16, R
            .drawable.icon_1, R.drawable.icon_2};
    ListView mLvList;
    private Table mTable;
    private ProgressDialog mDialog;
    /**
     * Starts empty but non-null, and is replaced by the server's map on a usable response.
     */
    private LinkedHashMap<String, List<String>> mLocations = new LinkedHashMap<>();
    private List<DeviceEdit> mDeviceEditList = new ArrayList<>();
    /**
     * Held here rather than in the row views, so typed text survives when ListView recycles a row
     * for another field.
     */
    private Map<String, String> mValues = new HashMap<>();
    /**
     * Type 2 fields, kept apart from mDeviceEditList so the adapter never lists them.
     */
    private List<DeviceEdit> mHideEditList = new ArrayList<>();
    public static DeviceEditFragment newInstance() {
        return new DeviceEditFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the adapter created in initView reads mDeviceEditList, which initList
        // fills, and initData shows mDialog, which initView creates.
        initList();
        initView(view);
        initData();
    }

    private void initData() {
        mDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // The three location filters are sent as empty strings.
        params.put("connstr", SHTCWebService.getContentStr());
        params.put("ssqy", "");
        params.put("ssjf", "");
        params.put("cabname", "");
        OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETCABINET, params, new OkHttpClientManager.ResultCallback<Table>() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                // Uses the dialog's context for the toast; the dialog was created from the hosting
                // activity.
                Behaviors.toastMessage(mDialog.getContext(), null, R.string.text_default_error_message);
            }

            @Override
            public void onResponse(Table tables) {
                mDialog.dismiss();
                String result = "{\"Table\":[{\"所属地域\":\"上海市\",\"所属机房\":\"南汇机房\",\"cabname\":\"SHA1-01-A4107-001-002\",\"机柜编号\":\"001\",\"端口号\":\"2\"},{\"所属地域\":\"上海市\",\"所属机房\":\"da机房\",\"cabname\":\"SHA1-01-A4107-001-001\",\"机柜编号\":\"001\",\"端口号\":\"1\"}]}";
                Table table = new Gson().fromJson(result,Table.class);
                // Only a non-null response with a location map replaces the stored data; otherwise
                // mTable stays null and showLocationDialog keeps returning early.
                if (tables != null && tables.getLocationMap() != null) {
                    mTable = tables;
                    mLocations = tables.getLocationMap();
                }
            }
        });
    }


    private void initList() {
        // Example: index 1 ("connstr", type 2) goes to the hidden list, while index 0 (type 4)
        // becomes visible row 0.
        for (int i = 0; i < DEVICE_KEY_UP.length; i++) {
            if (DEVICE_INPUT_TYPE_UP[i] == 2) {
                mHideEditList.add(new DeviceEdit(DEVICE_KEY_UP[i], DEVICE_KEY_DISPLAY_UP[i], DEVICE_INPUT_TYPE_UP[i]));
            } else {
                mDeviceEditList.add(new DeviceEdit(DEVICE_KEY_UP[i], DEVICE_KEY_DISPLAY_UP[i], DEVICE_INPUT_TYPE_UP[i]));
            }
        }
    }

    private void initView(View view) {
        mLvList = (ListView) view.findViewById(R.id.lv_list);
        mLvList.setAdapter(new DeviceAdapter());
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("加载中...");
        mDialog.setCancelable(false);
    }

    private void showLocationDialog(final TextView tv) {
        // Both must be set by a usable initData response; before that, a tap on the chooser does
        // nothing.
        if (mLocations == null || mTable == null) {
            return;
        }
        // The choices are the map's keys in iteration order, which for a LinkedHashMap is
        // insertion order; a tap writes the chosen key into the row's value view.
        final String[] locations = new String[mLocations.keySet().size()];
        int i = 0;
        for (String location : mLocations.keySet()) {
            locations[i++] = location;
        }
        new AlertDialog.Builder(getActivity()).setItems(locations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv.setText(locations[which]);
            }
        }).show();
    }

    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeviceEditList.size();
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
            final DeviceEdit data = mDeviceEditList.get(position);
            ViewHolder holder;
            // Reuses a recycled row when one is given; its ViewHolder is kept in the tag, so the
            // view lookups run only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_edit_device, parent,
                        false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //init common view
            initCommen(holder, data, position);

            // Each branch sets the visibility of the children it uses, because a recycled row may
            // still show the layout of a different type.
            switch (data.getInputType()) {
                case 0:
                    initChooseView(holder, data, position);
                    break;
                case 1:
                    initInputView(holder, data);
                    break;
                case 2:
                    initNotShowView(holder, data);
                    break;
                case 3:
                    initReadOnlyView(holder, data);
                    break;
                case 4:
                    initScanView(holder, data);
                    break;
            }

            return convertView;
        }

        private void initCommen(ViewHolder holder, DeviceEdit data, int position) {
            holder.display.setText(data.getDisplayKey());
            holder.icon.setImageResource(DRAWABLE_ID[position % DRAWABLE_ID.length]);
        }

        private void initChooseView(final ViewHolder holder, final DeviceEdit data, final int position) {
            holder.root.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.edit.setVisibility(View.GONE);
            holder.value.setVisibility(View.VISIBLE);
            holder.btn.setVisibility(View.GONE);
            // A fresh listener is set on each bind so that it refers to this row's data and value
            // view rather than a recycled row's.
            holder.value.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the "所属省市" row opens a dialog; taps on other choose rows do nothing.
                    if (data.getKey().equals("所属省市")) {
                        showLocationDialog(holder.value);
                    } else if (data.getKey().equals("所属机房")) {

                    }
                }
            });
        }

        private void initInputView(ViewHolder holder, DeviceEdit data) {
            holder.root.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
            holder.edit.setVisibility(View.VISIBLE);
            holder.value.setVisibility(View.GONE);
            holder.btn.setVisibility(View.GONE);
            bindEdit(holder, data);
        }

        /** The typed text is kept by the row's key, so a recycled row shows its own entry. */
        private void bindEdit(ViewHolder holder, final DeviceEdit data) {
            // The old watcher must come off before setText. Otherwise, setting this row's saved
            // text would fire the previous row's watcher and store that text under the previous
            // row's key. A key with no entry yields null here.
            holder.edit.removeTextChangedListener(holder.watcher);
            holder.edit.setText(mValues.get(data.getKey()));
            holder.watcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Every edit overwrites the entry for this row's key, so the map holds the
                    // last text typed for each field.
                    mValues.put(data.getKey(), s.toString());
                }
            };
            holder.edit.addTextChangedListener(holder.watcher);
        }

        private void initNotShowView(ViewHolder holder, DeviceEdit data) {
            // Hides the whole row through its root layout; the other children keep whatever state
            // they had.
            holder.root.setVisibility(View.GONE);
        }


        private void initReadOnlyView(ViewHolder holder, DeviceEdit data) {
            holder.root.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
            holder.edit.setVisibility(View.GONE);
            holder.value.setVisibility(View.VISIBLE);
            holder.btn.setVisibility(View.GONE);
            // Clears any chooser listener a recycled row may still hold, so read-only rows ignore
            // taps.
            holder.value.setOnClickListener(null);
        }

        private void initScanView(ViewHolder holder, DeviceEdit data) {
            holder.root.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
            holder.edit.setVisibility(View.VISIBLE);
            holder.value.setVisibility(View.GONE);
            holder.btn.setVisibility(View.VISIBLE);
            // Shares bindEdit with input rows, so scan rows also store typed text in mValues; the
            // button is made visible but gets no listener here.
            bindEdit(holder, data);
        }

        /**
         * Caches the child views of one list row, plus the watcher currently on its edit field,
         * which bindEdit needs in order to remove it.
         */
        class ViewHolder {
            TextView display, value;
            EditText edit;
            Button btn;
            ImageView icon, arrow;
            RelativeLayout root;
            TextWatcher watcher;

            public ViewHolder(View view) {
                display = (TextView) view.findViewById(R.id.tv_display_key);
                value = (TextView) view.findViewById(R.id.tv_value);
                edit = (EditText) view.findViewById(R.id.et_value);
                btn = (Button) view.findViewById(R.id.btn);
                icon = (ImageView) view.findViewById(R.id.iv_icon);
                arrow = (ImageView) view.findViewById(R.id.iv_arrow);
                root = (RelativeLayout) view.findViewById(R.id.rl_root);
            }
        }
    }
}
