package com.lanbevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jh.common.app.application.AppSystem;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.publicinterface.constants.AuthListener;
import com.lanbevia.stubserver.OaServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the server replacement on the port of appId.xml for each test and signs the platform
 * user in through C6InfoManger, as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected OaServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = OaServer.start(18080);
		app = RuntimeEnvironment.getApplication();
		AppSystem.getInstance().setContext(app);
		assertTrue(signIn());
	}

	@After
	public void stopServer() {
		C6InfoManger.getInstance().C6LoginOut(app);
		server.stop();
	}

	/** Signs in through C6InfoManger; true on success. */
	protected boolean signIn() throws Exception {
		final Boolean[] result = new Boolean[1];
		C6InfoManger.getInstance().getC6AccountInfoFromNet(app, new AuthListener() {
			@Override
			public void onSuccess() {
				result[0] = true;
			}

			@Override
			public void onFailure() {
				result[0] = false;
			}
		});
		waitFor(() -> result[0] != null);
		return result[0];
	}

	/** Runs the main looper (and so the results of background work) until cond holds. */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds the activity that from last started, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
