/*
 * Holds the app's in-memory session state: the launch intent, a loaded flag, lists for rackmounts,
 * regions and machinery rooms, the current user with token and URL, and some display strings. It
 * is exposed through plain getters and setters with no validation or persistence.
 * OverallBehaviorsRegister reads the loaded flag to decide whether an activity must go through
 * SplashActivity first. On initialize it also seeds MiscHelpers.NETWORK_CONNECT, which
 * NetworkChangeReceiver updates afterwards.
 */
package com.pelretor.SHTCMobile.app;

import android.content.Intent;

import com.pelretor.SHTCMobile.MiscHelpers;
import com.pelretor.SHTCMobile.data.User;

import java.util.List;

import cyrarex.android.app.ApplicationCenterBase;

public class AppDataCenter extends ApplicationCenterBase
{
	private Intent initialIntent;
	/**
	 * Starts false, so until some code calls setLoaded(true), OverallBehaviorsRegister redirects
	 * every non-splash activity to SplashActivity.
	 */
	private boolean loaded;
	
	private List<String> m_lstRackmount;
	private List<String> m_lstRegion;
	private List<String> m_lstMachineryRoom;
	private User user;
	private String token;
	private String userUrl;
	private String contentStr;
	private String viewShow;
	private boolean isUserFromSHTC;
	
	public AppDataCenter(AppCenterManager centerManager) {
		super(centerManager);
	}

	public Intent getInitialIntent() {
		return initialIntent;
	}
	public void setInitialIntent(Intent initialIntent) {
		this.initialIntent = initialIntent;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	
	/**
	 * The lists are stored and returned by reference, so a caller that mutates a returned list
	 * changes the list this center holds.
	 */
	public List<String> getRackmount() {
		return m_lstRackmount;
	}
	public void setRackmount(List<String> lstRackmount) {
		m_lstRackmount = lstRackmount;
	}
	public List<String> getRegion() {
		return m_lstRegion;
	}
	public void setRegion(List<String> lstRegion) {
		m_lstRegion = lstRegion;
	}
	public List<String> getMachineryRoom() {
		return m_lstMachineryRoom;
	}
	public void setMachineryRoom(List<String> lstMachineryRoom) {
		m_lstMachineryRoom = lstMachineryRoom;
	}
	
	public void setUserInfo(User user) {
		this.user = user;
	}
	
	public User getUserInfo() {
		return this.user;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getToken() {
		return this.token;
	}
	
	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}
	
	public String getUserUrl() {
		return this.userUrl;
	}

	public String getContentStr() {
		return contentStr;
	}

	public void setContentStr(String contentStr) {
		this.contentStr = contentStr;
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// Seeds the connectivity flag once, when the center initializes, so it is valid before any
		// network-change broadcast arrives.
		MiscHelpers.NETWORK_CONNECT  = MiscHelpers.IsNetWorkConnect(getApplication().getApplicationContext());
	}
	
	public void logout() {
		
	}

	public String getViewShow() {
		return viewShow;
	}

	public void setViewShow(String viewShow) {
		this.viewShow = viewShow;
	}

	public boolean isUserFromSHTC() {
		return isUserFromSHTC;
	}

	public void setUserFromSHTC(boolean isUserFromSHTC) {
		this.isUserFromSHTC = isUserFromSHTC;
	}
	
}
