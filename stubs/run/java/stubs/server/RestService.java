/*
 * Stand-in for the app's account/Q&A REST service (http://203.0.113.15/jgmanagerSvc/gwn/...), the REST half
 * of BackendServer on 127.0.0.1. It works on the seed's "rest" section (accounts, categories, qainfos,
 * version) and what requests store there; it also serves uploaded pictures and the latest version's APK.
 * Errors come back as HTTP 401/404/500 with a CodedResult body {statusCode, displayMessage}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import static stubs.server.BackendServer.params;
import static stubs.server.BackendServer.readAll;
import static stubs.server.BackendServer.send;

class RestService {

	private static final Charset UTF8 = Charset.forName("UTF-8"), BYTES = Charset.forName("ISO-8859-1");
	private static final String API = "/jgmanagerSvc/gwn/", PIC = "/jgmanagerSvc/pic/", APK = "/jgmanagerSvc/download/SHTC-";

	private final JsonObject data;
	private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	private final List<String[]> pics = new ArrayList<String[]>(); // {content type, bytes as ISO-8859-1}
	private final Random random = new Random();
	private int nextId = 1000;

	RestService(JsonObject data) {
		this.data = data;
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		try {
			if (path.startsWith(API)) {
				api(ex, path.substring(API.length()));
			} else if (path.matches(PIC + "\\d+") && Integer.parseInt(path.substring(PIC.length())) < pics.size()) {
				String[] pic = pics.get(Integer.parseInt(path.substring(PIC.length())));
				send(ex, 200, pic[0], pic[1].getBytes(BYTES));
			} else if (path.equals(APK + latest() + ".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", data.getAsJsonObject("version").get("apk").getAsString().getBytes(UTF8));
			} else {
				error(ex, 404, "no such resource: " + path);
			}
		} catch (RuntimeException e) {
			error(ex, 500, e.toString());
		}
	}

	private void api(HttpExchange ex, String name) throws IOException {
		Map<String, String> p = params(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null) type = "";
		if (type.startsWith("application/x-www-form-urlencoded")) p.putAll(params(new String(body, UTF8)));
		JsonObject reply = new JsonObject();
		if (name.equals("version/check")) {
			if (compareVersions(latest(), p.get("ver")) <= 0) {
				send(ex, 200, null, new byte[0]);
				return;
			}
			reply.addProperty("url", base(ex) + APK + latest() + ".apk");
		} else if (name.equals("user/login")) {
			JsonObject account = account(p.get("userName"));
			if (account != null && account.get("password").getAsString().equals(p.get("password"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, account);
				reply.addProperty("code", 1);
				reply.addProperty("token", token);
				reply.add("user", account.get("user"));
			} else {
				// code for the OkHttp callers; statusCode and displayMessage for AppApiInvoker's parser
				reply.addProperty("code", -2);
				reply.addProperty("statusCode", "-2");
				reply.addProperty("displayMessage", "用户名或密码错误");
			}
		} else if (name.equals("user/reg")) {
			String userName = p.get("userName"), password = p.get("password");
			if (isEmpty(userName) || isEmpty(password)) {
				reply.addProperty("code", -1);
			} else if (account(userName) != null) {
				reply.addProperty("code", -5);
			} else {
				JsonObject user = new JsonObject();
				user.addProperty("id", String.valueOf(nextId++));
				user.addProperty("mobile", userName.matches("\\d{11}") ? userName : "");
				JsonObject account = new JsonObject();
				account.addProperty("userName", userName);
				account.addProperty("password", password);
				account.add("user", user);
				data.getAsJsonArray("accounts").add(account);
				reply.addProperty("code", 1);
			}
		} else if (name.equals("verifycode/create")) {
			String identifier = p.get("identifier");
			if (isEmpty(identifier)) {
				reply.addProperty("code", -1);
			} else {
				String code = String.format("%06d", random.nextInt(1000000));
				reply.addProperty("code", 1);
				reply.addProperty("verificationCode", code);
			}
		} else if (name.equals("category/search")) {
			JsonElement wanted = json(body).get("type");
			JsonArray list = new JsonArray();
			for (JsonElement c : data.getAsJsonArray("categories")) {
				if (wanted == null || wanted.equals(c.getAsJsonObject().get("type"))) list.add(c);
			}
			reply.addProperty("code", 1);
			reply.add("categoryList", list);
		} else if (name.equals("pic")) {
			String[] file = filePart(type, body);
			if (file == null) {
				error(ex, 422, "no file in the upload");
				return;
			}
			pics.add(file);
			reply.addProperty("uri", base(ex) + PIC + (pics.size() - 1));
		} else if (name.startsWith("s/")) {
			JsonObject account = tokens.get(p.get("token"));
			if (account == null) {
				error(ex, 401, "invalid token");
				return;
			}
			JsonObject user = account.getAsJsonObject("user");
			JsonObject in = json(body);
			if (name.equals("s/user/changepwd")) {
				boolean ok = account.get("password").getAsString().equals(string(in, "oldPassword"));
				if (ok) account.addProperty("password", string(in, "newPassword"));
				reply.addProperty("code", ok ? 1 : -9);
			} else if (name.equals("s/user/save")) {
				for (Map.Entry<String, JsonElement> e : in.entrySet()) {
					if (!e.getKey().equals("id")) user.add(e.getKey(), e.getValue());
				}
				reply.addProperty("code", 1);
				reply.add("user", user);
			} else if (name.equals("s/qainfo")) {
				String id = String.valueOf(nextId++);
				in.addProperty("id", id);
				in.add("ownerId", user.get("id"));
				in.add("answer", new JsonArray());
				in.addProperty("answerCnt", 0);
				data.getAsJsonArray("qainfos").add(in);
				reply.addProperty("code", 1);
				reply.addProperty("id", id);
			} else if (name.equals("s/qainfo/answer")) {
				JsonObject qa = null;
				for (JsonElement q : data.getAsJsonArray("qainfos")) {
					if (q.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) qa = q.getAsJsonObject();
				}
				if (qa == null) {
					error(ex, 404, "no such question: " + p.get("id"));
					return;
				}
				if (!qa.has("answer")) qa.add("answer", new JsonArray());
				qa.getAsJsonArray("answer").add(in);
				qa.addProperty("answerCnt", qa.getAsJsonArray("answer").size());
				reply.addProperty("code", 1);
			} else {
				error(ex, 404, "no such service: " + name);
				return;
			}
		} else {
			error(ex, 404, "no such service: " + name);
			return;
		}
		send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(UTF8));
	}

	private JsonObject account(String userName) {
		for (JsonElement a : data.getAsJsonArray("accounts")) {
			if (a.getAsJsonObject().get("userName").getAsString().equals(userName)) return a.getAsJsonObject();
		}
		return null;
	}

	private String latest() {
		return data.getAsJsonObject("version").get("name").getAsString();
	}

	/** Dotted version names compared part by part as numbers; a missing or odd part counts 0. */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = number(x, i) - number(y, i);
			if (d != 0) return d;
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
	}

	/** The first part of a multipart/form-data body that carries a file: {content type, bytes}. */
	private static String[] filePart(String type, byte[] body) {
		int b = type.indexOf("boundary=");
		if (b < 0) return null;
		String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, BYTES).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0 || !part.substring(0, h).contains("filename=")) continue;
			String ct = "application/octet-stream";
			for (String line : part.substring(0, h).split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) ct = line.substring(13).trim();
			}
			return new String[] { ct, part.substring(h + 4, part.length() - 2) };
		}
		return null;
	}

	private static JsonObject json(byte[] body) {
		String s = new String(body, UTF8).trim();
		return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
	}

	private static String string(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** http://host of the address the app asked for (a proxy request names it in the URI). */
	private static String base(HttpExchange ex) {
		String host = ex.getRequestURI().getRawAuthority();
		return "http://" + (host != null ? host : ex.getRequestHeaders().getFirst("Host"));
	}

	private static void error(HttpExchange ex, int status, String message) throws IOException {
		JsonObject result = new JsonObject();
		result.addProperty("statusCode", String.valueOf(status));
		result.addProperty("displayMessage", message);
		send(ex, status, "application/json; charset=UTF-8", result.toString().getBytes(UTF8));
	}
}
