/*
 * Stores, reads and reshapes the local contacts database for the current account, whose id from
 * C6InfoManger is written to or matched against the BelongID column. Contacts live in four tables:
 * company, public, own and custom, tagged 0, 1, 2 and 3. Own contacts link to groups through
 * OwnGroups and OwnContact_Group, and further tables hold departments, positions, stations,
 * contact frequencies and a separate collect table reached through DBUtil. Bulk loads come as
 * org.json arrays or as Gson JsonReader streams, whose field names are mapped to columns by a
 * name-to-column HashMap. Many Context overloads wrap the SQLiteDatabase overload in a DBExcutor
 * TranctionTask; getAllContacts joins the tables, frequency data and group data into one display
 * list.
 */
package com.lanbevia.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.lanbevia.common.entity.AssociateInfo;
import com.lanbevia.common.entity.ContactCompany;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.entity.ContactMainInfo;
import com.lanbevia.common.entity.ContactMinInfo;
import com.lanbevia.common.entity.DepartInfo;
import com.lanbevia.common.entity.GroupInfo;
import com.lanbevia.common.entity.PositionsInfo;
import com.lanbevia.common.entity.StationInfo;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.DBExcutor;
import com.lanbevia.common.util.DBHelper_contacts;
import com.lanbevia.common.util.DBUtil;
import com.lanbevia.common.util.PinYin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDBService {
	/**
	 * Values written to IsCollected by setContactsCollected. Readers such as getAllContacts count
	 * only 1 as collected, so UNCOLLECT (2), like the 0 that getValues writes, reads back as not
	 * collected. The stream inserters use the same 1/2 pair.
	 */
	public static final int	COLLECT		= 1;
	public static final int	UNCOLLECT	= 2;

	/**
	 * Returns the shared static list itself, the instance getParentIdsByUserId appends to, so
	 * callers see every id added since the last setList.
	 */
	public static List<String> getList() {
		return list;
	}

	/**
	 * Outside code cannot create an instance; the static methods are called on the class.
	 */
	private ContactDBService() {
	}


	/**
	 * Replaces the shared reference; a list fetched earlier through getList keeps its old contents
	 * and no longer receives appends.
	 */
	public static void setList(List<String> list) {
		ContactDBService.list = list;
	}


	/**
	 * Shared mutable state. getParentIdsByUserId appends to it on every call and never clears it,
	 * so a caller that wants only one department's parents must reset it with setList first.
	 */
	public static List<String> list = new ArrayList<>();


	/**
	 * Builds the contact list shown to the user in three stages. It reads all four tables in one
	 * query, then prepends up to five frequently used contacts as clones, then expands each own
	 * contact into one entry per group it belongs to.
	 */
	public static LinkedList<ContactInfoNew> getAllContacts(Context appContext) {
		LinkedList<ContactInfoNew> contactInfoList = new LinkedList<>();

		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		// Outer SELECT names the columns of the subquery appended below, so the cursor indexes
		// looked up afterwards resolve by these names.
		String sql = "SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,Tag,ThirdId,MainDepart,DisplayName,Birthday,headthumb,headPhoto,UserOrder,Company from ";
		// Each UNION branch fills the columns its table lacks with constants, so all four branches
		// have the same column count and order. Tag marks the source table (0 company, 1 public, 2
		// own, 3 custom). DisplayName comes from Department, GroupNames or Company. Non-company
		// rows get MainDepart 1 and UserOrder 0. UNION also drops rows that are identical in every
		// column. Rows sort first on the initial of FirstLetter_Name joined with the first
		// character of Name, then on Pinyin_Name; for example FirstLetter_Name "WX" with Name
		// "Wang" sorts on "WW".
		String origSql = "(SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,0 as Tag,ThirdId,MainDepart,Department as DisplayName,Birthday,headthumb,headPhoto,UserOrder,'' as Company  FROM CompanyContacts WHERE BelongID =  '"
				        + C6InfoManger.getInstance().getAccountId()
				        + "' union  SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,1 as Tag,'' as ThirdId,1 as MainDepart,GroupNames as DisplayName,Birthday,headthumb,headPhoto,0 as UserOrder,Company FROM PublicContacts WHERE BelongID =  '"
				        + C6InfoManger.getInstance().getAccountId()
				        + "'  union  SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,2 as Tag,'' as ThirdId,1 as MainDepart,Company as DisplayName,Birthday,headthumb,headPhoto,0 as UserOrder,Company  FROM OwnContacts WHERE BelongID =  '"
				        + C6InfoManger.getInstance().getAccountId()
				        + "'  union  SELECT ServerID,Name,NickName,SIGNNAME,Mobile,Phone,Homephone,UserMail,Duty,Pinyin_Name,FirstLetter_Name,IsCollected,3 as Tag,'' as ThirdId,1 as MainDepart,Company as DisplayName,Birthday,'' as headthumb,'' as headPhoto,0 as UserOrder,Company  FROM CustomContacts WHERE BelongID =  '"
				        + C6InfoManger.getInstance().getAccountId() + "')ORDER BY substr(FirstLetter_Name,1,1)|| substr(Name,1,1),Pinyin_Name;";
		sql += origSql;

		Cursor cursor = database.rawQuery(sql, null);

		// Column positions are looked up once, before the loop, and reused for every row.
		int serverIDIndex = cursor.getColumnIndex("ServerID");
		int nameIndex = cursor.getColumnIndex("DisplayName");
		int dutyIndex = cursor.getColumnIndex("Duty");
		int firstLetterIndex = cursor.getColumnIndex("FirstLetter_Name");
		int userMailIndex = cursor.getColumnIndex("UserMail");
		int xmNameIndex = cursor.getColumnIndex("Name");
		int phoneIndex = cursor.getColumnIndex("Phone");
		int mobileIndex = cursor.getColumnIndex("Mobile");
		int pinyinNameIndex = cursor.getColumnIndex("Pinyin_Name");
		int isCollectedIndex = cursor.getColumnIndex("IsCollected");
		int tagIndex = cursor.getColumnIndex("Tag");
		int thirdIdIndex = cursor.getColumnIndex("ThirdId");
		int birthdayIndex = cursor.getColumnIndex("Birthday"); // 生日
		int mainDepartIndex = cursor.getColumnIndex("MainDepart");
		int nickNameIndex = cursor.getColumnIndex("NickName");
		int signNameIndex = cursor.getColumnIndex("SIGNNAME");
		int homePhoneIndex = cursor.getColumnIndex("Homephone");

		int headthumbIndex = cursor.getColumnIndex("headthumb");
		int headpicIndex = cursor.getColumnIndex("headPhoto");
		int userOrderIndex = cursor.getColumnIndex("UserOrder");
		int companyIndex = cursor.getColumnIndex("Company");
		System.out.print(mainDepartIndex);
		while (cursor.moveToNext()) {

			ContactInfoNew contactInfo = new ContactInfoNew();
			// Most text columns are turned from null into "" so list consumers can read them
			// without null checks. Company, Phone and Mobile pass through as they are. ThirdId is
			// only set when non-null.
			String serverID = cursor.getString(serverIDIndex);
			if (serverID != null)
				contactInfo.setID(serverID);
			else
				contactInfo.setID("");

			String company = cursor.getString(companyIndex);
			contactInfo.setCompany(company);

			String name = cursor.getString(nameIndex);
			if (name != null)
				contactInfo.setDisplayName(name);
			else
				contactInfo.setDisplayName("");

			String duty = cursor.getString(dutyIndex);
			if (duty != null)
				contactInfo.setDuty(duty);
			else
				contactInfo.setDuty("");

			String birthday = cursor.getString(birthdayIndex);
			if (birthday != null)
				contactInfo.setBirthday(birthday);
			else
				contactInfo.setBirthday("");

			// UserOrder is read as text and parsed to an int, with null mapped to 0. A value that
			// is not numeric text would throw NumberFormatException and end the whole read.
			String userOrder = cursor.getString(userOrderIndex);
			if (userOrder != null)
				contactInfo.setUserOrder(Integer.parseInt(userOrder));
			else
				contactInfo.setUserOrder(0);
			String firstLetterName = cursor.getString(firstLetterIndex);
			if (firstLetterName != null)
				contactInfo.setFirstLetter_Name(firstLetterName);
			else
				contactInfo.setFirstLetter_Name("");

			String userMail = cursor.getString(userMailIndex);
			if (userMail != null)
				contactInfo.setUserMail(userMail);
			else
				contactInfo.setUserMail("");

			String xmName = cursor.getString(xmNameIndex);
			if (xmName != null)
				contactInfo.setName(xmName);
			else
				contactInfo.setName("");

			String thirdId = cursor.getString(thirdIdIndex);
			if (thirdId != null)
				contactInfo.setThirdId(thirdId);

			contactInfo.setPhone(cursor.getString(phoneIndex));

			contactInfo.setMobile(cursor.getString(mobileIndex));

			String pinyinName = cursor.getString(pinyinNameIndex);
			if (pinyinName != null)
				contactInfo.setPinYin_Name(pinyinName);
			else
				contactInfo.setPinYin_Name("");

			// Only the value 1 marks a contact as collected; 0 or 2 (UNCOLLECT) both give false.
			if (cursor.getInt(isCollectedIndex) == 1)
				contactInfo.setCollected(true);
			else
				contactInfo.setCollected(false);

			contactInfo.setTag(cursor.getInt(tagIndex));

			// For company rows this is the stored MainDepart; the other three tables always supply
			// the constant 1 from the query.
			int mainDep = cursor.getInt(mainDepartIndex);
			contactInfo.setMainDep(mainDep);

			String nickName = cursor.getString(nickNameIndex);
			if (nickName != null)
				contactInfo.setNickName(nickName);
			else
				contactInfo.setNickName("");

			String signName = cursor.getString(signNameIndex);
			if (signName != null)
				contactInfo.setSignName(signName);
			else
				contactInfo.setSignName("");

			String homePhone = cursor.getString(homePhoneIndex);
			if (homePhone != null)
				contactInfo.setHomePhone(homePhone);
			else
				contactInfo.setHomePhone("");

			String headthumb = cursor.getString(headthumbIndex);
			if (headthumb != null)
				contactInfo.setHeadthumb(headthumb);
			else
				contactInfo.setHeadthumb("");
			String headpic = cursor.getString(headpicIndex);
			if (headpic != null)
				contactInfo.setHeadpic(headpic);
			else
				contactInfo.setHeadpic("");
			contactInfoList.add(contactInfo);

		}
		cursor.close();

		// The output list gets the promoted usual contacts first, then every contact from the
		// query, so the frequent entries appear at the top.
		LinkedList<ContactInfoNew> contacts = new LinkedList<>();
		// The keys are ContactId values from FREQUENCE. They only match here when stored in the
		// "tag_serverId" form, as addFreqsNew receives them from getCompanyContctByPhoneNew.
		HashMap<String, String> usualContacts = getUsualContacts(C6InfoManger.getInstance().getAccountId(), appContext);
		int usualCount = 0;
		// The key buffer is reused for each contact; for example tag 2 and ID "88" give "2_88".
		StringBuffer key = new StringBuffer();
		for (ContactInfoNew cinfo : contactInfoList) {

			key.delete(0, key.length());
			key.append(cinfo.getTag()).append("_").append(cinfo.getID());
			// Stops after five matches. Because usualContacts is a HashMap, the frequency order of
			// its query is lost, so the five chosen are the first matches in the list's
			// alphabetical order, not the five highest counts.
			if (usualCount >= 5) {
				break;
			}
			if (usualContacts.containsKey(key.toString())) {
				try {
					// The flags are set on a clone, so the usual entry can carry its own values
					// (usual, MainDep 0, IsShowing 1) while the original object, which is added
					// again below, is not passed these setters.
					ContactInfoNew clone = (ContactInfoNew) cinfo.clone();
					clone.setUsual(true);
					clone.setMainDep(0);
					clone.setIsShowing(1);
					contacts.add(clone);
				}
				catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

				usualCount++;
				// Removing the key means a second row with the same tag and ID, such as a company
				// contact listed under two departments, is not promoted twice.
				usualContacts.remove(key.toString());
			}
		}
		usualContacts.clear();
		// Maps each own contact's ID to its groups, in the order OwnContact_Group returns them;
		// getAllContacts relies on that order to pick the first group.
		HashMap<String, List<GroupInfo>> contact_groups = getContactGroups(appContext, C6InfoManger.getInstance().getAccountId());
		for (ContactInfoNew cinfo : contactInfoList) {
			contacts.add(cinfo);
			// The original own entry takes its first group as display name and id. Each further
			// group adds a clone with Tag 2, MainDep 0 and IsShowing 0. A contact in groups A, B
			// and C therefore gives three entries: the original under A, then clones under B and
			// C. A contact with no group gets a fixed label and depart id "-1".
			if (cinfo.isOwn()) {
				List<GroupInfo> cgroups = contact_groups.get(cinfo.getID());
				if (cgroups != null && cgroups.size() > 0) {
					cinfo.setDisplayName(cgroups.get(0).getName());
					cinfo.setDisplayDepartId(cgroups.get(0).getId());
					Iterator<GroupInfo> gits = cgroups.iterator();
					// Skips the first group, which the original entry has just taken.
					gits.next();
					while (gits.hasNext()) {
						ContactInfoNew clone;
						try {
							clone = (ContactInfoNew) cinfo.clone();
							clone.setTag(2);
							clone.setMainDep(0);
							clone.setIsShowing(0);
							GroupInfo group = gits.next();
							clone.setDisplayName(group.getName());
							clone.setDisplayDepartId(group.getId());
							contacts.add(clone);
						}
						catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
				else {
					cinfo.setDisplayName("未分组");
					cinfo.setDisplayDepartId("-1");
				}
			}
		}
		return contacts;
	}

	/**
	 * Deletes every CompanyContacts row for all accounts. deleteCompanyContactsByUserId instead
	 * limits the delete to one BelongID.
	 */
	public void emptyCompanyContacts(Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.delete("CompanyContacts", null, null);
	}

	public void emptyOwnContacts(Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.delete("OwnContacts", null, null);
	}

	public void emptyPublicContacts(Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.delete("PublicContacts", null, null);
	}

	/**
	 * 根据ServerID取得头像信息
	 * 
	 * @param userid
	 * @param appContext
	 * @return
	 */
	public static String getHeadPhotoByUserid(String userid, Context appContext) {
		// Returns headPhoto from the first CompanyContacts row with that ServerID under any
		// BelongID, or null when there is none. A null userid is bound as the text "null" because
		// of String.valueOf.
		String headPhoto = null;

		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		String sql = "select headPhoto  from CompanyContacts where ServerID= ?";

		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(userid) });
		if (cursor.moveToFirst()) {
			headPhoto = cursor.getString(cursor.getColumnIndex("headPhoto"));
		}
		cursor.close();

		return headPhoto;
	}

	/**
	 * 插入企业通讯录表
	 * 
	 * @param contactInfo
	 * @param appContext
	 * @param tag
	 */
	public void insertCompanyContact(ContactCompany contactInfo, Context appContext, int tag) {

		// Writes one CompanyContacts row for the current account, with Tag fixed at 1.
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("ServerID", contactInfo.getId());
		cv.put("BelongID", C6InfoManger.getInstance().getAccountId());
		cv.put("Name", contactInfo.getName());
		cv.put("Duty", contactInfo.getDuty());
		cv.put("DepartmentID", contactInfo.getDepartId());
		cv.put("Department", contactInfo.getDepartName());
		cv.put("Phone", contactInfo.getPhone());

		// PinYin gives the full spelling at index 0 and the initials at index 1. Both are stored
		// in upper case so that ORDER BY Pinyin_Name and first-letter grouping treat every name
		// the same way.
		String[] pinys = PinYin.getPinYinWithTitle(contactInfo.getName());
		cv.put("Pinyin_Name", pinys[0].toUpperCase());
		cv.put("FirstLetter_Name", pinys[1].toUpperCase());
		cv.put("Tag", 1);

		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.insert("CompanyContacts", null, cv);
	}

	/**
	 * 插入公共通讯录表
	 * 
	 * @param contactInfo
	 * @param appContext
	 * @param tag
	 */
	public void insertPublicContact(ContactCompany contactInfo, Context appContext, int tag) {
		// Same columns as insertCompanyContact apart from Tag, written to PublicContacts.
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("ServerID", contactInfo.getId());
		cv.put("BelongID", C6InfoManger.getInstance().getAccountId());
		cv.put("Name", contactInfo.getName());
		cv.put("Duty", contactInfo.getDuty());
		cv.put("DepartmentID", contactInfo.getDepartId());
		cv.put("Department", contactInfo.getDepartName());
		cv.put("Phone", contactInfo.getPhone());

		String[] pinys = PinYin.getPinYinWithTitle(contactInfo.getName());
		cv.put("Pinyin_Name", pinys[0].toUpperCase());
		cv.put("FirstLetter_Name", pinys[1].toUpperCase());
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.insert("PublicContacts", null, cv);
	}

	/**
	 * Builds a complete OwnContacts row from a ContactMainInfo. IsCollected is reset to 0, so a
	 * contact rewritten by insertOwnContact or insertOwnContactSync, which delete and then insert,
	 * comes back not collected.
	 */
	private static ContentValues getValues(ContactMainInfo contactInfo, String belongId) {
		ContentValues cv = new ContentValues();
		cv.put("ServerID", contactInfo.getId());
		cv.put("Name", contactInfo.getName());// 姓名
		cv.put("headthumb", contactInfo.getHeadThumb());// 头像
		cv.put("headPhoto", contactInfo.getHeadPhoto());
		cv.put("Duty", contactInfo.getDuty());// 用户的职务信息
		cv.put("Phone", contactInfo.getPhone());// 用户的直线
		cv.put("Mobile", contactInfo.getMobile());// 电话号码
		cv.put("HomePhone", contactInfo.getHomePhone());// 固定电话
		String[] pinys = PinYin.getPinYinWithTitle(contactInfo.getName());// 生成全拼
		cv.put("Pinyin_Name", pinys[0].toUpperCase()); // 全拼
		cv.put("FirstLetter_Name", pinys[1].toUpperCase()); // 头
		cv.put("UserMail", contactInfo.getUserMail());// 用户邮箱
		cv.put("BelongID", belongId);
		cv.put("NickName", contactInfo.getNickName()); // 昵称
		cv.put("SIGNNAME", contactInfo.getSingName()); // 签名
		cv.put("IsCollected", 0);// 是否收藏
		cv.put("Birthday", contactInfo.getBirthday()); // 生日
		cv.put("Company", contactInfo.getCompany()); // 公司
		return cv;
	}

	public void updateOwnContact(ContactInfoNew cinfo, Context appContext) {

	}

	/**
	 * Writes one OwnContacts row for the current account, with Tag fixed at 1, outside any
	 * TranctionTask.
	 */
	public void insertOwnContact(ContactCompany contactInfo, Context appContext, int tag) {
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("ServerID", contactInfo.getId());
		cv.put("BelongID", C6InfoManger.getInstance().getAccountId());
		cv.put("Name", contactInfo.getName());
		cv.put("Duty", contactInfo.getDuty());
		cv.put("DepartmentID", contactInfo.getDepartId());
		cv.put("Department", contactInfo.getDepartName());
		cv.put("Phone", contactInfo.getPhone());

		String[] pinys = PinYin.getPinYinWithTitle(contactInfo.getName());
		cv.put("Pinyin_Name", pinys[0].toUpperCase());
		cv.put("FirstLetter_Name", pinys[1].toUpperCase());
		cv.put("Tag", 1);
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.insert("OwnContacts", null, cv);
	}


	/**
	 * Counts PublicContacts rows for every owner, not just the current account; returns 0 if no
	 * row comes back.
	 */
	public static int getTotalNum(Context appContext) {
		int totalNum = 0;
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		String sql = "select count(*) as total  from PublicContacts" ;

		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			totalNum = cursor.getInt(cursor.getColumnIndex("total"));
		}
		cursor.close();

		return totalNum;
	}

	/**
	 * 根据name获取用户id， 默认账号内无重名人员
	 * 
	 * @param name
	 * @param appContext
	 * @return
	 */
	public static String getCompanyContactsServerIdByName(String name, Context appContext) {
		// Returns the first ServerID whose Name matches exactly within the current account, or
		// null when none matches.
		String serverID = null;
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		Cursor cursor = database.query("CompanyContacts", new String[] { "ServerID" }, "Name =? and BelongID = ?", new String[] { name, C6InfoManger.getInstance().getAccountId() },
		        null, null, null);

		if (cursor.moveToFirst()) {
			serverID = cursor.getString(cursor.getColumnIndex("ServerID"));
			cursor.close();
			database.close();
		}
		else {
			cursor.close();
		}
		return serverID;

	}

	/**
	 * Normalises text for storage: null, "" and the word "null" in any case all become null, while
	 * any other text, including " ", is kept. This way a JSON null read with getString, which
	 * gives the text "null", is stored as SQL NULL.
	 */
	public static String getValue(String oldvalue) {

		if (oldvalue == null || oldvalue.equalsIgnoreCase("null") || oldvalue.equalsIgnoreCase(""))
			return null;
		else
			return oldvalue;
	}

	/**
	 * 插入企业通讯录---用于启用事务
	 * 
	 * @param jsonArrayIn
	 * @param database
	 * @throws JSONException
	 */
	public static void insertCompanyContacts(JSONArray jsonArrayIn, SQLiteDatabase database, HashMap<String, String> hashmap, HashMap<String, String> collectHashmap) throws JSONException {

		// One ContentValues object is reused and cleared for each element. Every key read with
		// getString or getInt is required (id, name, departName, departId, mainDep, birthday,
		// userOrder, nickName, headpic, headthumb, signName, homePhone); if one is missing,
		// JSONException ends the loop. duty, mobile, phone and userMail are optional, checked with
		// has().
		ContentValues cv = new ContentValues();
		cv.clear();
		for (int i = 0; i < jsonArrayIn.length(); i++) {
			JSONObject jb = jsonArrayIn.getJSONObject(i);

			cv.clear();
			String id = jb.getString("id");
			String name = jb.getString("name");
			String departName = jb.getString("departName");
			String departId = jb.getString("departId");
			int mainDep = jb.getInt("mainDep");
			// collectHashmap is checked with the bare id, with no tag prefix, unlike the stream
			// inserters, which check "0_"+id. When the id is not in it, IsCollected is not written
			// at all.
			if (collectHashmap.containsKey(id)) {
				cv.put("IsCollected", 1);
			}

			String duty = null;
			if (jb.has("duty"))
				duty = jb.getString("duty");
			// 手机号
			String mobile = null;
			if (jb.has("mobile"))
				mobile = jb.getString("mobile");

			// 电话号码
			String phone = null;
			if (jb.has("phone"))
				phone = jb.getString("phone");

			// userMail
			String userMail = null;
			if (jb.has("userMail"))
				userMail = jb.getString("userMail");

			cv.put("Birthday", getValue(jb.getString("birthday")));

			// Looks up the department's thirdId in the supplied map; a departId missing from the
			// map stores null.
			cv.put("thirdId", hashmap.get(departId)); // 第三方id

			cv.put("ServerID", getValue(id)); // id
			cv.put("Name", getValue(name)); // 姓名
			cv.put("Duty", getValue(duty)); // 职位
			cv.put("UserOrder", getValue(jb.getString("userOrder")));
			cv.put("NickName", getValue(jb.getString("nickName"))); // 昵称
			cv.put("headPhoto", getValue(jb.getString("headpic"))); // 头像
			cv.put("headthumb", getValue(jb.getString("headthumb")));
			cv.put("SIGNNAME", getValue(jb.getString("signName"))); // 签名
			cv.put("Homephone", getValue(jb.getString("homePhone")));
			// A missing mobile or phone key is stored as "". A present value of "null" or ""
			// becomes NULL through getValue.
			if (mobile == null)
				cv.put("Mobile", "");
			else
				cv.put("Mobile", getValue(mobile)); // 手机号
			if (phone == null)
				cv.put("Phone", "");
			else
				cv.put("Phone", getValue(phone)); // 电话
			cv.put("UserMail", getValue(userMail)); // 电子邮箱
			cv.put("Department", getValue(departName)); // 部门名称
			cv.put("DepartmentID", getValue(departId)); // 部门ID
			cv.put("BelongID", getValue(C6InfoManger.getInstance().getAccountId()));// 拥有者ID

			// 生成全拼+首字
			String[] pinys = PinYin.getPinYinWithTitle(name);
			cv.put("Pinyin_Name", getValue(pinys[0].toUpperCase())); // 全拼
			cv.put("FirstLetter_Name", getValue(pinys[1].toUpperCase())); // 头字
			cv.put("MainDepart", mainDep);
			database.insert("CompanyContacts", null, cv);
		}
		System.out.println("单次插入一千公司结束" + System.currentTimeMillis());
	}

	/**
	 * 插入企业通讯录
	 * 
	 * @param jsonArray
	 * @param context
	 */
	public static void insertCompanyContacts(final JSONArray jsonArray, Context context, final HashMap<String, String> hashMap, final HashMap<String, String> collectHash) {
		// Runs the SQLiteDatabase overload inside a DBExcutor TranctionTask. The task's parameter
		// shadows the outer database variable, so the inner call receives the task's
		// SQLiteDatabase.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
				insertCompanyContacts(jsonArray, database, hashMap, collectHash);

			}
		});
	}

	/**
	 * For each element, inserts one OwnContacts row, then one OwnContact_Group row per group. Keys
	 * read with getString or getJSONArray are required (id, name, birthday, homePhone, nickName,
	 * signName, company, headthumb, headpic, groupIds, groupNames); duty, mobile, phone and
	 * userMail are optional.
	 */
	public static void insertOwnContacts(JSONArray jsonArray, SQLiteDatabase database) throws JSONException {
		String duty;
		String mobile;
		String phone;
		String userMail;

		ContentValues cv = new ContentValues();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jobject = jsonArray.getJSONObject(i);
			cv.clear();
			// The optional values are reset for each element, so a contact without, say, a mobile
			// number does not inherit the previous contact's value.
			duty = null;
			mobile = null;
			phone = null;
			userMail = null;

			// 插入个人通讯录表

			String id = jobject.getString("id");
			String name = jobject.getString("name");

			if (jobject.has("duty"))
				duty = jobject.getString("duty");

			if (jobject.has("mobile"))
				mobile = jobject.getString("mobile");

			if (jobject.has("phone"))
				phone = jobject.getString("phone");

			if (jobject.has("userMail"))
				userMail = jobject.getString("userMail");

			cv.put("Birthday", getValue(jobject.getString("birthday")));
			cv.put("ServerID", getValue(id));
			// 姓名
			cv.put("Name", getValue(name));
			// 职位
			cv.put("Duty", getValue(duty));
			// 家庭电话
			String homePhone = jobject.getString("homePhone");
			cv.put("HomePhone", getValue(homePhone));

			// 昵称
			String nickName = jobject.getString("nickName");
			cv.put("NickName", getValue(nickName));
			// 签名
			String signName = jobject.getString("signName");
			cv.put("SIGNNAME", getValue(signName));

			// 所属公司
			String company = jobject.getString("company");
			cv.put("Company", getValue(company));

			String headthumb = jobject.getString("headthumb");
			headthumb = getValue(headthumb);
			cv.put("headthumb", headthumb);
			String headpic = jobject.getString("headpic");
			headpic = getValue(headpic);
			cv.put("headPhoto", headpic);

			if (mobile == null)
				cv.put("Mobile", "");
			else
				cv.put("Mobile", getValue(mobile)); // 手机号

			if (phone == null)
				cv.put("Phone", "");
			else
				cv.put("Phone", getValue(phone)); // 电话
			cv.put("BelongID", C6InfoManger.getInstance().getAccountId());// 拥有者ID
			cv.put("UserMail", getValue(userMail)); // 电子邮箱

			// 生成全拼+首字
			String[] pinys = PinYin.getPinYinWithTitle(name);
			cv.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
			cv.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));

			database.insert("OwnContacts", null, cv);

			// 插入个人通讯录分组表

			JSONArray idsArray = jobject.getJSONArray("groupIds");
			JSONArray namesArray = jobject.getJSONArray("groupNames");
			// Clearing drops the contact columns. Each membership row then sets all four of its
			// keys, so reusing cv across iterations carries nothing over.
			cv.clear();
			for (int j = 0; j < idsArray.length(); j++) {
				cv.put("GroupID", idsArray.getString(j));
				cv.put("GroupName", namesArray.getString(j));
				cv.put("ContactID", id);
				cv.put("BelongID", C6InfoManger.getInstance().getAccountId());// 拥有者ID

				database.insert("OwnContact_Group", null, cv);
			}

		}

	}

	/**
	 * 插入个人通讯录
	 * 
	 * @param jsonArray
	 * @param context
	 */
	public static void insertOwnContacts(final JSONArray jsonArray, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
				insertOwnContacts(jsonArray, database);

			}
		});
	}

	/**
	 * Builds an OwnGroups row. PINYIN holds the full spelling of the name, which getGroups and
	 * getGroupsWithMembers sort on.
	 */
	public static ContentValues getGroupValues(String name, String groupId, String belongId) {
		ContentValues values = new ContentValues();
		values.put("GroupID", groupId);
		values.put("GroupName", name);
		values.put("BelongID", belongId);
		values.put("PINYIN", PinYin.getFullSpell(name));
		return values;
	}

	/**
	 * Walks names and ids in step inside one task. ids must have at least as many entries as
	 * names, or iitr.next() throws NoSuchElementException; any extra ids are ignored.
	 */
	public static void insertOwnGroups(final List<String> names, final List<String> ids, final String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				Iterator<String> nitr = names.iterator();
				Iterator<String> iitr = ids.iterator();
				while (nitr.hasNext()) {
					String name = nitr.next();
					String id = iitr.next();
					ContentValues values = getGroupValues(name, id, belongId);
					dbwriter.insert("OwnGroups", null, values);
				}

			}
		});
	}

	/**
	 * Inserts one group directly through the executor, without a TranctionTask.
	 */
	public static void insertOwnGroup(final String name, final String iid, final String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		ContentValues values = getGroupValues(name, iid, belongId);
		database.insert("OwnGroups", null, values);
	}

	/**
	 * Renames a group in both tables. PINYIN is added only after the first update, so the
	 * OwnContact_Group update sets GroupName alone while the OwnGroups update sets both columns.
	 */
	public static void updateGroupName(final String groupName, final String groupId, final String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				ContentValues values = new ContentValues();
				values.put("GroupName", groupName);
				dbwriter.update("OwnContact_Group", values, "GroupID=? and BelongID=?", new String[] { groupId, belongId });
				values.put("PINYIN", PinYin.getFullSpell(groupName));
				dbwriter.update("OwnGroups", values, "GroupID=? and BelongID=?", new String[] { groupId, belongId });

			}
		});
	}

	/**
	 * Removes the group and all of its membership rows; the contacts themselves stay in
	 * OwnContacts.
	 */
	public static void deleteGroup(final String groupId, final String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				dbwriter.delete("OwnGroups", "GroupID=? and BelongID=?", new String[] { groupId, belongId });
				dbwriter.delete("OwnContact_Group", "GroupID=? and BelongID=?", new String[] { groupId, belongId });

			}
		});
	}

	/**
	 * Deletes one membership row per member id. The FinishDBTask is handed to the TranctionTask
	 * constructor.
	 */
	public static void deleteGroupMembers(final List<String> memberIds, final String groupId, final String belongId, Context context, DBExcutor.FinishDBTask task) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask(task) {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				for (String id : memberIds) {
					dbwriter.delete("OwnContact_Group", "GroupID=? and BelongID=? and ContactID=?", new String[] { groupId, belongId, id });
				}
			}
		});
	}

	/**
	 * Deletes and then re-inserts each membership. Adding a member who is already in the group, or
	 * the same id twice in the list, still leaves exactly one row.
	 */
	public static void addGroupMembers(final List<String> memberIds, final String groupId, final String belongId, Context context, DBExcutor.FinishDBTask task, final String groupName) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask(task) {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				ContentValues values = new ContentValues();
				for (String id : memberIds) {
					values.clear();
					dbwriter.delete("OwnContact_Group", "GroupID=? and BelongID=? and ContactID=?", new String[] { groupId, belongId, id });
					values.put("GroupID", groupId);
					values.put("BelongID", belongId);
					values.put("ContactID", id);
					values.put("GroupName", groupName);
					dbwriter.insert("OwnContact_Group", null, values);
				}

			}
		});
	}

	/**
	 * 获取有成员的分组及其成员数
	 * @param belongId
	 * @param exceptionId 排除的分组id
	 * @param context
	 */
	public static List<GroupInfo> getGroupsWithMembers(String belongId, String exceptionId, Context context) {
		// The join keeps only groups with at least one membership row, counted per GroupID, leaves
		// out exceptionId and sorts by PINYIN. The SQL is also printed to stdout.
		List<GroupInfo> glist = new LinkedList<GroupInfo>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "SELECT OwnGroups.GroupID,OwnGroups.GroupName,count(*) as memcount FROM OwnContact_Group,OwnGroups "
				        + "where OwnGroups.GroupID !=?"
				        + " and OwnGroups.GroupID = OwnContact_Group.GroupID and OwnGroups.BelongID =?"
				        + " group by OwnContact_Group.GroupID order by PINYIN asc;";
		System.out.println(sql);
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(exceptionId), String.valueOf(belongId) });
		int memberCountIn = cursor.getColumnIndex("memcount");
		int groupIdIn = cursor.getColumnIndex("GroupID");
		int groupNameIn = cursor.getColumnIndex("GroupName");
		while (cursor.moveToNext()) {
			if (cursor.getInt(memberCountIn) > 0) {
				GroupInfo gl = new GroupInfo();
				gl.setName(cursor.getString(groupNameIn));
				gl.setId(cursor.getString(groupIdIn));
				gl.setCount(cursor.getInt(memberCountIn));
				glist.add(gl);
			}
		}
		cursor.close();
		return glist;
	}

	/**
	 * 获取有则分组
	 * @param context
	 * @return
	 */
	public static List<GroupInfo> getGroups(String belongId, Context context) {
		// Works in two passes. The first counts memberships per GroupID and keys each result by
		// "id_name", for example "7_Team" with count 3. The second walks OwnGroups in PINYIN order
		// and reuses a counted entry only when both id and name match. Otherwise it adds a
		// GroupInfo with no count set, which happens when a group has no members or the membership
		// rows hold a different name. Groups that appear only in OwnContact_Group are left out.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		HashMap<String, GroupInfo> groupMap = new HashMap<String, GroupInfo>();
		String sql = "SELECT *,count(*) as memcount FROM OwnContact_Group " + "where BelongID =? group by GroupID;";
		Cursor groupCursor = database.rawQuery(sql, new String[] { String.valueOf(belongId) });
		int memberCountIn = groupCursor.getColumnIndex("memcount");
		int groupIdIn = groupCursor.getColumnIndex("GroupID");
		int groupNameIn = groupCursor.getColumnIndex("GroupName");
		while (groupCursor.moveToNext()) {
			GroupInfo gl = new GroupInfo();
			String gid = groupCursor.getString(groupIdIn);
			String gname = groupCursor.getString(groupNameIn);
			gl.setName(gname);
			gl.setId(gid);
			gl.setCount(groupCursor.getInt(memberCountIn));
			groupMap.put(gid + "_" + gname, gl);
		}
		groupCursor.close();
		List<GroupInfo> glist = new LinkedList<GroupInfo>();
		groupCursor = database.query("OwnGroups", null, "BelongID =?", new String[] { belongId }, null, null, "PINYIN asc");
		groupIdIn = groupCursor.getColumnIndex("GroupID");
		groupNameIn = groupCursor.getColumnIndex("GroupName");
		while (groupCursor.moveToNext()) {
			String gid = groupCursor.getString(groupIdIn);
			String gname = groupCursor.getString(groupNameIn);
			GroupInfo gl = groupMap.get(gid + "_" + gname);
			if (gl == null) {
				gl = new GroupInfo();
				gl.setId(groupCursor.getString(groupIdIn));
				gl.setName(groupCursor.getString(groupNameIn));
			}
			glist.add(gl);
		}
		groupCursor.close();
		return glist;
	}

	/**
	 * 从游标读取联系人，跳过hasGroups中的id
	 * 
	 * @param cursor
	 * @param hasGroups
	 * @return
	 */
	private static List<ContactMinInfo> getContacts(Cursor cursor, HashSet<String> hasGroups) {
		// Reads minimal contact fields from a cursor positioned before its first row. Ids in
		// hasGroups are skipped; null means no filter. The caller keeps ownership of the cursor
		// and closes it.
		List<ContactMinInfo> glist = new LinkedList<ContactMinInfo>();
		int serverIdIn = cursor.getColumnIndex("ServerID");
		int nameIn = cursor.getColumnIndex("Name");
		int headThumbIn = cursor.getColumnIndex("headthumb");
		int headPhotoIn = cursor.getColumnIndex("headPhoto");
		int pinYinNameIn = cursor.getColumnIndex("Pinyin_Name");
		int fullIn = cursor.getColumnIndex("FirstLetter_Name");

		while (cursor.moveToNext()) {
			String contactId = cursor.getString(serverIdIn);
			if (hasGroups != null && hasGroups.contains(contactId)) {
				continue;
			}
			ContactMinInfo contact = new ContactMinInfo();
			contact.setId(contactId);
			contact.setFirstLetter_Name(cursor.getString(fullIn));
			contact.setHeadPhoto(cursor.getString(headPhotoIn));
			contact.setHeadThumb(cursor.getString(headThumbIn));
			contact.setName(cursor.getString(nameIn));
			contact.setPinYin_Name(cursor.getString(pinYinNameIn));
			glist.add(contact);
		}
		return glist;
	}

	/**
	 * Joins memberships to OwnContacts through ContactID = ServerID. belongId is bound twice
	 * because the WHERE clause has two BelongID conditions.
	 */
	public static List<ContactMinInfo> getGroupMembers(String groupId, String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "select * from OwnContact_Group,OwnContacts  where OwnContact_Group.ContactID = OwnContacts.ServerID and OwnContact_Group.GroupID=?"
		        + " and OwnContact_Group.BelongID=? and OwnContact_Group.BelongID=?";
		System.out.println(sql);
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(groupId), String.valueOf(belongId), String.valueOf(belongId) });
		List<ContactMinInfo> cs = getContacts(cursor, null);
		cursor.close();
		return cs;
	}

	/**
	 * First collects every ContactID that has any membership for the account, then returns the
	 * account's own contacts whose ServerID is not among them.
	 */
	public static List<ContactMinInfo> getUnGroupMembers(String belongId, Context context) {
		HashSet<String> hasGroups = new HashSet<String>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		String sql = "select * from OwnContact_Group where BelongID = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(belongId) });
		int contactIdIn = cursor.getColumnIndex("ContactID");
		while (cursor.moveToNext()) {
			hasGroups.add(cursor.getString(contactIdIn));
		}
		cursor.close();
		cursor = database.query("OwnContacts", null, "BelongID = ?", new String[] { belongId }, null, null, null);
		List<ContactMinInfo> cs = getContacts(cursor, hasGroups);
		cursor.close();
		return cs;
	}

	/**
	 * True when the account already has a group with exactly this name; the match is
	 * case-sensitive unless the table defines otherwise.
	 */
	public static boolean hasGroupName(String name, String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("OwnGroups", null, "GroupName=? and BelongID=?", new String[] { name, belongId }, null, null, null);
		boolean result = false;
		if (cursor.moveToFirst()) {
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * Deletes the contact and its memberships as two separate statements, outside any
	 * TranctionTask.
	 */
	public static void deleteOwnContact(final String cid, final String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.delete("OwnContacts", "BelongID = ? and ServerID=?", new String[] { belongId, cid });
		database.delete("OwnContact_Group", "BelongID = ? and ContactID=?", new String[] { belongId, cid });
	}

	/**
	 * An update is a full replacement: insertOwnContact deletes the old rows, then writes the new
	 * ones.
	 */
	public static void updateOwnContact(final ContactMainInfo contact, final List<String> gnames, final String belongId, final Context context, DBExcutor.FinishDBTask task) {
		insertOwnContact(contact, gnames, belongId, context, task);
	}

	/**
	 * Same delete-then-insert as insertOwnContact, but run straight on the executor instead of in
	 * a TranctionTask. Each group id takes the next entry of groupNames, so groupNames must be at
	 * least as long, or NoSuchElementException is thrown.
	 */
	public static void insertOwnContactSync(final ContactMainInfo contact, final List<String> groupNames, final String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		ContentValues values = getValues(contact, belongId);
		database.delete("OwnContacts", "BelongID = ? and ServerID=?", new String[] { belongId, contact.getId() });
		database.delete("OwnContact_Group", "BelongID = ? and ContactID=?", new String[] { belongId, contact.getId() });
		database.insert("OwnContacts", null, values);
		if (contact.getGroupIds() != null) {
			Iterator<String> itr = groupNames.iterator();
			for (String gid : contact.getGroupIds()) {
				values.clear();
				values.put("ContactID", contact.getId());
				values.put("GroupID", gid);
				values.put("GroupName", itr.next());
				values.put("BelongID", belongId);
				database.insert("OwnContact_Group", null, values);
			}
		}
	}

	/**
	 * The TranctionTask runs the delete of old contact and membership rows, then the inserts,
	 * together, and passes the FinishDBTask to its constructor. values is cleared and reused for
	 * the membership rows after the contact row is written.
	 */
	public static void insertOwnContact(final ContactMainInfo contact, final List<String> groupNames, final String belongId, Context context, DBExcutor.FinishDBTask task) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask(task) {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) throws Exception {
				ContentValues values = getValues(contact, belongId);
				dbwriter.delete("OwnContacts", "BelongID = ? and ServerID=?", new String[] { belongId, contact.getId() });
				dbwriter.delete("OwnContact_Group", "BelongID = ? and ContactID=?", new String[] { belongId, contact.getId() });
				dbwriter.insert("OwnContacts", null, values);
				if (contact.getGroupIds() != null) {
					Iterator<String> itr = groupNames.iterator();
					for (String gid : contact.getGroupIds()) {
						values.clear();
						values.put("ContactID", contact.getId());
						values.put("GroupID", gid);
						values.put("GroupName", itr.next());
						values.put("BelongID", belongId);
						dbwriter.insert("OwnContact_Group", null, values);
					}
				}
			}
		});

	}

	/**
	 * 插入公共通信录
	 * 
	 * @param jsonArrayIn
	 * @param database
	 * @throws JSONException
	 */
	public static void insertPublicContacts(JSONArray jsonArrayIn, SQLiteDatabase database) throws JSONException {
		// Required keys (birthday, company, homePhone, id, mobile, name, nickName, phone,
		// signName, headthumb, headpic, groupNames) throw JSONException when missing; duty and
		// userMail are optional. ServerID is stored as read, without getValue.
		String duty;
		String userMail;

		ContentValues cv = new ContentValues();
		for (int i = 0; i < jsonArrayIn.length(); i++) {
			JSONObject jb = jsonArrayIn.getJSONObject(i);

			cv.clear();

			cv.put("Birthday", getValue(jb.getString("birthday")));// 生日
			cv.put("Company", getValue(jb.getString("company")));// 公司
			// 职位
			duty = null;
			if (jb.has("duty"))
				duty = jb.getString("duty");
			cv.put("Duty", getValue(duty));
			cv.put("HomePhone", getValue(jb.getString("homePhone")));// 家庭电话

			String id = jb.getString("id");
			cv.put("ServerID", id);// id
			// 手机号

			cv.put("Mobile", getValue(jb.getString("mobile")));
			// 姓名
			String name = jb.getString("name");
			cv.put("Name", getValue(name)); // 姓名
			cv.put("NickName", getValue(jb.getString("nickName")));

			// 电话号码
			cv.put("Phone", getValue(jb.getString("phone"))); // 电话

			cv.put("SIGNNAME", getValue(jb.getString("signName")));// 签名

			// headpic
			String headthumb = jb.getString("headthumb");
			cv.put("headthumb", getValue(headthumb));
			String headpic = jb.getString("headpic");
			cv.put("headPhoto", getValue(headpic));

			// userMail
			userMail = null;
			if (jb.has("userMail"))
				userMail = jb.getString("userMail");
			cv.put("GroupNames", getValue(jb.getString("groupNames")));
			cv.put("BelongID", C6InfoManger.getInstance().getAccountId());// 拥有者
			cv.put("UserMail", getValue(userMail)); // 电子邮箱
			// 生成全拼+首字
			String[] pinys = PinYin.getPinYinWithTitle(name);
			cv.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
			cv.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));

			database.insert("PublicContacts", null, cv);

		}

	}

	/**
	 * 插入公共通信录
	 * 
	 * @param jsonArray
	 * @param context
	 */
	public static void insertPublicContacts(JSONArray jsonArray, Context context) {
		// Runs the SQLiteDatabase overload inside a DBExcutor TranctionTask.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
				insertPublicContacts(jsonArray, database);
			}
		});
	}

	/**
	 * 删除企业通信录
	 * 
	 * @param userID
	 * @param appContext
	 */
	public static void deleteCompanyContactsByUserId(String userID, Context appContext) {
		// Deletes only the given owner's company contacts, through the executor.
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.delete("CompanyContacts", "BelongID = ?", new String[] { userID });
	}

	/**
	 * 删除企业通信录
	 * 
	 * @param userID
	 * @param database
	 */
	public static void deleteCompanyContactsByUserId(String userID, SQLiteDatabase database) {
		// Same delete on a database the caller supplies, so it can run inside the caller's own
		// TranctionTask.
		database.delete("CompanyContacts", "BelongID = ?", new String[] { userID });
	}

	public static void deletePublicContactsByUserId(String userID, SQLiteDatabase database) {
		database.delete("PublicContacts", "BelongID = ?", new String[] { userID });
	}

	public static void deleteOwnContactsByUserId(String userID, SQLiteDatabase database) {
		database.delete("OwnContacts", "BelongID = ?", new String[] { userID });
	}

	/**
	 * 删除公共通信录
	 * 
	 * @param userID
	 * @param appContext
	 */
	public static void deletePublicContactsByUserId(String userID, Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.delete("PublicContacts", "BelongID = ?", new String[] { userID });
	}

	public static void deleteOwnContactsByUserId(String userID, Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.delete("OwnContacts", "BelongID = ?", new String[] { userID });
	}

	/**
	 * 获得用户企业的部门id
	 * 
	 * @param appContext
	 * @param userid
	 * @return
	 */
	public static String getCompanyContactsDepartIDByUserId(Context appContext, String userid) {
		// Binds userid to both ServerID and BelongID, so it only finds the row where the account
		// appears as its own contact; returns null when there is no such row.
		String structureId = null;
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		Cursor cursor = database.query("CompanyContacts", new String[] { "StructureID" }, "ServerID = ? and BelongID = ? ", new String[] { userid, userid }, null, null, null);

		if (cursor.moveToFirst()) {
			structureId = cursor.getString(cursor.getColumnIndex("StructureID"));

		}
		cursor.close();
		return structureId;
	}

	/**
	 * 根据部门id获得其子部门id
	 * 
	 * @param appContext
	 * @param strucId
	 * @return
	 */
	public static List<String> getChildrenByOrgId(Context appContext, String strucId) {
		// Layer works as a prefix path. The method reads the Layer of strucId, then returns the
		// ServerID of every department of the current account whose Layer starts with it, strucId
		// included. For example, Layer "001" matches "001" and "001002". If strucId has no row,
		// layer stays null and the pattern becomes 'null%'.
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		List<String> childIdlist = new ArrayList<String>();
		// 获取layer
		String layer = null;
		Cursor cursor = database.query("Organization", new String[] { "Layer" }, "ServerID = ?", new String[] { strucId }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			layer = cursor.getString(cursor.getColumnIndex("Layer"));
		}
		if (cursor != null)
			cursor.close();
		String str = "'" + layer + "%'";
		String s = "'" + C6InfoManger.getInstance().getAccountId() + "'";
		String sql = " SELECT * FROM Organization WHERE Layer like (" + str + ") and BelongID = " + s;
		System.out.println("sql?????" + sql);
		cursor = database.rawQuery(sql, null);

		if (cursor != null) {
			while (cursor.moveToNext()) {
				String idd = cursor.getString(cursor.getColumnIndex("ServerID"));
				childIdlist.add(idd);
			}
			cursor.close();
		}

		return childIdlist;
	}

	/**
	 * Reads only the current account's CompanyContacts, sorted by Pinyin_Name, with Tag fixed at
	 * 0. Unlike getAllContacts it keeps null values as they are and fills DisplayDepartId from
	 * DepartmentID.
	 */
	public static LinkedList<ContactInfoNew> getAllCompanyContacts(Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		LinkedList<ContactInfoNew> contactInfoList = new LinkedList<ContactInfoNew>();

		Cursor cursor = database.query("CompanyContacts", null, "BelongID = ?", new String[] { C6InfoManger.getInstance().getAccountId() }, null, null, "Pinyin_Name");

		while (cursor.moveToNext()) {

			ContactInfoNew contactInfo = new ContactInfoNew();

			contactInfo.setID(cursor.getString(cursor.getColumnIndex("ServerID")));

			contactInfo.setDisplayName(cursor.getString(cursor.getColumnIndex("Department"))); // 的Department
			contactInfo.setDisplayDepartId(cursor.getString(cursor.getColumnIndex("DepartmentID")));
			contactInfo.setDuty(cursor.getString(cursor.getColumnIndex("Duty")));

			contactInfo.setFirstLetter_Name(cursor.getString(cursor.getColumnIndex("FirstLetter_Name"))); // 的FirstLetter_Name

			contactInfo.setName(cursor.getString(cursor.getColumnIndex("Name"))); // 的Name
			contactInfo.setPhone(cursor.getString(cursor.getColumnIndex("Phone"))); // 的Phone
			contactInfo.setPinYin_Name(cursor.getString(cursor.getColumnIndex("Pinyin_Name")));
			int isCollected = 0;
			isCollected = cursor.getInt(cursor.getColumnIndex("IsCollected"));
			if (isCollected == 1)
				contactInfo.setCollected(true);
			else
				contactInfo.setCollected(false);
			contactInfo.setThirdId(cursor.getString(cursor.getColumnIndex("ThirdId"))); // 的ThirdId
			contactInfo.setMainDep(cursor.getInt(cursor.getColumnIndex("MainDepart")));
			contactInfo.setTag(0);
			contactInfoList.add(contactInfo);

		}
		cursor.close();

		return contactInfoList;
	}

	/**
	 * 根据部门id获得其父部门id
	 * 
	 * @param appContext
	 * @param departId
	 * @return
	 */
	public static String getParentIdsByUserId(Context appContext, String departId) {
		// Climbs ParentDepartID recursively and appends each value it reads to the static list; it
		// always returns "". Each value is appended before the stop test, so with C under B and B
		// under "root", calling for C adds B, then "root". A department with no row adds null and
		// stops.
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		String departmentId = null;

		Cursor cursor = database.query("Organization", new String[] { "ParentDepartID" }, "ServerID = ?", new String[] { departId }, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			departmentId = cursor.getString(cursor.getColumnIndex("ParentDepartID"));
		}
		list.add(departmentId);
		if (departmentId == null || departmentId.equals("root")) {
		}
		else {

			getParentIdsByUserId(appContext, departmentId);
		}

		cursor.close();
		return "";
	}

	/**
	 * 更新通信录收藏状态
	 * 
	 * @param appContext
	 * @param isCollect
	 * @param contactInfo
	 */
	public static void setContactsCollected(Context appContext, boolean isCollect, ContactInfoNew contactInfo) {
		// Writes 1 or 2 to the table that the contact's tag selects, limited to that ServerID
		// under the current account.
		ContentValues values = new ContentValues();
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);

		values.clear();
		if (isCollect)
			values.put("IsCollected", COLLECT);
		else
			values.put("IsCollected", UNCOLLECT);
		database.update(getContactTable(contactInfo.getTag()), values, "ServerID=? and BelongID = ?", new String[] { contactInfo.getID(), C6InfoManger.getInstance().getAccountId() });

	}

	/**
	 * 
	 * @param tag
	 *            0 Company 1 public 2 own 3 custom
	 * @return
	 */
	public static String getContactTable(int tag) {
		// Maps tag to table: 0 company, 1 public, 2 own, 3 custom. Any other value, such as 7,
		// falls back to CompanyContacts.
		return tag == 0 ? "CompanyContacts" : tag == 1 ? "PublicContacts" : tag == 2 ? "OwnContacts" : tag == 3 ? "CustomContacts" : "CompanyContacts";
	}

	/**
	 * Writes flag unchanged into IsCollected; callers choose the 1/2 convention themselves. Both
	 * ids are printed to stdout.
	 */
	public static void updateCompanyContactsToCollected(int flag, Context appContext, String serverId) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		ContentValues values = new ContentValues();
		values.clear();
		values.put("IsCollected", flag);
		System.out.println(serverId);
		System.out.println(C6InfoManger.getInstance().getAccountId());

		database.update("CompanyContacts", values, "ServerID=? and BelongID = ?", new String[] { serverId, C6InfoManger.getInstance().getAccountId() });

	}

	public static void updateOwnContactsToCollected(int flag, Context appContext, String serverId) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		ContentValues values = new ContentValues();
		values.clear();
		values.put("IsCollected", flag);
		database.update("OwnContacts", values, "ServerID=? and BelongID = ?", new String[] { serverId, C6InfoManger.getInstance().getAccountId() });

	}

	public static void updatePublicContactsToCollected(int flag, Context appContext, String serverId) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		ContentValues values = new ContentValues();
		values.clear();
		values.put("IsCollected", flag);
		database.update("PublicContacts", values, "ServerID=? and BelongID = ?", new String[] { serverId, C6InfoManger.getInstance().getAccountId() });

	}

	/**
	 * This overload clears Organization for every account; the SQLiteDatabase overload below
	 * deletes only one BelongID.
	 */
	public static void emptyStructure(Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.delete("Organization", null, null);
	}

	public static void emptyStructure(SQLiteDatabase dbwriter, String belongId) {
		dbwriter.delete("Organization", "BelongID = ?", new String[] { belongId });
	}

	/**
	 * Inserts one Organization row per DepartInfo, all stamped with the current account, inside
	 * one TranctionTask.
	 */
	public static void insertStruc(final List<DepartInfo> structuresList, Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				ContentValues values = new ContentValues();
				for (int i = 0; i < structuresList.size(); i++) {
					DepartInfo structures = structuresList.get(i);
					values.clear();
					values.put("Layer", structures.getLayer());
					values.put("ServerID", structures.getDeptId());
					values.put("DepartName", structures.getDeptName());
					values.put("ParentDepartID", structures.getParentId());
					values.put("BelongID", C6InfoManger.getInstance().getAccountId());/* 拥有者ID */
					dbwriter.insert("Organization", null, values);
				}

			}
		});
	}

	/**
	 * Every key is required. JSONException is wrapped in RuntimeException so the method needs no
	 * throws clause; a missing key ends the loop after the earlier rows have been inserted.
	 */
	public static void insertStruc(JSONArray jsonArrayIn, SQLiteDatabase dbwriter) {

		try {
			ContentValues values = new ContentValues();
			for (int i = 0; i < jsonArrayIn.length(); i++) {
				JSONObject jb = jsonArrayIn.getJSONObject(i);

				values.clear();
				String layer = jb.getString("layer");
				String structureId = jb.getString("deptId");
				String structureName = jb.getString("deptName");
				String parentDepartId = jb.getString("parentId");

				values.put("Layer", layer);
				values.put("ServerID", structureId);
				values.put("DepartName", structureName);
				values.put("ParentDepartID", parentDepartId);
				values.put("BelongID", C6InfoManger.getInstance().getAccountId());/* 拥有者ID */
				dbwriter.insert("Organization", null, values);

			}
		}
		catch (JSONException e) {
			throw new RuntimeException(e);
		}

	}

	public static void insertStruc(final JSONArray jsonArray, Context appContext) {

		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase database) throws Exception {
				insertStruc(jsonArray, database);
			}
		});

	}

	public static void insertOneStruc(JSONObject jsonObject, Context context) {
	}

	/**
	 * 提供联想信息
	 * 
	 * @return 联系人的id、姓名、昵称、手机号和类型
	 */
	public static List<AssociateInfo> getAssociate(Context appContext) {

		// Suggestion data from three tables (custom contacts are not included). A null NickName
		// becomes -1, read back as the text "-1", and ntype follows the tag numbering. The union
		// drops rows that are identical in every column.
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		List<AssociateInfo> infos = new ArrayList<AssociateInfo>();

		String sql = "select serverID,Name,(case when NickName is null then -1 else NickName end)as nname,Mobile,0 as ntype from CompanyContacts where BelongID='" + C6InfoManger.getInstance().getAccountId()
		        + "' ";
		sql += " union select serverID, Name,(case when NickName is null then -1 else NickName end)as nname,Mobile,2 as ntype  from OwnContacts where BelongID='"
		        + C6InfoManger.getInstance().getAccountId() + "' ";
		sql += " union select serverID, Name,(case when NickName is null then -1 else NickName end)as nname,Mobile,1 as ntype from PublicContacts where BelongID='"
		        + C6InfoManger.getInstance().getAccountId() + "' ";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			AssociateInfo info = new AssociateInfo();
			info.setUserId(cursor.getString(cursor.getColumnIndex("serverID")));
			info.setUserName(cursor.getString(cursor.getColumnIndex("Name")));
			info.setUserCall(cursor.getString(cursor.getColumnIndex("nname")));
			info.setUserTel(cursor.getString(cursor.getColumnIndex("Mobile")));
			info.setUserType(cursor.getString(cursor.getColumnIndex("ntype")));
			infos.add(info);
		}
		cursor.close();
		return infos;
	}

	/**
	 * 提供公共通讯录的分组名称
	 */
	public static List<String> getPubicCotactsGroups(Context appContext) {
		// Distinct values of the column across all owners, a null included if one is stored; the
		// local list shadows the static field.
		List<String> list = new ArrayList<String>();
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);

		String sql = "SELECT DISTINCT  PublicContactsGroupName FROM  PublicContacts";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String str = cursor.getString(0);
			list.add(str);
		}
		cursor.close();
		return list;
	}

	public static List<String> getOwnCotactsGroups(Context appContext) {
		List<String> list = new ArrayList<String>();
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		String sql = "SELECT DISTINCT  OwnContactsGroupName FROM  OwnContacts";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			String str = cursor.getString(0);
			list.add(str);
		}
		cursor.close();
		return list;
	}

	/**
	 * layer is a maximum Layer string length: for example 6 returns the current account's
	 * departments whose Layer has at most 6 characters.
	 */
	public static List<DepartInfo> getAllDeparts(Context appContext, int layer) {

		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		List<DepartInfo> structureList = new ArrayList<DepartInfo>();
		String sql = "SELECT * from Organization where length(Layer)<=" + layer + " and BelongID = '" + C6InfoManger.getInstance().getAccountId() + "'";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			DepartInfo structures = new DepartInfo();
			structures.setLayer(cursor.getString(cursor.getColumnIndex("Layer")));
			structures.setDeptId(cursor.getString(cursor.getColumnIndex("ServerID")));
			structures.setDeptName(cursor.getString(cursor.getColumnIndex("DepartName")));
			structures.setParentId(cursor.getString(cursor.getColumnIndex("ParentDepartID")));
			structureList.add(structures);
		}
		cursor.close();
		return structureList;
	}

	/**
	 * 通过手机号查找通信录中的该通信录名称
	 * 
	 * @param phone
	 * @param appContext
	 * @return
	 */
	public static String getCompanyContctNameByPhone(String phone, Context appContext) {
		// phone may list several numbers separated by commas. The same bound values are repeated
		// four times, once for each UNION branch's IN list. Names come back joined with a trailing
		// comma, such as "A,B,", and the result is "" when nothing matches or phone is null.
		StringBuffer name = new StringBuffer();
		if (phone != null) {
			DBExcutor database = DBHelper_contacts.getExcutor(appContext);
			List<String> phones = splitInValues(phone);
			String marks = inPlaceholders(phones.size());
			String strSql = "select Name from  CompanyContacts where Mobile in(" + marks + ") union";
			strSql = strSql + " select Name from  CustomContacts where Mobile in(" + marks + ") union";
			strSql = strSql + " select Name from  OwnContacts where Mobile in(" + marks + ") union";
			strSql = strSql + " select Name from  PublicContacts where Mobile in(" + marks + ")";
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < 4; i++) {
				args.addAll(phones);
			}
			Cursor cursor = database.rawQuery(strSql, args.toArray(new String[0]));
			while (cursor.moveToNext()) {
				name.append(cursor.getString(cursor.getColumnIndex("Name")) + ",");
			}
			cursor.close();
		}
		return name.toString();
	}

	/**
	 * id查找手机号码，姓名
	 * 
	 * @param SmsUserID
	 * @param appContext
	 * @return
	 */
	public static List<String> getCompanyContctNameByID(String SmsUserID, Context appContext) {
		// Each table gets a copy of the id list with only its own tag prefix removed, and the
		// arguments are added in the same order as the UNION branches. For "0_12,2_34" the company
		// list is [12, 2_34], the own list is [0_12, 34], and custom and public keep both prefixed
		// ids. The result holds two strings, names and mobiles, each comma-terminated and aligned
		// row by row.
		StringBuffer name = new StringBuffer();
		StringBuffer phone = new StringBuffer();
		List<String> info = new ArrayList<String>();
		if (SmsUserID != null) {
			DBExcutor database = DBHelper_contacts.getExcutor(appContext);
			List<String> companyIds = splitInValues(SmsUserID.replaceAll("0_", ""));
			List<String> customIds = splitInValues(SmsUserID.replaceAll("3_", ""));
			List<String> ownIds = splitInValues(SmsUserID.replaceAll("2_", ""));
			List<String> publicIds = splitInValues(SmsUserID.replaceAll("1_", ""));
			String strSql = "select Name,Mobile from  CompanyContacts where ServerID in (" + inPlaceholders(companyIds.size()) + ") union";
			strSql += " select Name,Mobile from  CustomContacts where ServerID in (" + inPlaceholders(customIds.size()) + ") union";
			strSql += " select Name,Mobile from  OwnContacts where ServerID in (" + inPlaceholders(ownIds.size()) + ") union";
			strSql += " select Name,Mobile from  PublicContacts where ServerID in (" + inPlaceholders(publicIds.size()) + ")";
			List<String> args = new ArrayList<String>();
			args.addAll(companyIds);
			args.addAll(customIds);
			args.addAll(ownIds);
			args.addAll(publicIds);
			Cursor cursor = database.rawQuery(strSql, args.toArray(new String[0]));
			while (cursor.moveToNext()) {
				name.append(cursor.getString(cursor.getColumnIndex("Name")) + ",");
				phone.append(cursor.getString(cursor.getColumnIndex("Mobile")) + ",");
			}

			cursor.close();
		}
		info.add(name.toString());
		info.add(phone.toString());
		return info;
	}

	/**
	 * 获取全部收藏通讯录列表
	 * 
	 * @param context
	 * @return HashMap<String, String> 全部收藏的id
	 */
	public static HashMap<String, String> getAllCollectContacts(Context context) {
		// Reads from DBUtil's collectContact table rather than the contacts executor, for the
		// current account; each id maps to itself.
		DBUtil dbUtil = DBUtil.getInstance(context);
		HashMap<String, String> collect = new HashMap<String, String>();
		Cursor cursor = dbUtil.query("collectContact", null, "BelongID=?", new String[] { C6InfoManger.getInstance().getAccountId() }, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("ServerID"));

			collect.put(id, id);
		}
		cursor.close();
		return collect;
	}

	/**
	 * 获取全部收藏通讯录列表
	 * 
	 * @param context
	 * @return HashSet<String> 全部收藏的id 的唯一性
	 */
	public static HashSet<String> getCollectContacts(Context context) {
		// Same query as getAllCollectContacts, returned as a set, so duplicate rows collapse into
		// one id.
		DBUtil dbUtil = DBUtil.getInstance(context);
		HashSet<String> collect = new HashSet<String>();
		Cursor cursor = dbUtil.query("collectContact", null, "BelongID=?", new String[] { C6InfoManger.getInstance().getAccountId() }, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("ServerID"));

			collect.add(id);
		}
		cursor.close();
		return collect;
	}

	/**
	 * 更新收藏关系
	 * 
	 * @param context
	 * @param id
	 * @param isCollect
	 */
	public static void setCollectContact(Context context, String id, boolean isCollect) {
		// Adds or removes the collect row depending on isCollect; the contact tables' IsCollected
		// flag is not touched.
		if (isCollect)
			insertCollectContact(context, id);
		else
			deleteCollectContact(context, id);
	}

	/**
	 * 插入收藏表
	 * 
	 * @param context
	 * @param id
	 */
	public static void insertCollectContact(Context context, String id) {
		// Inserts the row without checking whether this id is already collected for the account.
		DBUtil dbUtil = DBUtil.getInstance(context);
		ContentValues values = new ContentValues();
		values.put("ServerID", id);
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());
		dbUtil.insert("collectContact", null, values);
	}

	/**
	 * 删除收藏表
	 * 
	 * @param context
	 * @param id
	 */
	public static void deleteCollectContact(Context context, String id) {
		DBUtil dbUtil = DBUtil.getInstance(context);

		dbUtil.delete("collectContact", "ServerID = ? and BelongID = ?", new String[] { id, C6InfoManger.getInstance().getAccountId() });
	}

	public static void emptyCollectContactsByUserId(Context context) {
		DBUtil dbUtil = DBUtil.getInstance(context);
		dbUtil.delete("collectContact", "BelongID = ?", new String[] { C6InfoManger.getInstance().getAccountId() });
	}

	/**
	 * Returns the contact's group ids as an id-to-id map, so callers can test membership with
	 * containsKey.
	 */
	public static Map<String, String> getGroupsByContactId(Context appContext, String belongId, String contactId) {
		Map<String, String> groups = new HashMap<String, String>();
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		Cursor cursor = database.query("OwnContact_Group", null, "BelongID = ? and ContactID=?", new String[] { belongId, contactId }, null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor.getColumnIndex("GroupID"));
			groups.put(id, id);
		}
		cursor.close();
		return groups;
	}

	public static void deleteCustomerContactsByUserId(String userId, SQLiteDatabase database) {
		database.delete("CustomContacts", "BelongID = ?", new String[] { userId });
	}

	/**
	 * 删除分组
	 * 
	 * @param userId
	 * @param database
	 */
	public static void deleteGroups(String userId, SQLiteDatabase database) {
		// Removes the owner's groups and all of their membership rows.
		database.delete("OwnGroups", "BelongID = ?", new String[] { userId });
		database.delete("OwnContact_Group", "BelongID = ?", new String[] { userId });
	}

	public static void deletePosition(String userId, SQLiteDatabase database) {
		database.delete("Positions", "BelongID = ?", new String[] { userId });
	}

	public static void deleteStation(String userId, SQLiteDatabase database) {
		database.delete("Stations", "BelongID = ?", new String[] { userId });
	}

	/**
	 * 插入分组显示 @param database
	 * 
	 * @param reader
	 *            key groupId groupName
	 * @throws JSONException
	 */
	public static void insertGroups(SQLiteDatabase database, JsonReader reader) throws JSONException {

		// Expects a JSON array of group objects and maps groupId and groupName to columns. An
		// IOException is printed, not thrown, so the caller is not told that the stream stopped
		// early.
		ContentValues values = new ContentValues();
		HashMap<String, String> jobjects = new HashMap<String, String>();

		try {
			reader.beginArray();
			jobjects.put("groupId", "GroupID");
			jobjects.put("groupName", "GroupName");
			while (reader.hasNext()) {
				insertGroup(database, reader, values, jobjects);
			}
			reader.endArray();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Consumes one group object token by token until hasNext is false at its end. Nested arrays
	 * are entered and left. Nulls are skipped. Any other value is read as text with nextString,
	 * which also returns numbers as text, and only mapped names are kept.
	 */
	private static void insertGroup(SQLiteDatabase database, JsonReader reader, ContentValues values, HashMap<String, String> jobjects) throws IOException {
		String name = null;
		values.clear();
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
			}
			else if (token == JsonToken.NAME) {
				name = reader.nextName();
			}
			else if (token == JsonToken.BEGIN_ARRAY) {
				reader.beginArray();
			}
			else if (token == JsonToken.END_ARRAY) {
				reader.endArray();
			}

			else if (token == JsonToken.NULL) {
				reader.nextNull();
			}
			else {
				if (jobjects.containsKey(name)) {
					values.put(jobjects.get(name), reader.nextString());
				}
				else {
					reader.nextString();
				}
			}
		}
		// PINYIN is derived from GroupName. endObject runs after the insert, so the reader moves
		// on to the next element only once the row is written.
		String gname = values.getAsString("GroupName");
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());
		values.put("PINYIN", PinYin.getFullSpell(gname));
		database.insert("OwnGroups", null, values);
		reader.endObject();
	}

	/**
	 * 插入自定义通讯录表
	 * 
	 * @param jsonArrayIn
	 * @param database
	 * @throws JSONException
	 */
	public static void insertCustomerContacts(JSONArray jsonArrayIn, SQLiteDatabase database) throws JSONException {
		// Every key is required, since all are read with getString. A row is inserted only when
		// name is not null, "null" or "". The check comes after the pinyin and the other columns
		// are computed, so a missing key still throws before any skip happens.
		ContentValues cv = new ContentValues();
		for (int i = 0; i < jsonArrayIn.length(); i++) {
			JSONObject jb = jsonArrayIn.getJSONObject(i);

			cv.clear();

			cv.put("Birthday", getValue(jb.getString("birthday")));// 生日
			cv.put("Company", getValue(jb.getString("company")));// 公司
			// 职位
			String duty = jb.getString("duty");
			cv.put("Duty", getValue(duty));
			cv.put("Homephone", getValue(jb.getString("homePhone")));// 家庭电话

			// id
			String id = jb.getString("id");
			cv.put("ServerID", getValue(id));
			// 手机号

			String mobile = jb.getString("mobile");

			cv.put("Mobile", getValue(mobile)); // 手机号
			String name = jb.getString("name");
			cv.put("NickName", getValue(jb.getString("nickName")));

			String phone = jb.getString("phone");
			cv.put("Phone", getValue(phone)); // 电话

			cv.put("SIGNNAME", getValue(jb.getString("signName")));
			String userMail = jb.getString("userMail");
			cv.put("UserMail", getValue(userMail)); // 电子邮箱
			String[] pinys = PinYin.getPinYinWithTitle(name);
			cv.put("Pinyin_Name", getValue(pinys[0].toUpperCase())); // 全拼
			cv.put("FirstLetter_Name", getValue(pinys[1].toUpperCase())); // 头字

			cv.put("BelongID", C6InfoManger.getInstance().getAccountId());
			// 姓名
			if (name != null && !name.equals("null") && !name.equals(""))// 姓名为空则不插入
			{
				cv.put("Name", getValue(name)); // 姓名
				// 插入自定义通讯录表
				database.insert("CustomContacts", null, cv);

			}

		}
	}

	/**
	 * 根据登录者id取得他的企业联系人的个数
	 * 
	 * @param context
	 * @param belongId
	 * @return
	 */
	public static int getCompanyContactCount(Context context, String belongId) {
		// Counts the owner's company contacts as the number of rows the cursor returns.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("CompanyContacts", new String[] { "_id" }, "BelongID =?", new String[] { belongId }, null, null, null);
		cursor.moveToFirst();
		int count = cursor.getCount();
		cursor.close();

		return count;
	}

	// 输入userID
	public static ContactInfoNew getCompanyContctByUserID(String SmsUserID, Context appContext) {

		// Splits "tag_id" on "_": "2_88" reads OwnContacts with id 88. A plain "88" or an unknown
		// tag such as "5_88" keeps the first CompanyContacts cursor. Rows are matched under any
		// BelongID, only five fields are filled, and null comes back when nothing is found.
		ContactInfoNew contact = null;
		if (SmsUserID != null) {
			String[] idInfs = SmsUserID.split("_");
			String id = idInfs[0];
			if (idInfs.length > 1)
				id = idInfs[1];
			DBExcutor database = DBHelper_contacts.getExcutor(appContext);

			Cursor cursor = database.query("CompanyContacts", null, "ServerID = ? ", new String[] { id }, null, null, null);
			if (idInfs[0].equals("0")) {
				cursor.close();
				cursor = database.query("CompanyContacts", null, "ServerID = ? ", new String[] { id }, null, null, null);

			}
			else if (idInfs[0].equals("1")) {
				cursor.close();
				cursor = database.query("PublicContacts", null, "ServerID = ? ", new String[] { id }, null, null, null);
			}
			else if (idInfs[0].equals("2")) {
				cursor.close();
				cursor = database.query("OwnContacts", null, "ServerID = ? ", new String[] { id }, null, null, null);
			}
			else if (idInfs[0].equals("3")) {
				cursor.close();
				cursor = database.query("CustomContacts", null, "ServerID = ? ", new String[] { id }, null, null, null);
			}
			if (cursor.moveToFirst()) {
				contact = new ContactInfoNew();
				String signname = cursor.getString(cursor.getColumnIndex("SIGNNAME"));

				contact.setSignName(signname);
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				contact.setName(name);
				String nickname = cursor.getString(cursor.getColumnIndex("NickName"));
				contact.setNickName(nickname);
				String serverID = cursor.getString(cursor.getColumnIndex("ServerID"));
				contact.setID(serverID);
				String mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
				contact.setMobile(mobile);

			}
			cursor.close();
		}
		return contact;
	}

	// 输入手机号
	public static ContactInfoNew getCompanyContctByPhone(String phone, Context appContext) {
		// Looks through company, custom, own and public contacts in that order and stops at the
		// first table with any match. Unlike getCompanyContctByUserID it returns an empty
		// ContactInfoNew, not null, when nothing matches or phone is null.
		ContactInfoNew contact = new ContactInfoNew();
		if (phone != null) {
			DBExcutor database = DBHelper_contacts.getExcutor(appContext);
			Cursor cursor = database.query("CompanyContacts", null, "Mobile = ? ", new String[] { phone }, null, null, null);
			if (cursor.getCount() < 1) {
				cursor.close();
				cursor = database.query("CustomContacts", null, "Mobile = ? ", new String[] { phone }, null, null, null);
				if (cursor.getCount() < 1) {
					cursor.close();
					cursor = database.query("OwnContacts", null, "Mobile = ? ", new String[] { phone }, null, null, null);
					if (cursor.getCount() < 1) {
						cursor.close();
						cursor = database.query("PublicContacts", null, "Mobile = ? ", new String[] { phone }, null, null, null);

					}
				}

			}
			if (cursor.moveToFirst()) {
				String signname = cursor.getString(cursor.getColumnIndex("SIGNNAME"));
				contact.setSignName(signname);
				String name = cursor.getString(cursor.getColumnIndex("Name"));
				contact.setName(name);
				String nickname = cursor.getString(cursor.getColumnIndex("NickName"));
				contact.setNickName(nickname);
				String serverID = cursor.getString(cursor.getColumnIndex("ServerID"));
				contact.setID(serverID);
				String mobile = cursor.getString(cursor.getColumnIndex("Mobile"));
				contact.setMobile(mobile);

			}
			cursor.close();
		}
		return contact;
	}

	/**
	 * 通过手机号查找通信录中的该通信录联系人
	 * 
	 * @param phone
	 *            string:sms人的号码
	 * @param appContext
	 * @return tag_serverid
	 */
	public static HashSet<String> getCompanyContctByPhoneNew(String phone, Context appContext) {
		// Returns one "tag_ServerID" key per match, for example "3_41", in the form that
		// addFreqsNew stores and getAllContacts looks up. phone may list several numbers separated
		// by commas.
		HashSet<String> contact = new HashSet<String>();
		if (phone != null) {
			DBExcutor database = DBHelper_contacts.getExcutor(appContext);

			List<String> phones = splitInValues(phone);
			String marks = inPlaceholders(phones.size());
			String strSql = "select ServerID,0 as Tag from  CompanyContacts where Mobile in(" + marks + ") union";
			strSql = strSql + " select ServerID,3 as Tag from  CustomContacts where Mobile in(" + marks + ") union";
			strSql = strSql + " select ServerID,2 as Tag from  OwnContacts where Mobile in(" + marks + ") union";
			strSql = strSql + " select ServerID,1 as Tag from  PublicContacts where Mobile in(" + marks + ")";
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < 4; i++) {
				args.addAll(phones);
			}
			Cursor cursor = database.rawQuery(strSql, args.toArray(new String[0]));
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("Tag")) + "_" + cursor.getString(cursor.getColumnIndex("ServerID"));
				contact.add(id);
			}
			cursor.close();
		}

		return contact;
	}

	/**
	 * Splits on commas, trims each part, drops empty parts and strips one pair of matching single
	 * or double quotes: " '138', \"139\" ,," gives [138, 139]. A lone "'" has length 1 and is kept
	 * as it is. The values are then bound as query arguments.
	 */
	private static List<String> splitInValues(String values) {
		List<String> result = new ArrayList<String>();
		for (String item : values.split(",")) {
			String v = item.trim();
			if (v.length() == 0) {
				continue;
			}
			if (v.length() >= 2 && ((v.startsWith("'") && v.endsWith("'")) || (v.startsWith("\"") && v.endsWith("\"")))) {
				v = v.substring(1, v.length() - 1);
			}
			result.add(v);
		}
		return result;
	}

	/**
	 * Builds one "?" per value: 3 gives "?,?,?" and 0 gives "".
	 */
	private static String inPlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Groups the account's membership rows by ContactID, keeping the cursor's row order within
	 * each list.
	 */
	private static HashMap<String, List<GroupInfo>> getContactGroups(Context context, String belongId) {
		HashMap<String, List<GroupInfo>> contact_groups = new HashMap<String, List<GroupInfo>>();
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		Cursor cursor = database.query("OwnContact_Group", null, "BelongID=?", new String[] { belongId }, null, null, null);
		int contactIdIn = cursor.getColumnIndex("ContactID");
		int idIn = cursor.getColumnIndex("GroupID");
		int nameIn = cursor.getColumnIndex("GroupName");
		while (cursor.moveToNext()) {
			String id = cursor.getString(contactIdIn);
			String gid = cursor.getString(idIn);
			String gname = cursor.getString(nameIn);
			GroupInfo gl = new GroupInfo();
			gl.setName(gname);
			gl.setId(gid);
			List<GroupInfo> glist = null;
			if (contact_groups.containsKey(id)) {
				glist = contact_groups.get(id);
			}
			else {
				glist = new LinkedList<GroupInfo>();
				contact_groups.put(id, glist);
			}
			glist.add(gl);
		}
		cursor.close();
		return contact_groups;
	}

	/**
	 * 增加联系人的频率属性
	 * 
	 * @param result
	 *            id:0_1
	 * @param belongId
	 * @param context
	 */
	public static void addFreqsNew(final HashSet<String> result, final String belongId, final Context context) {
		// Inside one task, loads the current counts, then raises each id by one or inserts it with
		// 1: "0_12" at 4 becomes 5, and a new "2_34" gets a row with 1. The update also rewrites
		// ContactId and BelongID with the values already in its WHERE clause.
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		database.excute(database.new TranctionTask() {

			@Override
			public void excuteTranction(SQLiteDatabase dbwriter) {
				HashMap<String, Integer> frequencemap = getFreqs(context, belongId, dbwriter);
				ContentValues values = new ContentValues();

				for (String con : result) {
					values.clear();
					values.put("ContactId", con);
					values.put("BelongID", belongId);
					if (frequencemap.containsKey(con)) {
						int count = frequencemap.get(con) + 1;
						values.put("frequency", count);
						dbwriter.update("FREQUENCE", values, "ContactId =? and " + "BelongID=? ", new String[] { con, belongId });

					}
					else {
						values.put("frequency", 1);
						dbwriter.insert("FREQUENCE", null, values);

					}

				}

			}
		});
	}

	/**
	 * 联系人频率
	 * 
	 * @return contactid __frequence
	 */
	public static HashMap<String, Integer> getFreqs(Context appContext, String belongId, SQLiteDatabase database) {
		// Reads through the SQLiteDatabase passed in, not the executor, which lets addFreqsNew
		// call it from inside its TranctionTask.
		HashMap<String, Integer> frequencemap = new HashMap<String, Integer>();
		Cursor cursor = database.query("FREQUENCE", null, "BelongID=? ", new String[] { belongId }, null, null, null);
		int frequenceIn = cursor.getColumnIndex("frequency");
		int contactidIn = cursor.getColumnIndex("ContactId");
		while (cursor.moveToNext()) {
			int count = cursor.getInt(frequenceIn);
			frequencemap.put(cursor.getString(contactidIn), count);
		}
		cursor.close();

		return frequencemap;

	}

	/**
	 * 增加联系人的频率属性
	 * 
	 * @param name
	 * @param belongId
	 * @param appContext
	 */
	public static void addFreq(String name, String belongId, Context appContext) {

		// Reads and then writes outside a task: -1 from getFreq means insert a row with 1,
		// anything else means update it to freq+1. An empty name or belongId also returns -1, so a
		// row with those empty values is inserted.
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		ContentValues values = new ContentValues();
		int freq = getFreq(name, belongId, appContext);
		if (freq == -1) {
			values.put("ContactId", name);
			values.put("BelongID", belongId);
			values.put("frequency", 1);
			database.insert("FREQUENCE", null, values);
		}
		else {
			freq += 1;
			values.put("frequency", freq);
			database.update("FREQUENCE", values, "ContactId =? and BelongID=? ", new String[] { name, belongId });
		}
	}

	// 用来确定是否有频率方法-1表示没有，别的整数代表有
	private static int getFreq(String name, String belongId, Context appContext) {
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		int i = -1;
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(belongId)) {
			Cursor cursor = database.query("FREQUENCE", null, "ContactId =? and BelongID=? ", new String[] { name, belongId }, null, null, null);
			if (cursor.moveToFirst()) {
				i = cursor.getInt(cursor.getColumnIndex("frequency"));
			}
			cursor.close();
		}
		return i;

	}

	/**
	 * 频繁联系人
	 * 
	 * @param belongId
	 * @param appContext
	 * @return
	 */
	public static HashMap<String, String> getUsualContacts(String belongId, Context appContext) {
		// The query sorts by frequency, descending, but the HashMap drops that order; callers get
		// only the set of ids, each mapped to itself.
		HashMap<String, String> contacts = new HashMap<String, String>();
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		Cursor cursor = database.query("FREQUENCE", null, "BelongID=? ", new String[] { belongId }, null, null, "frequency desc");

		int contactIdIn = cursor.getColumnIndex("ContactId");
		while (cursor.moveToNext()) {
			String contactid = cursor.getString(contactIdIn);
			contacts.put(contactid, contactid);
		}

		cursor.close();
		return contacts;

	}

	/**
	 * 插入企业通讯录---用于后台存储插入
	 * 
	 * @param dbwriter
	 * @param reader
	 * @param departmentMaps
	 * @param collectSet
	 */
	public static void insertCompanyContacts(SQLiteDatabase dbwriter, JsonReader reader, HashMap<String, String> departmentMaps, HashSet<String> collectSet) {

		// Maps stream field names to CompanyContacts columns. HomePhone here and Homephone in the
		// JSONArray version name the same column, since SQLite column names ignore case.
		ContentValues values = new ContentValues();
		HashMap<String, String> jobjects = new HashMap<String, String>();
		try {
			reader.beginArray();
			jobjects.put("id", "ServerID");
			jobjects.put("name", "Name");
			jobjects.put("departName", "Department");
			jobjects.put("departId", "DepartmentID");
			jobjects.put("mainDep", "MainDepart");
			jobjects.put("duty", "Duty");
			jobjects.put("mobile", "Mobile");
			jobjects.put("phone", "Phone");
			jobjects.put("userMail", "UserMail");
			jobjects.put("birthday", "Birthday");
			jobjects.put("userOrder", "UserOrder");
			jobjects.put("nickName", "NickName");
			jobjects.put("headthumb", "headthumb");
			jobjects.put("headpic", "headPhoto");
			jobjects.put("signName", "SIGNNAME");
			jobjects.put("homePhone", "HomePhone");
			while (reader.hasNext()) {
				insertCompanyContact(dbwriter, reader, values, jobjects, departmentMaps, collectSet);
			}
			reader.endArray();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入企业通讯录
	 * 
	 * @param dbwriter
	 * @param reader
	 * @param values
	 * @param jobjects
	 * @throws IOException
	 */
	public static void insertCompanyContact(SQLiteDatabase dbwriter, JsonReader reader, ContentValues values, HashMap<String, String> jobjects, HashMap<String, String> departmentMaps,
	        HashSet<String> collectSet) throws IOException {
		// Reads one contact object up to its end. Mapped scalars are stored as text, mainDep and
		// userOrder included; unmapped fields are skipped with nextString, so they must be scalars
		// or null, not arrays or objects.
		values.clear();
		String name = null;
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
			}
			else if (token == JsonToken.NAME) {
				name = reader.nextName();
			}

			else if (token == JsonToken.NULL) {
				reader.nextNull();
			}
			else {
				if (jobjects.containsKey(name)) {
					values.put(jobjects.get(name), reader.nextString());

				}
				else {
					reader.nextString();
				}
			}
		}
		reader.endObject();
		// Pinyin comes from the parsed Name. IsCollected is 1 when collectSet holds "0_"+ServerID
		// and 2 otherwise. thirdId is written only when a department map is given, and is null for
		// departments missing from it.
		String[] pinys = PinYin.getPinYinWithTitle(values.getAsString("Name"));
		values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
		values.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));
		if (collectSet.contains("0_"+values.getAsString("ServerID"))) {
			values.put("IsCollected", 1);
		}
		else {
			values.put("IsCollected", 2);
		}
		if (departmentMaps != null) {
			values.put("thirdId", departmentMaps.get(values.getAsString("DepartmentID")));
		}
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());// 拥有者ID
		dbwriter.insert("CompanyContacts", null, values);

	}

	/**
	 * Maps own-contact fields to columns. The groupIds and groupNames arrays are not in this map;
	 * insertOwnContact reads them separately.
	 */
	public static void insertOwnContacts(SQLiteDatabase dbwriter, JsonReader reader, HashSet<String> collectSet) {
		ContentValues values = new ContentValues();
		HashMap<String, String> jobjects = new HashMap<String, String>();
		try {
			reader.beginArray();
			jobjects.put("id", "ServerID");
			jobjects.put("name", "Name");
			jobjects.put("duty", "Duty");
			jobjects.put("mobile", "Mobile");
			jobjects.put("phone", "Phone");
			jobjects.put("userMail", "UserMail");
			jobjects.put("birthday", "Birthday");
			jobjects.put("homePhone", "HomePhone");
			jobjects.put("nickName", "NickName");
			jobjects.put("signName", "SIGNNAME");
			jobjects.put("company", "Company");
			jobjects.put("headthumb", "headthumb");
			jobjects.put("headpic", "headPhoto");
			while (reader.hasNext()) {
				insertOwnContact(dbwriter, reader, values, jobjects, collectSet);
			}
			reader.endArray();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入个人联系人及其分组信息
	 * @param dbwriter
	 * @param reader
	 * @param values
	 * @param jobjects
	 * @throws IOException
	 */
	private static void insertOwnContact(SQLiteDatabase dbwriter, JsonReader reader, ContentValues values, HashMap<String, String> jobjects, HashSet<String> collectSet)
	        throws IOException {
		// Unmapped array values reach the else branch, where groupIds and groupNames, matched
		// without regard to case, are collected into lists. Any other unmapped field is read with
		// nextString. The collect key uses the "2_" prefix.
		values.clear();
		String name = null;
		List<String> gnames = new LinkedList<String>();
		List<String> gids = new LinkedList<String>();
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
			}
			else if (token == JsonToken.NAME) {
				name = reader.nextName();
			}

			else if (token == JsonToken.NULL) {
				reader.nextNull();
			}
			else {
				if (jobjects.containsKey(name)) {
					values.put(jobjects.get(name), reader.nextString());
				}
				
				else if (name.equalsIgnoreCase("groupIds")) {
					reader.beginArray();
					while (reader.hasNext()) {
						gids.add(reader.nextString());
					}
					reader.endArray();
				}
				
				else if (name.equalsIgnoreCase("groupNames")){
					reader.beginArray();
					while (reader.hasNext()) {
						gnames.add(reader.nextString());
					}
					reader.endArray();
				}
				else {
					reader.nextString();
				}
			}
		}
		if (collectSet.contains("2_"+values.getAsString("ServerID"))) {
			values.put("IsCollected", 1);
		}
		else {
			values.put("IsCollected", 2);
		}
		String[] pinys = PinYin.getPinYinWithTitle(values.getAsString("Name"));
		values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
		values.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());// 拥有者ID
		dbwriter.insert("OwnContacts", null, values);
		// 插入分组联系人
		String cid = values.getAsString("ServerID");
		// values is cleared and reused for the membership rows. The loop walks gnames and takes
		// the next gid each time, so gids must be at least as long, or NoSuchElementException is
		// thrown.
		values.clear();
		Iterator<String> itr = gids.iterator();
		for (String gname : gnames) {
			values.put("GroupID", itr.next());
			values.put("GroupName", gname);
			values.put("ContactID", cid);
			values.put("BelongID", C6InfoManger.getInstance().getAccountId());// 拥有者ID
			dbwriter.insert("OwnContact_Group", null, values);
		}
		
		// endObject comes only after the contact and membership inserts, which completes this
		// element for the array loop.
		reader.endObject();

	}

	/**
	 * Maps public-contact fields to columns; groupNames is handled separately in
	 * insertPublicContact.
	 */
	public static void insertPublicContacts(SQLiteDatabase dbwriter, JsonReader reader, HashSet<String> collectSet) {
		ContentValues values = new ContentValues();
		HashMap<String, String> jobjects = new HashMap<String, String>();
		try {
			reader.beginArray();
			jobjects.put("birthday", "Birthday");
			jobjects.put("company", "Company");
			jobjects.put("duty", "Duty");
			jobjects.put("homePhone", "HomePhone");
			jobjects.put("id", "ServerID");
			jobjects.put("mobile", "Mobile");
			jobjects.put("name", "Name");
			jobjects.put("nickName", "NickName");
			jobjects.put("phone", "Phone");
			jobjects.put("signName", "SIGNNAME");
			jobjects.put("headthumb", "headthumb");
			jobjects.put("headpic", "headPhoto");
			jobjects.put("userMail", "UserMail");
			while (reader.hasNext()) {
				insertPublicContact(dbwriter, reader, values, jobjects, collectSet);
			}
			reader.endArray();

		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void insertPublicContact(SQLiteDatabase dbwriter, JsonReader reader, ContentValues values, HashMap<String, String> jobjects, HashSet<String> collectSet) throws IOException {
		String name = null;
		values.clear();
		// groupNames entries are joined with commas and the trailing comma is then removed:
		// ["A","B"] gives "A,B", and an empty or absent array gives "". The collect key uses the
		// "1_" prefix.
		StringBuffer groups = new StringBuffer();
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
			}
			else if (token == JsonToken.NAME) {
				name = reader.nextName();
			}

			else if (token == JsonToken.NULL) {
				reader.nextNull();
			}
			else {
				if (jobjects.containsKey(name)) {
					values.put(jobjects.get(name), reader.nextString());

				}
				else if (name.equalsIgnoreCase("groupNames")) {
					reader.beginArray();
					while (reader.hasNext()) {
						groups.append(reader.nextString()).append(",");
					}
					reader.endArray();
				}
				else {
					reader.nextString();
				}
			}
		}
		if (groups.length() > 0) {
			groups.delete(groups.length() - 1, groups.length());
		}
		if (collectSet.contains("1_"+values.getAsString("ServerID"))) {
			values.put("IsCollected", 1);
		}
		else {
			values.put("IsCollected", 2);
		}
		values.put("GroupNames", groups.toString());
		String[] pinys = PinYin.getPinYinWithTitle(values.getAsString("Name"));
		values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
		values.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());// 拥有者ID
		dbwriter.insert("PublicContacts", null, values);

		reader.endObject();

	}

	/**
	 * Writes to CustomContacts. headthumb and headpic are not mapped here, so they are skipped
	 * with nextString.
	 */
	public static void insertCRMContacts(SQLiteDatabase dbwriter, JsonReader reader, HashSet<String> collectSet) {
		ContentValues values = new ContentValues();
		HashMap<String, String> jobjects = new HashMap<String, String>();
		try {
			reader.beginArray();
			jobjects.put("birthday", "Birthday");
			jobjects.put("company", "Company");
			jobjects.put("duty", "Duty");
			jobjects.put("homePhone", "HomePhone");
			jobjects.put("id", "ServerID");
			jobjects.put("mobile", "Mobile");
			jobjects.put("name", "Name");
			jobjects.put("nickName", "NickName");
			jobjects.put("phone", "Phone");
			jobjects.put("signName", "SIGNNAME");
			jobjects.put("userMail", "UserMail");
			while (reader.hasNext()) {
				insertCRMContact(dbwriter, reader, values, jobjects, collectSet);
			}
			reader.endArray();

		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same object parse as the public inserter, without groups; the collect key uses the "3_"
	 * prefix to match the custom tag.
	 */
	public static void insertCRMContact(SQLiteDatabase dbwriter, JsonReader reader, ContentValues values, HashMap<String, String> jobjects, HashSet<String> collectSet) throws IOException {
		String name = null;
		values.clear();
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
			}
			else if (token == JsonToken.NAME) {
				name = reader.nextName();
			}

			else if (token == JsonToken.NULL) {
				reader.nextNull();
			}
			else {
				if (jobjects.containsKey(name)) {
					values.put(jobjects.get(name), reader.nextString());

				}
				else {
					reader.nextString();
				}
			}
		}
		if (collectSet.contains("3_"+values.getAsString("ServerID"))) {
			values.put("IsCollected", 1);
		}
		else {
			values.put("IsCollected", 2);
		}
		String[] pinys = PinYin.getPinYinWithTitle(values.getAsString("Name"));
		values.put("Pinyin_Name", getValue(pinys[0].toUpperCase()));
		values.put("FirstLetter_Name", getValue(pinys[1].toUpperCase()));
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());// 拥有者ID
		dbwriter.insert("CustomContacts", null, values);

		reader.endObject();

	}

	/**
	 * 插入部门信息
	 * @param dbwriter
	 * @param reader
	 * @return 部门id到其顶层部门id的映射
	 */
	public static HashMap<String, String> insertDepartments(SQLiteDatabase dbwriter, JsonReader reader) {
		// Returns a map from each department id to its top department id, built while inserting. A
		// child finds its entry only if its parent came earlier in the stream; otherwise maps.get
		// gives null.
		HashMap<String, String> resultMap = new HashMap<String, String>();
		ContentValues values = new ContentValues();
		HashMap<String, String> jobjects = new HashMap<String, String>();

		try {
			jobjects.put("layer", "Layer");
			jobjects.put("deptId", "ServerID");
			jobjects.put("deptName", "DepartName");
			jobjects.put("parentId", "ParentDepartID");
			reader.beginArray();
			while (reader.hasNext()) {
				insertDepartment(dbwriter, reader, resultMap, values, jobjects);
			}
			reader.endArray();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return resultMap;
	}

	private static void insertDepartment(SQLiteDatabase dbwriter, JsonReader reader, HashMap<String, String> maps, ContentValues values, HashMap<String, String> jobjects) throws IOException {
		String name = null;
		values.clear();
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
			}
			else if (token == JsonToken.NAME) {
				name = reader.nextName();
			}

			else if (token == JsonToken.NULL) {
				reader.nextNull();
			}
			else {
				if (jobjects.containsKey(name)) {
					values.put(jobjects.get(name), reader.nextString());

				}
				else {
					reader.nextString();
				}
			}
		}
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());/* 拥有者ID */
		dbwriter.insert("Organization", null, values);
		String Layer = values.getAsString("Layer");
		String deptId = values.getAsString("ServerID");
		String parentDepartId = values.getAsString("ParentDepartID");
		// A Layer of at most 100 characters maps the department to itself; a longer one takes its
		// parent's mapped value. If A has a 100-character Layer, B is its child and C is B's
		// child, all three map to A. A missing Layer throws NullPointerException.
		if (Layer.length() <= 100) {
			maps.put(deptId, deptId);
		}
		else {
			maps.put(deptId, maps.get(parentDepartId));
		}

		reader.endObject();
	}

	/**
	 * Parses an array of position objects; both fields keep their JSON names as column names.
	 */
	public static void insertPositions(SQLiteDatabase dbwriter, JsonReader reader) {
		ContentValues values = new ContentValues();
		HashMap<String, String> jobjects = new HashMap<String, String>();

		try {
			jobjects.put("positionsId", "positionsId");
			jobjects.put("positionsName", "positionsName");
			reader.beginArray();
			while (reader.hasNext()) {
				inserttPosition(dbwriter, reader, values, jobjects);
			}
			reader.endArray();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void inserttPosition(SQLiteDatabase dbwriter, JsonReader reader, ContentValues values, HashMap<String, String> jobjects) throws IOException {
		String name = null;
		values.clear();
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
			}
			else if (token == JsonToken.NAME) {
				name = reader.nextName();
			}

			else if (token == JsonToken.NULL) {
				reader.nextNull();
			}
			else {
				if (jobjects.containsKey(name)) {
					values.put(jobjects.get(name), reader.nextString());

				}
				else {
					reader.nextString();
				}
			}
		}
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());/* 拥有者ID */
		dbwriter.insert("Positions", null, values);
		reader.endObject();

	}

	/**
	 * 获取职位列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<PositionsInfo> getPositions(String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		List<PositionsInfo> poList = new ArrayList<PositionsInfo>();
		// Sorts by positionsId cast to an integer, so "10" comes after "9", not after "1".
		String sql = "SELECT positionsId,positionsName FROM Positions " + "where BelongID =? order by cast(positionsId as integer)";
		Cursor memberCursor = database.rawQuery(sql, new String[] { String.valueOf(belongId) });
		int idIn = memberCursor.getColumnIndex("positionsId");
		int nameIn = memberCursor.getColumnIndex("positionsName");
		while (memberCursor.moveToNext()) {
			PositionsInfo pi = new PositionsInfo();
			pi.setPositionsName(memberCursor.getString(nameIn));
			pi.setPositionsId(memberCursor.getString(idIn));
			pi.setChecked(false);
			poList.add(pi);
		}
		memberCursor.close();
		return poList;
	}

	/**
	 * Parses an array of station objects; both fields keep their JSON names as column names.
	 */
	public static void insertStations(SQLiteDatabase dbwriter, JsonReader reader) {
		ContentValues values = new ContentValues();
		HashMap<String, String> jobjects = new HashMap<String, String>();

		try {
			jobjects.put("stationId", "stationId");
			jobjects.put("stationName", "stationName");
			reader.beginArray();
			while (reader.hasNext()) {
				inserttStation(dbwriter, reader, values, jobjects);
			}
			reader.endArray();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void inserttStation(SQLiteDatabase dbwriter, JsonReader reader, ContentValues values, HashMap<String, String> jobjects) throws IOException {
		String name = null;
		values.clear();
		while (reader.hasNext()) {
			JsonToken token = reader.peek();
			if (token == JsonToken.BEGIN_OBJECT) {
				reader.beginObject();
				values.clear();
			}
			else if (token == JsonToken.NAME) {
				name = reader.nextName();
			}

			else if (token == JsonToken.NULL) {
				reader.nextNull();
			}
			else {
				if (jobjects.containsKey(name)) {
					values.put(jobjects.get(name), reader.nextString());

				}
				else {
					reader.nextString();
				}
			}
		}
		values.put("BelongID", C6InfoManger.getInstance().getAccountId());/* 拥有者ID */
		dbwriter.insert("Stations", null, values);
		reader.endObject();

	}

	/**
	 * 获取岗位列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<StationInfo> getStations(String belongId, Context context) {
		DBExcutor database = DBHelper_contacts.getExcutor(context);
		List<StationInfo> staList = new ArrayList<StationInfo>();
		// Numeric sort on stationId, as in getPositions, so "10" follows "9".
		String sql = "SELECT stationId,stationName FROM Stations " + "where BelongID =? order by cast(stationId as integer)";
		Cursor memberCursor = database.rawQuery(sql, new String[] { String.valueOf(belongId) });
		int idIn = memberCursor.getColumnIndex("stationId");
		int nameIn = memberCursor.getColumnIndex("stationName");
		if (memberCursor != null)
		{
			while (memberCursor.moveToNext()) {
				StationInfo sta = new StationInfo();
				sta.setStationName(memberCursor.getString(nameIn));
				sta.setStationId(memberCursor.getString(idIn));
				sta.setChecked(false);
				staList.add(sta);
			}
			memberCursor.close();
		}
		return staList;
	}
	/**
	 * 得到联系人顺序的集合
	 * @param ACCOUNTID
	 * @param appContext
	 * @return
	 */
	public static List<Integer> getUserorders(String ACCOUNTID, Context appContext) {
		// Returns the distinct UserOrder values of the current account, sorted numerically and
		// read with getInt.
		DBExcutor database = DBHelper_contacts.getExcutor(appContext);
		List<Integer> orderList = new ArrayList<Integer>();
		String sql = "SELECT DISTINCT UserOrder from CompanyContacts where  BelongID = '" + C6InfoManger.getInstance().getAccountId()+"' Order by cast(UserOrder as integer) ";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			orderList.add(cursor.getInt(0));
		}
		cursor.close();
		return orderList;
		
	}
}
