/*
 * Exercises MyDiaryListActivity, the diary box: its type drop-down, paging, read marks and
 * favourites. Results are checked in the shown rows, in the JCSDiaryDB cache and in the server's
 * store. Each action goes through a menu or the drop-down and then settle(), so background loads
 * are done before rows are read.
 */
package com.lanbevia.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.diarycomponent.diary.activity.MyDiaryListActivity;
import com.lanbevia.diarycomponent.diary.db.JCSDiaryDB;
import com.lanbevia.stubserver.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The diary box, opened by the launcher's "日志". */
public class DiaryListTest extends DiaryTestBase {

	/** A manager opens on the followed users' unread diaries; each type loads and is cached. */
	@Test
	public void managerOpensOnAttentionAndSwitchesType() throws Exception {
		MyDiaryListActivity box = fromLauncher("日志");
		ListView list = diaryList(box);
		assertEquals("关注日记", text(box, R.id.diary_style_title));
		List<String> rows = rows(list);
		assertEquals(1, rows.size());
		// (?s) lets .* span newlines; the row is date, author, the template's sections with their
		// text, then the attachment link.
		assertTrue(rows.get(0), rows.get(0).matches("(?s)2025年06月03日.*\\|李四\\|今日工作\\(必填\\)\n完成通讯录接口联调\n明日计划\n编写接口测试\n\\|联调记录.txt\n"));
		// The attention list is also cached under the account id and the type "attention".
		assertEquals("8001", new JCSDiaryDB().getMyDiaryList(app, "zhangsan", "attention").get(0).getdId());

		switchType(box, "未阅日记");
		rows = rows(list);
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("|赵六|完成新员工入职手续。\n相关转发：\n张三转发给王五：请王五知悉"));
		switchType(box, "全部日记");
		// 全部日记 holds all four seeded diaries, and the cache keeps the same four under "all".
		assertEquals(4, rows(list).size());
		assertTrue(rows(list).get(0), rows(list).get(0).contains("领导批示：\n张三：继续保持"));
		assertEquals(4, new JCSDiaryDB().getMyDiaryList(app, "zhangsan", "all").size());
		switchType(box, "收藏日记");
		// An empty favourites list shows no rows and toasts instead.
		assertEquals(0, rows(list).size());
		assertEquals("您当前没有收藏日记", ShadowToast.getTextOfLatestToast());
		switchType(box, "个人日记");
		rows = rows(list);
		// The personal list shows 20 days, one row each, starting with today's prompt to write.
		assertEquals(20, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("|今天未写日记！立即书写|"));

