/*
 * Turns request parameters into strings and HTTP bodies for the service invoker. Single values
 * become text, and non-string objects are written as JSON through the shared mapper of
 * JacksonHttpResultParser. A parameter map becomes a multipart body when any value is a byte array
 * or File, and a single UTF-8 string body otherwise.
 */
package com.pelretor.SHTCMobile.cyrarex;

import com.pelretor.SHTCMobile.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

import cyrarex.android.communication.api.ServiceInvokerBase;
import cyrarex.android.utilities.ExceptionUtil;

public class AppApiParameterConvertor implements ServiceInvokerBase.IParameterConvertor {
	
	@Override
	public String convertObjectToString(Object obj) {
		// Null gives an empty string and a String is returned as is. Other objects are serialized
		// as JSON, so an Integer 5 gives "5" and a list holding "a" gives ["a"]. If serialization
		// fails, the error is swallowed and toString() is used instead.
		String ret = null;
		if (obj == null) {
			ret = "";
		} else if (!(obj instanceof String)) {
			try {
				ret = JacksonHttpResultParser.JSON_MAPPER.writeValueAsString(obj);
			} catch (Exception ex) {
				ExceptionUtil.swallowThrowable(ex);
			}
		}
		if (ret == null) ret = obj.toString();
		return ret;
	}
	
	@Override
	public HttpEntity convertParamsToEntity(Map<String, Object> params) {
		HttpEntity ret = null;
		try {
			boolean needMultyPart = false;
			// One byte array or File anywhere in the map switches the whole body to multipart.
			// Otherwise only the values, each converted by convertObjectToString, are concatenated
			// in the map's iteration order.
			for (Object v : params.values())
			{
				if ((v instanceof byte[]) || (v instanceof File))
				{
					needMultyPart = true;
					break;
				}
			}
			
			if (needMultyPart)
			{
				ret = new MultipartEntity(HttpMultipartMode.STRICT, null, Charset.forName(Constants.DEFAULT_ENCODING.name()));
				for (Map.Entry<String, Object> entry : params.entrySet())
				{
					ContentBody part = convertToContentBody(entry.getValue());
					if (part != null) ((MultipartEntity)ret).addPart(entry.getKey(), part);
				}
			}
			else
			{
				String asBody = "";
				for (Map.Entry<String, Object> entry : params.entrySet())
				{
					asBody += convertObjectToString(entry.getValue());
				}
				
				try {
					ret = new StringEntity(asBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} catch (UnsupportedEncodingException ex) {
			ExceptionUtil.swallowThrowable(ex);
		}
		
		return ret;
	}

	/**
	 * Byte arrays are streamed without a file name, Files are sent as file parts, and every other
	 * value becomes a text part from convertObjectToString.
	 */
	private ContentBody convertToContentBody(Object v) throws UnsupportedEncodingException {
		ContentBody ret;
		if (v instanceof byte[])
		{
			ret = new InputStreamBody(new ByteArrayInputStream((byte[])v), null);
		}
		else if (v instanceof File)
		{
			ret = new FileBody((File)v);
		}
		else
		{
			ret = new StringBody(convertObjectToString(v));
		}
		
		return ret;
	}

}
