/*
 * A plain query screen built on the shared base activity: it supplies the activity_query layout,
 * the navbar_title_query title and a default pattern layout, and callers start it through
 * comeToMe.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.cyrarex.AppPatternLayoutInfo;

import cyrarex.android.activities.baseclasses.NormalActivityBase;
import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.ActivityCommonEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.event.EventArgs;
import cyrarex.android.utilities.event.StateEventArgs;

public class ZXingActivity extends NormalActivityBase<AppPatternLayoutInfo> {
	
	/**
	 * Asserts that context is non-null; unlike QueryResultActivity.comeToMe, it adds no
	 * FLAG_ACTIVITY_NEW_TASK, so the screen opens in the caller's task.
	 */
	public static void comeToMe(Context context) {
		ExceptionUtil.assertArgumentNotNull(context, "context");

		Intent intent = new Intent(context, ZXingActivity.class);
		context.startActivity(intent);
	}

	public ZXingActivity() {
		forPostApplyLayout().add(this, new ActivityBundleEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, StateEventArgs<Bundle> args) {
				
			}
		});

		forDestroy().add(this,new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
			}
		});
		
		forResume().add(this,new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
			}
		});
		
		forPause().add(this,new ActivityCommonEventListenerBase() {
			@Override
			public void onEvent(IActivityExtender sender, EventArgs args) {
			}
		});
	}
	
	@Override
	public AppPatternLayoutInfo createPatternLayoutInfo() {
		// An anonymous subclass with no overrides, so both navigation areas keep the base
		// AppPatternLayoutInfo behaviour.
		return new AppPatternLayoutInfo() {};
	}

	@Override
	public Integer getLayoutResId() {
		return R.layout.activity_query;
	}
	
	@Override
	public Integer getNameResId() {
		// Returns a fixed title, unlike QueryResultActivity, which picks one for each query type.
		return R.string.navbar_title_query;
	}
}
