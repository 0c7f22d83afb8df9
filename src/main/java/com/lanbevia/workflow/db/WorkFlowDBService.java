package com.lanbevia.workflow.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.DBExcutor;
import com.lanbevia.common.util.DBHelper_contacts;
import com.lanbevia.common.util.DBUtil;
import com.lanbevia.workflow.entity.WorkFlowList;
import com.lanbevia.workflow.entity.govInfo;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowDBService {

	/**
	 * Used on every call to get the DBUtil or contacts database instance; this class holds no
	 * database object between calls.
	 */
	private Context context;

	public WorkFlowDBService(Context context) {

		this.context = context;
	}

	/**
	 * Returns the workflow rows saved for templateId under the current account, highest appID
	 * first. appID is cast to integer in the ORDER BY, so for example "10" comes before "9", where
	 * a text sort would put "9" first.
	 */
	public List<WorkFlowList> getWorkFlowList(String templateId) {

		List<WorkFlowList> listRet = new ArrayList<WorkFlowList>();
		DBUtil dbUtil = DBUtil.getInstance(context);
		Cursor queryCursor = dbUtil.rawQuery("select appID,appTitle,appUserId,headPhoto,appUserName,appType,appBeginTime,slave from workflowlist where templateId=? and userId=?  order by cast(appID as integer) desc",
				new String[] { String.valueOf(templateId), String.valueOf(C6InfoManger.getInstance().getAccountId()) });
      // On an empty result moveToFirst fails and isAfterLast is already true, so the loop body
      // never runs and an empty list is returned.
      queryCursor.moveToFirst();
      WorkFlowList wflist;
		while (!queryCursor.isAfterLast()){
			         wflist = new WorkFlowList();
			         wflist.setAppID(queryCursor.getString(queryCursor.getColumnIndex("appID")));
			         wflist.setAppTitle(queryCursor.getString(queryCursor.getColumnIndex("appTitle")));
			         wflist.setAppUserId(queryCursor.getString(queryCursor.getColumnIndex("appUserId")));			
			         wflist.setHeadPhoto(queryCursor.getString(queryCursor.getColumnIndex("headPhoto")));
			         wflist.setAppUserName(queryCursor.getString(queryCursor.getColumnIndex("appUserName")));
			         wflist.setAppType(queryCursor.getString(queryCursor.getColumnIndex("appType")));
			         wflist.setAppBeginTime(queryCursor.getString(queryCursor.getColumnIndex("appBeginTime")));
			         // slave is the one column read as an int, and it is stored as the item's
			         // slave flag.
			         wflist.setIsSlaveFlag(queryCursor.getInt(queryCursor.getColumnIndex("slave")));
			         listRet.add(wflist);
      queryCursor.moveToNext();}
		queryCursor.close();
		return listRet;
	}

 

	/**
	 * Saves wfInfo under templateId and the current account, and does nothing for a null or empty
	 * list. The writes run in a DBUtil.TranctionTask handed to asynTranction, which passes the
	 * writable database to excuteTranction.
	 */
	public void insertIntoWFList(List<WorkFlowList> wfInfo, String templateId) {

		if (wfInfo != null && wfInfo.size() > 0) {
			 DBUtil dbUtil = DBUtil.getInstance(context);
			 DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
				// One ContentValues is reused for all rows and cleared before each row is filled.
				ContentValues contentValues = new ContentValues();
				public void excuteTranction(SQLiteDatabase dbwriter) {
					 WorkFlowList wflist;
					for (int i = 0; i < wfInfo.size(); i++) {
						 wflist = wfInfo.get(i);
						 contentValues.clear();
						 contentValues.put("appID", wflist.getAppID());
						 contentValues.put("appTitle", wflist.getAppTitle());
						 contentValues.put("appUserId", wflist.getAppUserId());
						 contentValues.put("headPhoto", wflist.getHeadPhoto());
						 contentValues.put("appUserName", wflist.getAppUserName());
						 contentValues.put("appType",wflist.getAppType());
						 contentValues.put("appBeginTime",wflist.getAppBeginTime());
						 contentValues.put("slave", wflist.getIsSlaveFlag());
						 contentValues.put("templateId", templateId);
						 contentValues.put("userId", C6InfoManger.getInstance().getAccountId());
						 // Deleting the row with the same appID before inserting means saving an
						 // item again leaves one row. The delete matches appID alone, not
						 // templateId or userId.
						 dbwriter.delete("workflowlist", "appID = ?", new String[] { wflist.getAppID() });
						 dbwriter.insert("workflowlist", null, contentValues);
					}

				}
			};
			dbUtil.asynTranction(task);
		}
	}
	 
	/**
	 * Deletes workflow rows whose appID equals appid. A null or empty appid is ignored.
	 */
	public void deleteWorkFlow(String appid) {
		if (appid != null && !appid.equals("")) {
			 DBUtil dbUtil = DBUtil.getInstance(context);
			dbUtil.delete("workflowlist", "appID=?",
					new String[] { appid });
		}
	}

	/**
	 * Clears workflowlist for every template and account, since no where clause or arguments are
	 * given.
	 */
	public void emptyWorkFLowList() {

		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete("workflowlist", null, null);
	}

	/**
	 * Returns headPhoto from the first CompanyContacts row whose ServerID equals userId, read
	 * through the contacts database rather than DBUtil. Returns an empty string when userId is
	 * null or no row matches.
	 */
	public String getHeadURLByUserId(String userId) {
		String strRet = "";
		if (userId != null) {

			DBExcutor database = DBHelper_contacts.getExcutor(context);
			 Cursor queryCursor = database.rawQuery("select headPhoto from  CompanyContacts  where ServerID=?",
							new String[] { userId });
			if (queryCursor != null && queryCursor.getCount() > 0) {
				queryCursor.moveToFirst();
				strRet = queryCursor.getString(queryCursor
						.getColumnIndex("headPhoto"));

			}
			queryCursor.close();
		}
		return strRet;
	}
	
	
 /**
  * Returns all saved to-do message rows with no template or account filter. They are ordered by
  * objid descending, without the integer cast used for appID in getWorkFlowList.
  */
 public List<govInfo> getMesList(String templateId) {

	 List<govInfo> listRet = new ArrayList<govInfo>();
	 DBUtil dbUtil = DBUtil.getInstance(context);
	 Cursor queryCursor = dbUtil.rawQuery("select appoid,objhttp,objtitle,orderID,orderType,username,success,objid from todomeslist order by objid desc", null);
     govInfo wflist;
	// The cursor starts before the first row, so moveToNext both advances and ends the loop; an
	// empty result yields an empty list.
	while (queryCursor.moveToNext()){
		         wflist = new  govInfo();
		         wflist.setObjid(queryCursor.getString(queryCursor.getColumnIndex("objid")));
		         wflist.setObjhttp(queryCursor.getString(queryCursor.getColumnIndex("objhttp")));
		         wflist.setObjtitle(queryCursor.getString(queryCursor.getColumnIndex("objtitle")));
		         wflist.setOrderID(queryCursor.getString(queryCursor.getColumnIndex("orderID")));			
		         wflist.setOrderType(queryCursor.getString(queryCursor.getColumnIndex("orderType")));
		         wflist.setUsername(queryCursor.getString(queryCursor.getColumnIndex("username")));
		         wflist.setSuccess(queryCursor.getInt(queryCursor.getColumnIndex("success")));
		         wflist.setAppoid(queryCursor.getString(queryCursor.getColumnIndex("appoid")));
		         listRet.add(wflist);
  }
	queryCursor.close();
	return listRet;
}
	
	/**
	 * Saves gvInfo to the to-do message table in one DBUtil transaction task, replacing rows by
	 * objid. A null or empty list does nothing.
	 */
	public void insertIntoMesList(List<govInfo> gvInfo, String templateId) {

		if (gvInfo != null && gvInfo.size() > 0) {
			 DBUtil dbUtil = DBUtil.getInstance(context);
			 DBUtil.TranctionTask task = new DBUtil.TranctionTask() {
				ContentValues contentValues = new ContentValues();
				public void excuteTranction(SQLiteDatabase dbwriter) {
					 govInfo wflist;
					for (int i = 0; i < gvInfo.size(); i++) {
						 wflist = gvInfo.get(i);
						 contentValues.clear();
						 contentValues.put("objid", wflist.getObjid());
						 contentValues.put("objhttp", wflist.getObjhttp());
						 contentValues.put("objtitle", wflist.getObjtitle());
						 contentValues.put("orderID", wflist.getOrderID());
						 contentValues.put("orderType", wflist.getOrderType());
						 contentValues.put("username",wflist.getUsername());
						 contentValues.put("success",wflist.getSuccess());
						 contentValues.put("appoid", wflist.getAppoid());
						 dbwriter.delete("todomesList", "objid = ?", new String[] { wflist.getObjid() });
						 dbwriter.insert("todomesList", null, contentValues);
					}

				}
			};
			dbUtil.asynTranction(task);
		}
	}
	 
	/**
	 * Deletes the to-do message whose objid equals appid. A null or empty appid is ignored.
	 */
	public void deleteMesFlow(String appid) {
		if (appid != null && !appid.equals("")) {
			 DBUtil dbUtil = DBUtil.getInstance(context);
			dbUtil.delete("todomesList", "objid=?",
					new String[] { appid });
		}
	}

	/**
	 * Removes every to-do message row, since no where clause or arguments are given.
	 */
	public void emptyMesFLowList() {

		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete("todomesList", null, null);
	}	
}
