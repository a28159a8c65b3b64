package com.pelretor.SHTCMobile.app;

import android.net.Uri;

import cyrarex.android.FeatureSettings;
import cyrarex.android.app.extend.ExtendedApplicationWithCenters;

public class AppApplication extends ExtendedApplicationWithCenters{

	public static ExtendedApplicationWithCenters getExtendedInstance() {
		// Hides the base static method, so callers through AppApplication get the same instance as
		// getAppInstance.
		return getAppInstance();
	}
	public static AppApplication getAppInstance() {
		// The explicit base-class qualifier matters: unqualified, this would resolve to
		// AppApplication.getExtendedInstance and recurse forever. The cast fails if the running
		// application is not an AppApplication.
		return (AppApplication)ExtendedApplicationWithCenters.getExtendedInstance();
	}
	
	@Override
	public AppCenterManager getCenters() {
		return (AppCenterManager)super.getCenters();
	}

	@Override
	protected AppCenterManager createCenterManager() {
		return new AppCenterManager(this);
	}

	@Override
	protected void preInitialized() {
		super.preInitialized();

		// Runs after the base step, so these settings overwrite whatever it assigned.
		assignFeatureSettings();
	}
	
	private void assignFeatureSettings()
	{
		FeatureSettings.value().Log_DefaultCaterogy = "petmanager";
		FeatureSettings.value().Log_LevelLimit = 500;
		FeatureSettings.value().ImageCache_ProviderContentUri = new Uri.Builder()
			.scheme("content")
			.authority("pelretor.parkingsys.imagecache")
			.build();
		FeatureSettings.value().ImageCache_PhysicalStorage = "ParkingSys/caches/images";
	}
}
