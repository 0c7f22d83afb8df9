/*
 * Tests the return ("退回") path on item 2001. The detail screen's button opens the return screen,
 * and its save changes the stub server's store, which the tests then read back. The helpers scan
 * an item's pends: openHandlers collects the users of open shares, and handled keeps a user's last
 * done share. A blank opinion is refused before the return screen opens.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowBackActivity;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Returning an item to an earlier step and one of its handlers. */
public class WorkFlowBackTest extends HandlingScreens {

	@Test
	public void returnGoesToPickedStepAndItsHandler() throws Exception {
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		// The opinion typed here ends up as the item's last history entry. The return screen's own
		// idea field becomes the handler's prompt, as the asserts below check.
		deal(detail, "退回", "请补充材料", "days=5");
		WorkFlowBackActivity back = next(detail);
		TextView step = back.findViewById(R.id.back_num_nsvalue);
		// The step text is empty until the screen's data arrives, so waiting for a non-empty value
		// keeps the default-step check from reading it too early.
		waitFor(() -> step.getText().length() > 0);
		assertEquals("填写申请", step.getText().toString());
		// Opening the step list and picking position 1 switches the target from the default first
		// step to 部门审批, which lists a single handler.
		back.findViewById(R.id.back_num_signUser).performClick();
		((ListView) back.findViewById(R.id.wf_back_listview)).performItemClick(null, 1, 1);
		assertEquals("部门审批", step.getText().toString());
		ListView users = back.findViewById(R.id.wf_backuserName_listview);
		assertEquals(1, users.getAdapter().getCount());
		((EditText) back.findViewById(R.id.wf_back_idea)).setText("附上发票");
		back.findViewById(R.id.save).performClick();
		waitFor(() -> back.isFinishing());

		Store.Item it = server.getStore().item("2001");
		assertEquals("S2", it.stepId);
		assertEquals(List.of("1002"), openHandlers(it));
		assertEquals("请补充材料", it.history.get(it.history.size() - 1).idea);
		assertEquals("附上发票", handled(it, "1001").prompt);
		assertEquals("已退回至部门审批：李四", toast());
		// Delivering the return screen's result to the detail screen is what makes the detail
		// screen finish.
		returnResult(detail, back);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void returnWithNoReceiverChosenGoesToFirstStepsFirstHandler() throws Exception {
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		deal(detail, "退回", "退回重填", "days=5");
		WorkFlowBackActivity back = next(detail);
		waitFor(() -> ((TextView) back.findViewById(R.id.back_num_nsvalue)).getText().length() > 0);
		// Saving without opening the step list keeps the default: the first step, S1, and its
		// first handler.
		back.findViewById(R.id.save).performClick();
		waitFor(() -> back.isFinishing());
		Store.Item it = server.getStore().item("2001");
		assertEquals("S1", it.stepId);
		assertEquals(List.of("1008"), openHandlers(it));
	}

	@Test
	public void requiredOpinionLeftEmptyStopsOnDetail() throws Exception {
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		// A single space counts as empty, so the toast appears, no screen starts and the item
		// stays on step S3.
		deal(detail, "退回", " ", "days=5");
		assertEquals("您还没有填写意见", toast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("S3", server.getStore().item("2001").stepId);
	}

	/** The user's last handled share of the item. */
	static Store.Pend handled(Store.Item it, String user) {
		// Every pend is scanned and a match overwrites the last one, so the latest done share in
		// list order wins; the result is null if the user has none.
		Store.Pend last = null;
		for (Store.Pend p : it.pends) {
			if (p.user.equals(user) && "done".equals(p.state)) {
				last = p;
			}
		}
		return last;
	}

	/**
	 * Users of open shares, in pend-list order; duplicates are kept.
	 */
	static List<String> openHandlers(Store.Item it) {
		List<String> out = new ArrayList<>();
		for (Store.Pend p : it.pends) {
			if ("open".equals(p.state)) {
				out.add(p.user);
			}
		}
		return out;
	}
}
