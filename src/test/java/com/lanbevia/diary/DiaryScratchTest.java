package com.lanbevia.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.jinher.commonlib.R;
import com.lanbevia.common.activity.UploadAttachmentActivity;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.diarycomponent.diary.activity.DiaryPersonalActivity;
import com.lanbevia.diarycomponent.diary.activity.DiaryWriteActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DiaryScratchTest extends DiaryTestBase {
	public static class Media extends android.content.ContentProvider {
		public boolean onCreate() { return true; }
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, android.content.ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}
	@Test
	public void scratch() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn();
		org.robolectric.Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		DiaryPersonalActivity p = fromLauncher("写日志");
		settle();
		p.findViewById(R.id.diary_write).performClick();
		DiaryWriteActivity w = next(p);
		settle();
		w.findViewById(R.id.cmera).performClick();
		Intent cam = shadowOf(w).getNextStartedActivityForResult().intent;
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		System.out.println("CAM " + cam + " " + out);
		try (FileOutputStream o = new FileOutputStream(out.getPath())) { o.write(new byte[2000]); }
		shadowOf(w).receiveResult(cam, Activity.RESULT_OK, null);
		settle();
		System.out.println("CAMTOAST " + ShadowToast.getTextOfLatestToast() + " tasks " + UploadService.getTask());
		runUploads();
		File g = new File(app.getFilesDir(), "photo.jpg");
		try (FileOutputStream o = new FileOutputStream(g)) { o.write(new byte[3000]); }
		w.findViewById(R.id.picture).performClick();
		Intent gal = shadowOf(w).getNextStartedActivityForResult().intent;
		System.out.println("GAL " + gal);
		shadowOf(w).receiveResult(gal, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(g)));
		settle();
		System.out.println("GALTOAST " + ShadowToast.getTextOfLatestToast() + " tasks " + UploadService.getTask());
		runUploads();
		System.out.println("PATHS " + UploadService.getDownloadServerPath());
		w.findViewById(R.id.folder).performClick();
		UploadAttachmentActivity ua = next(w);
		ListView l = (ListView) ua.findViewById(R.id.upload_attachtment_listview);
		System.out.println("UA count " + l.getAdapter().getCount());
		android.view.View row = l.getAdapter().getView(0, null, l);
		System.out.println("UA row " + ((android.widget.TextView) row.findViewById(R.id.tv_name)).getText() + " " + ((android.widget.TextView) row.findViewById(R.id.tv_current_progress)).getText());
		row.findViewById(R.id.iv_delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		System.out.println("UA after " + l.getAdapter().getCount() + " tasks " + UploadService.getTask());
	}
}
