/*
 * Reply to a commit, carrying only an int status code, which stays 0 when absent.
 */
package com.pelretor.SHTCMobile.data;

import java.io.Serializable;

public class QACommitInfo implements Serializable{

	private static final long serialVersionUID = 4204295607410435193L;

	private int code;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
}
