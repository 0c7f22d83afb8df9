/*
 * A process-wide singleton that passes calls straight to DBHelper's writable handle, fetching the
 * handle again on each call. asynTranction wraps one task in a transaction on the calling thread.
 */
package com.lanbevia.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads and writes the app's database (DBHelper, jinherc6.db) through DBHelper's shared handle.
 * asynTranction runs its task in one transaction on the calling thread, so the rows are written
 * when it returns.
 */
public class DBUtil {

	private static DBUtil instance;
	private Context context;

	private DBUtil(Context context) {
		// Only the application context is kept, since the singleton outlives any Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized DBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtil(context);
		}
		return instance;
	}

	private SQLiteDatabase getDatabase() {
		return DBHelper.getWriterHandler(context);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getDatabase().insert(table, nullColumnHack, values);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDatabase().rawQuery(sql, selectionArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDatabase().delete(table, whereClause, whereArgs);
	}

	/**
	 * 在一个事务中执行task，出错时回滚
	 */
	public void asynTranction(TranctionTask task) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		// If the task throws, setTransactionSuccessful is skipped and endTransaction rolls the
		// rows back. The exception then reaches the caller.
		try {
			task.excuteTranction(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static abstract class TranctionTask {
		/**
		 * Declares no checked exception, unlike DBExcutor's task, so only unchecked errors cause a
		 * rollback.
		 */
		public abstract void excuteTranction(SQLiteDatabase dbwriter);
	}
}
