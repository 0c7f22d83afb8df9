package com.lanbevia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jh.common.app.application.AppSystem;
import com.jh.launcher.LauncherActivity;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.ToGetContactService;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.ContactsManager;
import com.lanbevia.common.util.DBHelper;
import com.lanbevia.common.util.DBHelper_contacts;
import com.lanbevia.common.util.DBUtil;
import com.lanbevia.common.util.Preferences;
import com.lanbevia.publicinterface.constants.AuthListener;
import com.lanbevia.stubserver.OaServer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the server replacement on the port of appId.xml for each test, on a fresh device, and
 * signs the platform user in through C6InfoManger, as the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

	protected OaServer server;
	private final List<Service> services = new ArrayList<>();
	protected Application app;

	@Before
	public void startServer() throws Exception {
		freshDevice();
		server = OaServer.start(18080);
		app = RuntimeEnvironment.getApplication();
		AppSystem.getInstance().setContext(app);
		assertTrue(signIn());
	}

	/**
	 * A device with its SD card and a fresh process: the app's static handles of the previous
	 * test's databases and preferences dropped, no contacts loaded.
	 */
	private static void freshDevice() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		C6InfoManger.getInstance().setRootActivity(null);
		Preferences.close();
		clearStatic(DBHelper_contacts.class, "excutor");
		clearStatic(DBUtil.class, "instance");
		clearStatic(DBHelper.class, "ReaderHandler");
		clearStatic(DBHelper.class, "WriterHandler");
		clearStatic(DBHelper.class, "dbhelper");
		ContactsManager.getInstance().setSoftRe(null);
		ContactsManager.getInstance().setSoftReCompany(null);
	}

	/**
	 * Calls a page's bridge method as the web view does, on a thread of its own with no looper,
	 * then runs what it handed to the UI thread.
	 */
	protected static void onBridgeThread(Method method, Object bridge, Object... args) throws Exception {
		Throwable[] thrown = new Throwable[1];
		Thread thread = new Thread(() -> {
			try {
				method.invoke(bridge, args);
			} catch (InvocationTargetException e) {
				thrown[0] = e.getCause();
			} catch (IllegalAccessException e) {
				thrown[0] = e;
			}
		}, "JavaBridge");
		thread.start();
		thread.join();
		if (thrown[0] != null) {
			throw new AssertionError(method.getDeclaringClass().getName(), thrown[0]);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void clearStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		Object handle = f.get(null);
		if (handle instanceof AutoCloseable) {
			((AutoCloseable) handle).close();
		}
		f.set(null, null);
	}

	@After
	public void stopServer() {
		for (Service s : services) {
			s.onDestroy();
		}
		C6InfoManger.getInstance().C6LoginOut(app);
		server.stop();
	}

	/** Runs the contact sync that sign-in started, until its rows are in. */
	protected void syncContacts() throws Exception {
		runStartedServices(ToGetContactService.class);
		// The sync marks itself done inside its transaction: wait for the rows themselves too.
		final int count = server.getStore().companyContacts.size();
		waitFor(() -> Configure.getDownStatusPf(app) == ToGetContactService.HASDONE
				&& ContactDBService.getCompanyContactCount(app, C6InfoManger.getInstance().getAccountId()) == count);
	}

	/**
	 * Hands every start of that service so far to one instance of it, as the system does (the
	 * starts of other services are dropped).
	 */
	protected <S extends Service> S runStartedServices(Class<S> cls) throws Exception {
		S service = null;
		Intent intent;
		for (int id = 1; (intent = shadowOf(app).getNextStartedService()) != null; id++) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				if (service == null) {
					service = Robolectric.buildService(cls, intent).create().get();
					services.add(service);
				}
				service.onStartCommand(intent, 0, id);
			}
		}
		return service;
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

	/** The host's launcher, after its sign-in. */
	protected LauncherActivity launcher() throws Exception {
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> launcher.getStatus().getText().toString().startsWith("已登录"));
		return launcher;
	}

	/** Clicks the button with this text anywhere in the activity's window. */
	protected static void press(Activity a, String text) {
		assertTrue("no button " + text, press((ViewGroup) a.getWindow().getDecorView(), text));
	}

	private static boolean press(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				return v.performClick();
			}
			if (v instanceof ViewGroup && press((ViewGroup) v, text)) {
				return true;
			}
		}
		return false;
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

	/** Hands the result of the screen that from started back to from, as the system does. */
	public static void returnResult(Activity from, Activity started) {
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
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
