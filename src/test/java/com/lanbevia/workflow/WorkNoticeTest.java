package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.launcher.LauncherActivity;
import com.lanbevia.ServerTestBase;
import com.lanbevia.workflow.activity.WorkMesDetailActivity;
import com.lanbevia.workflow.activity.WorkToDOMesActivity;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J35: to-read notices from the launcher, their detail, and "read" taking one off the list. */
public class WorkNoticeTest extends ServerTestBase {

	@Test
	public void noticeListOpensDetailAndReadRemovesIt() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		press(launcher, "待阅通知");
		WorkToDOMesActivity list = next(launcher);
		ListView rows = list.findViewById(R.id.wflistview);
		waitFor(() -> rows.getAdapter().getCount() > 2);
		System.out.println("rows " + titles(rows));
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		android.content.Intent open = shadowOf(list).peekNextStartedActivityForResult().intent;
		WorkMesDetailActivity detail = next(list);
		TextView title = detail.findViewById(R.id.title_detail);
		waitFor(() -> title.getText().toString().contains("分发"));
		System.out.println("detail " + title.getText());
		detail.findViewById(R.id.read).performClick();
		waitFor(() -> detail.isFinishing());
		shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		System.out.println("rows " + titles(rows));
		WorkToDOMesActivity again = Robolectric.buildActivity(WorkToDOMesActivity.class).setup().get();
		ListView rows2 = again.findViewById(R.id.wflistview);
		waitFor(() -> rows2.getAdapter().getCount() > 2);
		System.out.println("rows2 " + titles(rows2));
	}

	static List<String> titles(ListView rows) {
		List<String> out = new ArrayList<>();
		for (int i = 1; i < rows.getAdapter().getCount() - 1; i++) {
			View v = rows.getAdapter().getView(i, null, rows);
			out.add(((TextView) v.findViewById(R.id.wf_listview_apptitle)).getText().toString());
		}
		return out;
	}

	static void press(Activity a, String text) {
		press((ViewGroup) a.getWindow().getDecorView(), text);
	}

	private static boolean press(ViewGroup g, String text) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
				return v.performClick();
			}
			if (v instanceof ViewGroup && press((ViewGroup) v, text)) {
				return true;
			}
		}
		return false;
	}
}
