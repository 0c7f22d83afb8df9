package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.launcher.LauncherActivity;
import com.lanbevia.ServerTestBase;
import com.lanbevia.workflow.activity.WorkFlowDealtListActivity;
import com.lanbevia.workflow.activity.WorkFlowSearchDetailActivity;
import com.jinher.commonlib.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J34: a handled item's form page, history, main body and attachments. */
public class WorkFlowSearchDetailTest extends ServerTestBase {

	@Test
	public void handledItemShowsFormHistoryBodyAndAttachment() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		WorkNoticeTest.press(launcher, "已办流程");
		WorkFlowDealtListActivity list = next(launcher);
		ListView rows = list.findViewById(R.id.wfdealtlistview);
		waitFor(() -> rows.getAdapter().getCount() > 2);
		rows.performItemClick(null, 1, 1);
		WorkFlowSearchDetailActivity detail = next(list);
		LinearLayout history = detail.findViewById(R.id.wf_search_dealt_refresh_ll);
		waitFor(() -> history.getChildCount() > 0);
		for (int i = 0; i < history.getChildCount(); i++) {
			System.out.println("hist " + ((TextView) history.getChildAt(i).findViewById(R.id.wf_dealt_appstep)).getText()
					+ " " + ((TextView) history.getChildAt(i).findViewById(R.id.wf_dealt_Idea)).getText());
		}
		WebView page = detail.findViewById(R.id.wf_search_detail_webview);
		System.out.println("url " + shadowOf(page).getLastLoadedUrl());
		bridge(page, "loadFinish").getClass().getMethod("clickOnAndroid").invoke(bridge(page, "loadFinish"));
		waitFor(() -> page.getVisibility() == View.VISIBLE);
		Object body = bridge(page, "openMainBody");
		body.getClass().getMethod("clickOnAndroid", String.class).invoke(body, "content/2005.doc");
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		System.out.println("open " + shadowOf(detail).getNextStartedActivity());
		Object att = bridge(page, "downloadAttachment");
		att.getClass().getMethod("clickOnAndroid", String.class, String.class, long.class).invoke(att, "upload/F1.txt", "a.txt", 10L);
		waitFor(() -> shadowOf(detail).peekNextStartedService() != null);
		System.out.println("svc " + shadowOf(detail).getNextStartedService());
	}

	static Object bridge(WebView page, String name) {
		return shadowOf(page).getJavascriptInterface(name);
	}
}
