package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jh.launcher.LauncherActivity;
import com.lanbevia.ServerTestBase;
import com.lanbevia.workflow.activity.WorkFlowDSearchActivity;
import com.lanbevia.workflow.activity.WorkFlowDealtListActivity;
import com.jinher.commonlib.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J33: the handled list from the launcher, and the search form's filters applied by the server. */
public class WorkFlowDealtTest extends ServerTestBase {

	@Test
	public void handledListAndSearch() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		WorkNoticeTest.press(launcher, "已办流程");
		WorkFlowDealtListActivity list = next(launcher);
		ListView rows = list.findViewById(R.id.wfdealtlistview);
		waitFor(() -> rows.getAdapter().getCount() > 2);
		System.out.println("rows " + WorkNoticeTest.titles(rows));
		list.findViewById(R.id.save).performClick();
		Intent open = shadowOf(list).peekNextStartedActivityForResult().intent;
		WorkFlowDSearchActivity search = next(list);
		((EditText) search.findViewById(R.id.wf_search_titleValue)).setText("端午");
		search.findViewById(R.id.wf_search_button).performClick();
		shadowOf(list).receiveResult(open, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		waitFor(() -> rows.getAdapter().getCount() == 3);
		System.out.println("rows " + WorkNoticeTest.titles(rows));
	}
}
