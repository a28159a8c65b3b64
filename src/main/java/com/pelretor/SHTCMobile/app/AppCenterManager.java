/*
 * Builds the app's set of centers by adding an AppDataCenter to the base ones and swapping in
 * AppPreferenceCenter through the factory override. After initialization it attaches
 * OverallBehaviorsRegister to the global operation center. The two getters return the app-specific
 * types by casting or looking up the base results.
 */
package com.pelretor.SHTCMobile.app;

import cyrarex.android.app.ApplicationWithCenters;
import cyrarex.android.app.extend.ExtendedApplicationCenterManager;

public class AppCenterManager extends ExtendedApplicationCenterManager
{
	public AppCenterManager(ApplicationWithCenters application) {
		super(application);
	}
	
	@Override
	protected void registerCenters() {
		super.registerCenters();
		// super.registerCenters runs first so the base centers exist; the data center is keyed by
		// its class, which is the key getDataCenter later retrieves it by.
		registerCenter(AppDataCenter.class, createDataCenter());
	}
	
	@Override
	public void initializeCenters() {
		super.initializeCenters();
		
		// Added only after super.initializeCenters, once the global operation center is set up.
		getGlobalOperationCenter().addActivityPredefinedProcessRegister(new OverallBehaviorsRegister());
	}
	
	@Override
	protected AppPreferenceCenter createPreferenceCenter() {
		return new AppPreferenceCenter(this);
	}
	@Override
	public AppPreferenceCenter getPreferenceCenter() {
		return (AppPreferenceCenter)super.getPreferenceCenter();
	}
	
	protected AppDataCenter createDataCenter() {
		return new AppDataCenter(this);
	}
	public AppDataCenter getDataCenter() {
		return retrieveCenter(AppDataCenter.class);
	}
}
