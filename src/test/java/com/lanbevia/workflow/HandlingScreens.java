package com.lanbevia.workflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.ServerTestBase;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowList;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The way to the handling screens as the program takes it: launcher "待办流程", the to-do list,
 * a row, the detail screen, "办理" and a button, then the form page's getBisussData bridge.
 */
public abstract class HandlingScreens extends ServerTestBase {

	/** Signs the launcher's user in as login (zhangsan is the seed's default). */
	protected void signInAs(String login) throws Exception {
		server.getStore().platformUser = login;
		C6InfoManger.getInstance().C6LoginOut(app);
		assertTrue(signIn());
	}

	/** Launcher -> 待办流程 -> the row of appID -> the detail screen, loaded. */
	protected WorkFlowDetailActivity openItem(String appID) throws Exception {
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> launcher.getStatus().getText().toString().startsWith("已登录"));
		click(launcher, "待办流程");
		final Activity list = next(launcher);
		waitFor(() -> !((List<?>) field(list, "wflistInfo")).isEmpty());
		List<WorkFlowList> shown = field(list, "wflistInfo");
		int index = -1;
		for (int i = 0; i < shown.size(); i++) {
			if (appID.equals(shown.get(i).getAppID())) {
				index = i;
			}
		}
		assertTrue("item " + appID + " not in the to-do list", index >= 0);
		ListView lv = list.findViewById(R.id.wflistview);
		lv.performItemClick(null, index + 1, index + 1);
		final WorkFlowDetailActivity detail = next(list);
		waitFor(() -> field(detail, "listButtons") != null);
		return detail;
	}

	/** Types the opinion, picks the button under "办理" and lets the page hand its form data. */
	protected void press(WorkFlowDetailActivity detail, String buttonId, String idea, String condition)
			throws Exception {
		((EditText) detail.findViewById(R.id.wf_detail_appIdea)).setText(idea);
		List<WorkFlowButton> buttons = field(detail, "listButtons");
		int pos = -1;
		for (int i = 0; i < buttons.size(); i++) {
			if (buttonId.equals(buttons.get(i).getButtonId())) {
				pos = i;
			}
		}
		assertTrue("no button " + buttonId, pos >= 0);
		detail.findViewById(R.id.save).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		ListView lv = pop.getContentView().findViewById(R.id.wf_pop_listview);
		lv.performItemClick(null, pos, pos);
		Object bridge = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(
				detail.findViewById(R.id.wf_detail_webview))).getJavascriptInterface("getBisussData");
		java.lang.reflect.Method getData = bridge.getClass().getMethod("getData", String.class, String.class);
		getData.setAccessible(true);
		getData.invoke(bridge, "{}", condition);
		waitFor(() -> true);
	}

	protected static void click(Activity activity, String text) {
		assertTrue("no button " + text, clickIn(activity.getWindow().getDecorView(), text));
	}

	private static boolean clickIn(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			v.performClick();
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickIn(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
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
}
