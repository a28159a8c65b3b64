/*
 * Minimal reply carrying only an int status code, which stays 0 when absent.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class Return implements Serializable{

	private static final long serialVersionUID = 8126233303250093712L;

	private int code;
	public int getCode() {
		return code;
	}
}
