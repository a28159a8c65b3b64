/*
 * Base for API callers: subclasses call invokeByGet or invokeByPost with a path relative to a
 * fixed service root. The inherited invoke then sends the request through a new DefaultHttpClient,
 * converts parameters with AppApiParameterConvertor and parses the JSON response into the
 * requested class with JacksonHttpResultParser. GET requests always carry the device's current
 * language as a query parameter; POST requests do not.
 */
package com.pelretor.SHTCMobile.cyrarex;

import com.pelretor.SHTCMobile.app.AppApplication;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import cyrarex.android.communication.api.ErrorCodeException;
import cyrarex.android.communication.api.HttpResultParseException;
import cyrarex.android.communication.api.ServiceInvokerBase;

public abstract class AppApiInvoker extends ServiceInvokerBase {

	protected AppApiInvoker() {
		super(new AppApiParameterConvertor());
	}
	
	@Override
	protected HttpClient createHttpClient() {
		return new DefaultHttpClient();
	}
	
	protected <TResult> TResult invokeByGet(String urlPath, Object[] pathArgs, HashMap<String, Object> uriParams, HashMap<String, Object> bodyParams, Class<TResult> cls) throws IOException, ErrorCodeException, HttpResultParseException
	{
		return this.invoke("GET", "http://203.0.113.15/jgmanagerSvc/gwn/" + urlPath, pathArgs, prepareParametersWithLanguage(uriParams), bodyParams, new JacksonHttpResultParser<TResult>(cls));
	}
	
	protected <TResult> TResult invokeByPost(String urlPath, Object[] pathArgs, HashMap<String, Object> uriParams, HashMap<String, Object> bodyParams, Class<TResult> cls) throws IOException, ErrorCodeException, HttpResultParseException
	{
		return this.invoke("POST", "http://203.0.113.15/jgmanagerSvc/gwn/" + urlPath, pathArgs, uriParams, bodyParams, new JacksonHttpResultParser<TResult>(cls));
	}
	
	/**
	 * Adds or overwrites the "language" key with the language code of the app's current locale,
	 * such as "en". A null map is replaced by a new one; otherwise the caller's own map is changed
	 * in place and returned.
	 */
	protected HashMap<String, Object> prepareParametersWithLanguage(HashMap<String, Object> map) {
		if (map == null) map = new HashMap<String, Object>();
		map.put("language", AppApplication.getInstance().getResources().getConfiguration().locale.getLanguage());
		return map;
	}
}
