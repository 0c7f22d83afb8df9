/*
 * Drives the launcher activity through setup, waits until its status text has settled, and checks
 * that it reports the signed-in user. It then presses the to-do entry and checks that the next
 * started activity is the workflow list.
 */
package com.lanbevia.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.jh.launcher.LauncherActivity;
import com.lanbevia.ServerTestBase;
import com.lanbevia.workflow.activity.WorkFlowListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The host's start initialises the components, signs in and opens the entries. */
public class LauncherTest extends ServerTestBase {

	@Test
	public void launcherSignsInAndOpensAnEntry() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The status is polled until it no longer starts with "正在", so the next assertion reads
		// the settled text, not an interim one.
		waitFor(() -> !launcher.getStatus().getText().toString().startsWith("正在"));
		assertEquals("已登录：zhangsan", launcher.getStatus().getText().toString());

		press(launcher, "待办流程");
		assertEquals(WorkFlowListActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
