/*
 * Persists login and settings choices as key/value pairs in the base PreferenceCenter's
 * preferences. These are the push switch, the from-outside flag, two saved user names, a password
 * and the keep-login flag. Each setter writes one key and calls commit(), which writes
 * synchronously, so the value is stored before the setter returns. Each getter reads the same key
 * back, giving false or null when nothing was written.
 */
package com.pelretor.SHTCMobile.app;

import cyrarex.android.app.extend.PreferenceCenter;

public class AppPreferenceCenter extends PreferenceCenter
{
	public AppPreferenceCenter(AppCenterManager centerManager) {
		super(centerManager);
	}

	public void setOpenPush(boolean isOpen) {
		// commit() blocks until the write finishes, so calling any setter here on the main thread
		// waits for disk.
		getPreferences().edit().putBoolean(KEY_OPEN_PUSH, isOpen).commit();
	}
	
	public boolean getOpenPush() {
		return getPreferences().getBoolean(KEY_OPEN_PUSH, false);
	}
	
	public void setFromOut(boolean isFromOut) {
		getPreferences().edit().putBoolean(KEY_IS_USER_FROM_OUT, isFromOut).commit();
	}
	
	public boolean getFromOut() {
		return getPreferences().getBoolean(KEY_IS_USER_FROM_OUT, false);
	}
	
	public void setUsernameOutToSharePre(String username) {
		getPreferences().edit().putString(KEY_SAVE_USERNAME_OUT, username).commit();
	}
	
	public String getUsernameOutFromSharePre() {
		// Returns null, not an empty string, when no outside user name was saved, so callers must
		// check for null.
		return getPreferences().getString(KEY_SAVE_USERNAME_OUT, null);
	}
	
	public void setUsernameToSharePre(String username) {
		getPreferences().edit().putString(KEY_SAVE_USERNAME, username).commit();
	}
	
	public String getUsernameFromSharePre() {
		return getPreferences().getString(KEY_SAVE_USERNAME, null);
	}
	
	public void setUserPassToSharePre(String pass) {
		getPreferences().edit().putString(KEY_SAVE_USERPASS, pass).commit();
	}
	
	public String getUserPassFromSharePre() {
		return getPreferences().getString(KEY_SAVE_USERPASS, null);
	}
	
	public void setKeepLoginToSharePre(boolean keepLogin) {
		getPreferences().edit().putBoolean(KEY_KEEP_LOGIN, keepLogin).commit();
	}
	
	public boolean getKeepLoginFromSharePre() {
		return getPreferences().getBoolean(KEY_KEEP_LOGIN, false);
	}
	
	//////////////////////////////////////////////////////
	// Constants for preferences.
	private static final String KEY_SAVE_USERNAME = "SAVE_USERNAME";
	/**
	 * These strings are the stored key names; renaming one leaves values saved under the old name
	 * unreadable through the new constant.
	 */
	private static final String KEY_SAVE_USERPASS = "SAVE_USERPASS";
	private static final String KEY_KEEP_LOGIN = "KEEP_LOGIN";
	private static final String KEY_KEEP_USER_JSON = "SAVE_JSON";
	private static final String KEY_KEEP_USERTOKEN = "SAVE_TOKEN";
	private static final String KEY_IS_USER_FROM_OUT= "from_out";
	
	private static final String KEY_SAVE_USERNAME_OUT = "SAVE_USERNAME_OUT";
	private static final String KEY_OPEN_PUSH = "open_push";
}
