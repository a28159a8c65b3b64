/*
 * Shows one card's hardware record as a form of ContentView rows and posts it back on a save
 * event. Loading is lazy: initLazyData calls getBasicData, which fills each row keyed by its param
 * from the first reply row and sets the serial row to the card id. Saving follows the EventBus
 * save event only while this fragment is visible; the body is PARAMS_MAINDATA3 keys defaulted to
 * "" and then overwritten by the row values.
 */
package com.pelretor.SHTCMobile.modules.query.fragment;

import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Set;

public class HardwareFragment extends BaseEditFragment {

    /**
     * Argument key "cardid", written by newInstance and read both in initLazyData and when filling
     * "m_serNum".
     */
    private static final String ARGS_CARDID = "cardid";

    LinearLayout mLlParent;

    /**
     * Rows keyed by their ContentView param; the reply's columns and the save body use the same
     * names.
     */
    HashMap<String, ContentView> contentViews = new HashMap<String, ContentView>();

    public HardwareFragment() {
        super();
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
        // Shares the save event with other registered fragments; the visibility check makes only
        // the one on screen save.
        if (manger.type == EventManger.TYPE_EDIT_SAVE && isVisibleToUser()) {
            save();
        }
    }

    /**
     * No required fields are checked here, so save always posts.
     */
    private boolean checkNull() {

        return true;
    }

    private void save() {
        if (checkNull()) {
            showDialog();
            // Success is signalled by a "true" key in the reply map, as in the base-data form.
            OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSAVEMAIN3DATA, getSaveParams(),
                    new OkHttpClientManager.ResultCallback<HashMap<String, String>>() {

                        @Override
                        public void onError(Request request, Exception e) {
                            dismissDialog();
                            toast("保存失败");
                        }

                        @Override
                        public void onResponse(HashMap<String, String> response) {
                            dismissDialog();
                            if (response.containsKey("true")) {
                                toast("保存成功");
                            } else {
                                toast("保存失败");
                            }
                        }
                    });
        }
    }

    private HashMap<String, String> getSaveParams() {
        HashMap<String, String> map = new HashMap<String, String>();

        // Every PARAMS_MAINDATA3 key is sent, empty unless a row supplies it.
        for (int i = 0; i < PARAMS_MAINDATA3.length; i++) {
            map.put(PARAMS_MAINDATA3[i], "");
        }

        // Row values replace the defaults, and rows with other params are added as extra keys.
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
    public static HardwareFragment newInstance(String cardId) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_CARDID, cardId);

        HardwareFragment fragment = new HardwareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every child must be a ContentView; icons repeat through DRAWABLE_ID by index modulo its
     * length.
     */
    @Override
    protected void initView(View view) {
        mLlParent = (LinearLayout) view.findViewById(R.id.ll);
        for (int i = 0; i < mLlParent.getChildCount(); i++) {
            ContentView contentView = (ContentView) mLlParent.getChildAt(i);
            contentView.setIcon(DRAWABLE_ID[i % DRAWABLE_ID.length]);
            contentViews.put(contentView.getParam(), contentView);
        }
    }

    @Override
    protected void initClick() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hardware;
    }

    /**
     * Loads on lazy initialisation and requires arguments from newInstance, since getArguments()
     * is read directly.
     */
    @Override
    protected void initLazyData() {
        super.initLazyData();
        final String cardId = getArguments().getString(ARGS_CARDID);
        getBasicData(cardId);
    }

    protected void getBasicData(String cardId) {
        showDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("connstr", SHTCWebService.getContentStr());
        params.put("cardid", cardId);
        OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSELMAINDATA3, params,
                new OkHttpClientManager.ResultCallback<Table>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(Table response) {
                        // Single request, so the progress dialog closes as soon as the reply
                        // arrives.
                        dismissDialog();
                        if (response != null && response.getTable() != null
                                && response.getTable().size() > 0) {
                            HashMap<String, String> map = response.getTable().get(0);
                            Set<String> keys = contentViews.keySet();
                            // Rows whose param has no column in the first row receive null.
                            for (String key : keys) {
                                String value = map.get(key);
                                ContentView contentView = contentViews.get(key);
                                contentView.setValue(value);
                            }
                            contentViews.get("connstr").setValue(SHTCWebService.getContentStr());
                            // The serial row is set from the argument rather than the reply, so
                            // the saved record uses the card id passed to newInstance.
                            contentViews.get("m_serNum").setValue(
                                    getArguments().getString(ARGS_CARDID));
                        }
                    }

                });
    }

}
