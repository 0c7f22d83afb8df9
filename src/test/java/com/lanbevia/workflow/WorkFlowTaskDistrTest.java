/*
 * Signs in as lisi, syncs contacts, opens the detail of 赵六的请假申请 (item 2003) and chooses 任务分配, then
 * drives the distribution screen. Saving with nobody picked toasts and stays. Picking the same
 * person twice empties the names, and the server's refusal keeps the screen open. Picking two
 * users and adding a prompt finishes the screen. The store must then hold an open task pend with
 * jump set for each picked user.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlwoTaskDistrActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Task distribution to picked users, who may distribute further when "allow jump" is on. */
public class WorkFlowTaskDistrTest extends HandlingScreens {

	@Test
	public void distributesTaskToPickedUsersWithJump() throws Exception {
		signInAs("lisi");
		syncContacts();
		WorkFlowDetailActivity detail = openDetail("赵六的请假申请");
		deal(detail, "任务分配", "", "days=2");
		WorkFlwoTaskDistrActivity distr = next(detail);
		distr.findViewById(R.id.save).performClick();
		assertEquals("请先选择分发人", toast());
		assertFalse(distr.isFinishing());

		// a pick emptied again clears the names; the server refuses nobody and the item stays
		distr.findViewById(R.id.wf_taskdistri_selectuser).performClick();
		pick(distr, "周九");
		// Picking 周九 a second time removes 周九 again, leaving the names empty.
		distr.findViewById(R.id.wf_taskdistri_selectuser).performClick();
		pick(distr, "周九");
		assertEquals("", ((TextView) distr.findViewById(R.id.wf_taskdistri_workuser)).getText().toString());
		distr.findViewById(R.id.save).performClick();
		waitFor(() -> distr.getString(R.string.wf_dealt_fail).equals(toast()));
		assertFalse(distr.isFinishing());

		distr.findViewById(R.id.wf_taskdistri_selectuser).performClick();
		pick(distr, "周九", "吴十");
		((EditText) distr.findViewById(R.id.wf_taskdistri_promptvalue)).setText("请两位分头核实");
		distr.findViewById(R.id.wf_taskdistri_prompt).performClick();
		distr.findViewById(R.id.save).performClick();
		waitFor(() -> distr.isFinishing());

		Store.Item it = server.getStore().item("2003");
		List<String> tasks = new ArrayList<>();
		for (Store.Pend p : it.pends) {
			if ("task".equals(p.kind)) {
				tasks.add(p.user + ":" + p.state);
				assertTrue(p.jump);
			} else if ("1002".equals(p.user)) {
				assertEquals("wait", p.state);
			}
		}
		assertEquals(List.of("1008:open", "1007:open"), tasks);
		assertEquals("请两位分头核实", it.history.get(it.history.size() - 1).idea);
		// The toast names the two users in the reverse of the order they were picked.
		assertEquals("已任务分配：吴十、周九", toast());
	}
}
