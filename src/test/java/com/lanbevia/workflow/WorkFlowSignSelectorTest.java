/*
 * Builds the sign selector directly, with a button parsed from JSON and an app id as extras, and
 * waits until its user list holds ten rows. It checks the first and third boxes and saves. The
 * result must be RESULT_OK, with the checked users' ids in acceptUserList in that order and the
 * next step id S2.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.util.JSONUtil;
import com.lanbevia.workflow.activity.WorkFlowSignSelectorActivity;
import com.lanbevia.workflow.entity.WFRecordEntity;
import com.lanbevia.workflow.entity.WorkFlowButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sign selector, opened by a caller with a button, returns the users checked and the step. */
public class WorkFlowSignSelectorTest extends HandlingScreens {

	@Test
	public void returnsCheckedUsersAndNextStep() throws Exception {
		Intent intent = new Intent(app, WorkFlowSignSelectorActivity.class);
		intent.putExtra("btnInfo", JSONUtil.parse("{\"buttonId\":\"7\",\"appID\":\"2002\"}", WorkFlowButton.class));
		intent.putExtra("appID", "2002");
		WorkFlowSignSelectorActivity selector = Robolectric.buildActivity(WorkFlowSignSelectorActivity.class, intent)
				.setup().get();
		ListView users = selector.findViewById(R.id.wf_sign_select_lv);
		// The adapter fills asynchronously; reading rows before all ten are in would click the
		// wrong users.
		waitFor(() -> users.getAdapter().getCount() == 10);
		// Rows 0 and 2 are the users whose ids, 1002 and 1005, are asserted below.
		users.getAdapter().getView(0, null, users).findViewById(R.id.wf_user_checkbox).performClick();
		users.getAdapter().getView(2, null, users).findViewById(R.id.wf_user_checkbox).performClick();
		selector.findViewById(R.id.save).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		Intent result = shadowOf(selector).getResultIntent();
		List<String> ids = new ArrayList<>();
		// Each returned field info carries a user id in its appFieldName.
		for (WorkFlowFieldInfo f : ((WFRecordEntity) result.getSerializableExtra("acceptUserList")).getWfRecord()) {
			ids.add(f.getAppFieldName());
		}
		assertEquals(List.of("1002", "1005"), ids);
		assertEquals("S2", result.getStringExtra("nextStepId"));
	}
}
