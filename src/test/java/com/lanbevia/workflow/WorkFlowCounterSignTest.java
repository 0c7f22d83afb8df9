/*
 * Tests the countersign screen reached from the "会签" button of item 2002. Helper open waits until
 * the screen's list holds ten users. Rows are read and ticked through the list adapter past its
 * header views. Helper signers reduces the item's pends of kind "sign" to "user:state" strings in
 * pend order. Ordered signing leaves one share open and the rest queued; parallel signing opens
 * all of them, and a handling that reaches the maximum count cancels the others.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowCounterSignActivity;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Countersign by several users, in the order set or in parallel up to a maximum count. */
public class WorkFlowCounterSignTest extends HandlingScreens {

	@Test
	public void orderedCountersignFollowsReorderedList() throws Exception {
		WorkFlowCounterSignActivity sign = open();
		ListView users = sign.findViewById(R.id.wf_sign_listview);
		// Ticking the order checkbox hides the maximum-count field.
		sign.findViewById(R.id.wf_cs_checkbox).performClick();
		assertEquals(View.GONE, sign.findViewById(R.id.wf_cs_zdblrtext).getVisibility());
		// Selects the row at list position 2. Two up-moves take it to the top and shift rows 0 and
		// 1 down by one, giving the order 2, 0, 1, 3.
		users.performItemClick(null, users.getHeaderViewsCount() + 2, 2);
		sign.findViewById(R.id.wf_move_btnUp).performClick();
		sign.findViewById(R.id.wf_move_btnUp).performClick();
		assertEquals(List.of("钱七", "李四", "赵六", "孙八"), names(users).subList(0, 4));
		// a search after the moves finds by the moved names, leaves nothing to move, and keeps the order
		users.performItemClick(null, users.getHeaderViewsCount() + 3, 3);
		((EditText) sign.findViewById(R.id.search_text)).setText("qq");
		assertEquals(List.of("钱七"), names(users));
		sign.findViewById(R.id.wf_move_btnUp).performClick();
		((EditText) sign.findViewById(R.id.search_text)).setText("");
		assertEquals(List.of("钱七", "李四", "赵六", "孙八"), names(users).subList(0, 4));
		// Ticks the first three rows as now ordered. That order becomes the signing sequence: the
		// first share is open and the other two are queued.
		check(users, 0, 1, 2);
		((EditText) sign.findViewById(R.id.wf_countsign_idea)).setText("请依次会签");
		sign.findViewById(R.id.save).performClick();
		waitFor(() -> sign.isFinishing());

		assertEquals(List.of("1005:open", "1002:queued", "1004:queued"), signers(server.getStore().item("2002")));
		assertEquals("已会签：钱七、李四、赵六", toast());
	}

	@Test
	public void pinyinSearchAndMaximumCount() throws Exception {
		WorkFlowCounterSignActivity sign = open();
		ListView users = sign.findViewById(R.id.wf_sign_listview);
		((EditText) sign.findViewById(R.id.search_text)).setText("qq");
		assertEquals(List.of("钱七"), names(users));
		// Index 0 of the filtered list is its only match.
		check(users, 0);
		// the tick stays with 钱七 when the search is cleared
		((EditText) sign.findViewById(R.id.search_text)).setText("");
		// After the search is cleared, row 1 is ticked too; with the earlier tick kept, two users
		// are chosen.
		check(users, 1);
		((EditText) sign.findViewById(R.id.wf_cs_zdblrtext)).setText("1");
		sign.findViewById(R.id.save).performClick();
		waitFor(() -> sign.isFinishing());

		Store.Item it = server.getStore().item("2002");
		assertEquals(List.of("1004:open", "1005:open"), signers(it));

		// one signer's handling reaches the count: the other's is withdrawn, the sender has it back
		signInAs("zhaoliu");
		WorkFlowDetailActivity detail = openDetail("关于开展安全生产检查的通知");
		// Conditions are empty, and the "阅毕" button asks for confirmation, which the next line
		// gives.
		deal(detail, "阅毕", "同意", "");
		confirm();
		waitFor(() -> detail.isFinishing());
		// The handled share becomes done, the other is cancelled, and sender 1001 becomes the only
		// open handler.
		assertEquals(List.of("1004:done", "1005:cancel"), signers(it));
		assertEquals(List.of("1001"), WorkFlowBackTest.openHandlers(it));
	}

	@Test
	public void noUserOrAZeroCountIsRefused() throws Exception {
		WorkFlowCounterSignActivity sign = open();
		ListView users = sign.findViewById(R.id.wf_sign_listview);
		// Saving with nobody ticked shows the no-receiver toast and keeps the screen open.
		sign.findViewById(R.id.save).performClick();
		assertEquals(sign.getString(R.string.wf_noacceptuser), toast());
		check(users, 0);
		EditText max = sign.findViewById(R.id.wf_cs_zdblrtext);
		// A count of zero is refused: the integer message appears, the field is cleared, the
		// screen stays open and no sign shares are written.
		max.setText("0");
		sign.findViewById(R.id.save).performClick();
		assertEquals(sign.getString(R.string.wf_Integer), toast());
		assertEquals("", max.getText().toString());
		assertFalse(sign.isFinishing());
		assertEquals(List.of(), signers(server.getStore().item("2002")));
	}

	/** zhangsan's ordered countersign step of the dispatch: the countersign button. */
	private WorkFlowCounterSignActivity open() throws Exception {
		WorkFlowDetailActivity detail = openDetail("关于开展安全生产检查的通知");
		deal(detail, "会签", "", "");
		WorkFlowCounterSignActivity sign = next(detail);
		// Waiting for ten entries in the screen's list makes sure the users have loaded before any
		// row is read or ticked.
		waitFor(() -> ((List<?>) field(sign, "list")).size() == 10);
		return sign;
	}

	private static void check(ListView users, int... rows) {
		// Positions are offset by the header count and refer to the list as currently shown, which
		// may be filtered.
		for (int i : rows) {
			users.getAdapter().getView(users.getHeaderViewsCount() + i, null, users)
					.findViewById(R.id.wf_nextstep_cb).performClick();
		}
	}

	private static List<String> names(ListView users) {
		List<String> out = new ArrayList<>();
		// Names come from every row after the headers, in display order.
		for (int i = users.getHeaderViewsCount(); i < users.getAdapter().getCount(); i++) {
			View row = users.getAdapter().getView(i, null, users);
			out.add(((TextView) row.findViewById(R.id.wf_nextstep_usm)).getText().toString());
		}
		return out;
	}

	private static List<String> signers(Store.Item it) {
		List<String> out = new ArrayList<>();
		for (Store.Pend p : it.pends) {
			// Only pends of kind "sign" are kept, so ordinary handling shares do not appear in the
			// result.
			if ("sign".equals(p.kind)) {
				out.add(p.user + ":" + p.state);
			}
		}
		return out;
	}
}
