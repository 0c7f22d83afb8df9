package com.lanbevia.diary;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.jinher.commonlib.R;
import com.lanbevia.diarycomponent.diary.activity.MyDiaryListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowApplication;

public class DiaryScratchTest extends DiaryTestBase {
	void dump(MyDiaryListActivity list, String tag) {
		ListView lv = diaryList(list);
		System.out.println("== " + tag + " title " + ((TextView) list.findViewById(R.id.diary_style_title)).getText() + " toast " + ShadowToast.getTextOfLatestToast());
		for (String r : rows(lv)) System.out.println("ROW " + r.replace('\n', '/'));
	}
	void type(MyDiaryListActivity list, int pos) throws Exception {
		list.findViewById(R.id.diary_style_select).performClick();
		PopupWindow p = ShadowApplication.getInstance().getLatestPopupWindow();
		ListView pl = (ListView) p.getContentView();
		pl.performItemClick(null, pos, pos);
		settle();
	}
	@Test
	public void scratch() throws Exception {
		MyDiaryListActivity list = fromLauncher("日志");
		settle();
		dump(list, "first");
		for (int i = 0; i < 5; i++) { type(list, i); dump(list, "type" + i); }
		type(list, 1);
		addDiary("9101", "1003", "2025-06-06", "2025-06-06 18:00:00", "新的一天");
		pullToRefresh(diaryList(list)); settle(); dump(list, "refresh");
		loadMore(diaryList(list)); settle(); dump(list, "more");
		menu(diaryList(list), 0, "单条已阅"); settle(); dump(list, "read1");
		System.out.println("READBY " + server.getStore().diary("9101").readBy);
	}
}
