/*
 * Reads the service's HTTP responses as JSON with one shared Jackson mapper. checkError turns
 * error statuses into AppApiException, with the body parsed as CodedResult where possible.
 * extractValue first checks any status code in the CodedResult envelope and only then maps the
 * body to the requested class. The mapper ignores unknown JSON fields, omits nulls when
 * serializing, and is also used by AppApiParameterConvertor.
 */
package com.pelretor.SHTCMobile.cyrarex;

import android.app.ProgressDialog;

import com.pelretor.SHTCMobile.data.CodedResult;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import cyrarex.android.communication.api.ErrorCodeException;
import cyrarex.android.communication.api.HttpResultParseException;
import cyrarex.android.communication.api.HttpResultParserBase;
import cyrarex.android.utilities.EmptyUtil;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public class JacksonHttpResultParser<TResult> extends HttpResultParserBase<TResult> {

	public static final ObjectMapper JSON_MAPPER;
	static
	{
		JSON_MAPPER = new ObjectMapper();
		JSON_MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JSON_MAPPER.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
	}
	
	private static final int STATUS_ERROR_IN_RESULT = -1;

	public JacksonHttpResultParser(Class<TResult> cls) {
		ExceptionUtil.assertArgumentNotNull(cls, "cls");
		this.cls = cls;
	}

	private final Class<TResult> cls;
	
	private ProgressDialog m_pd;

	@Override
	protected void checkError(int responseCode, HttpResponse response) throws IOException, ErrorCodeException {
		// Status 202 is treated as a logical error, like any status of 400 or above. The body is
		// logged and, if non-empty, parsed into a CodedResult. A parse failure only leaves result
		// null, so the exception still carries the raw message.
		if (responseCode >= 400 || responseCode == HTTP_STATUS_LOGICAL_ERROR) {
			String msg = this.extractAsString(response);
			LogStub.log(new LogEntry(100, this, "Returned error message: %s.", msg));
			CodedResult result = null;
			if (!EmptyUtil.isEmpty(msg)) {
				try {
					result = JSON_MAPPER.readValue(msg, CodedResult.class);
				} catch (Exception ex) {
					ExceptionUtil.swallowThrowable(ex);
				}
			}
			throw new AppApiException(responseCode, msg, result);
		}
	}

	@Override
	protected TResult extractValue(HttpResponse response) throws IOException, HttpResultParseException, ErrorCodeException {
		TResult ret = null;

		String str = this.extractAsString(response);

		LogStub.log(new LogEntry(100, this, "Parsing object as \"%s\" from: %s", this.cls, str));

		if (!EmptyUtil.isEmpty(str)) {
			// When TResult is itself a CodedResult, a single strict parse serves both purposes.
			// Otherwise the body is first read leniently as a CodedResult, with failures ignored,
			// and then parsed again strictly as the target class.
			boolean resultAsRet = CodedResult.class.isAssignableFrom(cls);
			Class<?> retCls = resultAsRet ? cls : CodedResult.class;
			CodedResult result = (CodedResult) parseFromString(str, retCls, resultAsRet);

			if (result != null) {
				String code = result.getStatusCode();
				// A non-empty status code other than "0", compared ignoring case, means a failure
				// reported inside a successful response. For example, "0" passes, while "E1"
				// throws with error code -1 and no message.
				if (!EmptyUtil.isEmpty(code, true) && !RESULT_NORMAL_CODE.equalsIgnoreCase(code)) {
					throw new AppApiException(STATUS_ERROR_IN_RESULT, null, result);
				}
			}

			if (resultAsRet) {
				ret = (TResult)result;
			} else {
				ret = parseFromString(str, cls, true);
			}
		}

		return ret;
	}

	/**
	 * With allowThrow false, any Jackson or I/O failure yields null; with allowThrow true, it is
	 * wrapped in HttpResultParseException.
	 */
	private <TObject> TObject parseFromString(String str, Class<TObject> c, boolean allowThrow) throws HttpResultParseException {
		TObject ret = null;
		try {
			ret = JSON_MAPPER.readValue(str, c);
		} catch (JsonParseException ex) {
			checkThrow(ex, allowThrow);
		} catch (JsonMappingException ex) {
			checkThrow(ex, allowThrow);
		} catch (IOException ex) {
			checkThrow(ex, allowThrow);
		}
		return ret;
	}

	private void checkThrow(Exception ex, boolean allowThrow) throws HttpResultParseException {
		if (allowThrow) throw new HttpResultParseException(ex);
	}
	
	private static final String RESULT_NORMAL_CODE = "0";
	
	private static final int HTTP_STATUS_LOGICAL_ERROR = 202;
}
