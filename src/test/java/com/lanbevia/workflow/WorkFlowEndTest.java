/*
 * Covers the end screen reached through the detail screen's end button: picking notice and
 * distribution recipients, saving, and a refusal by the server. deal() from HandlingScreens
 * chooses the button and fills the opinion and form data, and next() yields the screen it started;
 * the Store is then checked for the ended state and the notices written.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlowEndActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Ending the item, with the next step's people noticed and the item distributed. */
public class WorkFlowEndTest extends HandlingScreens {

	@Test
	public void endsItemAndDistributesItWithTheNotice() throws Exception {
		// Contacts are synced first so the user picker has names to offer.
		syncContacts();
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		deal(detail, "结束", "同意，不再备案", "days=5");
		WorkFlowEndActivity end = next(detail);
		ListView candidates = end.findViewById(R.id.wf_end_noticaccept);
		// Two next-step candidates are listed; the first one is ticked below.
		assertEquals(2, candidates.getAdapter().getCount());
		TextView first = candidates.getAdapter().getView(0, null, candidates).findViewById(R.id.wf_enditem_username);
		assertEquals("赵六", first.getText().toString());
		candidates.getAdapter().getView(0, null, candidates).findViewById(R.id.wf_enditem_checkbox).performClick();
		end.findViewById(R.id.wf_end_noticselectuser).performClick();
		pick(end, "孙八");
		end.findViewById(R.id.wf_end_distriselectuser).performClick();
		pick(end, "周九", "吴十");
		// The distribution field lists the picked people in this order, not the order they were
		// picked in.
		assertEquals("吴十,周九", ((TextView) end.findViewById(R.id.wf_end_distriuser)).getText().toString());
		end.findViewById(R.id.wf_end_distri_sms).performClick();
		((EditText) end.findViewById(R.id.wf_end_noticcontent)).setText("请知悉");
		end.findViewById(R.id.save).performClick();
		waitFor(() -> end.isFinishing());

		Store store = server.getStore();
		Store.Item it = store.item("2001");
		assertEquals("ended", it.state);
		assertEquals("同意，不再备案", it.history.get(it.history.size() - 1).idea);
		List<String> noticed = new ArrayList<>();
		// Collects the user of every notice on this item; each one must carry the notice content
		// under the distribution-opinion key.
		for (Store.Notice n : store.notices) {
			if (n.appoid.equals(it.appOID)) {
				noticed.add(n.user);
				assertEquals("请知悉", n.items.get("分发意见"));
			}
		}
		// the distribution, then the notice's picks and the ticked people of the next step
		assertEquals(List.of("1008", "1007", "1006", "1004"), noticed);
		// The success toast appears, and handing the result back closes the detail screen too.
		assertEquals(end.getString(R.string.wf_dealt_succeed), toast());
		returnResult(detail, end);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void endRefusedByTheServerKeepsTheItem() throws Exception {
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		deal(detail, "结束", "同意", "days=5");
		WorkFlowEndActivity end = next(detail);
		// handled elsewhere while the end screen is open
		server.getStore().item("2001").pends.get(3).state = "done";
		// With the fourth pend already done, saving fails: the screen closes with the failure
		// toast and sets no result.
		end.findViewById(R.id.save).performClick();
		waitFor(() -> end.isFinishing());
		assertEquals(end.getString(R.string.wf_dealt_fail), toast());
		assertEquals(null, shadowOf(end).getResultIntent());
	}
}
