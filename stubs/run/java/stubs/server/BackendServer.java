/*
 * Stand-in for the app's two backend servers, listening on 127.0.0.1: the account/Q&A REST service
 * (http://203.0.113.15/jgmanagerSvc/gwn/..., RestService) and the asset web service
 * (http://203.0.113.10/ser/service.asmx, AssetService). The app reaches it through the JVM proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=port), so requests arrive with absolute URIs and are routed by
 * path. Its data start from a seed file {"rest": {...}, "asset": {...}}; by default /stubs/server/seed.json.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

	private final HttpServer server;

	private BackendServer(HttpServer server) {
		this.server = server;
	}

	public static BackendServer start(int port, String seedFile) throws IOException {
		InputStream in = seedFile == null ? BackendServer.class.getResourceAsStream("/stubs/server/seed.json")
				: new FileInputStream(seedFile);
		JsonObject root;
		try {
			root = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
		} finally {
			in.close();
		}
		final RestService rest = new RestService(root.getAsJsonObject("rest"));
		final AssetService asset = new AssetService(root.getAsJsonObject("asset"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				if (ex.getRequestURI().getRawPath().startsWith("/ser/")) asset.handle(ex);
				else rest.handle(ex);
			}
		});
		server.start();
		return new BackendServer(server);
	}

	public void stop() {
		server.stop(0);
	}

	/** Parameters of a query string or a form body. */
	static Map<String, String> params(String query) throws IOException {
		Map<String, String> ret = new HashMap<String, String>();
		if (query == null) return ret;
		for (String pair : query.split("[&?]")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			ret.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return ret;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Manual run: [port [seedFile]]; the port defaults to the http.proxyPort system property. */
	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("http.proxyPort"));
		start(port, args.length > 1 ? args[1] : null);
		System.out.println("BackendServer listening on 127.0.0.1:" + port);
	}
}
