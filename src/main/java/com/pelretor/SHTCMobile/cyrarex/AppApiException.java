/*
 * Carries a server error code and message together with the parsed CodedResult body, which is null
 * when the body was empty or could not be parsed.
 */
package com.pelretor.SHTCMobile.cyrarex;

import com.pelretor.SHTCMobile.data.CodedResult;

import cyrarex.android.communication.api.ErrorCodeException;

public class AppApiException extends ErrorCodeException {

	public AppApiException(int errorCode, String errorMessage, CodedResult result) {
		super(errorCode, errorMessage);
		this.result = result;
	}
	
	private CodedResult result;
	public CodedResult getResult() { return result; }
	
	private static final long serialVersionUID = 7577920250075690460L;
}
