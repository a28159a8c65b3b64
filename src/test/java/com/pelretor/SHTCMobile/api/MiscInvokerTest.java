/*
 * Calls MiscInvoker directly against the server: a verification code, a register that is refused
 * the second time, and a login whose token posts a question. Error replies become AppApiException
 * carrying their status and message.
 */
package com.pelretor.SHTCMobile.api;

import com.pelretor.SHTCMobile.MiscHelpers;
import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.cyrarex.AppApiException;
import com.pelretor.SHTCMobile.cyrarex.AppApiParameterConvertor;
import com.pelretor.SHTCMobile.data.RegisterInfo;

import org.apache.http.util.EntityUtils;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MiscInvokerTest extends ServerTestBase {

	@Test
	public void codeRegisterLoginAndQuestion() throws Exception {
		MiscInvoker invoker = new MiscInvoker();
		RegisterInfo code = invoker.getVerificationCode("13900001111");
		assertEquals(1, code.getCode());
		assertTrue(code.getVerificationCode().matches("\\d{6}"));
		assertEquals(1, invoker.register("13900001111", "pw1").getCode());
		// Registering the same number again gives code -5.
		assertEquals(-5, invoker.register("13900001111", "pw1").getCode());
		String token = invoker.login("13900001111", "pw1").getToken();
		assertEquals(1, invoker.qaCommit(token, "{\"question\":{\"title\":\"t\",\"content\":\"c\"}}").getCode());
	}

	@Test
	public void errorStatusBecomesAppApiExceptionWithItsMessage() throws Exception {
		try {
			new MiscInvoker().qaCommit("expired", "{}");
			fail();
		} catch (AppApiException e) {
			// An unknown token gets status 401, and the result's message is preferred over the
			// fallback.
			assertEquals("401", e.getResult().getStatusCode());
			assertEquals("invalid token", MiscHelpers.translateErrorMessage(null, e, "fallback", null));
		}
		// a body parameter that is no string goes as its JSON text
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("", 5);
		assertEquals("5", EntityUtils.toString(new AppApiParameterConvertor().convertParamsToEntity(body)));

		// From here to the test's end, every request gets this 400 reply.
		answerEveryRequest(400, "{\"error\":\"bad request\"}");
		try {
			new MiscInvoker().login("13800138000", "123456");
			fail();
		} catch (AppApiException e) {
			// With no parsed result, the raw reply body becomes the exception's message.
			assertEquals("{\"error\":\"bad request\"}", e.getMessage());
		}
	}
}
