/*
 * Mutable user account record holding an id, a mobile number, an email and a nested UserProfile.
 * UserProfile and its Pic are Serializable too, so a User can travel whole inside LoginInfo or
 * UserReturn. The accessors store any value as given, including null.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class User implements Serializable{

	private static final long serialVersionUID = 6771202113425632187L;

	private String id;
	private String mobile;
	private String email;
	private UserProfile userProfile;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public UserProfile getUserProfile() {
		return userProfile;
	}
	public void setUserProfile(UserProfile userProfile) {
		this.userProfile = userProfile;
	}
}
