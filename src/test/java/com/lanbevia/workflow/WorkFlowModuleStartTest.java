/*
 * Starts a new flow from a launcher entry that brings its own template, then follows it through
 * the next-step screen back to the launcher. The start page loads with the module's template id;
 * the title field is shown and filled, the form data is answered, one handler is ticked and
 * submitted, and the newest Store item is checked for its template, title, form field and an open
 * pend for the ticked user.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFLowNextStepActivity;
import com.lanbevia.workflow.activity.WorkFlowStartActivity;

import org.junit.Test;

/** A module's own flow (startIHRMWorkFlowActivity) starts on that module's template and returns to the host. */
public class WorkFlowModuleStartTest extends WfTestBase {

	@Test
	public void outModuleStartsItsTemplate() throws Exception {
		WorkFlowStartActivity start = launch("人事流程 out");
		waitFor(() -> start.findViewById(R.id.wfbuttongroup).getVisibility() == View.VISIBLE);
		WebView page = start.findViewById(R.id.wf_start_webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&AppTID=out"));
		// This template shows the title field on the start screen.
		assertEquals(View.VISIBLE, start.findViewById(R.id.wf_start_showtitle).getVisibility());
		((EditText) start.findViewById(R.id.wf_start_appTitlevalue)).setText("拜访客户");
		press(start, "下一步");
		formData(page, "", "place", "华东商贸", "startTime", "14:00");

		WorkFLowNextStepActivity step = next(start);
		ListView users = step.findViewById(R.id.wf_nextstep_listview);
		waitFor(() -> users.getAdapter() != null);
		// This step offers a call reminder but no SMS reminder.
		assertEquals(View.VISIBLE, step.findViewById(R.id.wf_nextstep_call).getVisibility());
		assertEquals(View.GONE, step.findViewById(R.id.wf_nextstep_sms).getVisibility());
		// Ticks the second candidate; the pend checked below belongs to user 1003.
		users.getAdapter().getView(1, null, users).findViewById(R.id.wf_nextstep_cb).performClick();
		press(step, "提交");
		waitFor(() -> step.isFinishing());
		// back to the host, not to the filled start screen
		assertEquals(LauncherActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());

		// The new item is the last one added to the store.
		Store.Item it = server.getStore().items.get(server.getStore().items.size() - 1);
		assertEquals("out", it.appTID);
		assertEquals("拜访客户", it.title);
		assertEquals("华东商贸", it.form.get("place"));
		Store.Pend p = it.pends.get(it.pends.size() - 1);
		assertEquals("1003", p.user);
		assertEquals("open", p.state);
	}
}
