/*
 * Writes diaries through DiaryWriteActivity, opened from DiaryPersonalActivity by the write button
 * or by tapping an unwritten day, and checks what the store receives. Attachments come from
 * FileExplorer, the camera or the gallery; each choice queues a task in UploadService. runUploads
 * drives the service until the files reach the store, so the submitted diary can list their keys
 * in slaves. fill types into one template section, and diaryOf finds user "1001"'s diary for a
 * day. MediaStandIn answers the framework's media call in the camera test.
 */
package com.lanbevia.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.activity.FileExplorer;
import com.lanbevia.common.activity.UploadAttachmentActivity;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.diarycomponent.diary.activity.DiaryPersonalActivity;
import com.lanbevia.diarycomponent.diary.activity.DiaryWriteActivity;
import com.lanbevia.stubserver.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Writing and supplementing a diary, with attachments, from the personal diary. */
public class DiaryWriteTest extends DiaryTestBase {

	/** The phone has its SD card, where the app keeps its upload folder. */
	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Today's diary: the template's sections, a file from FileExplorer uploaded, submitted; its row shows it. */
	@Test
	public void writeTodayWithAFile() throws Exception {
		DiaryPersonalActivity personal = fromLauncher("写日志");
		// The write button opens today's diary.
		personal.findViewById(R.id.diary_write).performClick();
		DiaryWriteActivity write = next(personal);
		settle();
		assertEquals("写日记", text(write, R.id.title));
		LinearLayout sections = (LinearLayout) write.findViewById(R.id.wtite_content);
		// Three template sections: the two checked here and a third, whose title shows in the
		// stored content below.
		assertEquals(3, sections.getChildCount());
		assertEquals("今日工作(必填)", ((TextView) sections.getChildAt(0).findViewById(R.id.diary_item_title)).getText().toString());
		assertEquals("明日计划", ((TextView) sections.getChildAt(1).findViewById(R.id.diary_item_title)).getText().toString());
		// Only the required first section is filled; the others stay empty.
		fill(write, 0, "完成日记模块测试");
		// The pick only queues the file; runUploads then runs the started service until it is
		// sent.
		pickFile(write, file("notes.txt", "会议记录"));
		runUploads();
		assertEquals("附件上传成功！", ShadowToast.getTextOfLatestToast());

		write.findViewById(R.id.save).performClick();
		settle();
		assertEquals("日记提交成功", ShadowToast.getTextOfLatestToast());
		// diaryOf matches on the date, so today's entry is the one just submitted.
		Store.Diary diary = diaryOf(today(0));
		// Each section is "<font><br>" + title + "<font><br>" + text, so the empty sections keep
		// their titles with nothing after them.
		assertEquals("<font><br>今日工作(必填)<font><br>完成日记模块测试<font><br>明日计划<font><br><font><br>问题与建议<font><br>",
				diary.content);
		// slaves holds keys into the store's files map; the first must be the picked file with its
		// UTF-8 bytes.
		Store.StoredFile stored = server.getStore().files.get(diary.slaves.get(0));
		assertEquals("notes.txt", stored.name);
		assertEquals("会议记录", new String(stored.bytes, StandardCharsets.UTF_8));

		// The row check reads the list after the personal screen has handled the write screen's
		// result.
		returnResult(personal, write);
		String row = rows(diaryList(personal)).get(0);
		assertTrue(row, row.contains("完成日记模块测试") && row.endsWith("|notes.txt\n"));
	}

	/** A day left unwritten is supplemented from its row, for that day. */
	@Test
	public void supplementAnUnwrittenDay() throws Exception {
		DiaryPersonalActivity personal = fromLauncher("写日志");
		ListView list = diaryList(personal);
		// tapRow skips header views, so index 2 is the row for two days back, an unwritten day.
		tapRow(list, 2);
		DiaryWriteActivity write = next(personal);
		settle();
		// An unwritten day opens as a supplement, not as a new write.
		assertEquals("补记日记", text(write, R.id.title));
		fill(write, 0, "补记前天的工作");
		write.findViewById(R.id.save).performClick();
		settle();
		// The diary is stored under the tapped day's date, today(2), not today's.
		assertTrue(diaryOf(today(2)).content.contains("补记前天的工作"));

		returnResult(personal, write);
		// The supplemented day stays at index 2, now with its content, and yesterday still offers
		// to supplement.
		assertTrue(rows(list).get(2).contains("补记前天的工作"));
		assertTrue(rows(list).get(1).contains("当日未写日记！立即补记"));
	}

	/** A required section left empty stops the submit. */
	@Test
	public void requiredSectionLeftEmptyStopsSubmit() throws Exception {
		DiaryPersonalActivity personal = fromLauncher("写日志");
		personal.findViewById(R.id.diary_write).performClick();
		DiaryWriteActivity write = next(personal);
		settle();
		// Section 1 is filled, but the required section 0 is left empty.
		fill(write, 1, "明天继续");
		write.findViewById(R.id.save).performClick();
		settle();
		// The toast names the empty section's title; nothing reaches the store and the screen
		// stays open.
		assertEquals("您没有填写今日工作(必填)相关信息", ShadowToast.getTextOfLatestToast());
		assertNull(diaryOf(today(0)));
		assertFalse(write.isFinishing());
	}

