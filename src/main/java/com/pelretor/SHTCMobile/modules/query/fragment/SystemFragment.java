/*
 * Edits one card's system information: initLazyData loads the record by card id through
 * SERVICE_URL_JSELMAINDATA2 and writes the first row into the layout's ContentView rows, matched
 * by each view's param. Tapping the attribute row shows a service-supplied pick list, and tapping
 * the user row lists people of one fixed type and also fills that person's phone and department. A
 * TYPE_EDIT_SAVE event received while this page is visible posts all row values to
 * SERVICE_URL_JSAVEMAIN2DATA.
 */
package com.pelretor.SHTCMobile.modules.query.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * 系统信息
 * 
 */
public class SystemFragment extends BaseEditFragment {
	private static final String ARGS_CARDID = "cardid";
	LinearLayout mLlParent;
	/**
	 * Each row's param maps to its view; the lookups by name in initClick, the dialogs and
	 * getBasicData require the layout to contain those params.
	 */
	HashMap<String, ContentView> contentViews = new HashMap<>();
	Table mPersonTable;
	Table mAttrTable;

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
		// Only the visible page saves, so one broadcast save event does not send every registered
		// edit page at once.
		if (manger.type == EventManger.TYPE_EDIT_SAVE && isVisibleToUser())
			save();
	}

	private boolean checkNull() {
		return true;
	}

	private void save() {
		if (checkNull()) {
			showDialog();
			// The request body is built by getSaveParams at the moment of saving, so it reflects
			// the current text of every row.
			OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSAVEMAIN2DATA, getSaveParams(),
					new OkHttpClientManager.ResultCallback<HashMap<String, String>>() {

						@Override
						public void onError(Request request, Exception e) {
							dismissDialog();
							toast("保存失败");
						}

						@Override
						public void onResponse(HashMap<String, String> response) {
							dismissDialog();
							// The save counts as successful only when the reply map contains the
							// key "true".
							if (response.containsKey("true")) {
								toast("保存成功");
							} else
								toast("保存失败");
						}
					});
		}
	};

	private HashMap<String, String> getSaveParams() {
		HashMap<String, String> map = new HashMap<>();
		// Every PARAMS_MAINDATA2 key defaults to an empty string, and the loop below overwrites
		// those that have a matching row.
		for (int i = 0; i < PARAMS_MAINDATA2.length; i++) {
			map.put(PARAMS_MAINDATA2[i], "");
		}
		for (int i = 0; i < mLlParent.getChildCount(); i++) {
			ContentView view = (ContentView) mLlParent.getChildAt(i);
			map.put(view.getParam(), view.getValue());
		}
		return map;
	}

	@Override
	protected void initView(View view) {
		mLlParent = (LinearLayout) view.findViewById(R.id.ll);
		for (int i = 0; i < mLlParent.getChildCount(); i++) {
			// Every child must be a ContentView. Icons repeat by index modulo the drawable count,
			// so with three drawables the child at index 4 gets drawable 1.
			ContentView contentView = (ContentView) mLlParent.getChildAt(i);
			contentView.setIcon(DRAWABLE_ID[i % DRAWABLE_ID.length]);
			contentViews.put(contentView.getParam(), contentView);
		}
	}

	@Override
	protected void initClick() {
		// These listeners depend on initView having put both rows into contentViews.
		contentViews.get("m_ser_attribute").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initAttributeData();
			}
		});
		contentViews.get("m_uper").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPersonData();
			}
		});
	}

	protected void initPersonData() {
		showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("mp_name", "");
		params.put("mp_company", "");
		// Empty name and company filters with a fixed type return all people of that type.
		params.put("mp_type", "使用人");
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
							mPersonTable = response;
							showPersonDialog(response.getDialogStrs("mp_name"));
						}
					}
				});
	}

	private void showPersonDialog(final String[] items) {
		new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				contentViews.get("m_uper").setValue(items[which]);
				// Phone and department come from the mPersonTable row whose mp_name equals the
				// chosen name; the department row takes the mp_company column.
				contentViews.get("m_uphone").setValue(mPersonTable.getInputOtherData(items[which], "mp_name", "mp_phone"));
				contentViews.get("m_udepart").setValue(mPersonTable.getInputOtherData(items[which], "mp_name", "mp_company"));
			}
		}).show();
	}

	protected void initAttributeData() {
		showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		// The hot-list key selects which list the shared SERVICE_URL_JGETMAINHOT endpoint returns,
		// and the dialog shows its mh_name column.
		params.put("mh_key", "业务属性");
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
							mAttrTable = response;
							showAttrDialog(response.getDialogStrs("mh_name"));
						}
					}
				});
	}

	private void showAttrDialog(final String[] items) {
		new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				contentViews.get("m_ser_attribute").setValue(items[which]);
			}
		}).show();
	}

	@Override
	protected void initLazyData() {
		super.initLazyData();
		// The card id comes from the arguments set in newInstance.
		getBasicData(getArguments().getString(ARGS_CARDID));
	}

	protected void getBasicData(String cardId) {
		showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("cardid", cardId);
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSELMAINDATA2, params,
				new OkHttpClientManager.ResultCallback<Table>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissDialog();
					}

					@Override
					public void onResponse(Table response) {
						dismissDialog();
						// A null, missing or empty table leaves the rows unchanged.
						if (response == null || response.getTable() == null || response.getTable().size() <= 0) {
							return;
						}
						// Only the first row is used; a param missing from it sets that view to
						// null.
						HashMap<String, String> datas = response.getTable().get(0);
						for (String key : contentViews.keySet()) {
							String value = datas.get(key);
							ContentView view = contentViews.get(key);
							view.setValue(value);
						}
						// Runs after the loop, so these two rows always show the local connection
						// string and card id instead of the server's values.
						contentViews.get("connstr").setValue(SHTCWebService.getContentStr());
						contentViews.get("m_serNum").setValue(getArguments().getString(ARGS_CARDID));
					}
				});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_system;
	}

	public static SystemFragment newInstance(String cardId) {
		Bundle bundle = new Bundle();
		// Put as Serializable yet read with getString; this works because the stored object is a
		// String.
		bundle.putSerializable(ARGS_CARDID, cardId);
		SystemFragment fragment = new SystemFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
