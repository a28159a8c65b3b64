/*
 * Login reply bundling an int status code, the signed-in User and a token string; every field has
 * a setter, so an instance can be built in code as well as parsed.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class LoginInfo implements Serializable{

	private static final long serialVersionUID = 4020938177696746461L;

	private int code;
	private User user;
	private String token;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
}
