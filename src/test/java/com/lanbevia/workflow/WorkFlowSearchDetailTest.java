/*
 * Drives the handled-item path end to end: openHandled opens the handled list from the launcher
 * and taps the row with the given title, and the test then checks the detail's header, its history
 * rows and the form URL. It also replays the page's calls that open the main body and start an
 * attachment download. page fetches the last-loaded form URL again from the server so the test can
 * read the calls the page makes. text reads a TextView under either an activity or a view, and
 * WorkNoticeTest reuses it. The download only completes once DownloadService is built by hand from
 * its started intent.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowDealtListActivity;
import com.lanbevia.workflow.activity.WorkFlowSearchDetailActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** A handled item's form page, history, main body and attachments. */
public class WorkFlowSearchDetailTest extends WfTestBase {

	@Test
	public void handledItemShowsFormHistoryBodyAndAttachment() throws Exception {
		Store.Item item = server.getStore().item("2005");
		// The extra attachment is stored before the detail opens so the served page can list it;
		// its id is also the key later looked up in DownloadFileDB.
		Store.StoredFile slave = new Store.StoredFile();
		slave.id = "upload/agenda.txt";
		slave.name = "议程.txt";
		slave.bytes = "会议议程".getBytes(StandardCharsets.UTF_8);
		server.getStore().files.put(slave.id, slave);
		item.slaves.add(slave.id);
		WorkFlowSearchDetailActivity detail = openHandled(item.title);

		assertEquals(item.title, text(detail, R.id.wf_search_detail_apptitle));
		assertEquals("张三", text(detail, R.id.wf_search_detail_beginusername));
		LinearLayout history = detail.findViewById(R.id.wf_search_dealt_refresh_ll);
		// History rows fill in asynchronously, so wait for one row per stored history entry; index
		// 2 is the third step.
		waitFor(() -> history.getChildCount() == item.history.size());
		List<String> steps = new ArrayList<>();
		for (int i = 0; i < history.getChildCount(); i++) {
			steps.add(text(history.getChildAt(i), R.id.wf_dealt_appstep) + " " + text(history.getChildAt(i), R.id.wf_dealt_Idea));
		}
		assertEquals("核稿会签-王五 同意", steps.get(2));

		WebView web = detail.findViewById(R.id.wf_search_detail_webview);
		// The expected URL carries the signed-in user's code URL-encoded (%24 is "$"), the
		// template id and the item id.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("ModuleContainer.aspx?UserCode=zhangsan%24123456&AppTID=21&AppID=2005"));
		js(web, "loadFinish", "clickOnAndroid");
		assertEquals(View.VISIBLE, web.getVisibility());

		// The page is fetched again from its server URL because Robolectric's WebView does not run
		// the page; the regex takes the argument the page passes to openMainBody.
		String page = page(web);
		Matcher body = Pattern.compile("openMainBody\\.clickOnAndroid\\('([^']*)'\\)").matcher(page);
		assertTrue(body.find());
		js(web, "openMainBody", "clickOnAndroid", body.group(1));
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The file behind the VIEW intent must hold exactly the stored main body's bytes.
		assertArrayEquals(server.getStore().files.get(item.body).bytes, Files.readAllBytes(new File(open.getData().getPath()).toPath()));

		// The attachment call has two quoted strings and a bare number, which is parsed to long
		// before it is replayed.
		Matcher att = Pattern.compile("downloadAttachment\\.clickOnAndroid\\('([^']*)','([^']*)',(\\d+)\\)").matcher(page);
		assertTrue(att.find());
		js(web, "downloadAttachment", "clickOnAndroid", att.group(1), att.group(2), Long.parseLong(att.group(3)));
		waitFor(() -> "后台下载中..".equals(ShadowToast.getTextOfLatestToast()));
		Intent service;
		// Other services may have started first, so started-service intents are taken in turn
		// until the DownloadService one. With none left, service becomes null and the loop's check
		// throws.
		do {
			service = shadowOf(detail).getNextStartedService();
		} while (!DownloadService.class.getName().equals(service.getComponent().getClassName()));
		// Robolectric only records started services, so this one is built from the recorded intent
		// and created. The test then waits until DownloadFileDB holds a local path for the
		// attachment id, and destroys the service.
		ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, service).create();
		waitFor(() -> DownloadFileDB.getLocalpicPath(app, slave.id) != null);
		download.destroy();
		assertArrayEquals(slave.bytes, Files.readAllBytes(new File(DownloadFileDB.getLocalpicPath(app, slave.id)).toPath()));
	}

	/** The handled list from the launcher, and the detail of the row titled so. */
	WorkFlowSearchDetailActivity openHandled(String title) throws Exception {
		WorkFlowDealtListActivity list = launch("已办流程");
		ListView rows = list.findViewById(R.id.wfdealtlistview);
		waitFor(() -> titles(rows).contains(title));
		// The position given to tap is one past the title's index in titles(rows).
		tap(rows, titles(rows).indexOf(title) + 1);
		return next(list);
	}

	/** The form page that the web view loaded, as the server serves it. */
	static String page(WebView web) throws Exception {
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Activity and View both have findViewById but share no type for it, hence the two branches;
	 * any other parent, or a view that is not a TextView, throws ClassCastException.
	 */
	static String text(Object parent, int id) {
		View v = parent instanceof View ? ((View) parent).findViewById(id)
				: ((android.app.Activity) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
