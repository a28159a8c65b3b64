/*
 * Wraps four server calls as typed methods on AppApiInvoker: requesting a verification code,
 * registering, logging in and submitting Q&A data. Each method builds a parameter map and passes
 * it with a relative path to invokeByGet or invokeByPost. The reply comes back parsed into the
 * data class named in the call. Network, error-code and parse failures reach the caller as the
 * declared checked exceptions, and no state is kept between calls.
 */
package com.pelretor.SHTCMobile.api;

import com.pelretor.SHTCMobile.data.LoginInfo;
import com.pelretor.SHTCMobile.data.QACommitInfo;
import com.pelretor.SHTCMobile.data.RegisterInfo;
import com.pelretor.SHTCMobile.cyrarex.AppApiInvoker;

import java.io.IOException;
import java.util.HashMap;

import cyrarex.android.communication.api.ErrorCodeException;
import cyrarex.android.communication.api.HttpResultParseException;

public class MiscInvoker extends AppApiInvoker{
	
	public RegisterInfo getVerificationCode(String identifier) 
			throws IOException, ErrorCodeException, HttpResultParseException{
		HashMap<String,Object> uriParams = new HashMap<String, Object>();
		uriParams.put("identifier", identifier);
		// The piccode key is put explicitly with a null value, so the map holds two entries, not
		// one.
		uriParams.put("piccode", null);
		
		return invokeByGet("verifycode/create?", null, uriParams, null, RegisterInfo.class);
	}
	
	public RegisterInfo register(String userName,String password) 
			throws IOException, ErrorCodeException, HttpResultParseException{
		HashMap<String,Object> uriParams = new HashMap<String, Object>();
		uriParams.put("userName", userName);
		uriParams.put("password", password);
		
		// Credentials go in the URI-parameter argument while the body argument is null; the reply
		// is parsed as RegisterInfo, the same type getVerificationCode returns.
		return invokeByPost("user/reg", null, uriParams, null, RegisterInfo.class);
	}
	
	public LoginInfo login(String userName,String password) 
			throws IOException, ErrorCodeException, HttpResultParseException{
		HashMap<String,Object> uriParams = new HashMap<String, Object>();
		uriParams.put("userName", userName);
		uriParams.put("password", password);
		
		return invokeByPost("user/login", null, uriParams, null, LoginInfo.class);
	}
	
	public QACommitInfo qaCommit(String token,String strJson) 
			throws IOException, ErrorCodeException, HttpResultParseException{
		HashMap<String,Object> uriParams = new HashMap<String, Object>();
		// Only the token goes in the URI parameters; the JSON payload travels separately in the
		// body map.
		uriParams.put("token", token);
		
		HashMap<String,Object> bodyParams = new HashMap<String, Object>();
		// The JSON text is the single body entry, stored under an empty-string key.
		bodyParams.put("", strJson);
		
		return invokeByPost("s/qainfo", null, uriParams, bodyParams, QACommitInfo.class);
	}

}
