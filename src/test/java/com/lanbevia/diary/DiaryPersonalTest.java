/*
 * Checks DiaryPersonalActivity, opened by the launcher's write entry. Its list has one row per
 * day, written or not, and pages twenty days at a time. A diary added for yesterday shows in row
 * 1; from that row it is forwarded through DiaryInstructionTest.pick and then made a favourite.
 */
package com.lanbevia.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lanbevia.diarycomponent.diary.activity.DiaryInstructionActivity;
import com.lanbevia.diarycomponent.diary.activity.DiaryPersonalActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The personal diary, opened by the launcher's "写日志". */
public class DiaryPersonalTest extends DiaryTestBase {

	/** One row a day, newest first; more and refresh page by day; a diary forwarded and made a favourite. */
	@Test
	public void personalListPagesForwardsAndFavourites() throws Exception {
		// today(1) is yesterday, so row 0 stays today's write prompt and row 2, two days back,
		// shows the supplement prompt.
		addDiary("9701", "1001", today(1), today(1) + " 18:00:00", "整理周报");
		DiaryPersonalActivity personal = fromLauncher("写日志");
		ListView list = diaryList(personal);
		List<String> rows = rows(list);
		assertEquals(20, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("|今天未写日记！立即书写|"));
		assertTrue(rows.get(1), rows.get(1).contains("|整理周报\n|"));
		assertTrue(rows.get(2), rows.get(2).contains("|当日未写日记！立即补记|"));

		// More adds the next 20 days, giving 40; refresh then finds no newer day, toasts, and
		// leaves 40.
		loadMore(list);
		settle();
		assertEquals(40, rows(list).size());
		pullToRefresh(list);
		settle();
		assertEquals("您当前没有更新个人日记", ShadowToast.getTextOfLatestToast());
		assertEquals(40, rows(list).size());

		// Row 1 is the added diary "9701", so the forward and the favourite both land on it.
		menu(list, 1, "日记转发");
		DiaryInstructionActivity screen = next(personal);
		DiaryInstructionTest.pick(screen, "1003", "王五");
		screen.findViewById(com.jinher.commonlib.R.id.save).performClick();
		settle();
		assertTrue(server.getStore().diary("9701").sharedWith.contains("1003"));
		returnResult(personal, screen);
		assertTrue(rows(list).get(1), rows(list).get(1).contains("相关转发：\n张三转发给王五："));

		menu(list, 1, "日记收藏");
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getStore().diary("9701").savedBy.contains("1001"));
	}
}
