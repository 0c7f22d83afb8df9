package com.lanbevia.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.diarycomponent.diary.activity.DiaryPersonalActivity;
import com.lanbevia.diarycomponent.diary.activity.DiaryWriteActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

public class DiaryScratchTest extends DiaryTestBase {
	void dump(Activity list, String tag) {
		ListView lv = diaryList(list);
		System.out.println("== " + tag + " toast " + ShadowToast.getTextOfLatestToast());
		int n = 0;
		for (String r : rows(lv)) { if (n++ < 4) System.out.println("ROW " + r.replace('\n', '/')); }
		System.out.println("ROWS " + n);
	}
	@Test
	public void scratch() throws Exception {
		DiaryPersonalActivity p = fromLauncher("写日志");
		settle();
		dump(p, "first");
		loadMore(diaryList(p)); settle(); dump(p, "more");
		pullToRefresh(diaryList(p)); settle(); dump(p, "refresh");
		p.findViewById(R.id.diary_write).performClick();
		DiaryWriteActivity w = next(p);
		settle();
		LinearLayout secs = (LinearLayout) w.findViewById(R.id.wtite_content);
		for (int i = 0; i < secs.getChildCount(); i++) System.out.println("SEC " + ((TextView) secs.getChildAt(i).findViewById(R.id.diary_item_title)).getText());
		w.findViewById(R.id.save).performClick(); settle();
		System.out.println("EMPTY toast " + ShadowToast.getTextOfLatestToast() + " diaries " + server.getStore().diaries.size());
		((EditText) secs.getChildAt(0).findViewById(R.id.diary_item_content)).setText("写单元测试");
		File f = new File(app.getFilesDir(), "notes.txt");
		try (FileOutputStream o = new FileOutputStream(f)) { o.write("hello".getBytes()); }
		w.findViewById(R.id.attachment).performClick();
		Intent fe = shadowOf(w).getNextStartedActivityForResult().intent;
		System.out.println("FE " + fe);
		shadowOf(w).receiveResult(fe, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		Intent svc = shadowOf(app).getNextStartedService();
		System.out.println("SVC " + svc + " tasks " + UploadService.getTask());
		ServiceController<UploadService> c = Robolectric.buildService(UploadService.class, svc).create().startCommand(0, 1);
		waitFor(() -> shadowOf(c.get()).isStoppedBySelf());
		c.destroy();
		System.out.println("UP toast " + ShadowToast.getTextOfLatestToast() + " path " + UploadService.getDownloadServerPath());
		w.findViewById(R.id.save).performClick(); settle();
		System.out.println("SAVE toast " + ShadowToast.getTextOfLatestToast() + " finished " + w.isFinishing());
		returnResult(p, w);
		dump(p, "after write");
	}
}
