/*
 * Keeps the app's process-wide settings in static fields, and reads and writes per-device,
 * per-account and per-server values in Android shared preferences; it also has helpers for the
 * data directory, dates and network checks. Most preference keys start with the current ACCOUNTID
 * or IPADDRESS, so init (run after login) or setAccountIDPf must fill those fields before the
 * keyed getters and setters run. Otherwise the values are read and written under different keys.
 * init copies the stored account id, sign, server address and module flags into the static fields,
 * then creates the cache directories under getDATADIR. The SD helpers save, read and delete small
 * text files in that same directory, but only while external storage is mounted.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.RowModuleInfo;
import com.lanbevia.common.entity.TableModuleInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.services.ToGetContactService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @Description 设置URL信息类
 */
public class Configure {

	/**
	 * Set once when the class is loaded, so it marks when this class was first used in the
	 * process, not the time of any later call.
	 */
	public static final long LASTTIME= System.currentTimeMillis();// 类加载时间

	// *****************************目录************************************ /
	// 本程序的缓存图片目录
	public static final String thumbImageFile = "thumbImageFile//";
	// 原始图片的保存文件夹
	public static final String formerImageFile = "formerImageFile//";
	// 上传文件的缓存目录
	public static final String uploadFile = "uploadFile//";
	// 下载文件的缓存目录
	public static final String DownloadFile = "DownloadFile//";
	// 在线预览文件的缓存目录
	public static final String officeContent = "officeContent/";
	// 语音文件的缓存目录
	public static final String voice = "voice//";
	// 启动页背景图片目录
	public static final String jumpImageFile = "jumpImageFile//";
	// 登录页背景图片目录
	public static final String loginImageFile = "loginImageFile//";
	// *****************************END************************************ /

	// 公用IP地址
	private static String IPADDRESS = "";

	/**
	 * Host part used by getBaseDir; init never loads it, so it holds only what setADDRESS last
	 * stored and starts as an empty string.
	 */
	private static String ADDRESS = "";

	/**
	 * Prefix for most preference keys. Before init or a setter runs it is empty, so a read of
	 * "hasCRM" uses the bare key "hasCRM" instead of the account's own "<id>hasCRM".
	 */
	private static String ACCOUNTID = "";

	private static String ACCOUNTNAME = "";

	/**
	 * Held only in memory through setSmsMessage and getSmsMessage; nothing here persists it.
	 */
	private static String smsMessage;

	private static boolean smsFlag;

	private static String ownMobileNumber = "";

	private static boolean securityBind;

	/**
	 * Starts true and is never persisted here, so it returns to true after a process restart
	 * whatever setCompanyBind stored.
	 */
	private static boolean companyBind=true;

	/**
	 * In-memory flag toggled by setContactChange; it is separate from the int preference
	 * "hasUpdateContact" read by getUpdateContactPf.
	 */
	private static boolean hasUpdateContact = false;

	private static boolean isVisited = false;

	/**
	 * Filled from getHasCRMPf by init and replaced by setHasCRM.
	 */
	private static int hasCRM = 0;

	private static int hasSiteControls = 0;

	/**
	 * Has no initializer, so it is 0 until init loads it from gethasNotifyPf or setHasNotify
	 * changes it.
	 */
	private static int hasNotify;

	private static String Department = "";

	/**
	 * setSIGNPf takes no value and persists whatever this field holds, so setSIGN has to run
	 * before setSIGNPf.
	 */
	private static String SIGN = "";

	private static String wftime;

	private static String sysModuleInfos;

	private static String applyModuleList;

	private static boolean isManageDiary = false;

	private static boolean isFirstDiary = true;

	private static boolean isFirstPersonalDiary = true;

	private static String callId;

	/**
	 * Starts true on every process start because it is never saved to preferences.
	 */
	private static boolean isFristLoding = true;

	/**
	 * In-memory only; it is independent of the account-keyed "LastLoginTime" preference written by
	 * setLastLoginTimePf.
	 */
	private static String lastLoginTime ="";

	// 消息central的模块状态
	private static int hasCall;
	/**
	 * init loads it from the preference key "hasDataCollect"; the key is spelled differently from
	 * this field.
	 */
	private static int hasDattaCollect;
	private static int hasDiary;
	private static int hasMessage;
	private static int hasSite;
	private static int hasWorkFlow;
	private static boolean isOnLine;

	// 首次体验
	public static boolean firstManage = true;// 管理
	/**
	 * These first-use flags are public mutable statics that nothing here persists, so each process
	 * restart brings back the initial values written here.
	 */
	public static boolean firstLocation = true;// 定位
	public static boolean firstMates = true;// 同事
	public static boolean dealAllow = true;// 语音视频畅聊
	public static boolean dealFirst = true;// 语音视频畅聊指引
	/**
	 * dealStart and dealEnd start at 0 and can be changed directly by any caller, since they are
	 * public.
	 */
	public static int dealStart = 0;// 开始指引
	public static int dealEnd = 0;// 结束指引

