/*
 * Tests the main-body viewer reached from the handled list. An item is handled first, then its
 * search detail's form page is scanned for the openMainBody link, and the link's argument is
 * passed to the JS bridge as the page would pass it. A WebView shadow records the thread of the
 * last loadDataWithBaseURL call. One test checks that the body is loaded on the main looper's
 * thread and equals the stored file's UTF-8 text. The other removes the body file before the click
 * and expects the empty-body message.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowContentActivity;
import com.lanbevia.workflow.activity.WorkFlowDealtListActivity;
import com.lanbevia.workflow.activity.WorkFlowSearchDetailActivity;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** The main body viewer, opened from a handled item's .html main body. */
@Config(shadows = WorkFlowContentTest.ThreadCheckingWebView.class)
public class WorkFlowContentTest extends WfTestBase {

	/** A WebView that notes the thread that loads data into it. */
	@Implements(WebView.class)
	public static class ThreadCheckingWebView extends ShadowWebView {
		/**
		 * Static and overwritten on each load, so it holds only the thread of the latest load;
		 * nothing here resets it between tests.
		 */
		static Thread loader;

		@Implementation
		@Override
		protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
				String historyUrl) {
			// Recorded before delegating, so the superclass still keeps its usual record of the
			// loaded data.
			loader = Thread.currentThread();
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		}
	}

	@Test
	public void htmlBodyShownOnTheMainThread() throws Exception {
		WorkFlowDealtTest.deal("2002");
		Store.Item item = server.getStore().item("2002");
		// Nothing is changed before the link is followed, so the stored body is served.
		WebView body = openBody(item.title, () -> { });
		assertEquals(new String(server.getStore().files.get(item.body).bytes, StandardCharsets.UTF_8),
				shadowOf(body).getLastLoadDataWithBaseURL().data);
		assertEquals(Looper.getMainLooper().getThread(), ThreadCheckingWebView.loader);
	}

	@Test
	public void emptyBodyGivesItsMessage() throws Exception {
		WorkFlowDealtTest.deal("2002");
		Store.Item item = server.getStore().item("2002");
		// The body's file entry is removed after the detail opens but before the link is followed,
		// so the viewer gets nothing and shows its empty-body text.
		WebView body = openBody(item.title, () -> server.getStore().files.remove(item.body));
		assertEquals("当前正文为空", shadowOf(body).getLastLoadDataWithBaseURL().data);
	}

	/**
	 * From the handled list: the item's detail and its form's main body link; beforeClick runs
	 * before the link is followed; then the viewer, loaded.
	 */
	private WebView openBody(String title, Runnable beforeClick) throws Exception {
		WorkFlowDealtListActivity list = launch("已办流程");
		ListView rows = list.findViewById(R.id.wfdealtlistview);
		waitFor(() -> titles(rows).contains(title));
		// The +1 skips the pull header at adapter position 0, because the list returned by titles
		// starts at position 1.
		tap(rows, titles(rows).indexOf(title) + 1);
		WorkFlowSearchDetailActivity detail = next(list);
		WebView form = detail.findViewById(R.id.wf_search_detail_webview);
		// Captures the quoted argument of the first openMainBody.clickOnAndroid('...') call in the
		// page; group 1 is whatever lies between the single quotes.
		Matcher link = Pattern.compile("openMainBody\\.clickOnAndroid\\('([^']*)'\\)").matcher(WorkFlowSearchDetailTest.page(form));
		assertTrue(link.find());
		beforeClick.run();
		js(form, "openMainBody", "clickOnAndroid", link.group(1));
		WorkFlowContentActivity content = next(detail);
		WebView body = content.findViewById(R.id.wf_content_wv);
		// Waits for the first load into the viewer's web view.
		waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
		return body;
	}
}
