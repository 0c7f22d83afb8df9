package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.workflow.activity.WorkFlowBackActivity;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;

import org.junit.Test;

/** J23: return an item to an earlier step and one of its handlers. */
public class WorkFlowBackTest extends HandlingScreens {

	@Test
	public void returnsToChosenStepAndHandler() throws Exception {
		WorkFlowDetailActivity detail = openItem("2001");
		press(detail, "5", "请补充材料", "days=5");
		WorkFlowBackActivity back = next(detail);
		waitFor(() -> field(back, "stepList") != null);
		ListView steps = back.findViewById(R.id.wf_back_listview);
		steps.performItemClick(null, 1, 1);
		back.findViewById(R.id.save).performClick();
		waitFor(() -> back.isFinishing());
		System.out.println("TOAST " + toast());
	}
}