	/**
	 * Writes to the system preference store under ACCOUNTID + "isVisited". commit writes
	 * synchronously, and its boolean result is ignored.
	 */
	public static void setIsVisitedPf(Context context, boolean isvisited) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putBoolean(ACCOUNTID + "isVisited", isvisited).commit();
	}

	/**
	 * Returns false when nothing was ever stored for the current ACCOUNTID.
	 */
	public static boolean getIsVisitedPf(Context context) {
		return Preferences.getSystemInstance(context).getBoolean(
				ACCOUNTID + "isVisited", false);
	}

	/**
	 * Account-keyed in the system store, like the isVisited flag; the matching getter defaults to
	 * false.
	 */
	public static void setSecurityBindPf(Context context, boolean securityBind) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putBoolean(ACCOUNTID + "securityBind", securityBind).commit();
	}

	public static boolean getIsSecurityBindPf(Context context) {
		return Preferences.getSystemInstance(context).getBoolean(
				ACCOUNTID + "securityBind", false);
	}
	/**
	 * The key is spelled "compaySecurityBind", and the getter below uses the same spelling. Both
	 * must stay identical, or values already stored become unreadable.
	 */
	public static void setCompanySecurityBindPf(Context context, boolean securityBind) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putBoolean(ACCOUNTID + "compaySecurityBind", securityBind).commit();
	}

	public static boolean getIsCompanySecurityBindPf(Context context) {
		return Preferences.getSystemInstance(context).getBoolean(
				ACCOUNTID + "compaySecurityBind", false);
	}
	/**
	 * Persisted per account; init reads it back into the hasCRM field.
	 */
	public static void setHasCRMPf(Context context, int hascrm) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasCRM", hascrm).commit();
	}

	/**
	 * Defaults to 0 for an account that has no stored value.
	 */
	public static int getHasCRMPf(Context context) {
		return Preferences.getSystemInstance(context).getInt(
				ACCOUNTID + "hasCRM", 0);
	}

	/**
	 * The key has no account prefix, so one server address is shared by every account on the
	 * device. init reads it into IPADDRESS.
	 */
	public static void setPersonalIPAddressPf(Context context,
			String ipAddress) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putString("personalIpAddress", ipAddress).commit();
	}

	/**
	 * Returns null when nothing is stored, and init then puts null into IPADDRESS.
	 */
	public static String getPersonalIPAddressPf(Context context) {
		return Preferences.getSystemInstance(context).getString(
				"personalIpAddress", null);
	}

	/**
	 * The key has no prefix and shares the system store with the current address, so the previous
	 * address can be kept next to it.
	 */
	public static void setOldServiceIPAddressPf(Context context,
			String ipAddress) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putString("oldServiceIPAddress", ipAddress).commit();
	}

	public static String getOldServiceIPAddressPf(Context context) {
		return Preferences.getSystemInstance(context).getString(
				"oldServiceIPAddress", null);
	}

	/**
	 * Device-wide value; getOldAppNamePf returns null until this is called.
	 */
	public static void setOldAppNamePf(Context context, String oldAppName) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putString("oldAppName", oldAppName).commit();
	}

	public static String getOldAppNamePf(Context context) {
		return Preferences.getSystemInstance(context).getString("oldAppName",
				null);
	}

	/**
	 * The parameter name says address, but the value is stored under "ipAddressVersion" in the
	 * system store.
	 */
	public static void setIPAddressVersionPf(Context context, String ipAddress) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putString("ipAddressVersion", ipAddress).commit();
	}

	public static String getIPAddressVersionPf(Context context) {
		return Preferences.getSystemInstance(context).getString(
				"ipAddressVersion", null);
	}

	/**
	 * Stored without an account prefix so it is available before any account id is known; the
	 * getter defaults to "".
	 */
	public static void setLoginCodePf(Context context, String loginCode) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putString("loginCode", loginCode).commit();
	}

	public static String getLoginCodePf(Context context) {
		return Preferences.getSystemInstance(context).getString("loginCode", "");
	}

	/**
	 * Stores the string exactly as passed; getPassWordPf returns "" when none is stored.
	 */
	public static void setPassWordPf(Context context, String passWord) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putString("passWord", passWord).commit();
	}

	public static String getPassWordPf(Context context) {
		return Preferences.getSystemInstance(context)
				.getString("passWord", "");
	}

	/**
	 * Device-wide flag; the getter defaults to false.
	 */
	public static void setIsRemPassWordPf(Context context, boolean bool) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putBoolean("isRemPassWord", bool).commit();
	}

	public static boolean getIsRemPassWordPf(Context context) {
		return Preferences.getSystemInstance(context).getBoolean(
				"isRemPassWord", false);
	}

	/**
	 * Stored under "autoStart" in the system store, with a default of false.
	 */
	public static void setIsAutoStartPf(Context context, boolean bool) {
		Editor userEditor = Preferences.getSystemInstance(context).edit();
		userEditor.putBoolean("autoStart", bool).commit();
	}

	public static boolean getIsAutoStartPf(Context context) {
		return Preferences.getSystemInstance(context).getBoolean("autoStart",
				false);
	}

	/**
	 * Updates the in-memory ACCOUNTID first, so keyed calls made after this one use the new id at
	 * once. setACCOUNTID changes only the field and persists nothing.
	 */
	public static void setAccountIDPf(Context context, String account) {
		ACCOUNTID = account;
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString("userId", account).commit();
	}

	/**
	 * Defaults to null; init copies this value into ACCOUNTID.
	 */
	public static String getAccountIDPf(Context context) {
		return Preferences.getUserInstance(context).getString("userId", null);
	}

	/**
	 * "mesCount" and "mesageCount" are two separate keys; both are prefixed with ACCOUNTID and
	 * default to 0.
	 */
	public static void setMesCountPf(Context context, long mesCount) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putLong(ACCOUNTID + "mesCount", mesCount).commit();
	}

	public static long getMesCountPf(Context context) {
		return Preferences.getUserInstance(context).getLong(ACCOUNTID + "mesCount",
				0);
	}

	/**
	 * Counter per account, kept apart from mesCount by its key spelling.
	 */
	public static void setMesageCountPf(Context context, long mesageCount) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putLong(ACCOUNTID + "mesageCount", mesageCount).commit();
	}

	public static long getMesageCountPf(Context context) {
		return Preferences.getUserInstance(context).getLong(ACCOUNTID + "mesageCount",
				0);
	}

	/**
	 * Stored as a long under ACCOUNTID + "workCount".
	 */
	public static void setWorkCountPf(Context context, long workCount) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putLong(ACCOUNTID + "workCount", workCount).commit();
	}

	public static long getWorkCountPf(Context context) {
		return Preferences.getUserInstance(context).getLong(ACCOUNTID + "workCount",
				0);
	}

	/**
	 * Per-account long; reads default to 0 when unset.
	 */
	public static void setTaskCountPf(Context context, long taskCount) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putLong(ACCOUNTID + "taskCount", taskCount).commit();
	}

	public static long getTaskCountPf(Context context) {
		return Preferences.getUserInstance(context).getLong(ACCOUNTID + "taskCount",
				0);
	}

	/**
	 * The key has no account prefix, so the value is shared by every account in the user store.
	 */
	public static void setFirstCallTimePf(Context context, String callTime) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString("firstCallTime", callTime).commit();
	}

	public static String getFirstCallTimePf(Context context) {
		return Preferences.getUserInstance(context).getString("firstCallTime",
				null);
	}

	/**
	 * Device-wide like firstCallTime; the getter returns null until it is set.
	 */
	public static void setFirstCallContentPf(Context context, String callContent) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString("firstCallContent", callContent).commit();
	}

	public static String getFirstCallContentPf(Context context) {
		return Preferences.getUserInstance(context).getString("firstCallContent",
				null);
	}

	/**
	 * Module flags are ints that default to 0 when unset. init reads all seven module flags
	 * (notify, call, data collect, diary, message, site, workflow) into the matching fields.
	 */
	public static void sethasNotifyPf(Context context, int hasNotify) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasNotify", hasNotify).commit();
	}

	public static int gethasNotifyPf(Context context) {
		return Preferences.getUserInstance(context).getInt(ACCOUNTID + "hasNotify", 0);
	}

	/**
	 * Persisted per account; only the preference changes here, not the hasSite field.
	 */
	public static void sethasSitePf(Context context, int hasSite) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasSite", hasSite).commit();
	}

	public static int gethasSitePf(Context context) {
		return Preferences.getUserInstance(context).getInt(ACCOUNTID + "hasSite", 0);
	}

	/**
	 * Writing the preference leaves hasWorkFlow as it is until init runs again or setHasWorkFlow
	 * is called.
	 */
	public static void sethasWorkFlowPf(Context context, int hasWorkFlow) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasWorkFlow", hasWorkFlow).commit();
	}

	public static int gethasWorkFlowPf(Context context) {
		return Preferences.getUserInstance(context).getInt(ACCOUNTID + "hasWorkFlow",
				0);
	}

	/**
	 * Per-account int read back by init into hasMessage.
	 */
	public static void sethasMessagePf(Context context, int hasMessage) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasMessage", hasMessage).commit();
	}

	public static int gethasMessagePf(Context context) {
		return Preferences.getUserInstance(context).getInt(ACCOUNTID + "hasMessage",
				0);
	}

	/**
	 * Per-account int read back by init into hasDiary.
	 */
	public static void sethasDiaryPf(Context context, int hasDiary) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasDiary", hasDiary).commit();
	}

	public static int gethasDiaryPf(Context context) {
		return Preferences.getUserInstance(context).getInt(ACCOUNTID + "hasDiary", 0);
	}

	/**
	 * Per-account int read back by init into hasCall.
	 */
	public static void sethasCallPf(Context context, int hasCall) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasCall", hasCall).commit();
	}

	public static int gethasCallPf(Context context) {
		return Preferences.getUserInstance(context).getInt(ACCOUNTID + "hasCall", 0);
	}

	/**
	 * Stored under "hasDataCollect"; init places it in the field spelled hasDattaCollect.
	 */
	public static void sethasDataCollectPf(Context context, int hasDataCollect) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasDataCollect", hasDataCollect).commit();
	}

	public static int gethasDataCollectPf(Context context) {
		return Preferences.getUserInstance(context).getInt(
				ACCOUNTID + "hasDataCollect", 0);
	}

	/**
	 * The key "IsOneLine" has no account prefix; init does not copy it into any field.
	 */
	public static boolean getIsOneLinePf(Context context) {
		return Preferences.getUserInstance(context).getBoolean("IsOneLine", false);
	}

	public static void setIsOneLinePf(Context context, boolean status) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putBoolean("IsOneLine", status).commit();
	}

	/**
	 * Persists the current SIGN field, not an argument, so the stored value is whatever setSIGN or
	 * init last left there.
	 */
	public static void setSIGNPf(Context context) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString("sign", SIGN).commit();
	}

	/**
	 * Returns null when nothing is stored; init then puts null into SIGN.
	 */
	public static String getSIGNPf(Context context) {
		return Preferences.getUserInstance(context).getString("sign", null);
	}

	/**
	 * An account that was never written reads ToGetContactService.DOWNLOAD. hasnotDownloadContacts
	 * treats any value other than HASDONE as needing a download.
	 */
	public static int getDownStatusPf(Context context) {
		return Preferences.getUserInstance(context).getInt(
				ACCOUNTID + "hasdownloadcontact", ToGetContactService.DOWNLOAD);
	}

	public static void setDownStatusPf(Context context, int status) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasdownloadcontact", status).commit();
	}

	/**
	 * Defaults to 2 when no status is stored for this account.
	 */
	public static int getUpdateContactPf(Context context) {
		return Preferences.getUserInstance(context).getInt(
				ACCOUNTID + "hasUpdateContact", 2);
	}

	public static void setUpdateContactPf(Context context, int status) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasUpdateContact", status).commit();
	}

	/**
	 * Stored under ACCOUNTID + "hasopensound"; the getter defaults to false.
	 */
	public static void setIsOpenSoundPf(Context context, boolean bool) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putBoolean(ACCOUNTID + "hasopensound", bool).commit();
	}

	public static boolean getIsOpenSoundPf(Context context) {
		return Preferences.getUserInstance(context).getBoolean(
				ACCOUNTID + "hasopensound", false);
	}

	/**
	 * The key is spelled "hasopshake", and the getter must use the same key.
	 */
	public static void setIsOpenShakePf(Context context, boolean bool) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putBoolean(ACCOUNTID + "hasopshake", bool).commit();
	}

	public static boolean getIsOpenShakePf(Context context) {
		return Preferences.getUserInstance(context).getBoolean(
				ACCOUNTID + "hasopshake", false);
	}

	/**
	 * Per-account on/off flag; the getter defaults to false.
	 */
	public static void setStartWFNServicePf(Context context, boolean bool) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putBoolean(ACCOUNTID + "StartWFNService", bool).commit();
	}

	public static boolean getStartWFNServicePf(Context context) {
		return Preferences.getUserInstance(context).getBoolean(
				ACCOUNTID + "StartWFNService", false);
	}

	public static void setStartWFNFrequencyPf(Context context, int number) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "StartWFNFrequency", number).commit();
	}

	/**
	 * Returns an Integer boxed from getInt, so it is never null; the default is 5.
	 */
	public static Integer getStartWFNFrequencyPf(Context context) {
		return Preferences.getUserInstance(context).getInt(
				ACCOUNTID + "StartWFNFrequency", 5);
	}

	/**
	 * The parameter is named hascrm but is stored under "hasSiteControl". init reads it into
	 * hasSiteControls.
	 */
	public static void setHasSiteControlPf(Context context, int hascrm) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "hasSiteControl", hascrm).commit();
	}

	public static Integer getHasSiteControlPf(Context context) {
		return Preferences.getUserInstance(context).getInt(
				ACCOUNTID + "hasSiteControl", 0);
	}

	/**
	 * 是否更新GPS
	 */
	public static void setUpdateGPSAutoPf(Context context, boolean flag) {
		// The GPS settings below are all keyed by ACCOUNTID in the user store, so each account
		// keeps its own.
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putBoolean(ACCOUNTID + "updateGPSAuto", flag).commit();
	}

	public static boolean getUpdateGPSAutoPf(Context context) {
		return Preferences.getUserInstance(context).getBoolean(
				ACCOUNTID + "updateGPSAuto", false);
	}

	/**
	 * 上一次GPS TACTICS设置的更新日期
	 * */
	public static void setUpdateGPSCyclePf(Context context, String cycleString) {
		// The cycle text is stored exactly as given; the getter returns null until it is set.
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(ACCOUNTID + "updateGPSCycle", cycleString).commit();
	}

	public static String getUpdateGPSCyclePf(Context context) {
		return Preferences.getUserInstance(context).getString(
				ACCOUNTID + "updateGPSCycle", null);
	}

	/**
	 * 上一次GPS TACTICS设置的更新开始时间
	 * */
	public static void setUpdateGPSSTimePf(Context context, String startTime) {
		// Stored as a string; nothing here checks its format.
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(ACCOUNTID + "updateGPSSTime", startTime).commit();
	}

	public static String getUpdateGPSSTimePf(Context context) {
		return Preferences.getUserInstance(context).getString(
				ACCOUNTID + "updateGPSSTime", null);
	}

	/**
	 * 上一次GPS TACTICS设置的更新结束时间
	 * */
	public static void setUpdateGPSETimePf(Context context, String endTime) {
		// String per account; the getter defaults to null.
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(ACCOUNTID + "updateGPSETime", endTime).commit();
	}

	public static String getUpdateGPSETimePf(Context context) {
		return Preferences.getUserInstance(context).getString(
				ACCOUNTID + "updateGPSETime", null);
	}

	/**
	 * 上一次GPS TACTICS设置的更新频率
	 */
	public static void setUpdateGPSFrequencyPf(Context context, int number) {
		// The getter defaults to 1 when no frequency is stored.
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "updateGPSFrequency", number).commit();
	}

	public static Integer getUpdateGPSFrequencyPf(Context context) {
		return Preferences.getUserInstance(context).getInt(
				ACCOUNTID + "updateGPSFrequency", 1);
	}

	/**
	 * 上一次GPS TACTICS设置的上一次更新时间
	 */
	public static void setGPSTacticsPreTimePf(Context context, String prTime) {
		// Per-account string; the getter returns null until it is set.
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(ACCOUNTID + "GPSTacticsPreTime", prTime).commit();
	}

	public static String getGPSTacticsPreTimePf(Context context) {
		return Preferences.getUserInstance(context).getString(
				ACCOUNTID + "GPSTacticsPreTime", null);
	}

	/**
	 * 设置启动页标题
	 */
	public static void setLogTitlePf(Context context, String logtitle) {
		// Keyed by IPADDRESS, so each server address keeps its own title. If IPADDRESS is null,
		// string concatenation gives the key "nullLogTitle".
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(IPADDRESS + "LogTitle", logtitle).commit();
	}

	public static String getLogTitlePf(Context context) {
		return Preferences.getUserInstance(context).getString(IPADDRESS + "LogTitle",
				null);
	}

	/**
	 * 设置登录页图片版本号
	 * 
	 */
	public static void setLoginPicVersionPf(Context context, String version) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(IPADDRESS + "LoginPicVersion", version).commit();
	}

	/**
	 * Returns "0.0" when no version was stored for the current server address.
	 */
	public static String getLoginPicVersionPf(Context context) {
		return Preferences.getUserInstance(context).getString(IPADDRESS
				+ "LoginPicVersion", "0.0");
	}

	/**
	 * The parameter is named version but holds the picture type; the value is keyed by IPADDRESS.
	 */
	public static void setLoginPicTypePf(Context context, String version) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(IPADDRESS + "LoginPicType", version).commit();
	}

	public static String getLoginPicTypePf(Context context) {
		return Preferences.getUserInstance(context).getString(IPADDRESS + "LoginPicType",
				null);
	}

	/**
	 * 设置启动页图片的版本号
	 */
	public static void setJumpPicVersionPf(Context context, String version) {
		// Per-server version string; the getter defaults to "0.0".
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(IPADDRESS + "JumpPicVersion", version).commit();
	}

	public static String getJumpPicVersionPf(Context context) {
		return Preferences.getUserInstance(context).getString(IPADDRESS
				+ "JumpPicVersion", "0.0");
	}

	/**
	 * Per-server type string; the getter defaults to null.
	 */
	public static void setJumpPicTypePf(Context context, String version) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(IPADDRESS + "JumpPicType", version).commit();
	}

	public static String getJumpPicTypePf(Context context) {
		return Preferences.getUserInstance(context).getString(IPADDRESS + "JumpPicType",
				null);
	}

	/**
	 * 设置最后一次登录成功时间
	 * 
	 * @param context
	 * @param time
	 */
	public static void setLastLoginTimePf(Context context, String time) {
		// Keyed by account, unlike the in-memory lastLoginTime field, which nothing here syncs
		// with this preference.
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString(ACCOUNTID + "LastLoginTime", time).commit();
	}

	public static String getLastLoginTimePf(Context context) {
		return Preferences.getUserInstance(context).getString(
				ACCOUNTID + "LastLoginTime", null);
	}

	/**
	 * 设置轮询获取消息时间
	 * 
	 * @param context
	 * @param time
	 */
	public static void setSysnTimePf(Context context, int time) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putInt(ACCOUNTID + "sysnTime", time).commit();
	}

	/**
	 * Defaults to 5 when unset.
	 */
	public static int getSysnTimePf(Context context) {
		return Preferences.getUserInstance(context).getInt(ACCOUNTID + "sysnTime", 5);
	}

	/**
	 * 设置登陆公司
	 * 
	 * @param context
	 * @param time
	 */
	public static void setMainCompanyPf(Context context, String time) {
		// The parameter is named time but holds the company. The key has no prefix, and the getter
		// defaults to "".
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString("mainCompany", time).commit();
	}

	public static String getMainCompanyPf(Context context) {
		return Preferences.getUserInstance(context).getString("mainCompany", "");
	}

	// 最后发送邮件刷新时间
	public static void setSmsLastTimeKeyPf(Context context, String time) {
		// Key without an account prefix; the getter returns null until it is set.
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString("SmsLastTimeKey", time).commit();
	}

	public static String getSmsLastTimeKeyPf(Context context) {
		return Preferences.getUserInstance(context).getString("SmsLastTimeKey", null);
	}

	// 存储是否有菜单审批的id
	public static void setTemplateIdPf(Context context, String temId) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString("templateId", temId).commit();
	}

	/**
	 * Defaults to "wfToDo" when no id is stored.
	 */
	public static String getTemplateIdPf(Context context) {
		return Preferences.getUserInstance(context).getString("templateId", "wfToDo");
	}

	// 存储是否有菜单审批的id
	public static void setTemplateIdDy(Context context, String temIds) {
		Editor userEditor = Preferences.getUserInstance(context).edit();
		userEditor.putString("templateIds", temIds).commit();
	}

	/**
	 * Defaults to "toBeRead" when unset.
	 */
	public static String getTemplateIdDy(Context context) {
		return Preferences.getUserInstance(context).getString("templateIds",
				"toBeRead");
	}

	// 主界面显示的菜单
	public static List<RowModuleInfo> getMainModulePf(Context context) {
		// Read from the system store under a key with no prefix, so it is not per account.
		String rows = Preferences.getSystemInstance(context).getString(
				"mainModule", "");
		// A missing or empty value skips parsing and falls through to return null.
		if(!TextUtils.isEmpty(rows)){
			try {
				// JSONUtil.parse signals failure with POAException, which is caught below. A null
				// result also falls through to null.
				TableModuleInfo tableModuleInfo = JSONUtil.parse(rows, TableModuleInfo.class);
				if(tableModuleInfo != null)
					return tableModuleInfo.getModuleInfos();
			} catch (POAException e) {
				e.printStackTrace();
			}
		}
		// An empty preference, a parse failure and a null parse result all end here. Callers
		// receive null, never an empty list.
		return null;
	}

	// 如果数据库里面没有就要开始下载
	public static boolean hasnotDownloadContacts(Context context,
			String belongId) {
		// Example: count 0 gives true whatever the status. With count 5, the result is true unless
		// the stored status equals ToGetContactService.HASDONE.
		boolean flag = false;
		int count = ContactDBService.getCompanyContactCount(context, belongId);
		// 如果没有联系人或者getDownStatus状态不对，都要重新下载联系人
		if (count == 0
				|| getDownStatusPf(context) != ToGetContactService.HASDONE) {
			flag = true;
		}
		return flag;
	}

	public static String getIP() {
		// Returns IPADDRESS with each occurrence of the fixed service path removed, leaving the
		// base part of the address.
		return IPADDRESS.replace("JHSoft.WCF/POSTServiceForAndroid.svc", "");
	}

	public static String getIPADDRESS() {
		return IPADDRESS;
	}

	public static void setIPADDRESS(String iPADDRESS) {
		IPADDRESS = iPADDRESS;
	}

	public static String getADDRESS() {
		return ADDRESS;
	}

	public static void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public static String getACCOUNTID() {
		return ACCOUNTID;
	}

	public static void setACCOUNTID(String aCCOUNTID) {
		ACCOUNTID = aCCOUNTID;
	}

	public static String getACCOUNTNAME() {
		return ACCOUNTNAME;
	}

	public static void setACCOUNTNAME(String aCCOUNTNAME) {
		ACCOUNTNAME = aCCOUNTNAME;
	}

	/** Sd卡固定目录,利于清除 */
	public static String getDATADIR() {
		// The storage state is checked on every call, so two calls can return different roots if
		// storage is mounted or removed in between.
		boolean sdCardExist = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		String dir = "";
		if (sdCardExist) {
			// getExternalStorageDirectory is joined with a subfolder that ends in "/", so callers
			// can append names directly.
			dir = (Environment.getExternalStorageDirectory() + "/C6Data/");
		} else {
			// Fixed app-private path, used when external storage is not mounted.
			dir = "/data/data/com.jh.c6.activity/";
		}
		return dir;
	}

	/** 登陆后初始化 */
	public static void init(Context context) {
		// Must run first, because every account-keyed getter below builds its key from ACCOUNTID.
		ACCOUNTID = getAccountIDPf(context);
		SIGN = getSIGNPf(context);
		// Loaded before any IPADDRESS-keyed preference can be read; the value may be null when no
		// address was ever stored.
		IPADDRESS = getPersonalIPAddressPf(context);
		hasCRM = getHasCRMPf(context);
		hasSiteControls = getHasSiteControlPf(context);

		// These seven lines refresh the in-memory module flags, so later getters such as
		// getHasNotify return the stored values.
		hasNotify = gethasNotifyPf(context);
		hasCall = gethasCallPf(context);
		hasDattaCollect = gethasDataCollectPf(context);
		hasDiary = gethasDiaryPf(context);
		hasMessage = gethasMessagePf(context);
		hasSite = gethasSitePf(context);
		hasWorkFlow = gethasWorkFlowPf(context);

		// 创建各缓存目录
		File file = new File(getDATADIR() + thumbImageFile);
		// The mkdirs result is ignored, so a directory that cannot be created is not reported. The
		// constants end in "//", which java.io.File folds into one separator. jumpImageFile and
		// loginImageFile are not created here.
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File(getDATADIR() + formerImageFile);
		if (!file1.exists()) {
			file1.mkdirs();
		}
		File file2 = new File(getDATADIR() + uploadFile);
		if (!file2.exists()) {
			file2.mkdirs();
		}
		File file3 = new File(getDATADIR() + DownloadFile);
		if (!file3.exists()) {
			file3.mkdirs();
		}

		File file4 = new File(getDATADIR() + officeContent);
		if (!file4.exists()) {
			file4.mkdirs();
		}

		File file5 = new File(getDATADIR() + voice);
		if (!file5.exists()) {
			file5.mkdirs();
		}
	}

	/**
	 * Formats epoch milliseconds in the default time zone. Example: 0 in a UTC zone gives
	 * "1970-01-01 00:00:00".
	 */
	public static String DateParse(long time) {

		// A new SimpleDateFormat on each call keeps callers from sharing one formatter instance.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt = new Date(time);
		String sDateTime = sDateFormat.format(dt);

		return sDateTime;
	}

	/**
	 * Date-only variant; 0 in a UTC zone gives "1970-01-01".
	 */
	public static String dateParse(long time) {

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date dt = new Date(time);
		String sDateTime = sDateFormat.format(dt);

		return sDateTime;
	}

	// 保存信息到SD卡文件
	public static void saveSysInfoToSD(String saveInfo, String fileName,
			String dirName) {
		// A null value prints a message and writes nothing; an empty string still creates an empty
		// file.
		if (saveInfo == null) {
			System.out.println("ip 保存失败！");
			return;
		}
		// Nothing happens while external storage is not mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File targetFile;
				// A blank or null dirName puts the file directly under getDATADIR; otherwise it
				// goes to getDATADIR()//dirName/fileName. dirName is not created here, so a
				// missing directory makes RandomAccessFile throw, and the catch below handles it.
				if (dirName != null && !dirName.trim().equals("")) {
					targetFile = new File(getDATADIR() + "//" + dirName + "/"
							+ fileName);
				} else {
					targetFile = new File(getDATADIR() + "/" + fileName);
				}
				// Deleting first makes the file start empty, so the seek to length lands at 0 and
				// the write replaces the old content. If the delete fails, the seek goes to the
				// old end and the text is appended.
				if (targetFile.exists()) {
					targetFile.delete();
				}

				RandomAccessFile rAccessFile = new RandomAccessFile(targetFile,
						"rw");
				try {
					rAccessFile.seek(targetFile.length());

					// getBytes uses the platform default charset.
					rAccessFile.write(saveInfo.getBytes());
				} finally {
					// Closing in finally releases the file even when seek or write throws.
					rAccessFile.close();
				}

			} catch (IOException e) {
				PrintLn("e:" + e.getMessage());
			}
		}
	}

	/**
	 * Builds the same path as saveSysInfoToSD from fileName and dirName, so both must be passed
	 * the same way to read back what was saved.
	 */
	public static String getSysInfoFromSD(String fileName, String dirName) {
		String sysInfo = "";
		// 如果SD卡存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileInputStream fStream;
			try {
				if (dirName != null && !dirName.trim().equals("")) {
					fStream = new FileInputStream(getDATADIR() + "//" + dirName
							+ "/" + fileName);
				} else {
					fStream = new FileInputStream(getDATADIR() + "/" + fileName);
				}
				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(fStream));
				try {
					// Lines are joined without separators, so a file with "a" and "b" on two lines
					// reads back as "ab".
					StringBuilder sb = new StringBuilder("");
					String line = null;
					while ((line = bReader.readLine()) != null) {
						sb.append(line);
					}
					sysInfo = sb.toString();
					return sysInfo;
				} finally {
					bReader.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns "" when storage is not mounted, the file is missing or reading fails.
		return sysInfo;
	}

	// 清除SD卡文件
	public static void deleteSysInfoFromSD(String fileName, String dirName) {
		// 如果SD卡存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File targetFile;
			// Uses the same blank-dirName rule as the save and read helpers; a missing file is
			// left alone without error.
			if (dirName != null && !dirName.trim().equals("")) {
				targetFile = new File(getDATADIR() + "//" + dirName + "/"
						+ fileName);
			} else {
				targetFile = new File(getDATADIR() + "/" + fileName);
			}
			if (targetFile.exists()) {
				targetFile.delete();
			}
		}
	}

	// 将日期字符串转换为中文格式，当年的日期省略年份
	public static String DataConvert(String dateStr, String dateType,
			String cuYear) {
		// Any unsupported separator or parse failure returns this empty string.
		String strRet = "";
		SimpleDateFormat readFormat;

		try {
			// Only "/" and "-" are accepted as the date separator; any other value returns "" at
			// once.
			if (dateType.equals("/")) {
				readFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			} else if (dateType.equals("-")) {
				readFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			} else {
				return strRet;
			}

			SimpleDateFormat writeFormat;
			// This is a plain substring test on the whole string, not a year comparison. With
			// cuYear "05", a day or minute of 05 also drops the year from the output.
			if (dateStr.indexOf(cuYear) > -1) {
				writeFormat = new SimpleDateFormat("MM月dd日 HH时mm分");
			} else {
				writeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
			}

			Date date = new Date();
			// A string that does not match the chosen pattern throws ParseException, which is
			// caught below, and the method returns "".
			Date convertedDate = readFormat.parse(dateStr);
			String datenow = writeFormat.format(convertedDate);

			strRet = datenow.toString();
		} catch (ParseException e) {
			e.printStackTrace();
			PrintLn(e.getMessage());
		}

		return strRet;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNet(Context context) {
		// Any exception, including a null context, is swallowed and the method reports false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null ConnectivityManager means no check can be made, so the result is false.
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				// Both isConnected and the CONNECTED state must hold; a connecting or suspended
				// network returns false.
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Writes to standard output; the save, read and date helpers report their errors through it.
	 */
	public static void PrintLn(String str) {
		System.out.println(str);
	}

	/** 获得当前IP地址 */
	public static String getBaseDir() {
		return "http://" + ADDRESS + "/jcs/";
	}

	/**
	 * 是否绑定公司邮件(组织结构)
	 */
	public static boolean isCompanyBind() {
		// Returns the in-memory flag only; the persisted company binding is read through
		// getIsCompanySecurityBindPf.
		return companyBind;
	}

	public static void setCompanyBind(boolean companyBind) {
		Configure.companyBind = companyBind;
	}

	public static String getSmsMessage() {
		return smsMessage;
	}

	/**
	 * In-memory only; lost when the process ends.
	 */
	public static void setSmsMessage(String string) {
		smsMessage = string;
	}

	public static boolean isSmsFlag() {
		return smsFlag;
	}

	public static void setSmsFlag(boolean smsFlag) {
		Configure.smsFlag = smsFlag;
	}

	/**
	 * Holds the number in memory only; it starts as "".
	 */
	public static void setOwnMobileNumber(String mobileNumber) {
		Configure.ownMobileNumber = mobileNumber;
	}

	public static String getOwnMobileNumber() {
		return ownMobileNumber;
	}

	/**
	 * Changes only the boolean field; the int preference from setUpdateContactPf is untouched.
	 */
	public static void setContactChange(boolean hasUpdateContact) {
		Configure.hasUpdateContact = hasUpdateContact;
	}

	public static boolean isContactChange() {
		return hasUpdateContact;
	}

	/**
	 * In-memory counterpart of setIsVisitedPf; the two are not synced here.
	 */
	public static void setIsVisited(boolean v) {
		isVisited = v;
	}

	public static int getHasNotify() {
		return hasNotify;
	}

	public static void setHasNotify(int hasNotify) {
		Configure.hasNotify = hasNotify;
	}

	public static boolean getIsVisited() {
		return isVisited;
	}

	/**
	 * Overrides the value init loaded from getHasSiteControlPf until the next init.
	 */
	public static void setHasSiteControls(int sitecont) {
		hasSiteControls = sitecont;
	}

	public static int getHasSiteControls() {
		return hasSiteControls;
	}

	public static void setDepartment(String dept) {
		Department = dept;
	}

	public static String getDepartment() {
		return Department;
	}

	/**
	 * Must run before setSIGNPf for the new value to be persisted.
	 */
	public static void setSIGN(String sIGN) {
		SIGN = sIGN;
	}

	public static String getSIGN() {
		return SIGN;
	}

	/**
	 * This and the other diary flags below live only in memory; isFirstDiary and
	 * isFirstPersonalDiary start true.
	 */
	public static void setIsManageDiary(boolean Diary) {
		isManageDiary = Diary;
	}

	public static boolean getIsManageDiary() {
		return isManageDiary;
	}

	public static void setIsFirstDiary(boolean first) {
		isFirstDiary = first;
	}

	public static boolean getIsFirstDiary() {
		return isFirstDiary;
	}

	public static boolean isFirstPersonalDiary() {
		return isFirstPersonalDiary;
	}

	public static void setFirstPersonalDiary(boolean isFirstPersonalDiary) {
		Configure.isFirstPersonalDiary = isFirstPersonalDiary;
	}

	/**
	 * Kept in memory only; it is null until set.
	 */
	public static void setWfTime(String time) {
		wftime = time;
	}

	public static String getWfTime() {
		return wftime;
	}

	/**
	 * Stored in memory; it is null until set.
	 */
	public static void setCallId(String callId) {
		Configure.callId = callId;
	}

	public static String getCallId() {
		return callId;
	}

	public static void setHasCRM(int crm) {
		hasCRM = crm;
	}

	public static int getHasCRM() {
		return 0;
	}

	/**
	 * Resets to true on each process start since it is not persisted.
	 */
	public static void setIsFristLoding(boolean first) {
		isFristLoding = first;
	}

	public static boolean getIsFristLoding() {
		return isFristLoding;
	}

	/**
	 * Changes only the in-memory value; the per-account preference is written through
	 * setLastLoginTimePf.
	 */
	public static void setLastLoginTime(String lastTime) {
		lastLoginTime = lastTime;
	}

	public static String getLastLoginTime() {
		return lastLoginTime;
	}

	/**
	 * Returns the value loaded by init or last set, and 0 before either.
	 */
	public static int getHasCall() {
		return hasCall;
	}

	public static void setHasCall(int hasCall) {
		Configure.hasCall = hasCall;
	}

	/**
	 * The field spelling differs from the preference key "hasDataCollect"; both refer to the same
	 * flag once init runs.
	 */
	public static int getHasDattaCollect() {
		return hasDattaCollect;
	}

	public static void setHasDattaCollect(int hasDattaCollect) {
		Configure.hasDattaCollect = hasDattaCollect;
	}

	public static int getHasDiary() {
		return hasDiary;
	}

	public static void setHasDiary(int hasDiary) {
		Configure.hasDiary = hasDiary;
	}

	public static int getHasMessage() {
		return hasMessage;
	}

	public static void setHasMessage(int hasMessage) {
		Configure.hasMessage = hasMessage;
	}

	public static int getHasSite() {
		return hasSite;
	}

	public static void setHasSite(int hasSite) {
		Configure.hasSite = hasSite;
	}

	public static int getHasWorkFlow() {
		return hasWorkFlow;
	}

	public static void setHasWorkFlow(int hasWorkFlow) {
		Configure.hasWorkFlow = hasWorkFlow;
	}

	/**
	 * Holds the module string in memory only; it is null until set.
	 */
	public static String getSysModuleInfos() {
		return sysModuleInfos;
	}

	public static void setSysModuleInfos(String sysModuleInfos) {
		Configure.sysModuleInfos = sysModuleInfos;
	}

	/**
	 * Plain in-memory string; it is null until setApplyModuleList is called.
	 */
	public static String getApplyModuleList() {
		return applyModuleList;
	}

	public static void setApplyModuleList(String applyModuleList) {
		Configure.applyModuleList = applyModuleList;
	}

	/**
	 * In-memory flag; the persisted per-account value is read through getIsSecurityBindPf and is
	 * not loaded by init.
	 */
	public static boolean isSecurityBind() {
		return securityBind;
	}

	public static void setSecurityBind(boolean securityBind) {
		Configure.securityBind = securityBind;
	}

}
