package com.lanbevia.common;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.ServerTestBase;
import com.lanbevia.common.activity.AdditionalModule;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.DownloadService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;

/**
 * Helpers of the common screens' tests: the contact sync, the launcher's entries, the module
 * page's bridges, the services the screens start.
 */
public abstract class CommonTestBase extends ServerTestBase {

	@After
	public void dropDownloads() {
		for (AttachmentTask t : new ArrayList<>(DownloadService.getTaskList())) {
			DownloadService.removeTask(t);
		}
	}

	/** Clicks the launcher's entry of that label and builds the screen it starts. */
	protected <T extends Activity> T open(LauncherActivity launcher, String label) throws Exception {
		press(launcher, label);
		return next(launcher);
	}

	/** The module page opened from the launcher, contacts synced. */
	protected AdditionalModule modulePage() throws Exception {
		syncContacts();
		return open(launcher(), "扩展模块");
	}

	protected static WebView webView(AdditionalModule module) {
		return (WebView) module.findViewById(R.id.additionalwebview);
	}

	/** Calls the page's bridge as its script does, on the bridge's thread: name.clickOnAndroid(args). */
	protected static void callBridge(WebView webView, String name, String... args) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface(name);
		assertNotNull(name, bridge);
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod("clickOnAndroid", types);
		m.setAccessible(true);
		onBridgeThread(m, bridge, (Object[]) args);
	}

	/** What the screen last asked its page to load (a javascript: call or the page). */
	protected static String lastLoaded(AdditionalModule module) {
		return shadowOf(webView(module)).getLastLoadedUrl();
	}

	/** The list's own adapter, without the header wrapper. */
	protected static Adapter adapter(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The row of the list whose text view textId reads text. */
	protected static View row(ListView list, int textId, String text) {
		Adapter a = adapter(list);
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(textId)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The texts of view textId in each row, with "+" after a row whose box checkId is ticked. */
	protected static List<String> rows(ListView list, int textId, int checkId) {
		Adapter a = adapter(list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			boolean checked = ((android.widget.CompoundButton) row.findViewById(checkId)).isChecked();
			rows.add(((TextView) row.findViewById(textId)).getText() + (checked ? "+" : ""));
		}
		return rows;
	}
}
