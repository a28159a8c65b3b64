/*
 * Edits one card's maintenance record: initLazyData loads it by card id through
 * SERVICE_URL_JSELMAINDATA and writes the first returned row into the ContentView rows of the
 * layout, keyed by each view's param. Tapping the source or person rows fetches a pick list and
 * fills the chosen value, and for the person row also the phone and company rows. The two date
 * rows open a date and time dialog. A TYPE_EDIT_SAVE event posts every row's value to
 * SERVICE_URL_JSAVEMAINDATA, but only while this fragment is visible.
 */
package com.pelretor.SHTCMobile.modules.query.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.Table;
import com.pelretor.SHTCMobile.modules.query.ContentView;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;
import com.pelretor.util.EventManger;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.ypy.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 维保信息
 *
 */
public class MaintainFragment extends BaseEditFragment {
	/**
	 * Bundle key used by newInstance to store the card id and by initLazyData and getBasicData to
	 * read it back.
	 */
	private static final String ARGS_CARDID = "cardid";
	LinearLayout mLlParent;
	/**
	 * Maps each child ContentView's param to the view; every lookup by field name below relies on
	 * the layout declaring a child with that param.
	 */
	HashMap<String, ContentView> contentViews = new HashMap<>();
	Table mPersonTable;
	Table mSourceTable;
	/**
	 * One calendar shared by both date rows, so the second picker opens at whatever the first one
	 * last set.
	 */
	Calendar m_cal;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_maintain;
	}

	@Override
	protected void initView(View view) {
		m_cal = Calendar.getInstance();
		mLlParent = (LinearLayout) view.findViewById(R.id.ll);
		// Every direct child of the container must be a ContentView, or the cast throws. Icons
		// cycle by position: with four drawables, the child at index 5 gets drawable 1.
		for (int i = 0; i < mLlParent.getChildCount(); i++) {
			ContentView contentView = (ContentView) mLlParent.getChildAt(i);
			contentView.setIcon(DRAWABLE_ID[i % DRAWABLE_ID.length]);
			// If two children share a param, the later child replaces the earlier one in the map.
			contentViews.put(contentView.getParam(), contentView);
		}
	}

	@Override
	protected void initClick() {
		// Looks up rows by param in contentViews, so initView must already have filled the map or
		// get returns null.
		contentViews.get("m_source").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initSourceData();
			}
		});
		contentViews.get("m_mper").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPersonData();
			}
		});
		
		contentViews.get("m_mend").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row's value TextView so the dialog can write the formatted time
				// straight into it.
				datePickerClicked(contentViews.get("m_mend").getTextValueView());
			}
		});
		contentViews.get("m_mmess").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerClicked(contentViews.get("m_mmess").getTextValueView());
			}
		});
	}

	protected void initPersonData() {
		showDialog();
		// Blank name and company with a fixed person type ask the service for every custodian of
		// that type.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("mp_name", "");
		params.put("mp_company", "");
		params.put("mp_type", "维保人");
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETCUSTODIAN, params,
				new OkHttpClientManager.ResultCallback<Table>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissDialog();
					}

					@Override
					public void onResponse(Table response) {
						dismissDialog();
						// On a null reply the loading dialog closes and no list is shown; the
						// previous mPersonTable is kept.
						if (response != null) {
							mPersonTable = response;
							showPersonDialog(response.getDialogStrs("mp_name"));
						}
					}
				});
	}

	protected void initSourceData() {
		showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("mh_key", "资产来源");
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
							mSourceTable = response;
							showSourceDialog(response.getDialogStrs("mh_name"));
						}
					}
				});
	}

	private void showSourceDialog(final String[] items) {
		new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				contentViews.get("m_source").setValue(items[which]);
			}
		}).show();
	}

	private void showPersonDialog(final String[] items) {
		new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				contentViews.get("m_mper").setValue(items[which]);
				// The phone and company rows are filled from the row of mPersonTable whose mp_name
				// matches the chosen name.
				contentViews.get("m_mphone").setValue(mPersonTable.getInputOtherData(items[which], "mp_name", "mp_phone"));
				contentViews.get("m_mcompany").setValue(mPersonTable.getInputOtherData(items[which], "mp_name", "mp_company"));
			}
		}).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEvent receive the save event that the hosting screen broadcasts.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(EventManger manger) {
		// Several edit fragments may be registered at once, so the visibility check makes one save
		// event trigger only the page the user is looking at.
		if (manger.type == EventManger.TYPE_EDIT_SAVE && isVisibleToUser())
			save();
	}

	private boolean checkNull() {
		return true;
	}

	private void save() {
		if (checkNull()) {
			showDialog();
			OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSAVEMAINDATA, getSaveParams(),
					new OkHttpClientManager.ResultCallback<HashMap<String, String>>() {

						@Override
						public void onError(Request request, Exception e) {
							dismissDialog();
							toast("保存失败");
						}

						@Override
						public void onResponse(HashMap<String, String> response) {
							dismissDialog();
							// The reply counts as a success only if it has a key named "true",
							// whatever its value.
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
		// Every PARAMS_MAINDATA key is first sent as an empty string, so fields with no matching
		// view still appear in the request.
		for (int i = 0; i < PARAMS_MAINDATA.length; i++) {
			map.put(PARAMS_MAINDATA[i], "");
		}
		// A view value then replaces the empty default for any param that is also in
		// PARAMS_MAINDATA.
		for (int i = 0; i < mLlParent.getChildCount(); i++) {
			ContentView view = (ContentView) mLlParent.getChildAt(i);
			map.put(view.getParam(), view.getValue());
		}
		return map;
	}

	@Override
	protected void initLazyData() {
		super.initLazyData();
		// Loading is deferred to initLazyData, so the network call runs when the base class
		// triggers it, not when the view is created.
		getBasicData(getArguments().getString(ARGS_CARDID));
	}

	protected void getBasicData(String cardId) {
		showDialog();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		params.put("cardid", cardId);
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JSELMAINDATA, params,
				new OkHttpClientManager.ResultCallback<Table>() {
					@Override
					public void onError(Request request, Exception e) {
						dismissDialog();
					}

					@Override
					public void onResponse(Table response) {
						dismissDialog();
						// An empty or missing result leaves the rows as they were.
						if (response == null || response.getTable() == null || response.getTable().size() <= 0) {
							return;
						}
						// Only the first row is used when the service returns several.
						HashMap<String, String> datas = response.getTable().get(0);
						for (String key : contentViews.keySet()) {
							// A param the row lacks yields null from HashMap.get, which is passed
							// to setValue as is.
							String value = datas.get(key);
							ContentView view = contentViews.get(key);
							view.setValue(value);
						}
						// Overwrites the connection string and serial number rows after the loop,
						// so they hold local values rather than what the server row contained.
						contentViews.get("connstr").setValue(SHTCWebService.getContentStr());
						contentViews.get("m_serNum").setValue(getArguments().getString(ARGS_CARDID));
					}
				});
	}

	private void datePickerClicked(final TextView view) {
		final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Dialog);
		dialog.setContentView(R.layout.date_dialog);
		dialog.setTitle("选择日期");
		dialog.setCancelable(false);
		DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
		Button ensure = (Button) dialog.findViewById(R.id.ensure);
		Button cancle = (Button) dialog.findViewById(R.id.cancle);
		// The picker starts at m_cal's current date, and each change is written back to m_cal at
		// once, so Cancel does not undo changes already made.
		datePicker.init(m_cal.get(Calendar.YEAR), m_cal.get(Calendar.MONTH), m_cal.get(Calendar.DAY_OF_MONTH),
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						m_cal.set(year, monthOfYear, dayOfMonth);
					}
				});
		// The 24-hour view matches the HH field in the text written on confirm.
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(m_cal.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(m_cal.get(Calendar.MINUTE));
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				m_cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				m_cal.set(Calendar.MINUTE, minute);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar.MONTH is zero-based, so 1 is added: a MONTH of 0 prints as 01. Seconds
				// are never set by the pickers and keep the value m_cal got in initView.
				view.setText(String.format("%d/%02d/%02d %02d:%02d:%02d", m_cal.get(Calendar.YEAR),
						m_cal.get(Calendar.MONTH) + 1, m_cal.get(Calendar.DAY_OF_MONTH),
						m_cal.get(Calendar.HOUR_OF_DAY), m_cal.get(Calendar.MINUTE), m_cal.get(Calendar.SECOND)));
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static MaintainFragment newInstance(String cardId) {
		Bundle bundle = new Bundle();
		// Stored with putSerializable but read back with getString, which works because the value
		// is a String.
		bundle.putSerializable(ARGS_CARDID, cardId);
		MaintainFragment fragment = new MaintainFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
