package com.lanbevia.diary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.launcher.LauncherActivity;
import com.jinher.commonlib.R;
import com.lanbevia.ServerTestBase;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.diarycomponent.diary.db.JCSDiaryDB;
import com.lanbevia.diarycomponent.diary.entity.DiaryType;
import com.lanbevia.stubserver.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

/** Helpers of the diary tests: the launcher's entries, the list's gestures and menus, the services. */
public abstract class DiaryTestBase extends ServerTestBase {

	/** A fresh phone, used by touch: no diary rows cached and no upload queued by an earlier test. */
	@Before
	public void freshDevice() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		new JCSDiaryDB().emptyDiaryList(app, C6InfoManger.getInstance().getAccountId());
		UploadService.dumpService();
	}

	/** The screen that the launcher's entry opens, after its first load. */
	protected <T extends Activity> T fromLauncher(String label) throws Exception {
		LauncherActivity launcher = launcher();
		press(launcher, label);
		T screen = next(launcher);
		settle();
		return screen;
	}

	protected static ListView diaryList(Activity a) {
		return (ListView) a.findViewById(R.id.diary_listview);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String today(int daysBack) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysBack * 86400000L));
	}

	/** Waits until the background tasks (BaseExcutor, AsyncTask) are done and their results shown. */
	protected static void settle() throws Exception {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 2; i++) {
			Thread.sleep(100);
			waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		}
	}

	/** Each row as shown: "date|day or user|content|attachment links". */
	protected static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<>();
		ListAdapter ad = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); i < ad.getCount() - lv.getFooterViewsCount(); i++) {
			View row = ad.getView(i, null, lv);
			out.add(shown(row, R.id.tv_date) + "|" + shown(row, R.id.tv_day) + "|" + shown(row, R.id.tv_diarycontent)
					+ "|" + shown(row, R.id.diary_slave_scroll));
		}
		return out;
	}

	private static String shown(View row, int id) {
		TextView t = (TextView) row.findViewById(id);
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
	}

	/** Taps row index (0 = first diary) as the list view reports it. */
	protected static void tapRow(ListView lv, int index) {
		int pos = index + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Long-presses row index and picks that action in the DiaryAlert menu. */
	protected static void menu(ListView lv, int index, String action) {
		int pos = index + lv.getHeaderViewsCount();
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(pos, null, lv), pos, pos);
		Dialog alert = ShadowDialog.getLatestDialog();
		ListView items = (ListView) alert.findViewById(R.id.diaryfunction_listview);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (action.equals(items.getAdapter().getItem(i))) {
				items.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no action " + action);
	}

	/** Picks a diary type in the box's title drop-down. */
	protected void switchType(Activity box, String name) throws Exception {
		box.findViewById(R.id.diary_style_select).performClick();
		ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			if (name.equals(((DiaryType) types.getAdapter().getItem(i)).getdTypeName())) {
				types.performItemClick(null, i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no type " + name);
	}

	/** Pulls the list down from the top and lets go. */
	protected static void pullToRefresh(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 400, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Taps the "加载更多" footer. */
	protected static void loadMore(ListView lv) {
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	/** Builds the service of that class that was started last (others are dropped), as the system would. */
	protected <T extends Service> ServiceController<T> startedService(Class<T> cls) {
		Intent intent, found = null;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(cls.getName())) {
				found = intent;
			}
		}
		assertNotNull("not started: " + cls.getSimpleName(), found);
		return Robolectric.buildService(cls, found).create().startCommand(0, 1);
	}

	/** Runs the started UploadService until its queue is sent, then ends it when it stops itself. */
	protected void runUploads() throws Exception {
		ServiceController<UploadService> c = startedService(UploadService.class);
		long end = System.currentTimeMillis() + 20000;
		while (!UploadService.isDowloadFinshed() || String.valueOf(UploadService.getDownloadServerPath()).contains("null#")) {
			assertTrue("upload timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
		// its thread posts stop requests without pause until onDestroy: take them one at a time
		Looper main = Looper.getMainLooper();
		while (!shadowOf(c.get()).isStoppedBySelf()) {
			assertTrue("no stopSelf", System.currentTimeMillis() < end);
			if (shadowOf(main).isIdle()) {
				Thread.sleep(1);
			} else {
				shadowOf(main).runOneTask();
			}
		}
		c.destroy();
		while (uploadThreadAlive()) {
			shadowOf(main).runOneTask();
		}
		ShadowLooper.idleMainLooper();
	}

	private static boolean uploadThreadAlive() {
		for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : st) {
				if (e.toString().contains("UploadService.run")) {
					return true;
				}
			}
		}
		return false;
	}

	/** A diary added to the server's store. */
	protected Store.Diary addDiary(String id, String user, String day, String subTime, String content) {
		Store.Diary d = new Store.Diary();
		d.dId = id;
		d.user = user;
		d.dTime = day;
		d.dSubTime = subTime;
		d.content = content;
		server.getStore().diaries.add(d);
		return d;
	}
}
