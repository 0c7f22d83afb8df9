/*
 * Checks the next-step screen for both ways into it: from a to-do item's detail screen and from a
 * new flow's start screen. nextStep() and tick() drive the screen, and users() reads one label
 * from every row by building each row view through the adapter. The assertions cover which
 * transact-mode radio is enabled, how many handlers may be picked, the order handlers are given,
 * and the case where the server returns no steps.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFLowNextStepActivity;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlowListActivity;
import com.lanbevia.workflow.activity.WorkFlowStartActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The next-step screen, for an item of the to-do list and for a new flow. */
public class WorkFlowNextStepTest extends WfTestBase {

	/** The detail's "下一步" with an opinion: the next-step screen, loaded. */
	private WorkFLowNextStepActivity nextStep(WorkFlowDetailActivity detail, String idea, String days)
			throws Exception {
		((EditText) detail.findViewById(R.id.wf_detail_appIdea)).setText(idea);
		// The opinion is set before the button is chosen so the deal carries it; days goes both
		// into the condition string and into the form field.
		choose(detail, "下一步");
		formData((WebView) detail.findViewById(R.id.wf_detail_webview), "days=" + days, "days", days);
		WorkFLowNextStepActivity step = next(detail);
		// The wait ends on either a loaded handler list or the screen closing, which
		// itemHandledElsewhereGivesNoStepsAndClosesScreen relies on.
		waitFor(() -> step.isFinishing() || ((ListView) step.findViewById(R.id.wf_nextstep_listview)).getAdapter() != null);
		return step;
	}

	/** Ticks the handler rows of the multi-pick list at these positions. */
	private static void tick(WorkFLowNextStepActivity step, int... rows) {
		ListView users = step.findViewById(R.id.wf_nextstep_listview);
		for (int i : rows) {
			// Rows are built through the adapter rather than taken from the ListView's children,
			// so any position can be reached.
			users.getAdapter().getView(i, null, users).findViewById(R.id.wf_nextstep_cb).performClick();
		}
	}

