/*
 * Saves and restores the home page module grid per user in the DBHelper.MainPage table.
 * insertModule removes the user's rows and writes the given items in list order through a DBUtil
 * transaction task. getModuleList reads the rows back, sorted by orderId, into new
 * MainPageGridItem objects. Booleans are stored as 1 or 0 and read back by comparing with 1.
 */
package com.lanbevia.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbevia.common.entity.MainPageGridItem;
import com.lanbevia.common.util.DBHelper;
import com.lanbevia.common.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存数据库
 * 
 * 
 */
public class MainPageDB {

	// 插入模块
	public static void insertModule(Context context, final String userId,
			final List<MainPageGridItem> items) {
		if (userId != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			// Old rows for this user are removed first, so the new list replaces the earlier one
			// instead of adding to it.
			dbUtil.rawQuery("delete from " + DBHelper.MainPage + " where userId=?", new String[]{userId}).close();
			dbUtil.delete(DBHelper.MainPage, "userId=?", new String[]{userId});
			// The anonymous task captures userId and items, which is why both are final; it writes
			// each item through the dbwriter passed to excuteTranction.
			DBUtil.TranctionTask tranctionTask = new DBUtil.TranctionTask() {
				ContentValues contentValues;
				@Override
				public void excuteTranction(SQLiteDatabase dbwriter) {
					for (int i = 0; i < items.size(); i++) {
						contentValues = new ContentValues();
						contentValues.put("userId", userId);
						contentValues.put("moduleName", items.get(i)
								.getItemName());
						contentValues.put("imageUrl", items.get(i)
								.getItemImageUrl());
						// httpUrl is filled from the package name, and getModuleList hands it back
						// through setHttpUrl.
						contentValues.put("httpUrl", items.get(i)
								.getPackageName());
						contentValues.put("isDynamicAdd", items.get(i).isDynamicAdd() ? 1 : 0);
						contentValues.put("isSystem", items.get(i).isSystem() ? 1 : 0);
						contentValues.put("ischecked" ,items.get(i).getIsChecked());
						// orderId is the 1-based list index: three items get 1, 2 and 3, and
						// getModuleList sorts on it to rebuild the same order.
						contentValues.put("orderId", i + 1);
						dbwriter.insert(DBHelper.MainPage, null, contentValues);
						contentValues = null;

					}
				}
			};
			dbUtil.asynTranction(tranctionTask);
		}

	}

	// 拿出模块
	public static List<MainPageGridItem> getModuleList(Context context,
			String userId, boolean isAll) {
		// A list is always returned, empty when userId is null or no rows match.
		List<MainPageGridItem> module = new ArrayList<MainPageGridItem>();
		if (userId != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			Cursor result = null;
			if (isAll) {
				result = dbUtil.rawQuery("select * from "+ DBHelper.MainPage+" where userId=? order by orderId",new String[]{userId});
			} else {
				result = dbUtil.rawQuery("select * from "+ DBHelper.MainPage+" where userId=? order by orderId",new String[]{userId});
			}
			while (result.moveToNext()) {
				MainPageGridItem item = new MainPageGridItem();
				item.setItemName(result.getString(result.getColumnIndex("moduleName")));
				item.setItemImageUrl(result.getString(result.getColumnIndex("imageUrl")));
				item.setHttpUrl(result.getString(result.getColumnIndex("httpUrl")));
				item.setDynamicAdd(result.getInt(result.getColumnIndex("isDynamicAdd")) == 1);
				item.setSystem(result.getInt(result.getColumnIndex("isSystem")) == 1);
				item.setIsChecked(result.getInt(result.getColumnIndex("ischecked")));
				module.add(item);
			}
			result.close();
		}
		return module;
	}
	
	//删除所有
	public static void deleteModule(Context context,String userid){
		if (userid != null) {
			DBUtil dbUtil = DBUtil.getInstance(context);
			// Once userid is non-null, every MainPage row is deleted, for all users, not just this
			// one.
			dbUtil.delete(DBHelper.MainPage, null, null);
		}
	}
}
