/*
 * Drives the launcher's module page end to end against the stub server in the inherited server
 * field. The page is fetched and posted over HTTP, its JavaScript bridges are called reflectively
 * through callBridge, and each result is read back as the javascript: URL the screen last loaded.
 * Downloads go through DownloadService's static task queue: a bridge call adds a task, then the
 * started service is run on Robolectric's main looper until it stops itself. Because that queue is
 * static, CommonTestBase's @After empties it between tests. HeldTask pauses a transfer mid-read,
 * so cancelling and deleting can be tested while bytes are flowing.
 */
package com.lanbevia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.common.activity.AdditionalModule;
import com.lanbevia.common.activity.DownloadMangerActivity;
import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.util.Configure;
import com.lanbevia.stubserver.OaServer;
import com.lanbevia.stubserver.Store;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The module page the host opens, its bridges, its downloads and the download manager. */
public class AdditionalModuleTest extends CommonTestBase {

	/** The page's downloadAttachment bridge; runs the download service when the screen starts it. */
	private void downloadAttachment(AdditionalModule module, String id, String name) throws Exception {
		// The queue size is taken first because the bridge adds its task asynchronously on the
		// bridge's thread; waiting for growth past this count (for example from 0 to 1) still
		// works when older tasks are queued.
		int queued = DownloadService.getTaskSize();
		callBridge(webView(module), "downloadAttachment", id, "", "", name, "", "");
		waitFor(() -> DownloadService.getTaskSize() > queued);
		// runStartedServices builds the service the screen asked to start, and runUntilStopped
		// drives it to the end, so when this returns the download has either finished or failed.
		runUntilStopped(runStartedServices(DownloadService.class));
	}

	/** Runs the main thread until the download service stops itself, then destroys it. */
	private static void runUntilStopped(DownloadService service) throws Exception {
		// 服务停止自己时系统随即销毁它（它的线程在此之前一直发停止消息）
		long end = System.currentTimeMillis() + 20000;
		// The loop ends on the shadow's stopped-by-self flag, and the 20-second deadline turns a
		// hung download into a failed assertion rather than an endless test.
		while (!shadowOf(service).isStoppedBySelf()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// An idle main looper means the worker thread is still busy, so the loop sleeps 20 ms
			// to let it post. Otherwise it runs exactly one task, so the flag is checked again
			// after each one.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(20);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		// The test calls onDestroy itself once the flag is seen, which gives the service its
		// teardown.
		service.onDestroy();
		// The 600 ms sleep and the always-true waitFor give work posted during teardown time to
		// settle before callers assert on toasts, files or intents.
		Thread.sleep(600);
		waitFor(() -> true);
	}

	/** Long-presses the manager's finished row and picks the dialog's item (0 open, 1 delete). */
	private static void finishedRowAction(DownloadMangerActivity manager, int item) {
		// Row 0 is built through the adapter instead of a laid-out child, and the long-click
		// listener is called directly, as a real long press would call it.
		ListView finished = manager.findViewById(R.id.download_finished_listview);
		View row = finished.getAdapter().getView(0, null, finished);
		finished.getOnItemLongClickListener().onItemLongClick(finished, row, 0, 0);
		// The action list is looked up inside the latest dialog, so this works only if the long
		// press has just shown that dialog.
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.diaryfunction_listview);
		items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
	}

