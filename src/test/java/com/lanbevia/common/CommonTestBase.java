package com.lanbevia.common;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.ServerTestBase;
import com.lanbevia.common.activity.AdditionalModule;
import com.lanbevia.common.services.ToGetContactService;
import com.lanbevia.common.util.Configure;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;

/** Helpers of the common screens' tests: the contact sync, the launcher's entries, the page's bridges. */
public abstract class CommonTestBase extends ServerTestBase {

	/** Runs the contact sync that sign-in started, as ContactSyncTest does. */
	protected void syncContacts() throws Exception {
		runStartedServices(ToGetContactService.class);
		waitFor(() -> Configure.getDownStatusPf(app) == ToGetContactService.HASDONE);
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
				}
				service.onStartCommand(intent, 0, id);
			}
		}
		return service;
	}

	/** The launcher, after its sign-in. */
	protected LauncherActivity launcher() throws Exception {
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> launcher.getStatus().getText().toString().startsWith("已登录"));
		return launcher;
	}

	/** Clicks the launcher's entry of that label and builds the screen it starts. */
	protected <T extends Activity> T open(LauncherActivity launcher, String label) throws Exception {
		ViewGroup entries = (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		entries = (ViewGroup) entries.getChildAt(0);
		for (int i = 0; i < entries.getChildCount(); i++) {
			View v = entries.getChildAt(i);
			if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
				v.performClick();
				return next(launcher);
			}
		}
		throw new AssertionError("no entry " + label);
	}

	protected static WebView webView(AdditionalModule module) {
		return (WebView) module.findViewById(R.id.additionalwebview);
	}

	/** Calls the page's bridge as its script would: name.clickOnAndroid(args). */
	protected static void callBridge(WebView webView, String name, String... args) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface(name);
		assertNotNull(name, bridge);
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod("clickOnAndroid", types);
		m.setAccessible(true);
		m.invoke(bridge, (Object[]) args);
	}

	/** Hands the result of the screen that from started back to from, as the system does. */
	protected static void returnResult(Activity from, Activity picker) {
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}
}
