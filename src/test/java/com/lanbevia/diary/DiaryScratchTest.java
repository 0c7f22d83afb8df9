package com.lanbevia.diary;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.ServerTestBase;
import com.lanbevia.diarycomponent.diary.activity.MyDiaryListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DiaryScratchTest extends ServerTestBase {
	@Test
	public void scratch() throws Exception {
		final LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		waitFor(() -> launcher.getStatus().getText().toString().startsWith("已登录"));
		ViewGroup entries = (ViewGroup) ((ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		for (int i = 0; i < entries.getChildCount(); i++) {
			View v = entries.getChildAt(i);
			if (v instanceof Button && "日志".equals(((Button) v).getText().toString())) v.performClick();
		}
		MyDiaryListActivity list = next(launcher);
		final ListView lv = (ListView) list.findViewById(R.id.diary_listview);
		Thread.sleep(2000);
		waitFor(() -> true);
		System.out.println("COUNT " + lv.getAdapter().getCount() + " title " + ((TextView) list.findViewById(R.id.diary_style_title)).getText() + " toast " + ShadowToast.getTextOfLatestToast());
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			System.out.println("ROW " + i + " " + ((TextView) row.findViewById(R.id.tv_date)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_day)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_diarycontent)).getText() + " | " + ((TextView) row.findViewById(R.id.diary_slave_scroll)).getText());
		}
	}
}
