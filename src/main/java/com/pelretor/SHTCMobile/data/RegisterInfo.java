/*
 * Serializable result of MiscInvoker's registration and verification-code calls: a result code,
 * the user as a JSON array, a token with its expiry, and a verification code, each with a plain
 * getter and setter.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

import org.json.JSONArray;

public class RegisterInfo implements Serializable{
	/**
	 * Changing this id stops earlier serialized RegisterInfo objects from deserializing.
	 */
	private static final long serialVersionUID = -1113236993310564609L;
	private int code;
	private JSONArray user;
	private String token;
	private long tokenExpireDate;
	private String verificationCode;
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public JSONArray getUser() {
		return user;
	}
	public void setUser(JSONArray user) {
		this.user = user;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public long getTokenExpireDate() {
		return tokenExpireDate;
	}
	public void setTokenExpireDate(long tokenExpireDate) {
		this.tokenExpireDate = tokenExpireDate;
	}
	public String getVerificationCode() {
		return verificationCode;
	}
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}
