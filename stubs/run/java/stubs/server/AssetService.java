/*
 * Stand-in for the asset web service (http://203.0.113.10/ser/service.asmx): the ASP.NET .asmx SOAP 1.2
 * operations that SHTCWebService calls through ksoap2, and the JSON operations at service.asmx/J... that
 * the query screens post forms to. Replies are computed from the request and the data, which start from
 * the seed's "asset" section and keep what the save operations store.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class AssetService {

	private static final String SOAP_TYPE = "application/soap+xml; charset=utf-8";
	private static final String ENV_OPEN = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope"
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
			+ " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>";
	private static final String ENV_CLOSE = "</soap12:Body></soap12:Envelope>";

	/** Columns of the SOAP device rows, "name=stored key" where they differ from the stored (JSaveBasicData) keys. */
	private static final String[] DEVICE_VIEW = { "服务器卡编号", "设备名称=名称", "设备序列号=s_ser", "台账号=s_table_number",
			"位置状态", "状态", "所属地域=所属省市", "所属机房", "所属机架=s_b_cabname", "实际机架=s_a_cabname", "所属排号", "所属柜号",
			"上U位", "规格", "设备类型", "设备型号", "设备厂商", "ip地址=ip地址1", "管理员", "所属部门", "最后一次操作日期" };

	/** SelOtherByCard's snm 1, 2, 3; the same records as JSelMainData, JSelMainData2, JSelMainData3. */
	private static final String[] OTHER = { "maintenance", "system", "hardware" };

	private final JsonObject db;

	public AssetService(JsonObject seed) {
		db = seed;
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		boolean soap = path.equals("/ser/service.asmx");
		try {
			String body = new String(BackendServer.readAll(ex.getRequestBody()), "UTF-8");
			if (soap)
				send(ex, 200, SOAP_TYPE, soap(body));
			else if (path.startsWith("/ser/service.asmx/"))
				send(ex, 200, "application/json; charset=utf-8", json(path.substring(18), BackendServer.params(body)).toString());
			else
				send(ex, 404, "text/plain; charset=utf-8", "Not Found");
		} catch (Exception e) {
			if (soap)
				send(ex, 500, SOAP_TYPE, ENV_OPEN + "<soap12:Fault><soap12:Code><soap12:Value>soap12:Sender</soap12:Value>"
						+ "</soap12:Code><soap12:Reason><soap12:Text xml:lang=\"en\">" + esc(String.valueOf(e.getMessage()))
						+ "</soap12:Text></soap12:Reason></soap12:Fault>" + ENV_CLOSE);
			else
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e.getMessage()));
		}
	}

	/** Reads <Op xmlns="http://tempuri.org/"> and its parameter elements from the body, answers OpResponse/OpResult. */
	private String soap(String body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node n = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes("UTF-8")))
				.getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
		while (!(n instanceof Element))
			n = n.getNextSibling();
		String op = n.getLocalName();
		Map<String, String> p = new HashMap<String, String>();
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				p.put(c.getLocalName(), c.getTextContent());
		Object r = soapOp(op, p);
		StringBuilder x = new StringBuilder();
		if (r instanceof JsonArray) {
			// a DataSet: .asmx diffgram whose <Table> rows SHTC_BaseData.parseXML reads from the response text
			x.append("<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
					+ " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet xmlns=\"\">");
			int i = 0;
			for (JsonElement row : (JsonArray) r) {
				x.append("<Table diffgr:id=\"Table").append(i + 1).append("\" msdata:rowOrder=\"").append(i++).append("\">");
				for (Map.Entry<String, JsonElement> e : row.getAsJsonObject().entrySet())
					x.append('<').append(e.getKey()).append('>').append(esc(e.getValue().getAsString())).append("</")
							.append(e.getKey()).append('>');
				x.append("</Table>");
			}
			x.append("</NewDataSet></diffgr:diffgram>");
		} else if (r instanceof List) {
			for (Object s : (List<?>) r)
				x.append("<string>").append(esc((String) s)).append("</string>");
		} else {
			x.append(esc((String) r));
		}
		return ENV_OPEN + "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + x + "</" + op
				+ "Result></" + op + "Response>" + ENV_CLOSE;
	}

	/** A string, a string list (string[]) or rows (DataSet). */
	private Object soapOp(String op, Map<String, String> p) {
		if (op.equals("checkUser"))
			return checkUser(p.get("user_name"), p.get("password"));
		checkConnstr(p);
		String card = p.get("card_id");
		switch (op) {
		case "updatePassword":
			JsonArray user = filter(table("users"), "code#", p.get("code"), "password#", p.get("oldpass"));
			if (user.size() == 0 || p.get("newpass") == null)
				return "false";
			user.get(0).getAsJsonObject().addProperty("password", p.get("newpass"));
			return "true";
		case "SelIsWarn":
			return String.valueOf(filter(table("warnings"), "告警状态!", "正常").size());
		case "SelProvice":
			boolean regions = "1".equals(p.get("n"));
			List<String> places = new ArrayList<String>();
			for (JsonElement c : filter(table("cabinets"), "所属地域=", regions ? null : p.get("local"))) {
				String place = str(c, regions ? "所属地域" : "所属机房");
				if (!places.contains(place))
					places.add(place);
			}
			return places;
		case "SelCabname":
			return filter(table("cabinets"), "所属地域=", p.get("local"), "所属机房=", p.get("room"));
		case "SelDeviceByText":
			return byText(devices(), p);
		case "SelChangerByCard":
			return byText(table("changes"), p);
		case "SelChangerByCard2":
			return filter(table("changes"), "服务器卡编号#", p.get("cardid"), "变更时间>", p.get("startdate"), "变更时间<",
					p.get("enddate"));
		case "SelWarrnByFirstText":
			return filter(table("warnings"), "告警状态!", "正常");
		case "SelWarrnByText":
			return filter(table("warnings"), "所属地域=", p.get("provice"), "所属机房=", p.get("ship"), "所属机架=",
					p.get("bcabname"), "实际机架=", p.get("acabname"), "告警日期>", p.get("dtp_from"), "告警日期<", p.get("dtp_to"));
		case "SelWarrnByID":
			return filter(table("warnings"), "ID#", p.get("id"));
		case "SelBasicDataByCard":
			return filter(devices(), "服务器卡编号#", card);
		case "SelMaintenByCard":
			return filter(table(OTHER[0]), "m_serNum#", card);
		case "SelOtherByCard":
			return filter(table(OTHER[Integer.parseInt(p.get("snm")) - 1]), "m_serNum#", card);
		case "SelFaultByCard":
			String level = p.get("dengji");
			return filter(table("faults"), "服务器卡编号#", card, "发生时间>", p.get("dtfrom"), "发生时间<", p.get("dtto"),
					"故障等级=", "全部".equals(level) ? null : level);
		case "SelResourceStatus":
			return "1".equals(p.get("type")) ? cabinetLoad(false) : rowStatus();
		case "SelPowerStatistics":
			return cabinetLoad(true);
		}
		return json(op, p).toString();
	}

	/** Five parts: is a company user, inside login name, new service host (none), authority digits, connstr. */
	private String checkUser(String code, String password) {
		JsonArray user = filter(table("users"), "code#", code, "password#", password);
		String connstr = str(db, "connstr");
		return user.size() == 0 ? "false,,,," + connstr
				: "true," + str(user.get(0), "inside") + ",," + str(user.get(0), "authority") + "," + connstr;
	}

	private JsonObject json(String op, Map<String, String> p) {
		checkConnstr(p);
		String card = p.get("cardid");
		switch (op) {
		case "JGetCabinet":
			JsonArray rows = new JsonArray();
			for (JsonElement c : filter(table("cabinets"), "所属地域=", p.get("ssqy"), "所属机房=", p.get("ssjf"), "机架名称=",
					p.get("cabname")))
				rows.add(view(c.getAsJsonObject(), "所属地域", "所属机房", "cabname=机架名称", "机柜编号", "端口号"));
			return rows(rows);
		case "JGetMainModel":
			return rows(filter(table("models"), "mm_name=", p.get("mm_name"), "mm_type=", p.get("mm_type")));
		case "JGetMainhot":
			return rows(filter(table("hot"), "mh_key#", p.get("mh_key")));
		case "JGetCustodian":
			return rows(filter(table("custodians"), "mp_company=", p.get("mp_company"), "mp_name=", p.get("mp_name"),
					"mp_type=", p.get("mp_type")));
		case "JSelBasicData":
			return rows(filter(table("devices"), "服务器卡编号#", card));
		case "JSelMainData":
			return other(OTHER[0], card);
		case "JSelMainData2":
			return other(OTHER[1], card);
		case "JSelMainData3":
			return other(OTHER[2], card);
		case "JSaveBasicData":
			return save("devices", "服务器卡编号", p);
		case "JSaveMainData":
			return save(OTHER[0], "m_serNum", p);
		case "JSaveMain2Data":
			return save(OTHER[1], "m_serNum", p);
		case "JSaveMain3Data":
			return save(OTHER[2], "m_serNum", p);
		case "JUpMessByUid":
			String state = p.get("manstr");
			JsonArray device = filter(table("devices"), "服务器卡编号#", p.get("uid"));
			if (device.size() == 0 || !("上架".equals(state) || "下架".equals(state)))
				return result(false, "no device " + p.get("uid") + " or state " + state);
			JsonObject d = device.get(0).getAsJsonObject();
			d.addProperty("位置状态", state);
			d.addProperty("最后一次操作日期", now());
			JsonObject change = view(d, DEVICE_VIEW);
			change.addProperty("变更时间", now());
			table("changes").add(change);
			return result(true, state);
		case "JCancelAlarm":
			JsonArray open = filter(table("warnings"), "服务器卡编号#", p.get("uid"), "告警状态!", "正常");
			for (JsonElement w : open) {
				w.getAsJsonObject().addProperty("告警状态", "正常");
				w.getAsJsonObject().addProperty("消警人", p.get("username"));
				w.getAsJsonObject().addProperty("消警原因", p.get("cacelreason"));
				w.getAsJsonObject().addProperty("消警时间", now());
			}
			return result(open.size() > 0, open.size() + " warnings cleared");
		}
		throw new IllegalArgumentException("unknown operation " + op);
	}

	private void checkConnstr(Map<String, String> p) {
		if (!str(db, "connstr").equals(p.get("connstr")))
			throw new IllegalArgumentException("invalid connstr");
	}

	/** The device search fields: location, racks, and the text tname inside the column named by comboBox1. */
	private static JsonArray byText(JsonArray rows, Map<String, String> p) {
		String column = p.get("comboBox1");
		return filter(rows, "所属地域=", p.get("provice"), "所属机房=", p.get("ship"), "所属机架=", p.get("bcabname"), "实际机架=",
				p.get("acabname"), (column == null ? "" : column) + "~", p.get("tname"));
	}

	private JsonArray devices() {
		JsonArray rows = new JsonArray();
		for (JsonElement d : table("devices"))
			rows.add(view(d.getAsJsonObject(), DEVICE_VIEW));
		return rows;
	}

	/** Per cabinet, from its shelved devices: used/free share of its U (规格 of each device) or the rated power. */
	private JsonArray cabinetLoad(boolean power) {
		JsonArray rows = new JsonArray();
		for (JsonElement c : table("cabinets")) {
			int used = 0;
			for (JsonElement d : filter(table("devices"), "s_b_cabname#", str(c, "机架名称"), "位置状态#", "上架"))
				used += number(str(d, power ? "s_Rated_power" : "规格"));
			JsonObject r = new JsonObject();
			r.addProperty("柜号", str(c, "机架名称"));
			if (power) {
				r.addProperty("功耗", used + "W");
			} else {
				int total = number(str(c, "U数")), share = total == 0 ? 0 : used * 100 / total;
				r.addProperty("占用率", share + "%");
				r.addProperty("可用率", (100 - share) + "%");
			}
			rows.add(r);
		}
		return rows;
	}

	/** Per row number (所属排号), the shelved devices by status. */
	private JsonArray rowStatus() {
		List<String> states = Arrays.asList("正常", "异常", "非法");
		Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
		for (JsonElement d : filter(table("devices"), "位置状态#", "上架")) {
			if (!counts.containsKey(str(d, "所属排号")))
				counts.put(str(d, "所属排号"), new int[3]);
			int k = states.indexOf(str(d, "状态"));
			if (k >= 0)
				counts.get(str(d, "所属排号"))[k]++;
		}
		JsonArray rows = new JsonArray();
		for (Map.Entry<String, int[]> e : counts.entrySet()) {
			JsonObject r = new JsonObject();
			r.addProperty("所属排号", e.getKey());
			for (int k = 0; k < 3; k++)
				r.addProperty(states.get(k) + "数量", String.valueOf(e.getValue()[k]));
			rows.add(r);
		}
		return rows;
	}

	/** A device's maintenance/system/hardware record; an existing device without one gives a row holding only its card. */
	private JsonObject other(String name, String card) {
		JsonArray rows = filter(table(name), "m_serNum#", card);
		if (rows.size() == 0 && filter(table("devices"), "服务器卡编号#", card).size() > 0) {
			JsonObject r = new JsonObject();
			r.addProperty("m_serNum", card);
			rows.add(r);
		}
		return rows(rows);
	}

	/** Stores the form (but connstr) into the record with the same key, or a new one. */
	private JsonObject save(String name, String key, Map<String, String> p) {
		String id = p.get(key);
		if (id == null || id.isEmpty())
			return result(false, key + " is empty");
		JsonArray found = filter(table(name), key + "#", id);
		JsonObject r = found.size() > 0 ? found.get(0).getAsJsonObject() : new JsonObject();
		if (found.size() == 0)
			table(name).add(r);
		for (Map.Entry<String, String> e : p.entrySet())
			if (!e.getKey().equals("connstr"))
				r.addProperty(e.getKey(), e.getValue());
		return result(true, "saved");
	}

	/**
	 * Rows of src meeting every condition: pairs of "column" + operator and value; = equal, ~ contains,
	 * ! not equal, > and < date from/to (by day), all skipped for an empty value; # equal even to an empty value.
	 */
	private static JsonArray filter(JsonArray src, String... conditions) {
		JsonArray rows = new JsonArray();
		for (JsonElement r : src) {
			boolean ok = true;
			for (int i = 0; ok && i < conditions.length; i += 2) {
				String column = conditions[i].substring(0, conditions[i].length() - 1), s = str(r, column);
				String v = conditions[i + 1] == null ? "" : conditions[i + 1];
				char op = conditions[i].charAt(column.length());
				if (op != '#' && (v.isEmpty() || column.isEmpty()))
					continue;
				if (op == '#' || op == '=')
					ok = s.equals(v);
				else if (op == '~')
					ok = s.contains(v);
				else if (op == '!')
					ok = !s.equals(v);
				else
					ok = op == '>' ? day(s).compareTo(day(v)) >= 0 : day(s).compareTo(day(v)) <= 0;
			}
			if (ok)
				rows.add(r);
		}
		return rows;
	}

	private static JsonObject view(JsonObject r, String... columns) {
		JsonObject v = new JsonObject();
		for (String c : columns) {
			String[] names = c.split("=");
			if (r.has(names[names.length - 1]))
				v.add(names[0], r.get(names[names.length - 1]));
		}
		return v;
	}

	private JsonArray table(String name) {
		if (!db.has(name))
			db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	private static JsonObject rows(JsonArray rows) {
		JsonObject t = new JsonObject();
		t.add("Table", rows);
		return t;
	}

	private static JsonObject result(boolean ok, String message) {
		JsonObject r = new JsonObject();
		r.addProperty(String.valueOf(ok), message);
		return r;
	}

	private static String str(JsonElement r, String column) {
		JsonElement v = r.getAsJsonObject().get(column);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static String day(String date) {
		String d = date.replace('/', '-');
		return d.length() > 10 ? d.substring(0, 10) : d;
	}

	private static int number(String s) {
		String digits = s.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		BackendServer.send(ex, code, type, text.getBytes("UTF-8"));
	}
}
