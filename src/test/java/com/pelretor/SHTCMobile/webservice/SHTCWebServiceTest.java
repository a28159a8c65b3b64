package com.pelretor.SHTCMobile.webservice;

import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.api.MiscInvoker;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.cyrarex.AppApiException;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;
import com.pelretor.SHTCMobile.data.Table;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Round trips through the app's own callers to the stand-in server. */
public class SHTCWebServiceTest extends ServerTestBase {

	private static String checkUserAndKeepConnection() {
		String[] parts = SHTCWebService.checkUser("wangwei", "abc123", "device").split(",");
		AppApplication.getInstance_3().getCenters().getDataCenter().setContentStr(parts[4]);
		return parts[0] + "," + parts[1] + "," + parts[3];
	}

	@Test
	public void soapCheckUserThenListQuery() {
		assertEquals("true,wangwei@company.example,1234", checkUserAndKeepConnection());

		List<SHTC_BaseData> rows = SHTCWebService.selBasicDataByCard("C10001");
		assertEquals(1, rows.size());
		assertEquals("web01", rows.get(0).getFieldValue("设备名称"));
	}

	@Test
	public void restErrorReachesCallerAsAppApiException() throws Exception {
		try {
			new MiscInvoker().login("13800138000", "wrong");
			fail();
		} catch (AppApiException e) {
			assertEquals("用户名或密码错误", e.getResult().getDisplayMessage());
		}
		assertEquals(1, new MiscInvoker().login("13800138000", "123456").getCode());
	}

	@Test
	public void formPostParsesTable() throws Exception {
		checkUserAndKeepConnection();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("connstr", SHTCWebService.getContentStr());
		final AtomicReference<Table> reply = new AtomicReference<Table>();
		OkHttpClientManager.postAsyn(SHTCWebService.SERVICE_URL_JGETCABINET, params, new OkHttpClientManager.ResultCallback<Table>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(Table response) {
				reply.set(response);
			}
		});

		assertEquals("南汇机房", waitFor(reply::get).getLocationMap().get("上海市").get(0));
	}
}
