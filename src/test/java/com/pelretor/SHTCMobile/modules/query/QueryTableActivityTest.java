/*
 * Runs the table screen against its own server seed, enlarged before any test so that the cabinet
 * query fills two pages. It checks the column headers and first row of every query kind, paging at
 * twelve rows per page, the go-to-page field and the cabinet filters. Rows are read through row,
 * where position 0 is the header and 1 is the first data row.
 */
package com.pelretor.SHTCMobile.modules.query;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelretor.SHTCMobile.Constants.QueryTypeKind;
import com.pelretor.SHTCMobile.R;
import com.pelretor.SHTCMobile.data.QueryParam;
import com.pelretor.SHTCMobile.data.SHTC_BaseData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import stubs.server.BackendServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class QueryTableActivityTest extends QueryTestBase {

	/** The default seed with 21 more cabinets in 上海市/南汇机房: 24 in all, two full pages. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Starts from the default seed in the stub server's resources, so the default data stays
		// as the other tests expect.
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("/stubs/server/seed.json"), "UTF-8")).getAsJsonObject();
		JsonArray cabinets = seed.getAsJsonObject("asset").getAsJsonArray("cabinets");
		// With i from 10 to 30 the new names run from SHA1-01-A4107-002-010 to -030, all three
		// digits.
		for (int i = 10; i < 31; i++) {
			// deepCopy gives each added cabinet its own object, so renaming it leaves cabinet 0
			// and the other copies unchanged.
			JsonObject c = cabinets.get(0).deepCopy().getAsJsonObject();
			c.addProperty("机架名称", "SHA1-01-A4107-002-0" + i);
			cabinets.add(c);
		}
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
		// The stub server listens on the http.proxyPort property and serves the temp file, which
		// is deleted when the JVM exits.
		server = BackendServer.start(Integer.getInteger("http.proxyPort"), file.getPath());
	}

	static String text(QueryTableActivity t, int id) {
		return ((TextView) t.findViewById(id)).getText().toString();
	}

	@Test
	public void everyKindShowsItsColumns() throws Exception {
		QueryParam device = param(QueryTypeKind.Query_Device), history = param(QueryTypeKind.Query_History);
		QueryParam record = param(QueryTypeKind.Query_Record), warning = param(QueryTypeKind.Query_Warning);
		// The three resource params differ only in U type: 0 for usage, 1 for state and 2 for
		// power, each with its own columns.
		QueryParam use = param(QueryTypeKind.Query_Resource), state = param(QueryTypeKind.Query_Resource);
		QueryParam power = param(QueryTypeKind.Query_Resource);
		device.setSelectQueryType("设备名称");
		device.setContent("db");
		history.setCardId("C10003");
		record.setCardId("C10002");
		record.setLevel("全部");
		warning.setSite("上海市");
		use.setIntUType(0);
		state.setIntUType(1);
		power.setIntUType(2);
		QueryParam[] params = { device, history, record, warning, use, state, power };
		String[] rows = { "序列号 台账号 状态 名称|SN9Q4M2 TZ-2016-002 上架 db01",
				"序列号 台账号 状态 名称|SN3B8H5 TZ-2016-003 下架 bak01",
				"故障等级 故障现象 发生时间|严重 硬盘故障 2016-03-02 14:20:00",
				"告警日期 台账号 告警 当前|2016-03-02 14:20:00 TZ-2016-002 异常 异常",
				"柜号 占用率 可用率|SHA1-01-A4107-001-001 4% 96%",
				"柜号 正常 异常 非法|001 1 1 0",
				"柜号 功耗|SHA1-01-A4107-001-001 450W" };
		for (int i = 0; i < params.length; i++) {
			ListView list = (ListView) table(params[i]).findViewById(R.id.lv_query_table);
			assertEquals(rows[i], row(list, 0) + "|" + row(list, 1));
		}
	}

	@Test
	public void pagesOfTwelveRows() throws Exception {
		QueryTableActivity t = table(param(QueryTypeKind.Query_Cabinet));
		ListView list = (ListView) t.findViewById(R.id.lv_query_table);
		// Page 1 shows 12 of the 24 rows plus the header, which makes 13.
		assertEquals("共24条 1/2 13", text(t, R.id.tv_count) + " " + text(t, R.id.tv_pages) + " " + list.getAdapter().getCount());
		// On the first page the previous button is hidden and the next button shown.
		assertEquals("-V", shown(t.getWindow().getDecorView(), R.id.btn_last, R.id.btn_next));

		EditText go = (EditText) t.findViewById(R.id.et_pages);
		go.setText("3");
		t.findViewById(R.id.tv_go).performClick();
		// There are only 2 pages, so page 3 is refused with a toast and the page stays the same.
		assertEquals("请输入正确的页码", ShadowToast.getTextOfLatestToast());
		go.setText("2");
		t.findViewById(R.id.tv_go).performClick();
		assertEquals("2/2 13", text(t, R.id.tv_pages) + " " + list.getAdapter().getCount());
		assertEquals("V-", shown(t.getWindow().getDecorView(), R.id.btn_last, R.id.btn_next));

		// Page 2 holds rows 13 to 24. The 3 default cabinets come first, so overall row n is copy
		// -0(n+6). Position 3 here is row 15, which gives -021.
		list.performItemClick(null, 3, 0);
		Intent result = shadowOf(t).getNextStartedActivity();
		assertEquals(QueryResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("SHA1-01-A4107-002-021", ((SHTC_BaseData) result.getSerializableExtra("query_base_data")).getFieldValue("机架名称"));
		t.findViewById(R.id.btn_last).performClick();
		assertEquals("1/2", text(t, R.id.tv_pages));
	}

	/** Rack name (part of it), site and room narrow the cabinets in turn; no match shows the no-data text. */
	@Test
	public void cabinetFilters() throws Exception {
		// "A4107-001" matches part of the name. With 上海市 and any room, this leaves the two default
		// Shanghai racks and none of the -002 copies.
		QueryParam p = param(QueryTypeKind.Query_Cabinet);
		p.setRackName("A4107-001");
		p.setSite("上海市");
		p.setMachineryRoom("");
		assertEquals("共2条", text(table(p), R.id.tv_count));
		p.setRackName("");
		p.setSite("北京市");
		assertEquals("共1条", text(table(p), R.id.tv_count));
		p.setRackName("A4107");
		QueryTableActivity none = table(p);
		// When nothing matches, the no-data text shows and the paging bar is hidden.
		assertEquals("V-", shown(none.getWindow().getDecorView(), R.id.tv_no_data, R.id.rl_bottom));
	}
}
