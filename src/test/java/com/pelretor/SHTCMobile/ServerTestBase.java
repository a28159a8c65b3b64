/*
 * Base for tests that talk to a BackendServer bound to the port in the http.proxyPort system
 * property, so the app's HTTP traffic reaches it. One server runs per test class; a test can stop
 * it, swap it for a fixed-reply HttpServer, or restart it on an edited seed. The @After hook waits
 * for the shared OkHttp client's calls to drain, then stops the fixed replier and restarts the
 * default server. The other helpers pump the main looper so replies from worker threads get
 * delivered, and drive the splash and login screens.
 */
package com.pelretor.SHTCMobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pelretor.SHTCMobile.modules.home.LoginActivity;
import com.pelretor.SHTCMobile.modules.home.SplashActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelretor.util.OkHttpClientManager;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubs.server.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs a test class under Robolectric with the stand-in server answering on the proxy port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * Static and shared by every test in the class; replaced whenever a helper restarts it.
	 */
	protected static BackendServer server;
	private static boolean changed;
	/**
	 * Binds the same port as the server, so it only exists while the server is stopped.
	 */
	private static HttpServer plain;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(Integer.getInteger("http.proxyPort"), null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Lets the test's own requests end, so that their replies don't reach the next test. */
	@After
	public void finishRequests() throws Exception {
		// The client is read by reflection from the manager's static CLIENT field so its
		// dispatcher can be polled.
		Field client = OkHttpClientManager.class.getDeclaredField("CLIENT");
		client.setAccessible(true);
		Dispatcher calls = ((OkHttpClient) client.get(null)).getDispatcher();
		// Waits at most 10 s, polling every 20 ms; a call still running after that is left as it
		// is.
		long end = System.currentTimeMillis() + 10000;
		while (calls.getRunningCallCount() + calls.getQueuedCallCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// The fixed replier is stopped first because it holds the proxy port the restarted server
		// needs.
		if (plain != null) {
			plain.stop(0);
			plain = null;
		}
		if (changed) {
			server.stop();
			server = BackendServer.start(Integer.getInteger("http.proxyPort"), null);
			changed = false;
		}
	}

	/** Stops the server, as a lost network does, until the test ends. */
	protected static void serverDown() {
		server.stop();
		changed = true;
	}

	/** Until the test ends, every request gets this status and body in place of the server's answer. */
	protected static void answerEveryRequest(final int status, String body) throws Exception {
		// The server is stopped first to free the port this replier binds.
		serverDown();
		// The length sent in the headers is the byte count, not the character count, so multi-byte
		// text is framed right.
		final byte[] bytes = body.getBytes("UTF-8");
		plain = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
		plain.createContext("/", ex -> {
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		plain.start();
	}

	/** Restarts the server, until the test ends, on a copy of the default seed that change edits. */
	protected static void restartServer(Consumer<JsonObject> change) throws Exception {
		// The seed is reread from the class path on each call, so one test's edits never carry
		// into a later restart.
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("/stubs/server/seed.json"), "UTF-8")).getAsJsonObject();
		change.accept(seed);
		// Written to a temp file because BackendServer.start takes a seed path.
		File seedFile = File.createTempFile("seed", ".json");
		Files.write(seedFile.toPath(), seed.toString().getBytes("UTF-8"));
		server.stop();
		server = BackendServer.start(Integer.getInteger("http.proxyPort"), seedFile.getPath());
		changed = true;
	}

	/** Runs the main looper until the condition gives a value (replies arrive on other threads). */
	protected static <T> T waitFor(Callable<T> condition) throws Exception {
		// Gives up after 15 s; between tries it sleeps 20 ms.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			// Null and Boolean.FALSE both mean not yet, so a condition may return either an object
			// or a boolean.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		fail("timed out");
		// Not reached, since fail throws.
		return null;
	}

	protected static Intent nextStartedActivity() throws Exception {
		// Reads the application's shadow, where activity starts from any context are recorded;
		// reading pops the intent.
		return waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Opens the activity a started intent names, as the host does. */
	protected static Activity open(Intent intent) throws Exception {
		// Builds the class the intent's component names and passes the intent on, so its extras
		// reach the activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** Starts the app as a user does and opens its login screen. */
	protected static LoginActivity openLogin() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Splash decides where to go, and the login screen is built with the intent it started.
		return Robolectric.buildActivity(LoginActivity.class, nextStartedActivity()).setup().get();
	}

	/** Types the account and password into the login screen and logs in; gives the screen started next. */
	protected static Intent login(LoginActivity screen, String account, String password) throws Exception {
		((EditText) screen.findViewById(R.id.et_login_account)).setText(account);
		((EditText) screen.findViewById(R.id.et_login_password)).setText(password);
		screen.findViewById(R.id.button_login).performClick();
		return nextStartedActivity();
	}
}
