/*
 * Static helpers over two SQLite tables. PicDB maps a remote image path to a local file path, and
 * NoteOnLine stores account, password and server address triples with a user id. PicDB calls go
 * through the instance from DBUtil.getInstance, while the account methods open their own DBHelper
 * and release or close it at the end. getLocalpicPath also prunes PicDB: it deletes a row whose
 * file is missing or empty and then reports no path.
 */
package com.lanbevia.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbevia.common.util.DBHelper;
import com.lanbevia.common.util.DBUtil;

import java.io.File;

/**
 * 缓存数据库
 * 
 */
public class CacheDB {

	// 下载的图片插入数据库
	public static void insertPic(Context context,String httpPath, String localPath) {
		// No duplicate check is made, so saving the same httpPath twice leaves two rows, and
		// getLocalpicPath reads only the first.
		ContentValues cv = new ContentValues();
		cv.put("httpPath", httpPath);
		cv.put("localPath", localPath);
		DBUtil.getInstance(context).insert("PicDB", null, cv);
	}

	// 读取图片的本地路径
	public static String getLocalpicPath(Context context,String httpPath) {
		if (httpPath != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			Cursor localPathCursor = dbUtil.query("PicDB", null,
					"httpPath = ?", new String[] { httpPath }, null, null,
					null);
			boolean next = localPathCursor.moveToFirst();
			if (next) {
				String local = localPathCursor.getString(localPathCursor
						.getColumnIndex("localPath"));
				// 检查图文件是否存在
				if (local != null) {
					File checkFile = new File(local);
					boolean file_exsit = checkFile.exists();

					if (file_exsit) {
						// 取文件大小
						long filesize = checkFile.length();
						if (filesize > 0) {// 大于0 返回文件路径
							localPathCursor.close();
							return local;
						} else {// 否则从数据库中删除
							// Deletes every row for this httpPath, not just the one read, before
							// returning null.
							dbUtil.delete("PicDB", "httpPath = ?",
									new String[] { httpPath });
							localPathCursor.close();
							return null;
						}
					} else {
						dbUtil.delete("PicDB", "httpPath = ?",
								new String[] { httpPath });
						localPathCursor.close();
						return null;
					}
				}
			} else {
				System.out.println("无数据..............");
			}
			// Reached when there is no row or the stored localPath is null; in both cases no row
			// is deleted and null is returned.
			localPathCursor.close();
		}
		return null;

	}

	// 根据httpPath 删除图片
	public static void deletePic(Context context,String httpPath) {
		DBUtil.getInstance(context).delete("PicDB", "httpPath = ?",
				new String[] { httpPath });
	}

	// 缓存表中删除所有
	public static String daletePic(Context context,String httpPath) {
		// Rows are deleted only when the handle from getWriterHandler is open; null is returned
		// either way.
		DBHelper helper = new DBHelper(context);
		SQLiteDatabase db = helper.getWriterHandler(context);
		if (!db.isOpen()) {
			System.out.println("数据库已经关闭...........................................");
		} else {
			db.delete("PicDB", null, null);
			helper.release();
		}
		helper = null;
		return null;
	}

	// 判断用户名是否可以离线登录
	public static String IsCanNotOnLineLogin(Context context,String accout, String password,
			String ipAddress) {
		// Holds the stored UserId when a row matches all three values exactly, else null. Any null
		// argument returns null without opening the database.
		String IsCanLogin = null;
		if (accout != null&& password != null && ipAddress != null) {
			DBHelper helper = new DBHelper(context);
			SQLiteDatabase db = helper.getWriterHandler(context);
			if (!db.isOpen()) {
				System.out.println("数据库已经关闭...........................................");
				helper.release();
			} else {
				Cursor search = db.query("NoteOnLine", null,
						"Account = ? and Password =? and IpAddress =?",
						new String[] { accout, password, ipAddress }, null,
						null, null);
				int count = search.getCount();
				if (count > 0) {
					boolean next = search.moveToFirst();
					if (next) {
						IsCanLogin = search.getString(search
								.getColumnIndex("UserId"));
					}
				}
				search.close();
				helper.release();
			}
		}
		return IsCanLogin;
	}

	public static String getUserID(Context context,String accout, String password,String ipAddress) {
		// Same lookup as IsCanNotOnLineLogin, but through getReadableDatabase and helper.close
		// instead of the writer handle and release.
		String userId = null;
		if (accout != null && password != null && ipAddress != null) {
			DBHelper helper = new DBHelper(context);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor search = db.query("NoteOnLine", null,
					"Account = ? and Password =? and IpAddress =?",
					new String[] { accout, password, ipAddress }, null, null,
					null);
			if (search.moveToFirst()) {
				userId = search.getString(search.getColumnIndex("UserId"));
			}
			search.close();
			helper.close();
		}
		return userId;
	}

	public static void addAccount(Context context,String accout, String password,
			String ipAddress, String userId) {
		if (accout != null && password != null && ipAddress != null) {
			DBHelper helper = new DBHelper(context);
			SQLiteDatabase db = helper.getWriterHandler(context);
			Cursor search = db.query("NoteOnLine", null,
					"Account = ? and Password =? and IpAddress =?",
					new String[] { accout, password, ipAddress }, null, null,
					null);
			// Inserts only when no row matches account, password and address, so repeated calls
			// keep one row. A different userId for an existing triple is not stored.
			boolean next = search.moveToFirst();
			if (!next) {
				ContentValues cv = new ContentValues();
				cv.put("Account", accout);
				cv.put("Password", password);
				cv.put("IpAddress", ipAddress);
				cv.put("UserId", userId);
				db.insert("NoteOnLine", null, cv);
			} else {
				System.out.println("已经存在该帐号！");
			}
			search.close();
			helper.release();
		}
	}
}
