/*
 * Exercises a to-do item's detail screen against the stub server: picking a preset opinion,
 * recording a voice opinion, editing the main body, downloading an attachment, and the
 * required-opinion check. A typical test opens the detail screen, chooses a handling button,
 * answers the page's form-data request with formData(), confirms, and then reads the server's
 * Store to see what the deal changed. The voice and file tests also read files back from the
 * device data directory to check what was uploaded or downloaded.
 */
package com.lanbevia.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.util.Configure;
import com.lanbevia.stubserver.Store;
import com.lanbevia.workflow.activity.WorkFlowDetailActivity;
import com.lanbevia.workflow.activity.WorkFlowListActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Handling an item on its detail screen. */
public class WorkFlowDetailTest extends WfTestBase {

	@Test
	public void presetOpinionAndDirectDealTakeItemOffList() throws Exception {
		WorkFlowListActivity list = launch("待办流程");
		ListView rows = list.findViewById(R.id.wflistview);
		waitFor(() -> titles(rows).size() == 2);
		// The tapped row opens item 2001, as the loaded URL below shows.
		tap(rows, 2);
		WorkFlowDetailActivity detail = next(list);
		Spinner ideas = detail.findViewById(R.id.wf_detail_idea);
		waitFor(() -> ideas.getAdapter() != null);
		WebView page = detail.findViewById(R.id.wf_detail_webview);
		// The form page URL carries the encoded user code, the item's template id and the item id.
		assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("ModuleContainer.aspx?UserCode=zhangsan%24123456&AppTID=11&AppID=2001"));
		LinearLayout history = detail.findViewById(R.id.wf_dealt_refresh_ll);
		// Two history rows; the second carries the previous handler's opinion.
		assertEquals(2, history.getChildCount());
		assertEquals("同意，请总经理审批", ((TextView) history.getChildAt(1).findViewById(R.id.wf_dealt_Idea)).getText().toString());

