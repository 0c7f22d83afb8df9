/*
 * Creates the contacts schema once and hands out one shared DBExcutor over it. The four
 * address-book tables share one column list, each adding its own extras. Group membership,
 * organization, positions, stations and contact frequency live in separate tables. Every table
 * carries a BelongID column.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the contacts database, which holds the address books that ContactDBService writes and
 * reads, and hands out one DBExcutor over it. Write-ahead logging lets screens read while a
 * contact sync holds its long transaction.
 */
public class DBHelper_contacts extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "jinherc6_contacts.db";
	/**
	 * Raising this calls onUpgrade, which is empty, so existing tables keep their old columns.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * One executor for the whole process, created on first use under the class lock in getExcutor.
	 */
	private static DBExcutor excutor;

	/**
	 * Private, so getExcutor is the only place that opens this helper.
	 */
	private DBHelper_contacts(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Write-ahead logging is set before the connection opens; it takes effect from the first
		// getWritableDatabase.
		setWriteAheadLoggingEnabled(true);
	}

	public static synchronized DBExcutor getExcutor(Context context) {
		if (excutor == null) {
			// The application context is kept so this long-lived helper never holds an Activity.
			excutor = new DBExcutor(new DBHelper_contacts(context.getApplicationContext()));
		}
		return excutor;
	}

	/**
	 * Runs only when the database file is first created. IF NOT EXISTS keeps each statement
	 * harmless if a table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 四类通讯录：企业、公共、个人、客户
		String contactColumns = "_id Integer PRIMARY KEY autoincrement,ServerID varchar(64),BelongID varchar(64),"
				+ "Name varchar(64),NickName varchar(64),SIGNNAME varchar(256),Mobile varchar(64),Phone varchar(64),"
				+ "HomePhone varchar(64),UserMail varchar(128),Duty varchar(128),Birthday varchar(32),"
				+ "Pinyin_Name varchar(256),FirstLetter_Name varchar(64),IsCollected Integer,Company varchar(256),"
				+ "headthumb varchar(256),headPhoto varchar(256)";
		// CompanyContacts adds department, ordering, structure and tag columns to the shared
		// contact columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS CompanyContacts(" + contactColumns
				+ ",Department varchar(256),DepartmentID varchar(64),ThirdId varchar(64),MainDepart Integer,"
				+ "UserOrder Integer,StructureID varchar(64),Tag Integer)");
		// PublicContacts adds group-name and department columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS PublicContacts(" + contactColumns
				+ ",GroupNames varchar(1024),PublicContactsGroupName varchar(256),Department varchar(256),DepartmentID varchar(64))");
		db.execSQL("CREATE TABLE IF NOT EXISTS OwnContacts(" + contactColumns
				+ ",OwnContactsGroupName varchar(256),Department varchar(256),DepartmentID varchar(64),Tag Integer)");
		// CustomContacts has only the shared contact columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS CustomContacts(" + contactColumns + ")");
		// 个人通讯录分组及成员
		db.execSQL("CREATE TABLE IF NOT EXISTS OwnGroups(_id Integer PRIMARY KEY autoincrement,"
				+ "GroupID varchar(64),GroupName varchar(128),BelongID varchar(64),PINYIN varchar(256))");
		db.execSQL("CREATE TABLE IF NOT EXISTS OwnContact_Group(_id Integer PRIMARY KEY autoincrement,"
				+ "GroupID varchar(64),GroupName varchar(128),ContactID varchar(64),ServerID varchar(64),BelongID varchar(64))");
		// 组织结构、职位、岗位
		db.execSQL("CREATE TABLE IF NOT EXISTS Organization(_id Integer PRIMARY KEY autoincrement,"
				+ "ServerID varchar(64),DepartName varchar(256),ParentDepartID varchar(64),Layer varchar(256),BelongID varchar(64))");
		db.execSQL("CREATE TABLE IF NOT EXISTS Positions(_id Integer PRIMARY KEY autoincrement,"
				+ "positionsId varchar(64),positionsName varchar(128),BelongID varchar(64))");
		db.execSQL("CREATE TABLE IF NOT EXISTS Stations(_id Integer PRIMARY KEY autoincrement,"
				+ "stationId varchar(64),stationName varchar(128),BelongID varchar(64))");
		// 常用联系人频率
		db.execSQL("CREATE TABLE IF NOT EXISTS FREQUENCE(_id Integer PRIMARY KEY autoincrement,"
				+ "ContactId varchar(64),BelongID varchar(64),frequency Integer)");
	}

	/**
	 * Empty, so a version bump changes no schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
