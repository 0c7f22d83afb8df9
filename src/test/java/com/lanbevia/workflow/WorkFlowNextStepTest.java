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

/** J22: the next-step screen, for an item of the to-do list and for a new flow. */
public class WorkFlowNextStepTest extends WfTestBase {

	/** The detail's "下一步" with an opinion: the next-step screen, loaded. */
	private WorkFLowNextStepActivity nextStep(WorkFlowDetailActivity detail, String idea, String days)
			throws Exception {
		((EditText) detail.findViewById(R.id.wf_detail_appIdea)).setText(idea);
		choose(detail, "下一步");
		formData((WebView) detail.findViewById(R.id.wf_detail_webview), "days=" + days, "days", days);
		WorkFLowNextStepActivity step = next(detail);
		waitFor(() -> step.isFinishing() || ((ListView) step.findViewById(R.id.wf_nextstep_listview)).getAdapter() != null);
		return step;
	}

	/** Ticks the handler rows of the multi-pick list at these positions. */
	private static void tick(WorkFLowNextStepActivity step, int... rows) {
		ListView users = step.findViewById(R.id.wf_nextstep_listview);
		for (int i : rows) {
			users.getAdapter().getView(i, null, users).findViewById(R.id.wf_nextstep_cb).performClick();
		}
	}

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
		assertEquals("old", step.getIntent().getStringExtra("fromType"));
		assertEquals("人事备案", ((TextView) step.findViewById(R.id.wf_nsm_nsvalue)).getText().toString());
		assertEquals(Arrays.asList("赵六", "钱七"), users(step, R.id.wf_nextstep_usm));
		// 并行会签：只能选会签；该步骤没有短信、电话提醒
		assertTrue(step.findViewById(R.id.wf_nsm_parallel_radio).isEnabled());
		assertFalse(step.findViewById(R.id.wf_nsm_sign_radio).isEnabled());
		assertEquals(View.GONE, step.findViewById(R.id.wf_nextstep_sms).getVisibility());

		press(step, "提交");
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
		tick(step, 0);
		((EditText) step.findViewById(R.id.wf_nextstep_idea)).setText("请备案");
		press(step, "提交");
		waitFor(() -> step.isFinishing());

		Store.Item it = server.getStore().item("2001");
		assertEquals("S4", it.stepId);
		assertEquals("4", it.mode);
		Store.Pend p = it.pends.get(it.pends.size() - 1);
		assertEquals("1004", p.user);
		assertEquals("open", p.state);
		assertEquals("同意", it.history.get(it.history.size() - 1).idea);
		giveResult(detail, step);
		assertTrue(detail.isFinishing());
		giveResult(list, detail);
		assertEquals(Arrays.asList("关于开展安全生产检查的通知"), titles(rows));
	}
}