	/**
	 * Reads the text view with this id from every adapter row, in adapter order.
	 */
	private static List<String> users(WorkFLowNextStepActivity step, int textId) {
		ListView users = step.findViewById(R.id.wf_nextstep_listview);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			out.add(((TextView) users.getAdapter().getView(i, null, users).findViewById(textId)).getText().toString());
		}
		return out;
	}

	@Test
	public void itemGoesToChosenHandlersOfNextStep() throws Exception {
		WorkFlowListActivity list = launch("待办流程");
		ListView rows = list.findViewById(R.id.wflistview);
		waitFor(() -> titles(rows).size() == 2);
		tap(rows, 2);
		WorkFlowDetailActivity detail = next(list);
		waitFor(() -> detail.findViewById(R.id.wf_dealt_refresh_ll) != null
				&& ((android.view.ViewGroup) detail.findViewById(R.id.wf_dealt_refresh_ll)).getChildCount() > 0);
		WorkFLowNextStepActivity step = nextStep(detail, "同意", "5");
		// A screen opened from an existing item carries fromType "old".
		assertEquals("old", step.getIntent().getStringExtra("fromType"));
		assertEquals("人事备案", ((TextView) step.findViewById(R.id.wf_nsm_nsvalue)).getText().toString());
		assertEquals(Arrays.asList("赵六", "钱七"), users(step, R.id.wf_nextstep_usm));
		// 并行会签：只能选会签；该步骤没有短信、电话提醒
		assertTrue(step.findViewById(R.id.wf_nsm_parallel_radio).isEnabled());
		assertFalse(step.findViewById(R.id.wf_nsm_sign_radio).isEnabled());
		assertEquals(View.GONE, step.findViewById(R.id.wf_nextstep_sms).getVisibility());

		// Submitting with nobody ticked is refused with a toast and the screen stays open.
		press(step, "提交");
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		tick(step, 0);
		((EditText) step.findViewById(R.id.wf_nextstep_idea)).setText("请备案");
		press(step, "提交");
		waitFor(() -> step.isFinishing());

		Store.Item it = server.getStore().item("2001");
		assertEquals("S4", it.stepId);
		// A parallel submit stores mode 4, and the new open pend goes to user 1004, the first
		// candidate.
		assertEquals("4", it.mode);
		Store.Pend p = it.pends.get(it.pends.size() - 1);
		assertEquals("1004", p.user);
		assertEquals("open", p.state);
		assertEquals("同意", it.history.get(it.history.size() - 1).idea);
		returnResult(detail, step);
		assertTrue(detail.isFinishing());
		returnResult(list, detail);
		assertEquals(Arrays.asList("关于开展安全生产检查的通知"), titles(rows));
	}

	@Test
	public void transactModeDecidesHowHandlersArePicked() throws Exception {
		// 排序后会签（新发文）：只能选顺签，上移改变办理顺序
		WorkFlowStartActivity start = startScreen("行政类", "发文审批");
		((EditText) start.findViewById(R.id.wf_start_appTitlevalue)).setText("关于调整作息时间的通知");
		press(start, "下一步");
		formData((WebView) start.findViewById(R.id.wf_start_webview), "", "docNo", "行发〔2025〕20号");
		WorkFLowNextStepActivity step = next(start);
		ListView users = step.findViewById(R.id.wf_nextstep_listview);
		waitFor(() -> users.getAdapter() != null);
		assertTrue(step.findViewById(R.id.wf_nsm_sequence_radio).isEnabled());
		assertFalse(step.findViewById(R.id.wf_nsm_parallel_radio).isEnabled());
		assertEquals(Arrays.asList("张三", "王五"), users(step, R.id.wf_nextstep_usm));
		tick(step, 0, 1);
		// Clicking row 1 selects it so the up button moves it above row 0, which swaps the two
		// names.
		users.performItemClick(null, 1, 1);
		step.findViewById(R.id.wf_nsmmove_btnUp).performClick();
		assertEquals(Arrays.asList("王五", "张三"), users(step, R.id.wf_nextstep_usm));
		press(step, "提交");
		waitFor(() -> step.isFinishing());
		Store s = server.getStore();
		Store.Item created = s.items.get(s.items.size() - 1);
		assertEquals("3", created.mode);
		List<String> order = new ArrayList<>();
		for (Store.Pend p : created.pends) {
			order.add(p.user + ":" + p.state);
		}
		// One done pend, then the two handlers in the order set on screen: the first open, the
		// second queued behind it.
		assertEquals(Arrays.asList("1001:done", "1003:open", "1001:queued"), order);

		// 无办理方式（天数大于3转总经理审批）：单选一人
		s.platformUser = "lisi";
		// Signed in as another user, this part opens a different item whose next step has no
		// transact mode.
		signIn();
		WorkFLowNextStepActivity free = nextStep(openDetail("赵六的请假申请"), "同意", "5");
		assertEquals("总经理审批", ((TextView) free.findViewById(R.id.wf_nsm_nsvalue)).getText().toString());
		assertEquals(View.GONE, free.findViewById(R.id.wf_nsm_sign_radio).getVisibility());
		// Only the single-pick label is filled, and submitting without ticking anyone still sends
		// the item to the one candidate.
		assertEquals(Arrays.asList("张三"), users(free, R.id.wf_nextstep_uss));
		press(free, "提交");
		waitFor(() -> free.isFinishing());
		Store.Item it = s.item("2003");
		assertEquals("S3", it.stepId);
		assertEquals("1001", it.pends.get(it.pends.size() - 1).user);
	}

	@Test
	public void itemHandledElsewhereGivesNoStepsAndClosesScreen() throws Exception {
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		// Marking the fourth pend done before asking for steps makes the server return none.
		server.getStore().item("2001").pends.get(3).state = "done";
		WorkFLowNextStepActivity step = nextStep(detail, "同意", "5");
		assertTrue(step.isFinishing());
		assertEquals("没有获取到步骤信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(step).getResultIntent());
	}
}
