/*
 * Covers the to-read notices opened from the launcher: a row's time, the detail header and file,
 * and read, which takes the notice off the screen, out of the cache and marks it in the store. It
 * also covers paging by order id with a more load and pull refreshes. emptyNoticeCache runs before
 * each test, so the first launch fetches from the stub server. arrive adds a notice to the store
 * and returns the title its row shows, with the [通知] prefix.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkMesDetailActivity;
import com.lanbevia.workflow.activity.WorkToDOMesActivity;
import com.lanbevia.workflow.db.WorkFlowDBService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** To-read notices from the launcher, their detail, and "read" taking one off the list. */
public class WorkNoticeTest extends WfTestBase {

	private static final String HOLIDAY = "[发文]关于端午节放假安排的通知", REVIEW = "[通知]年度考核安排",
			NETWORK = "[通知]办公区网络维护通告";

	@Before
	public void emptyNoticeCache() {
		new WorkFlowDBService(app).emptyMesFLowList();
	}

	@Test
	public void noticeDetailBodyAndReadTakesItOff() throws Exception {
		WorkToDOMesActivity list = launch("待阅通知");
		ListView rows = list.findViewById(R.id.wflistview);
		// expect waits for exactly these titles in this order, newest first.
		WorkFlowDealtTest.expect(rows, NETWORK, REVIEW, HOLIDAY);
		assertEquals("2025年06月04日 17时00分",
				WorkFlowSearchDetailTest.text(rows.getAdapter().getView(1, null, rows), R.id.wf_listview_dealTime));

		// Position 3 opens HOLIDAY, the third title, one past its index as in openHandled; it is
		// notice 6001, checked below.
		tap(rows, 3);
		WorkMesDetailActivity detail = next(list);
		waitFor(() -> WorkFlowSearchDetailTest.text(detail, R.id.title_detail).contains("文号:行发〔2025〕9号"));
		String header = WorkFlowSearchDetailTest.text(detail, R.id.title_detail);
		assertTrue(header, header.contains("分发人员:赵六") && header.contains("分发意见:请各部门遵照执行"));
		detail.findViewById(R.id.slave_details).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertArrayEquals(server.getStore().files.get("content/2005.doc").bytes,
				Files.readAllBytes(new File(open.getData().getPath()).toPath()));

		detail.findViewById(R.id.read).performClick();
		waitFor(detail::isFinishing);
		returnResult(list, detail);
		assertEquals(Arrays.asList(NETWORK, REVIEW), titles(rows));
		assertTrue(notice("6001").read);

		// A relaunch first reads the cache, which must already lack the read notice; after the
		// cache is emptied, the server's list must lack it too.
		ListView cached = ((WorkToDOMesActivity) launch("待阅通知")).findViewById(R.id.wflistview);
		WorkFlowDealtTest.expect(cached, NETWORK, REVIEW);
		emptyNoticeCache();
		ListView served = ((WorkToDOMesActivity) launch("待阅通知")).findViewById(R.id.wflistview);
		WorkFlowDealtTest.expect(served, NETWORK, REVIEW);
	}

	@Test
	public void pagesByOrderId() throws Exception {
		List<String> all = new ArrayList<>(Arrays.asList(NETWORK, REVIEW, HOLIDAY));
		// i from 10 to 34 adds 25 notices at 08:10 to 08:34 on May 1. They are older than the
		// three seeded, and each is inserted at index 3. That gives 28 titles, 通知34 down to 通知10
		// after the seeded three. The first page shows 20, and more shows all 28.
		for (int i = 10; i < 35; i++) {
			all.add(3, arrive("通知" + i, "2025-05-01 08:" + i + ":00"));
		}
		WorkToDOMesActivity list = launch("待阅通知");
		ListView rows = list.findViewById(R.id.wflistview);
		WorkFlowDealtTest.expect(rows, all.subList(0, 20).toArray(new String[0]));
		more(rows);
		WorkFlowDealtTest.expect(rows, all.toArray(new String[0]));

		// The newer notice goes to the front. The second pull finds nothing new, toasts
		// wf_nonew_info and leaves the list unchanged.
		all.add(0, arrive("新通知", "2025-07-01 09:00:00"));
		pull(rows);
		WorkFlowDealtTest.expect(rows, all.toArray(new String[0]));
		pull(rows);
		waitFor(() -> getString(R.string.wf_nonew_info).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(all, titles(rows));
	}

	/** A notice for the signed-in user that reached him at time; its row's title. */
	private String arrive(String title, String time) {
		Store.Notice n = new Store.Notice();
		// The objid is 8000 plus the current notice count, for example 8003 after three notices,
		// so ids stay distinct while notices are only added.
		n.objid = String.valueOf(8000 + server.getStore().notices.size());
		n.user = "1001";
		n.appoid = "";
		n.title = title;
		n.orderType = "通知";
		n.from = "1003";
		n.time = time;
		server.getStore().notices.add(n);
		return "[通知]" + title;
	}

	private Store.Notice notice(String objid) {
		for (Store.Notice n : server.getStore().notices) {
			if (n.objid.equals(objid)) {
				return n;
			}
		}
		// Null when no notice has that objid; the caller's .read then throws.
		return null;
	}

	private String getString(int id) {
		return app.getString(id);
	}
}
