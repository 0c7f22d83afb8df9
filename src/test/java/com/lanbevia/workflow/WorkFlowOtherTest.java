/*
 * Hands a to-do item over to one other user through the other-handler screen and checks the Store
 * afterwards. The detail screen passes the form condition to that screen as an extra; one radio
 * pick and an opinion are saved, after which the item has open pends for two users and the opinion
 * as its last history entry.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlowOhterActivity;

import java.util.List;

import org.junit.Test;

/** Handing the item over to one other user. */
public class WorkFlowOtherTest extends HandlingScreens {

	@Test
	public void handsItemToTheOneUserChosen() throws Exception {
		signInAs("lisi");
		WorkFlowDetailActivity detail = openDetail("赵六的请假申请");
		deal(detail, "其他", "", "days=2");
		WorkFlowOhterActivity other = next(detail);
		assertEquals("days=2", other.getIntent().getStringExtra("condition"));
		ListView users = other.findViewById(R.id.wf_other_listview);
		waitFor(() -> users.getAdapter() != null);
		// All 11 users are offered; the row at position 2 is the one picked.
		assertEquals(11, users.getAdapter().getCount());
		android.view.View row = users.getAdapter().getView(2, null, users);
		assertEquals("赵六", ((TextView) row.findViewById(R.id.wf_nextstep_uss)).getText().toString());
		row.findViewById(R.id.wf_nextstep_radBtn).performClick();
		((EditText) other.findViewById(R.id.wf_other_idea)).setText("请赵六代办");
		other.findViewById(R.id.save).performClick();
		waitFor(() -> other.isFinishing());

		Store.Item it = server.getStore().item("2003");
		// openHandlers is shared with WorkFlowBackTest; after the hand-over the item has open
		// pends for users 1003 and 1004, in that order.
		assertEquals(List.of("1003", "1004"), WorkFlowBackTest.openHandlers(it));
		assertEquals("请赵六代办", it.history.get(it.history.size() - 1).idea);
		assertEquals("已转交赵六", toast());
		returnResult(detail, other);
		assertTrue(detail.isFinishing());
	}
}
