/*
 * Base fragment for the query edit screens. It inflates a subclass layout, builds a blocking
 * progress dialog, and runs subclass hooks for views, first data and clicks. A small flag machine
 * watches the visibility hint and activity creation, and calls initLazyData once both have
 * happened. It also holds shared icon ids and the request parameter key tables that subclasses
 * read by index.
 */
package com.pelretor.SHTCMobile.modules.query.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;

public abstract class BaseEditFragment extends Fragment {
	
	/**
	 * Fifteen drawable ids. They are not in numeric icon order, so any code that picks an icon by
	 * index depends on this exact sequence.
	 */
	protected static final int[] DRAWABLE_ID = new int[] { R.drawable.icon_6,
			R.drawable.icon_7, R.drawable.icon_8, R.drawable.icon_9,
			R.drawable.icon_10, R.drawable.icon_11, R.drawable.icon_12,
			R.drawable.icon_13, R.drawable.icon_4, R.drawable.icon_3,
			R.drawable.icon_14, R.drawable.icon_15, R.drawable.icon_16,
			R.drawable.icon_1, R.drawable.icon_2 };

	/**
	 * The trailing comments give each key's index. Inserting or removing an entry shifts every
	 * later index for code that reads keys by position.
	 */
	protected static final String[] PARAMS_KEY = new String[] { "connstr",// 0
			"所属省市", // 1
			"所属机房", // 2
			"所属排号", // 3
			"所属柜号", // 4
			"品牌", // 5
			"规格", // 6
			"状态", // 7
			"FLAG", // 8
			"服务器卡编号", // 9
			"实际排号", // 10
			"实际柜号", // 11
			"上U位", // 12
			"实际位置", // 13
			"最后一次操作日期", // 14
			"名称", // 15
			"MAC地址", // 16
			"ip地址1", // 17
			"mac地址1", // 18
			"ip地址2", // 19
			"mac地址2", // 20
			"ip地址3", // 21
			"mac地址3", // 22
			"ip地址4", // 23
			"mac地址4", // 24
			"设备类型", // 25
			"管理员", // 26
			"所属部门", // 27
			"设备型号", // 28
			"设备厂商", // 29
			"s_keep_phone", // 30
			"s_asset_status", // 31
			"s_Host", // 32
			"s_bhost", // 33
			"s_device_Attribute2", // 34
			"s_table_number", // 35
			"s_b_cabname", // 36
			"s_a_cabname", // 37
			"s_ser", // 38
			"s_Rated_power", // 39
			"s_bladebNum", // 40
			"s_bladebCard", // 41
			"s_bladeBelong", // 42
			"s_bladePost", // 43
			"s_guid", // 44
	};

	/**
	 * Like the other key tables, index 0 is "connstr" and index 1 is "m_serNum".
	 */
	protected static final String[] PARAMS_MAINDATA = new String[] {
			"connstr",// 0
			"m_serNum", // 1
			"m_source", // 2
			"m_asset_num", // 3
			"m_asset_num2", // 4
			"m_pro_name", // 5
			"m_pro_num", // 6
			"m_supplier_name", // 7
			"m_mper", // 8
			"m_mphone", // 9
			"m_mcompany", // 10
			"m_mend", // 11
			"m_mmess", // 12
	};

	protected static final String[] PARAMS_MAINDATA2 = new String[] { "connstr",// 0
			"m_serNum", // 1
			"m_Attributes", // 2
			"m_ser_attribute", // 3
			"m_device_function", // 4
			"m_c_ip", // 5
			"m_public_ip", // 6
			"m_in_ip", // 7
			"m_dcn", // 8
			"m_eni", // 9
			"m_hardware", // 10
			"m_software", // 11
			"m_uper", // 12
			"m_udepart", // 13
			"m_uphone", // 14
			"m_ouper", // 15
			"m_ouphone", // 16
	};

	protected static final String[] PARAMS_MAINDATA3 = new String[] { "connstr",// 0
			"m_serNum", // 1
			"m_cpu", // 2
			"m_cpuNum", // 3
			"m_memory", // 4
			"m_disk", // 5
			"m_diskSize", // 6
			"m_Netcard", // 7
			"m_nettype", // 8
	};

	/**
	 * Set by the first initPrepare call, so the second call knows both triggers have fired.
	 */
	private boolean isPrepared;
	private boolean isVisibleToUser;
	/**
	 * Reset only once each, so the first visible and first invisible events are told apart from
	 * later switches.
	 */
	private boolean isFirstVisible = true;
	private boolean isFirstInvisible = true;
	/**
	 * Stays null until onViewCreated, which is why showDialog and dismissDialog check for null.
	 */
	private ProgressDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mDialog = new ProgressDialog(getActivity());
		mDialog.setMessage("加载中...");
		// Not cancelable, so the user cannot close it and every showDialog needs a matching
		// dismissDialog.
		mDialog.setCancelable(false);

		// initView runs first so the data and click hooks can use the views it finds.
		initView(view);
		initDataForFisrtFragment();
		initClick();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// One of the two triggers for initPrepare; the other is the first true visibility hint.
		initPrepare();
	}

	/**
	 * 第二次调用时（Activity已创建且首次可见）才调用onFirstUserVisible
	 */
	private synchronized void initPrepare() {
		// These calls can arrive in either order. Whichever comes second runs onFirstUserVisible,
		// so lazy loading starts only after the activity exists and the fragment has been shown.
		if (isPrepared) {
			onFirstUserVisible();
		} else {
			isPrepared = true;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Stored before the branches so isVisibleToUser() reflects the latest hint, even during
		// the hooks.
		this.isVisibleToUser = isVisibleToUser;
		if (isVisibleToUser) {
			if (isFirstVisible) {
				isFirstVisible = false;
				// The first visible hint does not load data directly; it only counts as one of the
				// two initPrepare calls.
				initPrepare();
			} else {
				onUserVisible();
			}
		} else {
			if (isFirstInvisible) {
				isFirstInvisible = false;
				onFirstUserInvisible();
			} else {
				onUserInvisible();
			}
		}
	}

	/**
	 * 第一次fragment可见（进行初始化工作）
	 */
	protected void onFirstUserVisible() {
		initLazyData();
	}

	/**
	 * fragment可见（切换回来）
	 */
	protected void onUserVisible() {

	}

	/**
	 * 第一次fragment不可见（不建议在此处理事件）
	 */
	private void onFirstUserInvisible() {
	}

	/**
	 * fragment不可见（切换掉）
	 */
	protected void onUserInvisible() {

	}

	protected void initDataForFisrtFragment() {
	}

	protected void initLazyData() {

	}

	protected abstract void initView(View view);

	protected abstract void initClick();

	protected abstract int getLayoutId();

	/**
	 * Does nothing if called before onViewCreated has built the dialog.
	 */
	protected void showDialog() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	protected void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	protected void toast(String str) {
		// Uses the application context, so it works even when getActivity() would return null.
		Behaviors.toastMessage(AppApplication.getAppInstance(), str, null);
	}

	protected boolean isVisibleToUser() {
		return isVisibleToUser;
	}
}
