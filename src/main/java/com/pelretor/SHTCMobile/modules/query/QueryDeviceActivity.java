/*
 * Entry screen for working on a single device. iv_up opens DeviceEditActivity with no card.
 * iv_down and iv_edit open a dialog with a text field and a scan button. The scan starts
 * CaptureActivity with the dialog type as the request code, and the registered result handler
 * writes the scanned "result" into the dialog's field. On confirm, an empty field shows a toast.
 * Otherwise, the down type builds m_queryParam and runs DownTask, which opens QueryResultActivity
 * with the first match, and the edit type opens DeviceEditActivity with the entered number.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.cyrarex.TaskProgressViewerByMask;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import java.util.List;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityResultHandlerListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.event.StateEventArgs;

/**
 * 功能描述：单台设备的扫描界面
 * 
 */
public class QueryDeviceActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener {

	private static final String PROGRESS_MESSAGE_QUERY = "数据查询中...";

	/**
	 * Built when a down dialog is confirmed and read by DownTask in the background.
	 */
	private QueryParam m_queryParam;
	private ProgressDialog mDialog;
	/**
	 * Field of the dialog shown most recently. The result handler writes scans into it, so it has
	 * to be set before any scan result arrives.
	 */
	private EditText mEt;
	/**
	 * These request codes also serve as the dialog type, so the scan result handler and the
	 * confirm button both branch on the same value.
	 */
	private static final int REQUEST_DOWN = 1;
	private static final int REQUEST_UP = 2;
	private static final int REQUEST_EDIT = 2;

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_query_device;
	}

	@Override
	public Integer getNameResId() {
		return R.string.activity_query_device_title;
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return new AppPatternLayoutInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_up:
			DeviceEditActivity.launchMe(getActivity(), false, null);
			break;
		case R.id.iv_down:
			showZxingDialog(REQUEST_DOWN);
			break;
		case R.id.iv_edit:
			showZxingDialog(REQUEST_EDIT);
			break;
		}
	}

	public QueryDeviceActivity() {

		forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				// The progress dialog is created after the layout is applied, so getActivity is
				// available; it cannot be cancelled by the user.
				mDialog = new ProgressDialog(getActivity());
				mDialog.setMessage("加载中...");
				mDialog.setCancelable(false);
			}
		});

		registerResultHandler(this, new ActivityResultHandlerListenerBase(null, Activity.RESULT_OK) {

			@Override
			protected void handleActivityResult(IActivityExtender activity, int requestCode, int resultCode, Intent data) {
				// A scan that returns no Intent leaves the field unchanged.
				if (data == null) {
					return;
				}
				if (requestCode == REQUEST_DOWN && resultCode == Activity.RESULT_OK) {
					// The scanned text is copied into the field so that the user can check or edit
					// it before pressing OK.
					String result = data.getExtras().getString("result");
					mEt.setText(result);
				} else if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK) {
					String result = data.getExtras().getString("result");
					mEt.setText(result);
				}
			}
		});
	}

	/**
	 * 功能描述：界面创建
	 * 
	 * @param activity
	 */
	public static void launchMe(Activity activity) {
		Intent intent = new Intent(activity, QueryDeviceActivity.class);
		activity.startActivity(intent);
	}

	private void showZxingDialog(final int type) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_zxing, null, false);
		Button btn = (Button) view.findViewById(R.id.btn);
		mEt = (EditText) view.findViewById(R.id.et);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// Passing type as the request code lets the result handler match the scan to the
				// dialog that started it.
				startActivityForResult(intent, type);
			}
		});
		new AlertDialog.Builder(this).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (TextUtils.isEmpty(mEt.getText().toString())) {
					Toast.makeText(AppApplication.getAppInstance(), "服务器卡编号不能为空", Toast.LENGTH_SHORT).show();
				} else {
					if (type == REQUEST_DOWN) {
						m_queryParam = new QueryParam();
						m_queryParam.setQueryType(Constants.QueryTypeKind.Query_Device);
						// The search field is chosen by this label and the typed text becomes the
						// value to search for.
						m_queryParam.setSelectQueryType("服务器卡编号");
						m_queryParam.setContent(mEt.getText().toString());
						new DownTask().execute();
					} else if (type == REQUEST_EDIT) {
						DeviceEditActivity.launchMe(getActivity(), true, mEt.getText().toString());
					}
				}
			}
		}).setNegativeButton("取消", null).show();
	}

	private class DownTask extends AppTaskBase<Void, List<SHTC_BaseData>> {
		protected DownTask() {
			super(getActivity(), new TaskProgressViewerByMask(PROGRESS_MESSAGE_QUERY));
		}

		@Override
		protected List<SHTC_BaseData> doExecute() throws Exception {
			// Only the query type, the field label and the content are set on this QueryParam, and
			// the other criteria are passed as the object holds them.
			return SHTCWebService.selDeviceByText(m_queryParam.getSite(), m_queryParam.getMachineryRoom(),
					m_queryParam.getRankmount(), m_queryParam.getActualRankmount(), m_queryParam.getSelectQueryType(), m_queryParam.getContent());
		}

		@Override
		protected void onExecuteOk(List<SHTC_BaseData> result) {
			if (result == null || result.size() == 0) {
				Behaviors.toastMessage(getApplicationContext(), "数据获取失败", null);
			} else {
				// Only the first row of the result is handed to the result screen.
				QueryResultActivity.launchMe(getActivity(), null, m_queryParam, result.get(0), true);
			}
		}
	}
}
