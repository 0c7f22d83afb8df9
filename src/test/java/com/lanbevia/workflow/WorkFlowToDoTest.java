/*
 * Covers the to-do list opened from the launcher. A row whose item another handler has already
 * finished closes its detail, and the row leaves both the screen and the cache. Paging is by begin
 * time, newest first, 20 rows a page, with a more load and a pull refresh. A reopened list reads
 * the local cache. A list opened by template id keeps its own cache key. pending builds the store
 * items these tests need.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlowListActivity;
import com.lanbevia.workflow.db.WorkFlowDBService;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The to-do list from the launcher: first load, cache, refresh, more, open a row. */
public class WorkFlowToDoTest extends WfTestBase {

	@Test
	public void rowOpensDetailAndItemHandledElsewhereLeavesList() throws Exception {
		WorkFlowListActivity list = launch("待办流程");
		ListView rows = list.findViewById(R.id.wflistview);
		// Two titles are expected while the wait is for a count above two, so the adapter counts
		// more rows than titles(rows) returns.
		waitFor(() -> rows.getAdapter().getCount() > 2);
		assertEquals(Arrays.asList("关于开展安全生产检查的通知", "吴十的请假申请"), titles(rows));

		// 另一位办理人在此期间办完了 2001
		server.getStore().item("2001").pends.get(3).state = "done";
		tap(rows, 2);
		WorkFlowDetailActivity detail = next(list);
		assertEquals("2001", detail.getIntent().getStringExtra("appID"));
		// The detail finishes by itself for the handled item; returnResult hands its result back,
		// and only then does the list drop the row and keep one cached item under wfToDo.
		waitFor(() -> detail.isFinishing());
		returnResult(list, detail);
		assertEquals(Arrays.asList("关于开展安全生产检查的通知"), titles(rows));
		List<?> cached = new WorkFlowDBService(list).getWorkFlowList("wfToDo");
		assertEquals(1, cached.size());
	}

	@Test
	public void pagesByBeginTimeAndKeepsCache() throws Exception {
		Store s = server.getStore();
		// i from 10 to 30 adds 21 items, 5010 to 5030, begun July 10 to 30; with the two seeded
		// items that makes 23. The first page holds 20: 事项30 down to 事项11.
		for (int i = 10; i < 31; i++) {
			pending(s, "50" + i, "事项" + i, "2025-07-" + i + " 08:00:00");
		}
		WorkFlowListActivity list = launch("待办流程");
		ListView rows = list.findViewById(R.id.wflistview);
		waitFor(() -> rows.getAdapter().getCount() > 2);
		List<String> shown = titles(rows);
		assertEquals(20, shown.size());
		assertEquals("事项30", shown.get(0));
		assertEquals("事项11", shown.get(19));

		// more brings the other three: 事项10, then the two older seeded items.
		more(rows);
		waitFor(() -> titles(rows).size() > 20);
		shown = titles(rows);
		assertEquals(Arrays.asList("事项11", "事项10", "关于开展安全生产检查的通知", "吴十的请假申请"),
				shown.subList(19, 23));

		// The item begun August 1 is newest, so after pull it comes first, making 24.
		pending(s, "6001", "新到事项", "2025-08-01 08:00:00");
		pull(rows);
		waitFor(() -> titles(rows).size() > 23);
		assertEquals("新到事项", titles(rows).get(0));
		assertEquals(24, titles(rows).size());

		// 再次打开：先读缓存，不再向服务器要第一页
		s.items.clear();
		WorkFlowListActivity again = launch("待办流程");
		ListView cached = again.findViewById(R.id.wflistview);
		waitFor(() -> cached.getAdapter().getCount() > 2);
		assertEquals(24, titles(cached).size());
		assertTrue(titles(cached).contains("新到事项"));
	}

	@Test
	public void templateListShowsOnlyThatTemplate() throws Exception {
		// 宿主按模板打开待办列表（getWFListCustom），缓存按模板分开
		Intent intent = new Intent(app, WorkFlowListActivity.class).putExtra("templateid", "11");
		WorkFlowListActivity list = Robolectric.buildActivity(WorkFlowListActivity.class, intent).setup().get();
		ListView rows = list.findViewById(R.id.wflistview);
		waitFor(() -> rows.getAdapter().getCount() > 2);
		assertEquals(Arrays.asList("吴十的请假申请"), titles(rows));
		// The rows are cached under the template id 11, and the default wfToDo key stays empty.
		assertEquals(1, new WorkFlowDBService(app).getWorkFlowList("11").size());
		assertEquals(0, new WorkFlowDBService(app).getWorkFlowList("wfToDo").size());
	}

	/** An item of template 12 pending for the signed-in user since begin. */
	static void pending(Store s, String appID, String title, String begin) {
		// appOID is 9 followed by the app id, for example 95010 for 5010. The pend belongs to user
		// 1001 and the item's initiator is 1002.
		Store.Item it = new Store.Item();
		it.appID = appID;
		it.appOID = "9" + appID;
		it.appTID = "12";
		it.title = title;
		it.initiator = "1002";
		it.beginTime = begin;
		it.stepId = "S2";
		it.state = "running";
		Store.Pend p = new Store.Pend();
		p.id = "p" + appID;
		p.user = "1001";
		p.kind = "step";
		p.stepId = "S2";
		p.begin = begin;
		p.state = "open";
		it.pends.add(p);
		s.items.add(it);
	}
}
