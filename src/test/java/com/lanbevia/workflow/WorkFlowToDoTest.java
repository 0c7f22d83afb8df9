package com.lanbevia.workflow;

import static com.lanbevia.workflow.WfScreens.press;
import static com.lanbevia.workflow.WfScreens.titles;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.ServerTestBase;
import com.lanbevia.workflow.activity.WorkFlowListActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J20: the to-do list from the launcher: first load, cache, refresh, more, open a row. */
public class WorkFlowToDoTest extends ServerTestBase {

	@Test
	public void toDoListShowsPendingItems() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		press(launcher, "待办流程");
		WorkFlowListActivity list = next(launcher);
		ListView rows = list.findViewById(R.id.wflistview);
		waitFor(() -> rows.getAdapter().getCount() > 2);
		assertEquals(Arrays.asList("关于开展安全生产检查的通知", "吴十的请假申请"), titles(rows));
	}
}
