/*
 * Base for the Robolectric tests. The first test starts one BackendServer on a loopback port,
 * which then serves the whole run, and points the JVM's HTTP proxy at it so every request reaches
 * it whatever host it names. Before each test the app's singletons are reset and initialized
 * again; after each test pending answers are drained. Answers arrive on other threads, so a test
 * must idle the main looper through waitFor or settle before checking what they cause.
 */
package com.torrolio.xiaomingcar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrolio.xiaomingcar.model.DataManager;
import com.torrolio.xiaomingcar.model.ModelManager;
import com.torrolio.xiaomingcar.vo.CredentialEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: the backend stand-in on loopback (reached through the JVM proxy settings, as
 * every request of the app is), a fresh start of the app's singletons for each test, and waiting helpers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {
	public static final String SEED_PHONE = "13800138000";
	public static final String SEED_PASSWORD = "123456";
	/**
	 * Static so it outlives test instances and is shared by every subclass; tests that change its
	 * data must restore the data themselves.
	 */
	protected static BackendServer server;

	@Before
	public void startApp() throws Exception {
		// Locking on the class ensures only one server is started; port 0 lets the system pick a
		// free port.
		synchronized (TestSupport.class) {
			if (server == null) {
				server = BackendServer.start(0);
				// Set once together with the server, so all later plain HTTP connections in the
				// JVM go through it as their proxy.
				System.setProperty("http.proxyHost", "127.0.0.1");
				System.setProperty("http.proxyPort", String.valueOf(server.port()));
			}
		}
		restartApp();
	}

	/** Answers still in flight are handled before the next test sets up its app. */
	@After
	public void finishRequests() {
		settle();
	}

	/** Starts the app's model anew, as a new process would: the singletons read the stored files again. */
	protected void restartApp() throws Exception {
		// Clears DataManager's static instance so the next getInstance builds a new one. It then
		// clears ModelManager's context before initializing it with this test's application.
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Field context = ModelManager.class.getDeclaredField("mContext");
		context.setAccessible(true);
		context.set(ModelManager.getInstance(), null);
		ModelManager.getInstance().initialize(RuntimeEnvironment.getApplication());
	}

	/** Idles the main looper until the condition holds (answers arrive on Volley's threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 s, idling the main looper before each check; on timeout a
		// final check decides, and if it is still false the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Lets requests in flight finish and their answers be handled. */
	protected static void settle() {
		// Polls for a fixed 700 ms with no condition, for answers that have nothing visible to
		// wait on.
		long end = System.currentTimeMillis() + 700;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and becoming visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** The activity that the given one started last, launched for real. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Takes the next started intent off the queue, so each started activity can be followed
		// only once, and checks its target class before launching it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(type.getName()));
		return start(type, next);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no view " + id, view != null);
		view.performClick();
	}

	/** Signs the seed user in at the backend, as LoginActivity does, and keeps the credential. */
	protected static CredentialEntity logIn() throws Exception {
		return logIn(SEED_PHONE, SEED_PASSWORD);
	}

	/**
	 * Logs in through call and stores the credential in DataManager, so the app and later call
	 * requests both use its token.
	 */
	protected static CredentialEntity logIn(String phone, String password) throws Exception {
		JsonObject answer = call("userLogin", "mobile", phone, "password", password);
		CredentialEntity credential = new Gson().fromJson(answer.get("result"), CredentialEntity.class);
		DataManager.getInstance().setCredentialEntity(credential);
		return credential;
	}

	/** Calls the backend stand-in as the current user, for what a test sets up or checks. */
	protected static JsonObject call(String action, String... params) throws Exception {
		// Builds a GET URL from name-value pairs, URL-encoding the values but not the names; an
		// odd number of params throws. Because of the proxy, the host is passed to the server
		// rather than resolved.
		StringBuilder url = new StringBuilder("http://carservice.example/User?actionType=" + action);
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// The token is added only once a credential is stored, so the login request of a fresh
		// test goes without one.
		if (DataManager.getInstance().getToken() != null) {
			url.append("&token=").append(DataManager.getInstance().getToken());
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
		// Parses the whole answer as JSON; an HTTP error status makes getInputStream throw.
		return new Gson().fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), JsonObject.class);
	}
}
