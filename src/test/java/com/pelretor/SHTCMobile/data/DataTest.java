/*
 * Tests the data classes. SHTC_BaseData parses the Table rows of an XML dataset, and Table answers
 * lookups over rows read by Gson. The Flag bean ties booleanSerialize and booleanDeserializer to
 * one field so the Jackson ObjectMapper runs through them both ways.
 */
package com.pelretor.SHTCMobile.data;

import com.google.gson.Gson;

import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

	@Test
	public void parseXmlReadsEachTableRowInOrder() {
		// Rows are matched as either Table or table, and their attributes are skipped.
		List<SHTC_BaseData> rows = SHTC_BaseData.parseXML("<?xml version=\"1.0\" encoding=\"utf-8\"?><r><diffgram><NewDataSet>"
				+ "<Table id=\"1\"><服务器卡编号>C1</服务器卡编号><状态>正常</状态></Table>"
				+ "<table><服务器卡编号>C2</服务器卡编号><状态 /></table></NewDataSet></diffgram></r>");
		assertEquals(2, rows.size());
		// Column names keep the order of the child elements.
		assertEquals("{服务器卡编号=C1, 状态=正常}", rows.get(0).getDisplayData().toString());
		assertEquals("C2", rows.get(1).getCardId());
		// An empty element and a missing column both give empty text.
		assertEquals("", rows.get(1).getFieldValue("状态") + rows.get(1).getFieldValue("无此列"));

		// A fault reply, text that is not XML, and empty input all give null rather than an empty
		// list.
		assertNull(SHTC_BaseData.parseXML("<Envelope><Body><Fault><Reason><Text>invalid connstr</Text></Reason></Fault></Body></Envelope>"));
		assertNull(SHTC_BaseData.parseXML("busy"));
		assertNull(SHTC_BaseData.parseXML(""));
	}

	@Test
	public void tableLookups() {
		// Gson reads the single-quoted JSON leniently.
		Table t = new Gson().fromJson("{'Table':[{'所属地域':'上海','所属机房':'南汇','cabname':'A1','mm_name':'Dell','mm_type':'R730'},"
				+ "{'所属地域':'上海','所属机房':'漕河泾','cabname':'B1','mm_name':'Dell','mm_type':'R930'},"
				+ "{'所属地域':'北京','所属机房':'亦庄','cabname':'C1','mm_name':'华为','mm_type':'RH2288'}]}", Table.class);
		assertEquals("[A1, B1, C1]", Arrays.toString(t.getDialogStrs("cabname")));
		// Finds the row whose cabname is C1 and returns its room; no matching row gives null.
		assertEquals("亦庄", t.getInputOtherData("C1", "cabname", "所属机房"));
		assertNull(t.getInputOtherData("Z9", "cabname", "所属机房"));
		assertEquals("[B1]", t.getCabList("漕河泾").toString());
		// Regions keep the order they first appear in, and each lists its rooms in row order.
		assertEquals("{上海=[南汇, 漕河泾], 北京=[亦庄]}", t.getLocationMap().toString());
		assertEquals("{Dell=[R730, R930], 华为=[RH2288]}", t.getModelMap().toString());
		Table empty = new Table();
		// A Table with no rows gives null, not empty results.
		assertNull(empty.getDialogStrs("cabname"));
		assertNull(empty.getLocationMap());
	}

	public static class Flag {
		@JsonSerialize(using = booleanSerialize.class)
		@JsonDeserialize(using = booleanDeserializer.class)
		public Boolean on;
	}

	private static Boolean read(String json) throws Exception {
		// Wraps the literal as the on field so the deserializer sees it exactly as written.
		return new ObjectMapper().readValue("{\"on\":" + json + "}", Flag.class).on;
	}

	@Test
	public void booleanForms() throws Exception {
		// Quoted text is trimmed before matching, as the spaced Y shows.
		String[] yes = { "true", "1", "\"true\"", "\" Y \"" };
		String[] no = { "false", "0", "\"false\"", "\"N\"" };
		for (String s : yes) {
			assertEquals(s, Boolean.TRUE, read(s));
		}
		for (String s : no) {
			assertEquals(s, Boolean.FALSE, read(s));
		}
		// Other words and non-whole numbers are refused with JsonMappingException.
		for (String s : new String[] { "\"yes\"", "1.5" }) {
			try {
				read(s);
				fail(s);
			} catch (JsonMappingException expected) {
			}
		}
		Flag f = new Flag();
		f.on = true;
		// Booleans are written as 1 and 0, not as true and false.
		assertEquals("{\"on\":1}", new ObjectMapper().writeValueAsString(f));
		f.on = false;
		assertEquals("{\"on\":0}", new ObjectMapper().writeValueAsString(f));
	}
}
