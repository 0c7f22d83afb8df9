/*
 * Instance helpers over the downAttachment table, which links a server path and a local file path
 * to an owner id. insertPic replaces any row for the same owner and local path, and
 * getLocalpicPath looks rows up by server path. getDownloadPath lists an owner's local paths and
 * deletePath removes one of them. All calls go through the instance from DBUtil.getInstance.
 */
package com.lanbevia.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanbevia.common.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存数据库
 * 
 */
public class DownloadDB {

	// 下载的图片插入数据库
	public void insertPic(Context context,String httpPath, String localPath,String userId) {
		// Nothing is stored unless both localPath and userId are set; httpPath may be null.
		if ((localPath != null)&&(userId != null)) {
			// Because the insert follows a delete on owner and local path, each owner keeps at
			// most one row per local file, even when the server path changes.
			ContentValues cv = new ContentValues();
			cv.put("serverPath", httpPath);
			cv.put("loacalPath", localPath);
			cv.put("belongId", userId);
			
			//第一次先删除重复的 再加
			DBUtil.getInstance(context).delete("downAttachment", "belongId  = ?  and  loacalPath = ?", new String[]{userId,localPath});
			
			//添加
			DBUtil.getInstance(context).insert("downAttachment", null, cv);
		}
	}

	// 读取图片的本地路径
	public String getLocalpicPath(Context context,String httpPath) {
		String local = null;
		DBUtil dbUtil = DBUtil.getInstance(context);
		// If several owners saved the same server path, the first row found is returned, whoever
		// owns it.
		Cursor localPathCursor = dbUtil.query("downAttachment", null,
				"serverPath =? ", new String[] { httpPath }, null, null,
				null);
		boolean next = localPathCursor.moveToFirst();
		if (next) {
			 local = localPathCursor.getString(localPathCursor
					.getColumnIndex("loacalPath"));
		        System.out.println("local : " + local);
		}
		localPathCursor.close();
		return local;

	}
	
	//获取下载列表
	public List<String> getDownloadPath(Context context,String userID){
		
		DBUtil dbUtil = DBUtil.getInstance(context);
		
		// With no rows the loop never runs, so an empty list is returned rather than null.
		List<String> diaryInfoLists = new ArrayList<String>();  
        String dbName = "downAttachment";  
        Cursor waitWriteQuery = dbUtil.rawQuery("select * from "  
        		+ dbName + " where  belongId  = ? ", new String[]{userID});  
        int count = waitWriteQuery.getCount();  
        if (count > 0) {  
            while (waitWriteQuery.moveToNext()) {  
          
                String storePath = waitWriteQuery.getString(waitWriteQuery // 路径
                        .getColumnIndex("loacalPath"));  
              
                diaryInfoLists.add(storePath);  
                
            }  
        }  
        waitWriteQuery.close();  
		return diaryInfoLists; 
	}
	
	//删除列表
	public void deletePath(Context context,String path,String userID){
		
		DBUtil dbUtil = DBUtil.getInstance(context);  
        String dbName = "downAttachment";  
        // Removes only the row matching both owner and local path; other owners' rows for the same
        // file remain.
        dbUtil.delete(dbName, "belongId  = ?  and  loacalPath = ?", new String[]{userID,path});  
		
	}

	
}
