package com.lanbevia.workflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.ServerTestBase;
import com.lanbevia.workflow.db.WorkFlowDBService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Base of the tests of jobs J18 to J22: an empty to-do cache (the app's database outlives a test)
 * and what a user of the workflow screens does.
 */
public abstract class WfTestBase extends ServerTestBase {

	@Before
	public void emptyToDoCache() {
		new WorkFlowDBService(app).emptyWorkFLowList();
	}

	/** The launcher after its sign-in, with that entry pressed: the screen it opens. */
	protected <T extends Activity> T launch(String entry) throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> launcher.getStatus().getText().toString().startsWith("已登录"));
		press(launcher, entry);
		return next(launcher);
	}

	/** Hands the result of the screen that from started back to from, as the system does. */
	static void giveResult(Activity from, Activity started) {
		shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
				shadowOf(started).getResultIntent());
	}

	/** Clicks the button with this text anywhere in the activity's window. */
	static void press(Activity a, String text) {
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

	/** The titles of the to-do list's rows (between the pull header and the more footer). */
	static List<String> titles(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
			View v = rows.getAdapter().getView(i, null, rows);
			out.add(((TextView) v.findViewById(R.id.wf_listview_apptitle)).getText().toString());
		}
		return out;
	}

	/** Taps the list row at this adapter position. */
	static void tap(ListView rows, int position) {
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position,
				rows.getAdapter().getItemId(position));
	}

	/** Pulls the list down from the top and lets go. */
	static void pull(ListView rows) {
		long t = SystemClock.uptimeMillis();
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Taps the list's "more" footer. */
	static void more(ListView rows) {
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
	}

	/** Calls a JS bridge of the web view as the page's script would. */
	static void js(WebView web, String bridge, String method, Object... args) throws Exception {
		Object o = shadowOf(web).getJavascriptInterface(bridge);
		assertTrue("no bridge " + bridge, o != null);
		for (Method m : o.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(o, args);
				return;
			}
		}
		throw new AssertionError("no method " + bridge + "." + method);
	}
}
