/*
 * Keeps local copies of diary entries in five SQLite tables that share one set of columns:
 * diaryNoSee, diaryAll, diaryAttention, diarySave and diaryPersonal. An idType string picks the
 * table, and any value other than noSee, all, attention or save picks diaryPersonal. Each write
 * builds a TranctionTask and hands it to the shared DBUtil instance, which runs it with a writable
 * database. Reads go through DBUtil.rawQuery and close their cursor before returning. Every row
 * carries a belongId, which scopes most queries and deletes to one account.
 */
package com.lanbevia.diarycomponent.diary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.DBUtil;
import com.lanbevia.common.util.DBUtil.TranctionTask;
import com.lanbevia.diarycomponent.diary.entity.DiaryInfo;

import java.util.ArrayList;
import java.util.List;

public class JCSDiaryDB {
	/**
	 * Writes each entry to the table named by idType, so that a later fetch for the same idType
	 * returns it.
	 */
	public void insertDiary(Context ctx,final List<DiaryInfo> diaryInfo,final String idType){
		// A null or empty list returns before DBUtil is touched, so no task is queued.
		if(diaryInfo==null||diaryInfo.size()<=0)return;

		DBUtil dbUtil = DBUtil.getInstance(ctx);
		TranctionTask task = new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				for(int i=0;i<diaryInfo.size();i++){
					DiaryInfo info = diaryInfo.get(i);
					ContentValues cv = new ContentValues();
					cv.put("dId", info.getdId());
					cv.put("dTime", info.getdTime());
					cv.put("dSubTime", info.getdSubTime());
					cv.put("dContent", info.getdContent());
					cv.put("dIdea", info.getdIdea());
					cv.put("dTurn", info.getdTurn());
					cv.put("dUserName", info.getdUserName());
					cv.put("dSlave", info.getdSlaveList());
					// belongId comes from the current account, not from the entry, so rows are
					// filed under whoever is signed in when the task runs.
					cv.put("belongId", C6InfoManger.getInstance().getAccountId());
					cv.put("headPhoto", info.getHeadPhoto());
					if(idType.equals("noSee")){
						// Deleting before inserting makes the insert a replace keyed on dId and
						// belongId: storing the same dId twice leaves one row holding the newer
						// values.
						dbwriter.delete("diaryNoSee", "dId=? and belongId=?", new String[] { info.getdId(), C6InfoManger.getInstance().getAccountId() });
						dbwriter.insert("diaryNoSee", null, cv);
					}else if(idType.equals("all")){
						dbwriter.delete("diaryAll", "dId=? and belongId=?", new String[] { info.getdId(), C6InfoManger.getInstance().getAccountId() });
						dbwriter.insert("diaryAll", null, cv);
					}else if(idType.equals("attention")){
						dbwriter.delete("diaryAttention", "dId=? and belongId=?", new String[] { info.getdId(), C6InfoManger.getInstance().getAccountId() });
						dbwriter.insert("diaryAttention", null, cv);
					}else if(idType.equals("save")){
						dbwriter.delete("diarySave", "dId=? and belongId=?", new String[] { info.getdId(), C6InfoManger.getInstance().getAccountId() });
						dbwriter.insert("diarySave", null, cv);
					}else{
						// Any idType other than noSee, all, attention or save lands here, and
						// personal rows are replaced by dTime rather than dId, so only one
						// personal row is kept per dTime value for each account.
						dbwriter.delete("diaryPersonal", "dTime=? and belongId=?", new String[] { info.getdTime(), C6InfoManger.getInstance().getAccountId() });
						dbwriter.insert("diaryPersonal", null, cv);
					}
					cv.clear();
				}
			}
		};
		dbUtil.asynTranction(task);
	}
	/**
	 * Stores a diary written by the current user, with dIdea and dTurn blanked and dUserName set
	 * to the account id.
	 */
	public void insertPersonalDiary(Context ctx,final DiaryInfo diaryInfo){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		TranctionTask task = new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
					ContentValues cv = new ContentValues();
					cv.put("dId", diaryInfo.getdId());
					cv.put("dTime", diaryInfo.getdTime());
					cv.put("dSubTime", diaryInfo.getdSubTime());
					cv.put("dContent", diaryInfo.getdContent());
					cv.put("dIdea", "");
					cv.put("dTurn", "");
					cv.put("dSlave", diaryInfo.getdSlaveList());
					cv.put("dUserName", C6InfoManger.getInstance().getAccountId());
					cv.put("belongId", C6InfoManger.getInstance().getAccountId());
					cv.put("headPhoto", diaryInfo.getHeadPhoto());

					// Uses the same dTime and belongId key as the personal branch of insertDiary,
					// so the two methods overwrite each other's row for a matching dTime.
					dbwriter.delete("diaryPersonal", "dTime=? and belongId=?", new String[] { diaryInfo.getdTime(), C6InfoManger.getInstance().getAccountId() });
					dbwriter.insert("diaryPersonal", null, cv);
			}
		};
		dbUtil.asynTranction(task);
	}
	/**
	 * A null AccountId gives null, while an account with no rows gives an empty list, so callers
	 * must handle both.
	 */
	public List<DiaryInfo> getMyDiaryList(Context ctx,String AccountId,String idType){
		if(AccountId==null)return null;
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		List<DiaryInfo> li = new ArrayList<DiaryInfo>();
		String table = "diaryPersonal";
		// The table choice matches insertDiary's, so an unknown idType reads diaryPersonal.
		if(idType.equals("noSee"))
			table = "diaryNoSee";
		else if(idType.equals("all"))
			table = "diaryAll";
		else if(idType.equals("attention"))
			table = "diaryAttention";
		else if(idType.equals("save"))
			table = "diarySave";

		// The table name is one of the fixed literals above, and only the account id is bound as a
		// parameter. datetime() parses dTime, and a value SQLite cannot parse becomes NULL, which
		// sorts after all dated rows in descending order.
		String sql = "select * from "+table+" where "+" belongId  = ? order by datetime(dTime) desc";
		Cursor c = dbUtil.rawQuery(sql, new String[] { AccountId });

		int count = c.getCount();
		if (count > 0) {
			// Each row is mapped back by column name. belongId is not copied into the entry.
			while (c.moveToNext()) {
				DiaryInfo info = new DiaryInfo();
				info.setdId(c.getString(c.getColumnIndex("dId")));
				info.setdTime(c.getString(c.getColumnIndex("dTime")));
				info.setdSubTime(c.getString(c.getColumnIndex("dSubTime")));
				info.setdContent(c.getString(c.getColumnIndex("dContent")));
				info.setdIdea(c.getString(c.getColumnIndex("dIdea")));
				info.setdTurn(c.getString(c.getColumnIndex("dTurn")));
				info.setdUserName(c.getString(c.getColumnIndex("dUserName")));
				info.setdSlaveList(c.getString(c.getColumnIndex("dSlave")));
				info.setHeadPhoto(c.getString(c.getColumnIndex("headPhoto")));
				li.add(info);
			}
		}
		c.close();
		return li;
	}
	
	/**
	 * Gives the largest dSubTime when MaxOrMin is "max" and the smallest for any other value,
	 * limited to one account in the table chosen by idType.
	 */
	public String getMaxOrMinDSubTime(Context ctx,String AccountId,String idType,String MaxOrMin){
		if(AccountId==null)return "";
		String dId = "";
		String table = "diaryPersonal";
		if(idType.equals("noSee"))
			table = "diaryNoSee";
		else if(idType.equals("all"))
			table = "diaryAll";
		else if(idType.equals("attention"))
			table = "diaryAttention";
		else if(idType.equals("save"))
			table = "diarySave";
		String MAXMIN = "min";
		if(MaxOrMin.equals("max"))
			MAXMIN = "max";
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		String sql = "select "+MAXMIN+"(dSubTime) as id "+" from "+table+" where "+" belongId  = ?";
		Cursor c = dbUtil.rawQuery(sql, new String[] { AccountId });
		int count = c.getCount();
		// An aggregate without GROUP BY always returns exactly one row. When the account has no
		// rows, the value is NULL, so getString yields null rather than the empty string set at
		// the start.
		if (count > 0) {
			while (c.moveToNext()) {
				dId = c.getString(c.getColumnIndex("id"));
			}
		}
		c.close();
		return dId;
	}

	/**
	 * Clears all five tables for the given userID, which may differ from the current account.
	 */
	public void emptyDiaryList(Context ctx,final String userID){
		if(userID==null)return;
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		TranctionTask task = new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
					// SQLite matches column names without regard to case, so BelongID here refers
					// to the belongId column written elsewhere.
					dbwriter.delete("diaryAll", "BelongID = ?", new String[] { userID });
					dbwriter.delete("diaryAttention", "BelongID = ?", new String[] { userID });
					dbwriter.delete("diaryNoSee", "BelongID = ?", new String[] { userID });
					dbwriter.delete("diaryPersonal", "BelongID = ?", new String[] { userID });
					dbwriter.delete("diarySave", "BelongID = ?", new String[] { userID });
			}
		};
		dbUtil.asynTranction(task);
	}
	/**
	 * For each id in the list, removes the current account's row from both diaryNoSee and
	 * diaryAttention. Other tables keep theirs.
	 */
	public void deleteNoSeeDiary(Context ctx, final List<String> setReadDiaryList) {
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		TranctionTask task = new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
					for(String readId : setReadDiaryList){
						dbwriter.delete("diaryNoSee", "dId = ? and belongId = ?", new String[] { readId, C6InfoManger.getInstance().getAccountId() });
						dbwriter.delete("diaryAttention", "dId = ? and belongId = ?", new String[] { readId, C6InfoManger.getInstance().getAccountId() });
					}
			}
		};
		dbUtil.asynTranction(task);
	}
	/**
	 * Stores one entry in diarySave, replacing any row with the same dId for the current account,
	 * just as insertDiary does with idType "save".
	 */
	public void setDiarySave(Context ctx,final DiaryInfo diaryInfo){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		TranctionTask task = new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
					ContentValues cv = new ContentValues();
					cv.put("dId", diaryInfo.getdId());
					cv.put("dTime", diaryInfo.getdTime());
					cv.put("dSubTime", diaryInfo.getdSubTime());
					cv.put("dContent", diaryInfo.getdContent());
					cv.put("dIdea", diaryInfo.getdIdea());
					cv.put("dTurn", diaryInfo.getdTurn());
					cv.put("dUserName", diaryInfo.getdUserName());
					cv.put("dSlave", diaryInfo.getdSlaveList());
					cv.put("belongId", C6InfoManger.getInstance().getAccountId());
					cv.put("headPhoto", diaryInfo.getHeadPhoto());

					dbwriter.delete("diarySave", "dId=? and belongId=?", new String[] { diaryInfo.getdId(), C6InfoManger.getInstance().getAccountId() });
					dbwriter.insert("diarySave", null, cv);
					cv.clear();
			}
		};
		dbUtil.asynTranction(task);
	}
	/**
	 * Removes only the current account's saved copy of diaryId.
	 */
	public void deleteDiarySave(Context ctx,final String diaryId){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		TranctionTask task = new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
					dbwriter.delete("diarySave", "dId=? and belongId=?", new String[] { diaryId, C6InfoManger.getInstance().getAccountId() });
			}
		};
		dbUtil.asynTranction(task);
	}

	/**
	 * Copies the new dIdea into every table. Rows are matched on dId alone, so a row with that id
	 * under any belongId is changed too.
	 */
	public void updateDiaryIdea(Context ctx,final String diaryId,final String diaryIdea){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		TranctionTask task = new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
					ContentValues cv = new ContentValues();
					cv.put("dIdea", diaryIdea);
					dbwriter.update("diarySave", cv,"dId = ?",new String[]{diaryId});
					dbwriter.update("diaryAll", cv,"dId = ?",new String[]{diaryId});
					dbwriter.update("diaryAttention", cv,"dId = ?",new String[]{diaryId});
					dbwriter.update("diaryNoSee", cv,"dId = ?",new String[]{diaryId});
					dbwriter.update("diaryPersonal", cv,"dId = ?",new String[]{diaryId});
					cv.clear();
			}
		};
		dbUtil.asynTranction(task);
	}
	/**
	 * Works like updateDiaryIdea but writes the dTurn column.
	 */
	public void updateDiaryTrunIdea(Context ctx,final String diaryId,final String diaryTrunIdea){
		DBUtil dbUtil = DBUtil.getInstance(ctx);
		TranctionTask task = new TranctionTask(){
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
					ContentValues cv = new ContentValues();
					cv.put("dTurn", diaryTrunIdea);
					dbwriter.update("diarySave", cv,"dId = ?",new String[]{diaryId});
					dbwriter.update("diaryAll", cv,"dId = ?",new String[]{diaryId});
					dbwriter.update("diaryAttention", cv,"dId = ?",new String[]{diaryId});
					dbwriter.update("diaryNoSee", cv,"dId = ?",new String[]{diaryId});
					dbwriter.update("diaryPersonal", cv,"dId = ?",new String[]{diaryId});
					cv.clear();
			}
		};
		dbUtil.asynTranction(task);
	}
	/**
	 * Returns 1 if diarySave holds any row with this dId, whatever its belongId, and 0 otherwise.
	 */
	public int checkDiaryInfo(Context ctx,String diaryId){
		DBUtil dbUtil = DBUtil.getInstance(ctx);

		int result = 0;
		String sql = "select dId from "+" diarySave  where "+" dId  = ?";
		Cursor c = dbUtil.rawQuery(sql, new String[] { diaryId });

		int count = c.getCount();
		if (count > 0) {
			result = 1;
		}
		c.close();
		return result;
	}
}