		// another account's lists, loaded on this device, leave this account's cache whole
		int personal = new JCSDiaryDB().getMyDiaryList(app, "zhangsan", "personal").size();
		assertTrue(personal > 0);
		// After the sign-out, the box opens under this other platform user; its personal list must
		// not change the count cached for the first account.
		server.getStore().platformUser = "lisi";
		C6InfoManger.getInstance().C6LoginOut(app);
		assertEquals(20, rows(diaryList(fromLauncher("日志"))).size());
		assertEquals(personal, new JCSDiaryDB().getMyDiaryList(app, "zhangsan", "personal").size());
	}

	/** Anyone else opens on the personal list, without the type drop-down. */
	@Test
	public void othersOpenOnPersonalList() throws Exception {
		// Set before the box opens, so the box opens for an account that is not a manager.
		server.getStore().platformUser = "lisi";
		MyDiaryListActivity box = fromLauncher("日志");
		assertEquals("个人日记", text(box, R.id.diary_style_title));
		// The drop-down is disabled, so the type cannot be switched away from the personal list.
		assertFalse(box.findViewById(R.id.diary_style_select).isEnabled());
		List<String> rows = rows(diaryList(box));
		assertEquals(20, rows.size());
		// Row 1 is yesterday: an unwritten past day offers supplementing instead of writing.
		assertTrue(rows.get(1), rows.get(1).contains("|当日未写日记！立即补记|"));
	}

	/** More asks for what is older than the oldest row, refresh for what is newer than the newest. */
	@Test
	public void moreAndRefreshPageByTheCursor() throws Exception {
		// 25 diaries by user "1003", dated 2025-05-01 to 2025-05-25; the ids run "951" to "9525".
		for (int i = 1; i <= 25; i++) {
			String day = String.format("2025-05-%02d", i);
			addDiary("95" + i, "1003", day, day + " 18:00:00", "五月" + i);
		}
		MyDiaryListActivity box = fromLauncher("日志");
		ListView list = diaryList(box);
		switchType(box, "未阅日记");
		// A page is 20 rows: the 3 seeded unread diaries plus May 25 down to May 9, 17 rows, so
		// the last is "五月9".
		assertEquals(20, rows(list).size());
		assertTrue(rows(list).get(19).contains("五月9\n"));

		// More asks for what is older than "五月9": the 8 diaries May 8 to May 1, making 28 rows.
		loadMore(list);
		settle();
		List<String> rows = rows(list);
		assertEquals(28, rows.size());
		assertTrue(rows.get(27).contains("五月1\n"));
		// Nothing older is left: a toast, and the count stays 28.
		loadMore(list);
		settle();
		assertEquals("您当前没有更多未阅日记", ShadowToast.getTextOfLatestToast());
		assertEquals(28, rows(list).size());

		// This diary is newer than every row, so refresh adds it alone at the top: 29 rows.
		addDiary("9601", "1004", "2025-06-10", "2025-06-10 18:00:00", "六月十日");
		pullToRefresh(list);
		settle();
		rows = rows(list);
		assertEquals(29, rows.size());
		assertTrue(rows.get(0).contains("|赵六|六月十日"));
	}

	/** One diary, then all, marked read: the server keeps it and they leave noSee and attention. */
	@Test
	public void markOneThenAllRead() throws Exception {
		MyDiaryListActivity box = fromLauncher("日志");
		ListView list = diaryList(box);
		switchType(box, "未阅日记");
		// Row 0 is diary "8005"; it gains reader "1001" and leaves the unread list, 3 rows down to
		// 2.
		menu(list, 0, "单条已阅");
		settle();
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		Store store = server.getStore();
		assertTrue(store.diary("8005").readBy.contains("1001"));
		assertEquals(2, rows(list).size());
		assertFalse(rows(list).get(0).contains("赵六"));

		// Marking all read also marks "8002" and "8001" and empties the cached noSee list; the
		// attention list then has nothing to show either.
		menu(list, 0, "全部已阅");
		settle();
		assertEquals(0, rows(list).size());
		assertTrue(store.diary("8002").readBy.contains("1001") && store.diary("8001").readBy.contains("1001"));
		assertEquals(0, new JCSDiaryDB().getMyDiaryList(app, "zhangsan", "noSee").size());
		switchType(box, "关注日记");
		assertEquals(0, rows(list).size());
		assertEquals("您当前没有关注日记", ShadowToast.getTextOfLatestToast());
	}

	/** A diary made a favourite shows under 收藏日记 until it is taken off again. */
	@Test
	public void favouriteOnAndOff() throws Exception {
		MyDiaryListActivity box = fromLauncher("日志");
		ListView list = diaryList(box);
		// Row 0 of the attention list is diary "8001", which gains "1001" in savedBy.
		menu(list, 0, "日记收藏");
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getStore().diary("8001").savedBy.contains("1001"));

		switchType(box, "收藏日记");
		assertEquals(1, rows(list).size());
		assertTrue(rows(list).get(0).contains("完成通讯录接口联调"));
		// Removing it empties savedBy and drops the row from the favourites list without a reload.
		menu(list, 0, "收藏移除");
		settle();
		assertEquals("收藏取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getStore().diary("8001").savedBy.isEmpty());
		assertEquals(0, rows(list).size());
	}
}
