/*
 * Reply with an int status code and the requested User, which is null when absent.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class UserReturn implements Serializable{

	private static final long serialVersionUID = 6786820330977023349L;

	private int code;
	private User user;
	public int getCode() {
		return code;
	}
	public User getUser() {
		return user;
	}
}
