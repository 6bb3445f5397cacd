package com.ixvafen.tohome.seller;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests that run the app's screens against the stand-in server (stubs/stubserver),
 * started in-process on the port of R.string.address_base for the whole test class and
 * stopped after it. A subclass names its seed (a resource under src/test/resources/seeds/):
 * <pre>
 * public class LoginTest extends ServerTest {
 *     &#64;BeforeClass public static void seed() throws Exception { startServer("seeds/start.json"); }
 *     &#64;Test public void entersTheStore() {
 *         signIn("1");                                  // in the test: the app is new each test
 *         ActivityController&lt;...&gt; c = Robolectric.buildActivity(...).setup();
 *         waitFor(() -&gt; ...);                          // the reply has been handled
 *     }
 * }
 * </pre>
 * The server's state ({@code server.state}, {@code server.find(...)}) is shared by the tests of
 * the class and changed by their actions. {@link #waitFor} idles the main looper, where the
 * network callbacks arrive, until the condition holds, and fails after about 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/**
	 * Static, so one server serves a whole test class.
	 */
	protected static StubServer server;

	/** Starts the stand-in server with the seed resource {@code seed}, e.g. "seeds/start.json". */
	protected static void startServer(String seed) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A missing seed resource gives a null stream, and the read below fails with a
		// NullPointerException.
		try (InputStream in = ServerTest.class.getClassLoader().getResourceAsStream(seed)) {
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream. The loop also stops on 0.
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		}
		JSONObject state = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		// The port comes from the app's own base address, so the app's requests reach this server.
		server = StubServer.start(StubServer.addressBase().getPort(), state);
	}

	@AfterClass
	public static void stopServer() {
		// The server is null if startServer failed before assigning it.
		if (server != null) server.stop();
		server = null;
	}

	/** Keeps the seed user {@code userId} as signed in (id, account, isModifed), as a login does. */
	protected static void signIn(String userId) {
		// The user must be in the seed's "users"; otherwise the getString below throws.
		JSONObject user = server.find("users", "id", userId);
		MyApplication.getInstance().setId(userId);
		MyApplication.getInstance().setAccount(user.getString("account"));
		MyApplication.getInstance().setIsModifed(user.getString("isModifed"));
	}

	/** Idles the main looper in short steps until {@code done} holds; fails after about 10 s. */
	protected static void waitFor(BooleanSupplier done) {
		// The 10 s deadline is wall-clock time, because replies come from real server threads.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before checking, so the callbacks already queued have run.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the server's reply");
			try {
				// The short sleep gives the server threads time to reply.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
