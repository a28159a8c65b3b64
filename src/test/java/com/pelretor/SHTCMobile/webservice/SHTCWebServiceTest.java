/*
 * Runs SHTCWebService's SOAP calls and MiscInvoker's REST login against the backend in the
 * inherited server field, and checks answers computed from its data and the state its writes keep.
 * Every SOAP call after checkUser needs the connection string from checkUser's reply, so the
 * helper stores it in the data center first. The retry test swaps in a local HttpServer on the
 * same port to count attempts, then starts the backend again.
 */
package com.pelretor.SHTCMobile.webservice;

import com.pelretor.SHTCMobile.ServerTestBase;
import com.pelretor.SHTCMobile.api.MiscInvoker;
import com.pelretor.SHTCMobile.app.AppApplication;
import com.pelretor.SHTCMobile.cyrarex.AppApiException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Round trips through the app's own callers to the stand-in server. */
public class SHTCWebServiceTest extends ServerTestBase {

	/**
	 * checkUser answers five comma-separated parts; part 4, the connection string, is stored and
	 * parts 0, 1 and 3 are joined, so 'true,A,,B,C' stores C and returns 'true,A,B'.
	 */
	private static String checkUserAndKeepConnection() {
		String[] parts = SHTCWebService.checkUser("wangwei", "abc123", "device").split(",");
		AppApplication.getAppInstance().getCenters().getDataCenter().setContentStr(parts[4]);
		return parts[0] + "," + parts[1] + "," + parts[3];
	}

	@Test
	public void restErrorReachesCallerAsAppApiException() throws Exception {
		try {
			new MiscInvoker().login("13800138000", "wrong");
			fail();
		} catch (AppApiException e) {
			// The server's error message arrives inside the exception's result, not as a normal
			// return value.
			assertEquals("用户名或密码错误", e.getResult().getDisplayMessage());
		}
		assertEquals(1, new MiscInvoker().login("13800138000", "123456").getCode());
	}

	@Test
	public void everySoapCallAnswersFromTheServersData() {
		// Must come first, because it stores the connection string that the later calls send.
		assertEquals("true,wangwei@company.example,1234", checkUserAndKeepConnection());
		assertEquals("web01", SHTCWebService.selBasicDataByCard("C10001").get(0).getFieldValue("设备名称"));
		// n=1 lists distinct regions; n=2 lists the rooms of the given region, each in first-seen
		// order.
		assertEquals("[上海市, 北京市] [南汇机房]", SHTCWebService.SelProvice(1, "") + " " + SHTCWebService.SelProvice(2, "上海市"));
		assertEquals("1", SHTCWebService.selIsWarn());
		// Setting the same password keeps later logins working; a wrong old password gives false.
		assertEquals("true false", SHTCWebService.updatePassword("wangwei", "abc123", "abc123") + " "
				+ SHTCWebService.updatePassword("wangwei", "wrong", "x"));
		assertEquals(3, SHTCWebService.selCabname("", "").size());
		assertEquals(3, SHTCWebService.selPowerStatistics().size());
		assertEquals("C10002", SHTCWebService.selDeviceByText("上海市", "南汇机房", "", "", "设备名称", "db").get(0).getCardId());
		// Type 1 gives per-cabinet load; the third cabinet's used share is 0, so 可用率 is 100 - 0 =
		// 100%.
		assertEquals("100%", SHTCWebService.selResourceStatus(1).get(2).getFieldValue("可用率"));
		assertEquals("1", SHTCWebService.selWarrnByFirstText().get(0).getFieldValue("ID"));
		assertEquals(2, SHTCWebService.selWarrnByText("上海市", "", "", "", "2016-01-01", "2016-12-31").size());
		assertEquals("温度过高", SHTCWebService.selWarrnById(2).get(0).getFieldValue("告警内容"));
		// 全部 switches the fault-level filter off.
		assertEquals("严重", SHTCWebService.selFaultByCard("C10002", "", "", "全部").get(0).getFieldValue("故障等级"));
		assertEquals("戴尔", SHTCWebService.selMaintenByCard("C10001").get(0).getFieldValue("m_supplier_name"));
		assertEquals("64G", SHTCWebService.selOtherByCard("C10001", 3).get(0).getFieldValue("m_memory"));

		// null is success: the device is taken off its rack and the change is recorded
		assertNull(SHTCWebService.upMessByUid("C10001", "下架"));
		// The server keeps its data between calls, so the new state shows on the next read.
		assertEquals("下架", SHTCWebService.selBasicDataByCard("C10001").get(0).getFieldValue("位置状态"));
		assertEquals("C10001", SHTCWebService.selChangerByCard2("", "", "C10001").get(0).getCardId());
		assertEquals(3, SHTCWebService.selChangerByCard("", "", "", "", "", "").size());
	}

	@Test
	public void failedAttemptsAreRetriedThenGiveNull() throws Exception {
		// a connection string the service refuses: a SOAP fault on each of the three attempts
		AppApplication.getAppInstance().getCenters().getDataCenter().setContentStr("unknown");
		assertNull(SHTCWebService.selIsWarn());
		assertNull(SHTCWebService.SelProvice(1, ""));
		assertNull(SHTCWebService.selBasicDataByCard("C10001"));
		// a fault is no success
		assertTrue(SHTCWebService.upMessByUid("C10001", "上架").startsWith("service failed message:"));

		// The backend listens on the proxy port, so it must stop before the replacement can bind
		// there.
		int port = Integer.getInteger("http.proxyPort");
		server.stop();
		final AtomicInteger requests = new AtomicInteger();
		final String[] replies = { "busy", "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
				+ "<SelIsWarnResponse xmlns=\"http://tempuri.org/\"><SelIsWarnResult>2</SelIsWarnResult></SelIsWarnResponse>"
				+ "</soap:Body></soap:Envelope>" };
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		busy.createContext("/", ex -> {
			// Only the second request gets status 200 and a SelIsWarn reply of 2; every other
			// request gets 503 with 'busy'.
			byte[] body = replies[requests.incrementAndGet() == 2 ? 1 : 0].getBytes("UTF-8");
			ex.sendResponseHeaders(requests.get() == 2 ? 200 : 503, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		busy.start();
		try {
			// Request 1 gets 503 and the retry, request 2, succeeds.
			assertEquals("2", SHTCWebService.selIsWarn());
			assertEquals(2, requests.get());
			// Requests 3 to 5 all get 503: after three attempts the last HTTP error is returned.
			assertEquals("service failed message:HTTP request failed, HTTP status: 503", SHTCWebService.upMessByUid("C10001", "上架"));
			assertEquals(5, requests.get());
		} finally {
			busy.stop(0);
		}
		// nothing listening
		assertNull(SHTCWebService.selIsWarn());
		assertTrue(SHTCWebService.upMessByUid("C10001", "上架").startsWith("service failed message:"));
		// Starts the backend again on the same port and puts it back in the shared field for the
		// tests that follow.
		server = BackendServer.start(port, null);
	}
}
