package com.lanbevia.workflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.ServerTestBase;
import com.lanbevia.workflow.activity.WorkFLowCategoryActivity;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlowListActivity;
import com.lanbevia.workflow.activity.WorkFlowStartActivity;
import com.lanbevia.workflow.activity.WorkFlowTypeActivity;
import com.lanbevia.workflow.adapter.WorkFlowNSMAdapter;
import com.lanbevia.workflow.db.WorkFlowDBService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the workflow tests: an empty to-do cache (the app's database outlives a test)
 * and what a user of the workflow screens does.
 */
public abstract class WfTestBase extends ServerTestBase {

	@Before
	public void emptyToDoCache() {
		new WorkFlowDBService(app).emptyWorkFLowList();
		WorkFlowNSMAdapter.state = null;
	}

	/** The launcher after its sign-in, with that entry pressed: the screen it opens. */
	protected <T extends Activity> T launch(String entry) throws Exception {
		LauncherActivity launcher = launcher();
		press(launcher, entry);
		return next(launcher);
	}

	/** The to-do list's screen for the signed-in user, loaded, and the detail of the row titled so. */
	protected WorkFlowDetailActivity openDetail(String title) throws Exception {
		WorkFlowListActivity list = launch("待办流程");
		ListView rows = list.findViewById(R.id.wflistview);
		waitFor(() -> titles(rows).contains(title));
		tap(rows, titles(rows).indexOf(title) + 1);
		WorkFlowDetailActivity detail = next(list);
		waitFor(() -> detail.findViewById(R.id.wf_detail_idea) != null
				&& ((Spinner) detail.findViewById(R.id.wf_detail_idea)).getAdapter() != null);
		return detail;
	}

	/** 发起流程: the type, then the template: the start screen, loaded. */
	protected WorkFlowStartActivity startScreen(String type, String template) throws Exception {
		WorkFLowCategoryActivity types = launch("发起流程");
		ListView typeList = types.findViewById(R.id.wf_category_list);
		waitFor(() -> row(typeList, type) >= 0);
		tap(typeList, row(typeList, type));
		WorkFlowTypeActivity templates = next(types);
		ListView templateList = templates.findViewById(R.id.wf_type_list);
		waitFor(() -> row(templateList, template) >= 0);
		tap(templateList, row(templateList, template));
		WorkFlowStartActivity start = next(templates);
		waitFor(() -> start.findViewById(R.id.wfbuttongroup).getVisibility() == View.VISIBLE);
		return start;
	}

	/** The position of the picker row showing that name, or -1. */
	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.wf_pop_itemname)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Presses "办理" and picks the handling button of that label from the pop-up. */
	static void choose(Activity detail, String label) {
		press(detail, "办理");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView buttons = pop.getContentView().findViewById(R.id.wf_pop_listview);
		for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
			if (label.equals(buttons.getAdapter().getItem(i))) {
				buttons.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** The page's GetFormData answer: its fields as the form's script sends them. */
	static void formData(WebView web, String conditions, String... nameValues) throws Exception {
		JSONArray rec = new JSONArray();
		for (int i = 0; i < nameValues.length; i += 2) {
			rec.put(new JSONObject().put("appFieldName", nameValues[i]).put("appFieldValue", nameValues[i + 1]));
		}
		JSONObject data = new JSONObject().put("mainTable", new JSONObject().put("mainFieldList",
				new JSONObject().put("wfRecord", rec))).put("subTables", new JSONArray()).put("wfConditions", conditions);
		js(web, "getBisussData", "getData", data.toString(), conditions);
	}

	/** Presses the positive button of the latest dialog. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The next service started so far of that class (the others are dropped). */
	protected Intent startedService(Class<?> cls) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				return intent;
			}
		}
		return null;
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

	/** Calls a JS bridge of the web view as the page's script would, on the bridge's thread. */
	static void js(WebView web, String bridge, String method, Object... args) throws Exception {
		Object o = shadowOf(web).getJavascriptInterface(bridge);
		assertTrue("no bridge " + bridge, o != null);
		for (Method m : o.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				onBridgeThread(m, o, args);
				return;
			}
		}
		throw new AssertionError("no method " + bridge + "." + method);
	}
}
