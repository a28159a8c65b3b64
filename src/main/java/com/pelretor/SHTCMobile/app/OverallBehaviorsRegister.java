/*
 * Registers a pre-create hook on each activity handed to registerPredefinedProcess. The hook fixes
 * the screen to portrait. Unless the activity is SplashActivity, it also opens SplashActivity and
 * finishes the current activity while AppDataCenter is not yet marked loaded.
 */
package com.pelretor.SHTCMobile.app;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.pelretor.SHTCMobile.modules.home.SplashActivity;

import cyrarex.android.activities.extenders.ActivityBundleEventListenerBase;
import cyrarex.android.activities.extenders.IActivityExtender;
import cyrarex.android.activities.extenders.IActivityPredefinedProcessRegister;
import cyrarex.android.utilities.event.StateEventArgs;

public class OverallBehaviorsRegister implements IActivityPredefinedProcessRegister
{

	@Override
	public void registerPredefinedProcess(IActivityExtender activity) {
		activity.forPreCreate().add(activity, new ActivityBundleEventListenerBase(){
			@Override
			public void onEvent(IActivityExtender sender,
					StateEventArgs<Bundle> args) {
				// Runs in the pre-create event, before the activity is created.
				activity.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				checkEntryPoint(activity);
			}
		});
	}
	private void checkEntryPoint(IActivityExtender act) {
		// Without this check the splash screen would redirect to itself every time it was created.
		if (act.getActivity() instanceof SplashActivity) {
			return;
		}
		
		if (!AppApplication.getAppInstance().getCenters().getDataCenter().isLoaded()) { //not loaded, means this is entry point, then go to splash activity first
			SplashActivity.comeToMe(act.getActivity(), act.getActivity().getIntent());
			act.getActivity().finish();
		}
	}
}
