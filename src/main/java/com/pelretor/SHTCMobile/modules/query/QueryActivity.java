/*
 * Query home screen: menu taps open query screens, gated by an authority string, and a red icon
 * marks pending warnings. The constructor registers lifecycle listeners. After the layout is
 * applied, views are bound, logout is wired and authority is loaded. On every resume a
 * QueryIsWarnTask asks the server whether warnings exist. onClick relies on authority having been
 * loaded by the post-layout listener. Back must be pressed twice within two seconds to close the
 * screen.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelretor.SHTCMobile.Behaviors;
import com.pelretor.SHTCMobile.Constants;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;
import com.pelretor.SHTCMobile.cyrarex.AppTaskBase;
import com.pelretor.SHTCMobile.webservice.SHTCWebService;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class QueryActivity extends NormalActivityBase<AppPatternLayoutInfo> implements View.OnClickListener {
	/**
	 * Time of the last back press that showed the exit reminder; it stays 0 until the first press.
	 */
	private long exitTime;
	private ImageView m_ivWarnRedIcon;
	private ImageView m_ivLogout;
	/**
	 * Checked with contains for single characters; for example, "1234" passes every check, while
	 * "13" opens cabinet status and resource statistics only.
	 */
	private String authority;

	/**
	 * Reply meaning no warnings; any other non-empty reply shows the red icon.
	 */
	private final String NO_WARNNING = "0";

	/**
	 * Static launcher; a null context fails the assertion before any intent is built.
	 */
	public static void comeToMe(Context context) {
		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, QueryActivity.class);
		context.startActivity(intent);
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_query;
	}

	@Override
	public Integer getNameResId() {
		return R.string.navbar_title_query;
	}

	public QueryActivity() {
		// Runs once the layout has been applied, so findViewById can find the header views.
		forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				m_ivWarnRedIcon = (ImageView) findViewById(R.id.iv_warn_red_icon);
				m_ivLogout = (ImageView) findViewById(R.id.iv_logout);
				m_ivLogout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLogOutDialog();
					}
				});

				// Read once per layout; a null or empty value makes onClick refuse every menu
				// item.
				authority = AppApplication.getAppInstance()
						.getCenters().getDataCenter().getViewShow();

			}
		});

		forDestroy().add(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {

			}
		});
		// The warning check repeats on each resume, so the icon is refreshed after returning from
		// other screens.
		forResume().add(this, new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
				new QueryIsWarnTask(QueryActivity.this).execute();
			}
		});
		forPause().add(this, new ActivityCommonEventListenerBase() {

			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {

			}
		});

	}

	private class QueryIsWarnTask extends AppTaskBase<Void, String> {

		public QueryIsWarnTask(Context context) {
			super(context);
		}

		@Override
		protected String doExecute() throws Exception {
			return SHTCWebService.selIsWarn();
		}

		@Override
		protected void onExecuteOk(String result) {
			// For example, a reply of "0" or an empty or null reply hides the icon, and a reply of
			// "3" shows it.
			if (!TextUtils.isEmpty(result) && !result.equals(NO_WARNNING))
				m_ivWarnRedIcon.setVisibility(View.VISIBLE);
			else
				m_ivWarnRedIcon.setVisibility(View.GONE);
		}

	}

	private void isFromPush() {

	}

	@Override
	public void onClick(View view) {
		// An empty authority blocks every item, even cabinet status, which needs no particular
		// character.
		if (TextUtils.isEmpty(authority)) {
			Behaviors.toastMessage(getApplicationContext(), "尚无权限查看该内容", null);
		} else {
			// A default value that only the device and warning branches overwrite.
			Constants.QueryTypeKind kind = Constants.QueryTypeKind.Query_Cabinet;
			switch (view.getId()) {
			case R.id.ll_activity_query_cabinet_status:// 机柜状态查询
				// Cabinet status needs only a non-empty authority.
				QueryDeviceActivity.launchMe(this);

				break;
			case R.id.ll_activity_query_device_query:// 设备信息查询
				if (authority.contains("2")) {
					kind = Constants.QueryTypeKind.Query_Device;
					QueryConditionActivity.launchMe(QueryActivity.this, null, kind);
				} else {
					Behaviors.toastMessage(getApplicationContext(), "尚无权限查看该内容", null);
				}

				break;
			case R.id.ll_activity_query_warning_query:// 告警查询

				if (authority.contains("4")) {
					kind = Constants.QueryTypeKind.Query_Warning;
					// The warning query skips the condition screen and passes a ready parameter
					// with the first-warn flag set.
					QueryParam queryParam=new QueryParam();
					queryParam.setFirstWarn(true);
					queryParam.setQueryType(kind);
					QueryTableActivity.launchMe(QueryActivity.this, null, queryParam);
				} else {
					Behaviors.toastMessage(getApplicationContext(), "尚无权限查看该内容", null);
				}
				break;
			case R.id.ll_activity_query_resource_statistics:// 资源统计查询
				// Both characters must be present; a "3" alone is not enough.
				if (authority.contains("3") && authority.contains("1")) {
					SourceSearchActivity.launchMe(this);
				
				} else {
					Behaviors.toastMessage(getApplicationContext(), "尚无权限查看该内容", null);
				}
				break;
			
			default:
				break;
			}
		}
	}

	private void showLogOutDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.text_common_alert)
				.setMessage(R.string.text_common_logout).setNegativeButton(R.string.text_common_cancel, null)
				.setPositiveButton(R.string.text_common_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the keep-login preference, then opens SplashActivity and finishes
						// this screen.
						AppApplication.getAppInstance()
								.getCenters().getPreferenceCenter().setKeepLoginToSharePre(false);
						SplashActivity.comeToMe(QueryActivity.this, null);
						finish();
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// For example, with exitTime 0, a press at t=10000 shows the reminder and sets
			// exitTime to 10000. A press at 11500 (gap 1500) finishes, and a press at 13000 (gap
			// 3000) shows the reminder again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Behaviors.toastMessage(QueryActivity.this.getApplicationContext(), null, R.string.text_common_exit_remind);
				exitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
			// Returning true consumes the back key, so the default back handling never runs for
			// it.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		return null;
	}


}
