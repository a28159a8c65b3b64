package com.pelretor.SHTCMobile.api;

import com.pelretor.SHTCMobile.ServerTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class QaCommitTest extends ServerTestBase {

	@Test
	public void qaCommitPostsTheQuestionWithTheToken() throws Exception {
		String token = new MiscInvoker().login("13800138000", "123456").getToken();
		String json = "{\"topCategoryId\":\"11\",\"question\":{\"title\":\"UPS 告警\",\"content\":\"怎么处理？\"}}";
		assertEquals(1, new MiscInvoker().qaCommit(token, json).getCode());
	}
}