		// Selecting preset opinion 1 copies its text into the opinion field once the looper runs
		// the selection callback.
		ideas.setSelection(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("同意", ((EditText) detail.findViewById(R.id.wf_detail_appIdea)).getText().toString());
		choose(detail, "办理完毕");
		// The chosen button makes the screen ask the page for its form data through a javascript
		// URL built from the button id, the item id and further numbers; formData() answers it.
		assertEquals("javascript:GetFormData(10,2001,3001,1)", shadowOf(page).getLastLoadedUrl());
		formData(page, "days=5", "days", "5", "reason", "回家探亲");
		confirm();
		waitFor(() -> detail.isFinishing());

		// The deal moved the item on to step S4 and appended the chosen opinion as its last
		// history entry.
		Store.Item it = server.getStore().item("2001");
		assertEquals("S4", it.stepId);
		assertEquals("同意", it.history.get(it.history.size() - 1).idea);
		returnResult(list, detail);
		// Once the result reaches the list, only the other to-do title remains.
		assertEquals(Arrays.asList("关于开展安全生产检查的通知"), titles(rows));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("办理完毕"));
	}

	@Test
	public void voiceOpinionIsUploadedWithDealAndPlaysFromHistory() throws Exception {
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		detail.findViewById(R.id.wf_detail_voice).performClick();
		View speak = detail.findViewById(R.id.wf_detail_pressandspeak);
		// The long press starts recording and the ACTION_UP touch ends it; the broadcast view
		// turning visible shows a recording is attached.
		speak.performLongClick();
		long t = SystemClock.uptimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.wf_detail_broadcast).getVisibility());

		choose(detail, "办理完毕");
		formData((WebView) detail.findViewById(R.id.wf_detail_webview), "days=5", "days", "5");
		confirm();
		waitFor(() -> detail.isFinishing());
		Store s = server.getStore();
		Store.Entry last = s.item("2001").history.get(s.item("2001").history.size() - 1);
		// The voice id on the last history entry points at the bytes the server stored for the
		// upload.
		assertEquals("stand-in recording, 8000 Hz", new String(s.files.get(last.voice).bytes, "utf-8"));

		// 下一步的办理人在处理信息里听到这条语音意见
		s.platformUser = "zhaoliu";
		// Signing in again as another platform user lets the next handler open the same item.
		signIn();
		WorkFlowDetailActivity next = openDetail("吴十的请假申请");
		LinearLayout history = next.findViewById(R.id.wf_dealt_refresh_ll);
		View row = history.getChildAt(history.getChildCount() - 1);
		View speaker = row.findViewById(R.id.wf_dealt_sperker);
		assertEquals(View.VISIBLE, speaker.getVisibility());
		// The substring keeps the leading slash of the file name, so the path has three slashes
		// before it; the media player is told that path holds a 1000 ms clip with no preparation
		// delay.
		String local = Configure.getDATADIR() + "voice//" + last.voice.substring(last.voice.lastIndexOf("/"));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(1000, 0));
		speaker.performClick();
		// The sound icon shows once playback starts; the next line checks that the file saved
		// locally holds the uploaded bytes.
		waitFor(() -> row.findViewById(R.id.wf_dealt_ideasuona).getVisibility() == View.VISIBLE);
		assertEquals("stand-in recording, 8000 Hz", new String(Files.readAllBytes(new File(local).toPath()), "utf-8"));
	}

	@Test
	public void mainBodyEditedUploadsAndAttachmentDownloads() throws Exception {
		Store s = server.getStore();
		Store.StoredFile doc = new Store.StoredFile();
		doc.id = "content/2001.doc";
		doc.name = "请假正文.doc";
		doc.bytes = "原正文".getBytes("utf-8");
		s.files.put(doc.id, doc);
		// Attaching a stored body to item 2001 gives the page's openMainBody call a file to fetch.
		s.item("2001").body = doc.id;
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		WebView page = detail.findViewById(R.id.wf_detail_webview);

		js(page, "openMainBody", "clickOnAndroid", doc.id);
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// The fetched body is opened through an intent whose data path is the local copy, which
		// the test then edits.
		Intent open = shadowOf(detail).getNextStartedActivity();
		File local = new File(open.getData().getPath());
		assertEquals("原正文", new String(Files.readAllBytes(local.toPath()), "utf-8"));
		Files.write(local.toPath(), "改过的正文".getBytes("utf-8"));
		// The save broadcast makes the app upload the edited local file, replacing the stored
		// bytes.
		app.sendBroadcast(new Intent("cn.wps.moffice.file.save"));
		waitFor(() -> "改过的正文".equals(new String(s.files.get(doc.id).bytes, "utf-8")));

		js(page, "downloadAttachment", "clickOnAndroid", "upload/F1.txt", "请假说明.txt", 48L);
		// A one-element array lets the lambda keep the intent it found.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = startedService(DownloadService.class)) != null);
		// Robolectric does not run a started service by itself, so it is built from the captured
		// intent and created here; the finally block destroys it even if the wait fails.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started[0]).create();
		try {
			// The wait ends when DownloadFileDB holds a local path for the attachment id.
			waitFor(() -> DownloadFileDB.getLocalpicPath(app, "upload/F1.txt") != null);
		} finally {
			service.destroy();
		}
		String saved = DownloadFileDB.getLocalpicPath(app, "upload/F1.txt");
		assertEquals(new String(s.files.get("upload/F1.txt").bytes, "utf-8"),
				new String(Files.readAllBytes(new File(saved).toPath()), "utf-8"));
	}

	@Test
	public void requiredOpinionLeftEmptyStopsDeal() throws Exception {
		WorkFlowDetailActivity detail = openDetail("吴十的请假申请");
		choose(detail, "办理完毕");
		formData((WebView) detail.findViewById(R.id.wf_detail_webview), "days=5", "days", "5");
		// With the opinion left empty, the deal stops at validation: a toast, no confirmation
		// dialog, the screen stays open and the item stays at S3.
		assertEquals("您还没有填写意见", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(detail.isFinishing());
		assertEquals("S3", server.getStore().item("2001").stepId);
	}
}
