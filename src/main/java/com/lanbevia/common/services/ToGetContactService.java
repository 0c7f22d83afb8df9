/*
 * Downloads the signed-in account's contact directory from ContactService and rebuilds the local
 * contact tables with it. onStart picks a full download when the showFlag extra is 1, the
 * company-contact table is empty, or the last run ended in DOWNFAIL. getAllContacts then queues a
 * TranctionTask on the DBExcutor that clears the tables, pages through the responses and streams
 * each JSON array into a ContactDBService insert. Progress is kept in Configure's download status
 * (DOWNLOAD, HASDONE, DOWNFAIL), and completion is posted to a main-looper Handler that shows a
 * toast and broadcasts CONTACTDOWNLOAD. onDestroy sets immediatelyFinish, which the paging loops
 * check after each page.
 */
package com.lanbevia.common.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.BaseToast;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.DBExcutor;
import com.lanbevia.common.util.DBHelper_contacts;
import com.lanbevia.common.webservices.ContactService;

import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToGetContactService extends Service {
	private BaseExcutor excutor;
	private Handler handler;
	private BaseTask task ;
	/**
	 * Read from the "showFlag" extra on each start; 1 forces a full download and makes the task
	 * post the completion toast.
	 */
	private int show;
	/**
	 * Set only by onDestroy; the download loops stop at their next page check once this is true.
	 */
	private boolean immediatelyFinish = false;
	private DBExcutor.TranctionTask downLoadContactsTask;
	private DBExcutor.TranctionTask downLoadCustomTask;
	/**
	 * Values stored through Configure.setDownStatusPf; a stored DOWNFAIL makes the next onStart
	 * run a full download.
	 */
	public static int DOWNLOAD = 0,HASDONE=1,DOWNFAIL=2;
	/**
	 * Broadcast action sent after a full download finishes, so screens showing contacts can
	 * refresh.
	 */
	public static final String CONTACTDOWNLOAD = "C6CONTACTDOWNLOAD";

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initHandler();
	}

	private void initHandler() {
		// Bound to the main looper so the toast and broadcast run on the UI thread, whatever
		// thread posts the message.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// what 1 shows the toast and marks the sync done, what 2 does nothing, and what 3
				// sends the CONTACTDOWNLOAD broadcast.
				if (msg.what == 1) {
					BaseToast.getInstance(ToGetContactService.this, "联系人同步完成！").show();
					Configure.setDownStatusPf(ToGetContactService.this, HASDONE);
					Configure.setUpdateContactPf(ToGetContactService.this, 1);
				}
				if (msg.what == 2) {
				}
				if (msg.what == 3) {
					Intent intent = new Intent(CONTACTDOWNLOAD);
					sendBroadcast(intent);
				}
			};
		};
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Reset on every start so a flag from an earlier intent does not carry over; a null intent
		// counts as 0.
		show = 0;
		if (intent != null) {
			show = intent.getIntExtra("showFlag", 0);
		}
		DBExcutor excutor = DBHelper_contacts.getExcutor(this);
		int count = ContactDBService.getCompanyContactCount(this,C6InfoManger.getInstance().getAccountId());	
		Configure.PrintLn("数据库count"+count);
		Configure.PrintLn("更新show"+show);
		// When none of these holds, the else branch only logs and nothing is downloaded.
		if(show==1||count==0||Configure.getDownStatusPf(this)==DOWNFAIL){
			System.out.println("下载所有");
			getAllContacts(excutor);
		}else{
			System.out.println("下载客户");
		}
	}

	@SuppressWarnings("deprecation")
	private void getAllContacts(DBExcutor excutor){
		// The body runs with the writable database that DBExcutor passes in, so the deletes and
		// inserts below all go through dbwriter.
		downLoadContactsTask = excutor.new TranctionTask() {
			private boolean continueCondition;
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				//标记为下载中
				Configure.setDownStatusPf(ToGetContactService.this, DOWNLOAD);
				//清空同步信息
				ContactDBService.deleteCompanyContactsByUserId(C6InfoManger.getInstance().getAccountId(), dbwriter);
				// Every account-scoped table is emptied first, so each full download rebuilds the
				// data from the server alone.
				ContactDBService.deletePublicContactsByUserId(C6InfoManger.getInstance().getAccountId(), dbwriter);
				ContactDBService.deleteOwnContactsByUserId(C6InfoManger.getInstance().getAccountId(), dbwriter);
				ContactDBService.deleteCustomerContactsByUserId(C6InfoManger.getInstance().getAccountId(),dbwriter);
				ContactDBService.deleteGroups(C6InfoManger.getInstance().getAccountId(), dbwriter);
				ContactDBService.emptyStructure(dbwriter, C6InfoManger.getInstance().getAccountId());
				ContactDBService.deleteStation(C6InfoManger.getInstance().getAccountId(), dbwriter);
				ContactDBService.deletePosition(C6InfoManger.getInstance().getAccountId(), dbwriter);
				//下载联系人
				HashSet<String> collectSet = ContactDBService.getCollectContacts(ToGetContactService.this);
				ContactService service = new ContactService();
				int start = 0;
				// Page size for every request after the first; start counts pages from 0 within
				// each phase.
				int option = 500;
				// downMode tracks the phase (0 first request, 1 company, 2 own, 3 public). The IS_
				// flags are sent back as request parameters and are overwritten by the server's
				// has*More replies.
				int downMode = 0, IS_COMPANY = 0, IS_DEPART = 0, IS_OWN = 0, IS_PUBLIC = 0, IS_CUSTOMER = 0;
				String nodeName = "",mes = "";
				int success = 1;
				boolean first = true;
				HashMap<String, String> departMap = null;
				HashMap<String, String> map = new HashMap<String, String>();
				try {
					while (true) {
						String transStr = "";
						if (first) {
							// The first request sends page size 0 and a 1 in the slot that later
							// requests always send as 0; start is not advanced after it.
							transStr = service.getContactsNewEst(C6InfoManger.getInstance().getAccountSign(), start, 0, 0, 0,0, 1, 0);
						} else {
							transStr = service.getContactsNewEst(C6InfoManger.getInstance().getAccountSign(), start, option, IS_COMPANY, IS_OWN, IS_PUBLIC,0, IS_CUSTOMER);
							start++;
						}
						// The response is streamed rather than parsed whole. Nested objects are
						// entered in place, and each array is dispatched by the most recent field
						// name.
						JsonReader reader = new JsonReader(new StringReader(transStr));
						reader.beginObject();
						while (reader.hasNext()) {
							JsonToken token = reader.peek();
							if (token == JsonToken.BEGIN_OBJECT) {
								reader.beginObject();
							} else if (token == JsonToken.NAME) {
								nodeName = reader.nextName();
							} else if (token == JsonToken.BEGIN_ARRAY) {
								if (nodeName.equalsIgnoreCase("companyContacts")) {
									ContactDBService.insertCompanyContacts(dbwriter,reader,departMap,collectSet);
								} else if (nodeName.equalsIgnoreCase("crmContacts")) {
									ContactDBService.insertCRMContacts(dbwriter,reader,collectSet);
								} else if (nodeName.equalsIgnoreCase("departs")) {
									// The department map returned here is what
									// insertCompanyContacts receives, so it only applies when
									// "departs" arrives before "companyContacts"; until then null
									// is passed.
									departMap = ContactDBService.insertDepartments(dbwriter,reader);
								} else if (nodeName.equalsIgnoreCase("stations")) {
									ContactDBService.insertStations(dbwriter, reader);
								} else if (nodeName.equalsIgnoreCase("positions")) {
									ContactDBService.insertPositions(dbwriter, reader);
								} else if (nodeName.equalsIgnoreCase("addressListGroupInfos")) {
									ContactDBService.insertGroups(dbwriter, reader);
								}else if (nodeName.equalsIgnoreCase("ownContacts")) {
									ContactDBService.insertOwnContacts(dbwriter, reader,collectSet);
								}else if (nodeName.equalsIgnoreCase("publicContacts")) {
									ContactDBService.insertPublicContacts(dbwriter, reader,collectSet);
								}
							} else if (token == JsonToken.END_ARRAY) {
								reader.endArray();
							} else if (token == JsonToken.NULL) {
								reader.nextNull();
							} else{
								// Scalar fields: the has*More booleans set the matching IS_ flag,
								// mes and success are kept, and any other scalar is read as a
								// string to skip it.
								if (nodeName.equalsIgnoreCase("hasCompanyMore")) {
									if (reader.nextBoolean()) {
										IS_COMPANY = 1;
									} else
										IS_COMPANY = 0;
								} else if (nodeName.equalsIgnoreCase("hasDepartMore")) {
									if (reader.nextBoolean()) {
										IS_DEPART = 1;
									} else
										IS_DEPART = 0;
								} else if (nodeName.equalsIgnoreCase("hasOWnMore")) {
									if (reader.nextBoolean()) {
										IS_OWN = 1;
									} else
										IS_OWN = 0;
								} else if (nodeName.equalsIgnoreCase("hasPublicMore")) {
									if (reader.nextBoolean()) {
										IS_PUBLIC = 1;
									} else
										IS_PUBLIC = 0;
								} else if (nodeName.equalsIgnoreCase("hasCrmMore")) {
									if (reader.nextBoolean())
										IS_CUSTOMER = 1;
									else
										IS_CUSTOMER = 0;
								} else if (nodeName.equalsIgnoreCase("mes")) {
									mes = reader.nextString();
								} else if (nodeName.equalsIgnoreCase("success")) {
									success = reader.nextInt();
								}else reader.nextString();
							}
						}
						// success starts at 1 and keeps the value from the previous page when a
						// response omits it; any other value aborts with the server's message.
						if (success != 1) {
							throw new POAException(mes);
						}
						//依次切换到公司、个人、公共联系人的分页下载
						if (downMode == 0) {
							IS_COMPANY = 1;
							start = 0;
							downMode = 1;
						} else if (downMode == 1 && IS_COMPANY == 0) {
							downMode = 2;
							start = 0;
							IS_OWN = 1;
						} else if (downMode == 2 && IS_OWN == 0) {
							downMode = 3;
							start = 0;
							IS_PUBLIC = 1;
						}
						// The first pass always continues. Later passes continue while any flag
						// the server set is still 1 and the service has not been destroyed.
						continueCondition = first ? true : (IS_COMPANY != 0 || IS_DEPART != 0 || IS_OWN != 0 || IS_PUBLIC != 0 || IS_CUSTOMER != 0) && !immediatelyFinish;
						first = false;
						if (!continueCondition)
							break;
					}
					// onDestroy sets handler to null, so a new one is created here before anything
					// is posted.
					Handler mainHandler = handler;
					if (mainHandler == null) {
						initHandler();
						mainHandler = handler;
					}
					// Stopped while pages were still pending: the status is set to DOWNFAIL so the
					// next start redoes everything, and nothing is announced.
					if (immediatelyFinish && (IS_COMPANY != 0 || IS_DEPART != 0 || IS_OWN != 0 || IS_PUBLIC != 0 || IS_CUSTOMER != 0)) {
						Configure.PrintLn("立即结束");
						Configure.setDownStatusPf(ToGetContactService.this, DOWNFAIL);
						return;
					}
					if (show == 1) {
						Message msg = new Message();
						msg.what = 1;
						mainHandler.sendMessage(msg);
					}
					//通知同步界面更新
					Message msg2 = new Message();
					msg2.what = 3;
					
					mainHandler.sendMessage(msg2);
					System.out.println("下载完成："+System.currentTimeMillis());
					// Set here even when show is 0; when the toast message is posted, its handler
					// sets HASDONE again.
					Configure.setDownStatusPf(ToGetContactService.this, HASDONE);
				} catch (Exception e) {
					// Records the failure, then rethrows so the executor also sees the task fail.
					Configure.setDownStatusPf(ToGetContactService.this, DOWNFAIL);
					Configure.PrintLn("下载异常");
					Configure.PrintLn("下载e常"+e.getMessage());
					e.printStackTrace();
					throw e;
				}
				map.clear();
			}
		};
		excutor.excute(downLoadContactsTask);
	}
	
	@SuppressWarnings("deprecation")
	private void getCustomerContacts(DBExcutor excutor) {
		// Customer-only download: it clears customer contacts, then fetches pages of 1000 and
		// parses each whole response with org.json.
		downLoadCustomTask = excutor.new TranctionTask() {
			private boolean continueCondition;
			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				ContactDBService.deleteCustomerContactsByUserId(C6InfoManger.getInstance().getAccountId(),dbwriter);
				JSONObject object = null;
				ContactService service = new ContactService();
				int start = 0;
				int option = 1000;
				boolean IS_CUSTOMER = true;
				try {
					while (true) {
						// The "more" flag sent with each request comes from the previous response;
						// the first request sends 1.
						if(object != null) IS_CUSTOMER = object.getBoolean("hasCrmMore");
						String transStr = service.getContactsNewEst(C6InfoManger.getInstance().getAccountSign(), start, option,0, 0, 0,0, IS_CUSTOMER?1:0);
						if (transStr != null) {
							object = new JSONObject(transStr);
							insertCustomers(dbwriter, object);
						}
						start++;
						System.out.println("hasCustomerMore:"+object.getBoolean("hasCrmMore"));
						// start was already advanced, so the next pass asks for the following page
						// while hasCrmMore stays true.
						continueCondition = object.getBoolean("hasCrmMore") && !immediatelyFinish;
						if(!continueCondition)break;
					}
					// The toast is posted only when show is nonzero and the loop was not stopped
					// by onDestroy.
					if(!(show==0||immediatelyFinish)){
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					System.out.println("下载客户完成："+System.currentTimeMillis());
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		excutor.excute(downLoadCustomTask);
	}
	
	public void saveConctact(String accountId,String time){
		// 1 is the HASDONE value, so the download counts as done when this is called.
		Configure.setDownStatusPf(this, 1);
		Configure.setLastLoginTimePf(this, time);
	}

	@Override
	public void onDestroy() {
		// Makes any running paging loop stop after its current page; the task recreates the
		// handler if it still needs one.
		immediatelyFinish = true;
		if (handler != null) {
			handler = null;
		}
		super.onDestroy();
	}
	
	private void insertDeparts(SQLiteDatabase dbwriter,JSONObject object) throws JSONException{
		// Each helper checks that the key exists and is not JSON null before getJSONArray, because
		// getJSONArray throws on a missing or non-array value.
		if (object.has("departs") && !object.isNull("departs")) {
			JSONArray departArray = object.getJSONArray("departs");
			if (departArray != null) 
				ContactDBService.insertStruc(departArray, dbwriter);
		}
	}
	private void insertPublicContacts(SQLiteDatabase dbwriter,JSONObject object) throws JSONException{
		if (object.has("publicContacts") && !object.isNull("publicContacts")) {
			JSONArray pcontacts = object.getJSONArray("publicContacts");
			if (pcontacts != null) 
				ContactDBService.insertPublicContacts(pcontacts,dbwriter);
		}
	}
	private void insertCustomers(SQLiteDatabase dbwriter,JSONObject object) throws JSONException{
		if (object.has("crmContacts") && !object.isNull("crmContacts")) {
			JSONArray pcontacts = object.getJSONArray("crmContacts");
			if (pcontacts != null)
				ContactDBService.insertCustomerContacts(pcontacts,dbwriter);	
		}
	}
	private void insertGroups(SQLiteDatabase dbwriter,JSONObject object) throws JSONException{
		if (object.has("addressListGroupInfos") && !object.isNull("addressListGroupInfos")) 
			object.getString("addressListGroupInfos");		
	}
	private void insertOwnContacts(SQLiteDatabase dbwriter,JSONObject object) throws JSONException{
		if (object.has("ownContacts") && !object.isNull("ownContacts")) {
			JSONArray ocontacts = object.getJSONArray("ownContacts");
			if (ocontacts != null) 
				ContactDBService.insertOwnContacts(ocontacts,dbwriter);
		}	
	}
	/**
	 * Maps each department to an ancestor. A department whose layer string is at most 15
	 * characters maps to itself; a longer one copies its parent's entry. Example: A (short layer)
	 * maps to A, its child B (long layer) gets map[A] = A, and B's child C gets A too. A parent
	 * listed after its child yields null.
	 */
	private void insertCompanyContacts(SQLiteDatabase dbwriter,JSONObject object,HashMap<String,String> map) throws JSONException{
		if (object.has("companyContacts") && !object.isNull("companyContacts")) {
			JSONArray companys = object.getJSONArray("companyContacts");
			if (companys != null) {
				if (object.has("departs") && !object.isNull("departs")) {
					JSONArray departs = object.getJSONArray("departs");
					if (departs != null) {
						for (int i = 0; i < departs.length(); i++) {
							JSONObject departobj = departs.getJSONObject(i);
							String layer = departobj.getString("layer");
							String deptId = departobj.getString("deptId");
							String parentId = departobj.getString("parentId");
							if (layer != null) {
								if (layer.length() <= 15) {
									map.put(deptId, deptId);
								} else {
									map.put(deptId,map.get(parentId));
								}
							}
						}
					}
				}
				// The collected-contact map is passed along to
				// ContactDBService.insertCompanyContacts together with the department map.
				HashMap<String, String> collectMap = ContactDBService.getAllCollectContacts(ToGetContactService.this);
				ContactDBService.insertCompanyContacts(companys, dbwriter,map, collectMap);
			}
		}
	}
}
