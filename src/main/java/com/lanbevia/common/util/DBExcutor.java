package com.lanbevia.common.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and writes one database (the contacts database of DBHelper_contacts). excute runs a
 * TranctionTask off the UI thread, one task at a time, in one transaction, then calls its
 * FinishDBTask on the UI thread.
 */
public class DBExcutor {

	private final SQLiteOpenHelper helper;
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DBExcutor(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	private SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDatabase().rawQuery(sql, selectionArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getDatabase().insert(table, nullColumnHack, values);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDatabase().delete(table, whereClause, whereArgs);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase().update(table, values, whereClause, whereArgs);
	}

	/**
	 * The connection is shared by the whole process and by running tasks, so it stays open.
	 */
	public void close() {
	}

	/**
	 * 在后台线程的一个事务中执行task，出错时回滚；结束后在主线程回调FinishDBTask
	 */
	public void excute(final TranctionTask task) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = getDatabase();
				db.beginTransaction();
				try {
					task.excuteTranction(db);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
				if (task.finishTask != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							task.finishTask.finish();
						}
					});
				}
			}
		});
	}

	public abstract class TranctionTask {
		private FinishDBTask finishTask;

		public TranctionTask() {
		}

		public TranctionTask(FinishDBTask finishTask) {
			this.finishTask = finishTask;
		}

		public abstract void excuteTranction(SQLiteDatabase dbwriter) throws Exception;
	}

	/** 事务结束后的回调 */
	public interface FinishDBTask {
		void finish();
	}
}
