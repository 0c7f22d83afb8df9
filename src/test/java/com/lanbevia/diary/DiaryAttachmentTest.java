/*
 * Follows a diary's attachment link from the row's text to the opened file. Clicking the link's
 * ClickableSpan starts DownloadService. The test builds that service and waits until it stops
 * itself. It then checks the toasts, the ACTION_VIEW intent, and that the saved bytes match the
 * store's file. A second click must open the same path without starting any service.
 */
package com.lanbevia.diary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.diarycomponent.diary.activity.MyDiaryListActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A diary's attachment link. */
public class DiaryAttachmentTest extends DiaryTestBase {

	/** The link downloads the file through DownloadService and opens it; the second time it opens from the download table. */
	@Test
	public void linkDownloadsAndOpensThenOpensFromTheTable() throws Exception {
		// External storage is reported mounted before the box opens, so the download has somewhere
		// to be saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyDiaryListActivity box = fromLauncher("日志");
		ListView list = diaryList(box);
		// Adapter position 1 counts header views, unlike rows(); it is the diary whose link text
		// is checked.
		TextView links = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.diary_slave_scroll);
		assertEquals("联调记录.txt\n", links.getText().toString());
		// The link text carries one ClickableSpan per attachment; the first is the only one here.
		ClickableSpan link = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0];

		link.onClick(links);
		settle();
		assertEquals("后台下载中..", ShadowToast.getTextOfLatestToast());
		// startedService drains every queued service start and builds the last DownloadService,
		// running its create and start command.
		ServiceController<DownloadService> download = startedService(DownloadService.class);
		// isStoppedBySelf turns true once the service calls stopSelf; destroy then runs onDestroy,
		// after which the success toast is checked.
		waitFor(() -> shadowOf(download.get()).isStoppedBySelf());
		download.destroy();
		assertEquals("附件成功下载！", ShadowToast.getTextOfLatestToast());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		File saved = new File(open.getData().getPath());
		// The saved name keeps the base name and extension around an added suffix, so only its
		// start and end are checked.
		assertTrue(saved.getName(), saved.getName().startsWith("联调记录_") && saved.getName().endsWith(".txt"));
		assertArrayEquals(server.getStore().files.get("upload/F2.txt").bytes, Files.readAllBytes(saved.toPath()));

		// Further starts recorded for the same file are drained, so the next read sees only what
		// the second click opens.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the same file opened again as the service stops
		}
		link.onClick(links);
		settle();
		// No service start means the second click found the file recorded by the first download.
		assertNull(shadowOf(app).getNextStartedService());
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, again.getAction());
		assertEquals(saved.getPath(), again.getData().getPath());
	}
}
