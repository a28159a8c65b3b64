package stubs;

import java.security.Permission;

/**
 * JVM-wide network guard for every test and run (installed by -Djava.security.manager=stubs.NetGuard):
 * refuses any connection to 203.0.113.0/24, the fixed addresses the app names, and allows all else.
 * OkHttp and HttpURLConnection fall back to a direct connection when the proxy is down; this stops it.
 */
public class NetGuard extends SecurityManager {

	/**
	 * Empty, so every permission is granted, unlike SecurityManager, which throws
	 * AccessControlException for a denied one.
	 */
	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkPermission(Permission perm, Object context) {
	}

	@Override
	public void checkConnect(String host, int port) {
		refuse(host, port);
	}

	@Override
	public void checkConnect(String host, int port, Object context) {
		refuse(host, port);
	}

	private void refuse(String host, int port) {
		// HttpURLConnection asks about the target host before it connects to the proxy; the socket
		// it then opens is checked again, so only a real connection (or its fallback) is refused.
		Class<?>[] callers = getClassContext();
		if (port < 0 || callers.length > 2 && callers[2].getName().equals("sun.net.www.http.HttpClient")) {
			return;
		}
		if (host != null && host.replace("[", "").startsWith("203.0.113.")) {
			throw new SecurityException("connection to " + host + " refused: only 127.0.0.1 may be reached");
		}
	}
}
