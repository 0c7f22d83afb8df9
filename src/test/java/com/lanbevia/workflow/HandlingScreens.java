package com.lanbevia.workflow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.GetLocallocalContacsService;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlowSignSelectorActivity;
import com.lanbevia.workflow.adapter.WorkFlowEndAdapter;
import com.lanbevia.workflow.adapter.WorkFlowNSMAdapter;
import com.lanbevia.workflow.adapter.WorkFlowSignAdapter;
import com.lanbevia.workflow.adapter.WorkFlowSignSelectAdpter;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

/**
 * The handling screens as a user reaches them: the detail screen of a to-do item,
 * an opinion, "办理" and a button, the form page's data; and the people picker.
 */
public abstract class HandlingScreens extends WfTestBase {

	/** Clears the selections that the screens keep in static maps, as their onDestroy does. */
	@After
	public void clearSelections() {
		WorkFlowNSMAdapter.state = null;
		WorkFlowSignAdapter.state = null;
		WorkFlowEndAdapter.state = null;
		WorkFlowSignSelectAdpter.state = null;
		WorkFlowSignSelectorActivity.userList = null;
		WorkFlowSignSelectorActivity.nextStepId = null;
	}

	/** Signs the user of that login in, in place of the seed's first. */
	protected void signInAs(String login) throws Exception {
		server.getStore().platformUser = login;
		C6InfoManger.getInstance().C6LoginOut(app);
		// Only the new account's contact sync is run, as on a device that signs out and in.
		shadowOf(app).clearStartedServices();
		assertTrue(signIn());
	}

	/** With the opinion typed, presses the button of that label; the page hands its form data. */
	protected static void deal(WorkFlowDetailActivity detail, String label, String idea, String conditions)
			throws Exception {
		((EditText) detail.findViewById(R.id.wf_detail_appIdea)).setText(idea);
		choose(detail, label);
		formData(detail.findViewById(R.id.wf_detail_webview), conditions);
		waitFor(() -> true);
	}

	/** The people picker that from opened: the contacts tab, those names checked, OK. */
	protected void pick(Activity from, String... names) throws Exception {
		SelectCallReceiverActivity picker = next(from);
		runStartedServices(GetLocallocalContacsService.class);
		waitFor(() -> field(picker, "orgAdapter") != null);
		picker.findViewById(R.id.contacts_layout_lianxiren).performClick();
		waitFor(() -> field(picker, "adapter") != null);
		ListView rows = picker.findViewById(R.id.select_callreceiver_layout_listView);
		List<String> wanted = Arrays.asList(names);
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (wanted.contains(((TextView) row.findViewById(R.id.select_callreceiver_item_name)).getText().toString())) {
				((CheckBox) row.findViewById(R.id.select_callreceiver_item_checkbox)).performClick();
			}
		}
		picker.findViewById(R.id.select_callreceiver_layout_save).performClick();
		returnResult(from, picker);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