	/** A photo and a gallery picture are compressed and uploaded; UploadAttachmentActivity lists and removes them. */
	@Test
	public void cameraAndGalleryPicturesListedAndRemoved() throws Exception {
		// Registered before the screen opens, so it is in place when the camera result is
		// delivered.
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
		DiaryPersonalActivity personal = fromLauncher("写日志");
		personal.findViewById(R.id.diary_write).performClick();
		DiaryWriteActivity write = next(personal);
		settle();
		write.findViewById(R.id.cmera).performClick();
		// The camera intent names its output file in EXTRA_OUTPUT; since no camera runs, the test
		// writes 2000 zero bytes there as the photo.
		Intent camera = shadowOf(write).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			out.write(new byte[2000]);
		}
		// The result carries no data; the screen uses the output path it chose itself.
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, null);
		settle();
		// Each picture is uploaded before the next is picked.
		runUploads();
		write.findViewById(R.id.picture).performClick();
		Intent gallery = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery answers with a file uri to a small file holding the text "jpg".
		shadowOf(write).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("photo.jpg", "jpg"))));
		settle();
		runUploads();
		// getTask counts the queued attachments: one photo plus one gallery picture.
		assertEquals(2, UploadService.getTask());

		// The folder button opens UploadAttachmentActivity, listing the queued uploads.
		write.findViewById(R.id.folder).performClick();
		UploadAttachmentActivity queued = next(write);
		ListView rows = (ListView) queued.findViewById(R.id.upload_attachtment_listview);
		assertEquals(2, rows.getAdapter().getCount());
		// The first row shows 100% because its upload finished in runUploads.
		assertEquals("100%", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_current_progress)).getText().toString());
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.iv_delete).performClick();
		// Deletion waits for the dialog's positive button; idling the main looper lets the removal
		// run before the count is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, rows.getAdapter().getCount());

		fill(write, 0, "拍了现场照片");
		write.findViewById(R.id.save).performClick();
		settle();
		Store.Diary diary = diaryOf(today(0));
		// Only the attachment left in the list is sent with the diary.
		assertEquals(1, diary.slaves.size());
		assertTrue(server.getStore().files.get(diary.slaves.get(0)).name.startsWith("photo_"));
	}

	/** At most 4 attachments, none over 5 MB. */
	@Test
	public void fifthAttachmentOrOneOver5MbRefused() throws Exception {
		DiaryPersonalActivity personal = fromLauncher("写日志");
		personal.findViewById(R.id.diary_write).performClick();
		DiaryWriteActivity write = next(personal);
		settle();
		// 5 * 1024 * 1024 + 1 = 5242881 bytes, one byte over the limit.
		File big = file("big.zip", "");
		// setLength sizes the file without writing its content.
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			f.setLength(5 * 1024 * 1024 + 1);
		}
		// The oversized file is refused with a toast and queues no upload.
		pickFile(write, big);
		assertEquals("附件不能超过5Mb", ShadowToast.getTextOfLatestToast());
		assertEquals(0, UploadService.getTask());

		for (int i = 1; i <= 4; i++) {
			// Four small files are accepted, each queuing one task.
			pickFile(write, file("f" + i + ".txt", "第" + i + "份"));
		}
		assertEquals(4, UploadService.getTask());
		// The explorer starts of the earlier picks are drained, so the null check below sees only
		// what the fifth press starts.
		while (shadowOf(write).getNextStartedActivityForResult() != null) {
			// what was started before
		}
		write.findViewById(R.id.attachment).performClick();
		// A fifth press toasts and opens no FileExplorer; the queue stays at 4.
		assertEquals("只能上传4个附件", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(write).getNextStartedActivityForResult());
		assertEquals(4, UploadService.getTask());
	}

	/**
	 * section is a child index of the template container: 0 is the first, required section.
	 */
	private static void fill(DiaryWriteActivity write, int section, String text) {
		LinearLayout sections = (LinearLayout) write.findViewById(R.id.wtite_content);
		((EditText) sections.getChildAt(section).findViewById(R.id.diary_item_content)).setText(text);
	}

	/** The attachment button, and the file chosen in FileExplorer as it answers. */
	private static void pickFile(DiaryWriteActivity write, File file) {
		// The attachment button must start FileExplorer for a result, which is answered with the
		// file's uri.
		write.findViewById(R.id.attachment).performClick();
		Intent explorer = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(FileExplorer.class.getName(), explorer.getComponent().getClassName());
		shadowOf(write).receiveResult(explorer, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * The file goes in the app's files directory as UTF-8 text, replacing any earlier file of that
	 * name.
	 */
	private File file(String name, String text) throws Exception {
		File f = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	/**
	 * Returns the first match, or null when the day has no diary, which the empty-section test
	 * relies on.
	 */
	private Store.Diary diaryOf(String day) {
		for (Store.Diary d : server.getStore().diaries) {
			if (d.user.equals("1001") && d.dTime.equals(day)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * Stand-in for the system's media provider, which the framework asks to scan the camera's
	 * output file of an app of target SDK below 30: the file's own uri.
	 */
	public static class MediaStandIn extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The remaining methods return null or zero and keep no data.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
