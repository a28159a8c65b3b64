/*
 * Mutable result pairing a status code with a message for display; unlike the int codes of the
 * other replies, this code is a String, so compare it with equals, not ==.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class CodedResult implements Serializable{

	private static final long serialVersionUID = 3855178934026164176L;

	private String statusCode;
	private String displayMessage;
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getDisplayMessage() {
		return displayMessage;
	}
	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}
}
