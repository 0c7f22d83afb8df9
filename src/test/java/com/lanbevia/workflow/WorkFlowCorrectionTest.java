/*
 * Tests correction ("更正") from the second user's to-do list. Item 2003 is corrected with an
 * opinion and a prompt, and the store is then read back. The item should be back on step S1 with
 * only 1004 open, the opinion stored as the last history entry and the prompt stored on user
 * 1002's done share.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowCorrectionActivity;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;

import java.util.List;

import org.junit.Test;

/** Correction sends the item back to its first step and its initiator. */
public class WorkFlowCorrectionTest extends HandlingScreens {

	@Test
	public void correctionReturnsItemToFirstStepAndInitiator() throws Exception {
		// signInAs swaps the platform user and clears the started services first, so the to-do
		// list shown is this account's.
		signInAs("lisi");
		WorkFlowDetailActivity detail = openDetail("赵六的请假申请");
		deal(detail, "更正", "天数有误", "days=2");
		WorkFlowCorrectionActivity correction = next(detail);
		TextView step = correction.findViewById(R.id.wf_correction_steptvalue);
		// The step and user fields fill in later, so waiting on the step text avoids reading both
		// while they are still empty.
		waitFor(() -> step.getText().length() > 0);
		assertEquals("填写申请", step.getText().toString());
		assertEquals("赵六", ((TextView) correction.findViewById(R.id.wf_correction_uservalue)).getText().toString());
		((EditText) correction.findViewById(R.id.wf_correction_promptvalue)).setText("请改为三天");
		correction.findViewById(R.id.save).performClick();
		waitFor(() -> correction.isFinishing());

		Store.Item it = server.getStore().item("2003");
		assertEquals("S1", it.stepId);
		assertEquals(List.of("1004"), WorkFlowBackTest.openHandlers(it));
		assertEquals("天数有误", it.history.get(it.history.size() - 1).idea);
		assertEquals("请改为三天", WorkFlowBackTest.handled(it, "1002").prompt);
		assertEquals("已更正至填写申请：赵六", toast());
	}
}