	@Test
	public void servedPageItsBridgesAndTheMainBody() throws Exception {
		LauncherActivity launcher = launcher();
		AdditionalModule module = open(launcher, "扩展模块");
		String page = lastLoaded(module);
		// The expected URL is the server address plus MODULE_PAGE and the user code, with its "$"
		// separator URL-encoded as "%24".
		assertEquals(C6InfoManger.getInstance().getC6IpAddress() + LauncherActivity.MODULE_PAGE
				+ "?UserCode=zhangsan%24123456", page);
		String html;
		// The page is read over real HTTP, and its markup must call both the selectUser and the
		// downloadAttachment bridges.
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("selectUser.clickOnAndroid(") && html.contains("downloadAttachment.clickOnAndroid("));
		}
		// a record posted from the page carries the signed-in user
		HttpURLConnection post = (HttpURLConnection) new URL(new URL(page),
				html.replaceAll("(?s).*<form method=\"post\" action=\"([^\"]*)\".*", "$1")).openConnection();
		// The form's action is cut out of the HTML by the regex above and resolved against the
		// page URL, so a relative action still works. Posting subject=weekly must store one record
		// whose "by" is the signed-in user's display name.
		post.setDoOutput(true);
		post.getOutputStream().write("subject=weekly".getBytes(StandardCharsets.UTF_8));
		assertEquals(200, post.getResponseCode());
		assertEquals("张三", server.getStore().moduleRecords.get(0).get("by"));

		// loadFinish swaps the loading text for the web view: the view becomes visible and the
		// placeholder text is gone.
		callBridge(webView(module), "loadFinish");
		waitFor(() -> true);
		assertEquals(View.VISIBLE, webView(module).getVisibility());
		assertEquals(View.GONE, module.findViewById(R.id.additiontxt).getVisibility());
		// getUserId returns nothing to the script; it answers by loading a javascript: call into
		// the page.
		callBridge(webView(module), "getUserId");
		waitFor(() -> true);
		assertEquals("javascript:setAccountId('zhangsan')", lastLoaded(module));

		// The date picker is seeded from the given string, and DatePicker months are zero-based,
		// so May appears as 4. Choosing (2024, 5, 1), which is 1 June, reaches the page as
		// "2024-6-1": the month is shifted back to one-based and nothing is zero-padded.
		callBridge(webView(module), "selectData", "date", "2024-05-20");
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(4, date.getDatePicker().getMonth());
		date.updateDate(2024, 5, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("javascript:setData('date','2024-6-1')", lastLoaded(module));
		// An empty initial time is accepted. Times are not padded either: 14:05 reaches the page
		// as "14:5".
		callBridge(webView(module), "selectTime", "time", "");
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(14, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("javascript:setTime('time','14:5')", lastLoaded(module));

		// 正文下载到 officeContent 后打开
		callBridge(webView(module), "openMainBody", "module/M1.doc", "", "", "会议室管理制度.doc", "", "");
		// The MIME type of the opened file follows its .doc extension, and the saved bytes must
		// match the server's copy exactly.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("application/msword", open.getType());
		assertArrayEquals(server.getStore().files.get("module/M1.doc").bytes,
				Files.readAllBytes(new File(open.getData().getPath()).toPath()));

		// a body the server does not have opens nothing
		callBridge(webView(module), "openMainBody", "module/none.doc", "", "", "缺失.doc", "", "");
		// The failure shows up only as the toast: no viewer is started afterwards.
		waitFor(() -> "对不起，正文下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// An empty file id is rejected synchronously, so the toast is checked without waiting.
		callBridge(webView(module), "openMainBody", "", "", "", "x.doc", "", "");
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
		// nor with no file name to keep it under
		int shown = ShadowToast.shownToastCount();
		// The toast count must grow by exactly one, so the call with an empty name shows its
		// single error toast and nothing else.
		callBridge(webView(module), "openMainBody", "module/M1.doc", "", "", "", "", "");
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void attachmentDownloadsOpensAndIsManaged() throws Exception {
		AdditionalModule module = modulePage();
		// Once the helper returns, a successful download has shown a toast, started a viewer and
		// posted notification 101 with a completion text.
		downloadAttachment(module, "module/M2.txt", "预订须知.txt");
		assertEquals("附件成功下载！", ShadowToast.getTextOfLatestToast());
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		File file = new File(open.getData().getPath());
		// The stored file is not named as given: it keeps the base name and the extension, with a
		// suffix added after an underscore.
		assertTrue(file.getName().startsWith("预订须知_") && file.getName().endsWith(".txt"));
		assertArrayEquals(server.getStore().files.get("module/M2.txt").bytes, Files.readAllBytes(file.toPath()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("下载完成！", shadowOf(notifications).getNotification(101).extras
				.getString(Notification.EXTRA_TEXT));

		// 再点一次：已下载，打开下载管理
		callBridge(webView(module), "downloadAttachment", "module/M2.txt", "", "", "预订须知.txt", "", "");
		waitFor(() -> "附件已下载".equals(ShadowToast.getTextOfLatestToast()));
		DownloadMangerActivity manager = next(module);
		assertEquals("已完成下载(1)", ((TextView) manager.findViewById(R.id.download_finished_txt)).getText().toString());
		ListView finished = manager.findViewById(R.id.download_finished_listview);
		assertEquals(file.getName(), ((TextView) finished.getAdapter().getView(0, null, finished)).getText().toString());

		// Action 0 opens the same path on disk. Action 1 removes the file and brings the finished
		// count back to 0.
		finishedRowAction(manager, 0);
		assertEquals(file.getPath(), shadowOf(manager).getNextStartedActivity().getData().getPath());
		finishedRowAction(manager, 1);
		assertFalse(file.exists());
		assertEquals("已完成下载(0)", ((TextView) manager.findViewById(R.id.download_finished_txt)).getText().toString());
	}

	/** A download that holds its transfer after its first bytes until the test lets it go. */
	private static class HeldTask extends AttachmentTask {
		/**
		 * reading drops to zero at the first progress report, which tells the test that bytes are
		 * flowing. letGo keeps the download thread inside that report until the test counts it
		 * down.
		 */
		final CountDownLatch reading = new CountDownLatch(1);
		final CountDownLatch letGo = new CountDownLatch(1);

		/**
		 * The server file id is set as the uri, which is the key the service's start intent and
		 * DownloadFileDB lookups use in this test.
		 */
		HeldTask(String fileId, String name) {
			setUri(fileId);
			setServerPath(name);
		}

		@Override
		public void setCurrentProgress(long currentProgress) {
			super.setCurrentProgress(currentProgress);
			reading.countDown();
			try {
				// Every progress report waits here, but once letGo reaches zero later calls return
				// at once, so the rest of the transfer runs freely. The 20-second limit keeps a
				// forgotten release from hanging the thread for good.
				letGo.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// An interrupted wait becomes a test failure rather than a silent return.
				throw new AssertionError(e);
			}
		}
	}

	@Test
	public void cancellingADownloadStopsThatOneAlone() throws Exception {
		// Adds 64 × 1024 = 65,536 bytes of 'x' to the stub store under its own id, so the transfer
		// has a mid-point to pause at.
		Store.StoredFile big = new Store.StoredFile();
		big.id = "module/big.txt";
		big.bytes = new byte[64 * 1024];
		Arrays.fill(big.bytes, (byte) 'x');
		server.getStore().files.put(big.id, big);
		// 另一个下载读到一半时取消排队的下载：读着的那个照样完整
		HeldTask reading = new HeldTask(big.id, "大文件.txt");
		HeldTask queued = new HeldTask("module/M2.txt", "预订须知.txt");
		// Both tasks go straight into the static queue, bypassing the page. The service is only
		// created, and reading.await returning true shows that its worker began the first transfer
		// anyway.
		DownloadService.addTask(reading);
		DownloadService.addTask(queued);
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		assertTrue(reading.reading.await(20, TimeUnit.SECONDS));
		// This start intent carries the queued task's uri (startId 2) while the first transfer is
		// paused; the assertions below require that only the queued task is dropped.
		service.onStart(new Intent().putExtra("uri", queued.getUri()), 2);
		// Releasing the transfer only after the start intent makes sure it arrives mid-read.
		reading.letGo.countDown();
		runUntilStopped(service);
		// getLocalpicPath gives the saved path for a completed id and null when nothing was saved,
		// so the big file must be whole and the queued one absent.
		assertArrayEquals(big.bytes, Files.readAllBytes(new File(DownloadFileDB.getLocalpicPath(app, big.id)).toPath()));
		assertEquals(null, DownloadFileDB.getLocalpicPath(app, queued.getUri()));

		// 读着时在下载管理里删掉：不存、不提示成功、不打开，半截文件也删掉
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		// The toast count is noted so the test can prove that the deleted download shows no toast.
		// The loop above has already drained earlier started activities, so a later null means
		// nothing new was started.
		int shown = ShadowToast.shownToastCount();
		HeldTask deleted = new HeldTask("module/M2.txt", "预订须知.txt");
		DownloadService.addTask(deleted);
		service = Robolectric.buildService(DownloadService.class).create().get();
		assertTrue(deleted.reading.await(20, TimeUnit.SECONDS));
		// The manager is built while the transfer is paused, so the held task is row 0 of its
		// current list; delete is clicked and then confirmed.
		DownloadMangerActivity manager = Robolectric.buildActivity(DownloadMangerActivity.class).setup().get();
		ListView current = manager.findViewById(R.id.dowload_current_listview);
		current.getAdapter().getView(0, null, current).findViewById(R.id.iv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled so that the deletion's posted work runs before the transfer is
		// released.
		shadowOf(Looper.getMainLooper()).idle();
		deleted.letGo.countDown();
		runUntilStopped(service);
		assertEquals(null, DownloadFileDB.getLocalpicPath(app, deleted.getUri()));
		assertEquals(shown, ShadowToast.shownToastCount());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// No partial file with the display name's prefix may remain in the DownloadFile directory
		// under DATADIR.
		String[] left = new File(Configure.getDATADIR() + "DownloadFile").list((dir, name) -> name.startsWith("预订须知_"));
		assertEquals(0, left.length);
	}

	@Test
	public void downloadCutOffByTheNetworkCanBeAskedForAgain() throws Exception {
		AdditionalModule module = modulePage();
		// With the server stopped the first download fails, and the queue is then empty, so the
		// same id can be asked for again instead of being reported as already queued.
		server.stop();
		downloadAttachment(module, "module/M2.txt", "预订须知.txt");
		assertEquals(0, DownloadService.getTaskSize());
		// The restarted server listens on the same port 18080 and is stored back in the field, so
		// later store lookups use the live instance.
		server = OaServer.start(18080);
		downloadAttachment(module, "module/M2.txt", "预订须知.txt");
		assertEquals("附件成功下载！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingAttachmentStaysQueuedUntilDeleted() throws Exception {
		AdditionalModule module = modulePage();
		// A file the server lacks gives a toast and opens nothing, but its task stays queued: a
		// second request gets the already-in-queue toast.
		downloadAttachment(module, "module/none.txt", "无.txt");
		assertEquals("服务器不存在该附件！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		callBridge(webView(module), "downloadAttachment", "module/none.txt", "", "", "无.txt", "", "");
		waitFor(() -> "附件已在队列中".equals(ShadowToast.getTextOfLatestToast()));

		// The manager counts one current download and shows the requested display name. Deleting
		// it and confirming empties both the list and the static queue.
		DownloadMangerActivity manager = Robolectric.buildActivity(DownloadMangerActivity.class)
				.setup().get();
		assertEquals("正在下载(1)", ((TextView) manager.findViewById(R.id.dowload_current_txt)).getText().toString());
		ListView current = manager.findViewById(R.id.dowload_current_listview);
		View row = current.getAdapter().getView(0, null, current);
		assertEquals("无.txt", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.iv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals("正在下载(0)", ((TextView) manager.findViewById(R.id.dowload_current_txt)).getText().toString());
		assertEquals(0, DownloadService.getTaskSize());
	}
}
