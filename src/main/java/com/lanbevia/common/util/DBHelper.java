/*
 * Defines the app's local SQLite database: its file name, its schema version, the table names
 * other code uses, and the SQL that builds each table. One helper, one cached readable handle and
 * one cached writable handle live in static fields. getWriterHandler and getReaderHandler create
 * them the first time they are called and return the same objects after that. release closes them
 * and clears the fields, so the next getter call reopens everything. Opening a handle is what
 * makes the Android framework run onCreate for a new file, or onUpgrade when the stored version is
 * below DATABASE_VERSION. onUpgrade drops most tables and rebuilds them through onCreate.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * As a SQLiteOpenHelper subclass, it leaves the timing of onCreate and onUpgrade to the framework,
 * which calls them only while a handle is being opened through getWritableDatabase or
 * getReadableDatabase.
 */
public class DBHelper extends SQLiteOpenHelper {
    
    /** The Constant DATABASE_NAME. */
    public static final String DATABASE_NAME = "jinherc6.db" ;
    
    /** The noreadcall. */
    public static final String NOREADCall = "noReadCall";
    
    /** The noteonline. */
    public static final String NoteOnLine = "NoteOnLine";
    
    /** The sign. */
    public static final String SIGN = "SIGN";
 
    /** The acceptcall. */
    public static final String ACCEPTCall = "acceptCall";
    
    /** The collectcall. */
    public static final String COLLECTCALL = "collectCall";
    
    /** The SimpleContacts. */
	public static final String SimpleContacts = "SimpleContacts";
    
    /** The collectcontact. */
    public static final String collectContact = "collectContact";
    
    /** The WorkFlowList. */
	public static final String WorkFlowList = "workflowlist";
	
	/** The ToDoMesList. */
	public static final String ToDoMesList = "todomesList";
	
	/** The PortalDB. */
	public static final String PortalDB = "PortalDB";
	
	/** The PortaModulelDB. */
	public static final String PortaModulelDB = "PortaModulelDB";
	
	/** The PicNewsDB. */
	public static final String PicNewsDB = "PicNewsDB";
	
	/** The DiaryAllDB. */

	public static final String DIARYALL = "diaryAll";
	
	/** The DiaryPersonDB. */

	public static final String DIARYPERSONAL = "diaryPersonal";
	/** The DiaryNoSeeDB. */

	public static final String DIARYNOSEE = "diaryNoSee";
	
	/** The DiaryAttentionDB. */

	public static final String DIARYATTENTION = "diaryAttention";
	
	/** The DiarySaveDB. */
	public static final String DIARYSAVE = "diarySave";
	
	
	/** The TextNewsDB. */
	public static final String TextNewsDB = "TextNewsDB";
	
	/** The PictureDB. */
	public static final String PicDB = "PicDB"; 
	
	/**
	 * onCreate writes this table name as the literal downAttachment rather than reading this
	 * constant. Code that queries through the constant finds the table only while both spellings
	 * match.
	 */
	public static final String DownAttachment = "downAttachment";
	
	/**
	 * Like downAttachment, onCreate and onUpgrade spell this table's name out as a literal, so the
	 * constant and the SQL text have to be kept equal by hand.
	 */
	public static final String MYCUSTOMER = "myCustomer";
	
	/**
	 * Unlike the names above, onCreate creates no table with this name. The value matches the
	 * Account column of NoteOnLine.
	 */
	public static final String ACCOUNT = "Account";
	
	/** The db version. */
	private static final int DATABASE_VERSION = 4;
    
    /** The Readerhandler. */
    private static SQLiteDatabase ReaderHandler = null;
    
    /** The Writerhandler. */
    private static SQLiteDatabase WriterHandler = null;
    
    /** The dbhelper. */
    private static DBHelper dbhelper = null;
    
    /** The msg db. */
    public  static  String SmsDB = "SmsDB";
    
    /**
     * Like SmsDB above, this field and the table names after it are non-final. onCreate and
     * onUpgrade read them each time they build their SQL, so the value held at that moment decides
     * which table is created or dropped.
     */
    public  static  String MainPage = "MainPage";
    
    /** The Note NH Owner. */
    public  static  String SiteNoteOwn = "SiteNoteOwn";
    
    /** The Note NH Manage. */
    public  static  String SiteNoteManage = "SiteNoteManage";
    
    /** The Note NH Location. */
    public  static  String SiteNoteLocation = "SiteNoteLocation";
    
    /** The Note NH Manage Search*/
    public  static  String SiteNoteManageSearch = "SiteNoteManageSearch";
    
    /** The Note WorkMates*/
    public  static  String SiteNoteWorkMates = "SiteNoteWorkMates";
    
    /** the TaskTypeInfo */
    public static  String TaskTypeInfo = "TaskTypeInfo";
    
    /** the siteCache */
    public static  String siteCache = "siteCache"; 
    
    /** the KnowledgeMapInfo */
    public static String KnowledgeMapInfo = "KnowledgeMapInfo";
    
    /** the KnowledgeInfo */
    public static String KnowledgeInfo = "KnowledgeInfo";
    
    /** the TaskInfos */
    public static String TaskInfos = "TaskInfos";

    
    
    
    /** The context. */
    private Context context;  
    
    /**
     * Instantiates a new dB helper.
     *
     * @param context the context
     */
    public DBHelper(Context context) {  
        // Passes the application context and a null CursorFactory, so cursors use the framework
        // default. Because the static dbhelper keeps this object alive between screens, holding
        // the application context avoids tying it to a shorter-lived Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);  
        this.context = context.getApplicationContext();
    }  
  
    
    
    /**
     * Gets the writer handler.
     *
     * @param context the context
     * @return the writer handler
     */
    public static SQLiteDatabase getWriterHandler(Context context) {
		// Both getters share one helper. Whichever getter runs first creates it with the context
		// it receives, and later contexts are ignored until release clears it.
		if (dbhelper == null) {
			dbhelper = new DBHelper(context);
		}
		if (WriterHandler == null) {
			// On the first open, the framework runs onCreate for a missing file, or onUpgrade for
			// a file whose stored version is below 4, before this call returns. The handle is then
			// cached and returned as is until release.
			WriterHandler = dbhelper.getWritableDatabase();
		}
		return WriterHandler;
	}
	
	/**
	 * Gets the reader handler.
	 *
	 * @param context the context
	 * @return the reader handler
	 */
	public static SQLiteDatabase getReaderHandler(Context context) {	
		if (dbhelper == null) {
			dbhelper = new DBHelper(context);
		}
		if (ReaderHandler == null) {
			// getReadableDatabase normally gives the same underlying database as the writable open
			// and only falls back to read-only when the file cannot be opened for writing, such as
			// on a full disk. Because the result is cached, such a read-only handle stays in use
			// until release.
			ReaderHandler = dbhelper.getReadableDatabase();
		}
		return ReaderHandler;
	}
	
	/**
	 * Release.
	 */
	public static void release(){
		// Closes the writer, then the reader, then the helper. Each field is set to null so that
		// the getters' null checks reopen on the next call. A handle a caller obtained earlier is
		// closed by this call as well.
		if (WriterHandler != null) {
            WriterHandler.close();
            WriterHandler = null;
        }
		if (ReaderHandler != null) {
            ReaderHandler.close();
            ReaderHandler = null;
        }
		// Dropping the helper means the next getter builds a new DBHelper, and the framework
		// checks the stored version again when it first opens the file.
		if(dbhelper != null){
			dbhelper.close();
			dbhelper = null;
		}
	}
    
    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override  
    public void onCreate(SQLiteDatabase db) {  
  
    	// The framework runs this inside a transaction, so an exception from any statement rolls
    	// back every table created before it. Every statement uses IF NOT EXISTS, which lets
    	// onUpgrade call this method again without failing on the tables it did not drop.
    	String sql = "CREATE TABLE  IF NOT EXISTS NoteOnLine(ID Integer PRIMARY KEY autoincrement,UserId varchar(32),Account varchar(32),Password varchar(32),IpAddress varchar(50))";  
    	  db.execSQL(sql);  
 
	    sql = "CREATE TABLE  IF NOT EXISTS SIGN(ID Integer PRIMARY KEY autoincrement,SIGN varchar(32))";  
	    db.execSQL(sql);    
	    
	    sql = "CREATE TABLE  IF NOT EXISTS collectContact (ID Integer PRIMARY KEY autoincrement,ServerID varchar(32),BelongID varchar(32))";  
	    db.execSQL(sql);  
		    
	    // acceptCall, noReadCall and collectCall share the same first sixteen columns. noReadCall
	    // adds nine app columns after SlaveList, and tenRelatePep is 512 here against 128 in the
	    // other two. SQLite does not enforce varchar lengths: the declared numbers only give the
	    // columns TEXT affinity and set no size limit.
	    sql = "CREATE TABLE  IF NOT EXISTS acceptCall(ID Integer PRIMARY KEY autoincrement,ServerID  varchar(32),CallContent varchar(32),StartTime varchar(32),Content varchar(4000),Sender varchar(32),IsRead Integer,BelongID varchar(32),firstRCContent varchar(4000),firstRCTime varchar(32),firstRCsender varchar(32),tenRelatePep varchar(512), RelatedPeopleName varchar(512),SenderID varchar(512),RelatedReceiver TEXT,SlaveList TEXT)";  
	    db.execSQL(sql);  
	    
	    sql = "CREATE TABLE  IF NOT EXISTS noReadCall(ID Integer PRIMARY KEY autoincrement,ServerID  varchar(32),CallContent varchar(32),StartTime varchar(32),Content varchar(4000),Sender varchar(32),IsRead Integer,BelongID varchar(32),firstRCContent varchar(4000),firstRCTime varchar(32),firstRCsender varchar(32),tenRelatePep varchar(128),RelatedPeopleName varchar(512),SenderID varchar(512),RelatedReceiver TEXT,SlaveList TEXT,appType varchar(32),appID varchar(128),workflowType varchar(128),appTId varchar(128),appOId varchar(128),headPhoto varchar(500),appbeginuserName varchar(32),appTitle varchar(128),appbegintime varchar(20))";  
	    db.execSQL(sql);  
  
	    sql = "CREATE TABLE  IF NOT EXISTS collectCall(ID Integer PRIMARY KEY autoincrement,ServerID  varchar(32),CallContent varchar(32),StartTime varchar(32),Content varchar(4000),Sender varchar(32),IsRead Integer,BelongID varchar(32),firstRCContent varchar(4000),firstRCTime varchar(32),firstRCsender varchar(32),tenRelatePep varchar(128),RelatedPeopleName varchar(512),SenderID varchar(512),RelatedReceiver TEXT,SlaveList TEXT)";  
	    db.execSQL(sql);
	    sql = "CREATE TABLE  IF NOT EXISTS workflowlist(ID Integer PRIMARY KEY autoincrement,appID varchar(32),templateId varchar(1000), appTitle varchar(100),appUserId varchar(50),headPhoto varchar(500),appUserName varchar(200),appType varchar(20),appBeginTime varchar(20),slave Integer,userId varchar(20))";  
	    db.execSQL(sql);  
	    
	    sql = "CREATE TABLE  IF NOT EXISTS todomesList(ID Integer PRIMARY KEY autoincrement,objid varchar(32),orderType varchar(32),objhttp varchar(1000),"
	    		+ " objtitle varchar(100),orderID varchar(50),username varchar(32),appoid varchar(32),success Integer)";  
	    db.execSQL(sql);  
	    
	    sql = "CREATE TABLE  IF NOT EXISTS PortalDB(ID Integer PRIMARY KEY autoincrement,pId varchar(10),pName varchar(100),isDefault Integer)";  
	    db.execSQL(sql); 
	    
	    sql = "CREATE TABLE  IF NOT EXISTS PortaModulelDB(ID Integer PRIMARY KEY autoincrement,moduleId varchar(10),moduleName varchar(100),isImage Integer,portId varchar(50))";  
	    db.execSQL(sql); 
	    
	    sql = "CREATE TABLE  IF NOT EXISTS PicNewsDB(ID Integer PRIMARY KEY autoincrement,pId varchar(10),pTitle varchar(100),pDateTime varchar(100),"
	    		+ "pLocalUrl varchar(100),pUrl varchar(100),pHtmlUrl varchar(100) ,portId varchar(50),isNew varchar(10),moduleId varchar(100))";  
	    db.execSQL(sql); 

	    
	    sql = "CREATE TABLE  IF NOT EXISTS TextNewsDB(ID Integer PRIMARY KEY autoincrement,tId varchar(10),tTitle varchar(100),tDateTime varchar(100),"
	    		+ "tChannel varchar(100),tColumn varchar(100),tHtmlUrl varchar(100),portId varchar(50),isNew varchar(10),moduleId varchar(100))";  
	    db.execSQL(sql); 

	    // The key column is named _id, the name Android's CursorAdapter requires. ServerID is
	    // UNIQUE, so a plain insert of a ServerID already present fails with a constraint error.
	    // insertWithOnConflict with CONFLICT_REPLACE instead deletes the old row and writes a new
	    // one with a fresh _id. Rows with a null ServerID are all accepted, because SQLite treats
	    // nulls as distinct.
	    sql = "CREATE TABLE  IF NOT EXISTS SimpleContacts(_id Integer PRIMARY KEY autoincrement,Name varchar(32),Depart varchar(64),ServerID varchar(64) UNIQUE)";  
	    db.execSQL(sql);   
	    
	    // PicDB also uses _id as its key and stores one localPath for each httpPath. Nothing in
	    // this schema makes httpPath unique, so repeated inserts of the same path create extra
	    // rows.
	    sql = "CREATE TABLE  IF NOT EXISTS PicDB(_id Integer PRIMARY KEY autoincrement,httpPath varchar(100),localPath varchar(100))";  
	    db.execSQL(sql); 
	    
	    // The five diary tables share one column layout and differ only in name, so a column
	    // change has to be repeated in each of them.
	    sql = "CREATE TABLE  IF NOT EXISTS diaryAll(ID Integer PRIMARY KEY autoincrement,dId varchar(20),dTime varchar(50) ,dSubTime varchar(50),"
	    		+ "dContent varchar(8000),dIdea varchar(8000),dTurn varchar(8000),dUserName varchar(50),belongId varchar(50),dSlave varchar(2000),headPhoto varchar(200))";  
	    db.execSQL(sql); 

	    
	    sql = "CREATE TABLE  IF NOT EXISTS diaryPersonal(ID Integer PRIMARY KEY autoincrement,dId varchar(20),dTime varchar(50) ,dSubTime varchar(50),"
	    		+ "dContent varchar(8000),dIdea varchar(8000),dTurn varchar(8000),dUserName varchar(50),belongId varchar(50),dSlave varchar(2000),headPhoto varchar(200))";  
	    db.execSQL(sql); 

	    
	    sql = "CREATE TABLE  IF NOT EXISTS diaryNoSee(ID Integer PRIMARY KEY autoincrement,dId varchar(20),dTime varchar(50) ,dSubTime varchar(50),"
	    		+ "dContent varchar(8000),dIdea varchar(8000),dTurn varchar(8000),dUserName varchar(50),belongId varchar(50),dSlave varchar(2000),headPhoto varchar(200))";  
	    db.execSQL(sql); 

	    
	    sql = "CREATE TABLE  IF NOT EXISTS diaryAttention(ID Integer PRIMARY KEY autoincrement,dId varchar(20),dTime varchar(50) ,dSubTime varchar(50),"
	    		+ "dContent varchar(8000),dIdea varchar(8000),dTurn varchar(8000),dUserName varchar(50),belongId varchar(50),dSlave varchar(2000),headPhoto varchar(200))";  
	    db.execSQL(sql); 


	    
	    sql = "CREATE TABLE  IF NOT EXISTS diarySave(ID Integer PRIMARY KEY autoincrement,dId varchar(20),dTime varchar(50) ,dSubTime varchar(50),"
	    		+ "dContent varchar(8000),dIdea varchar(8000),dTurn varchar(8000),dUserName varchar(50),belongId varchar(50),dSlave varchar(2000),headPhoto varchar(200))";  
	    db.execSQL(sql); 

	    // The local path column is spelled loacalPath, and queries have to use exactly that name.
	    sql = "CREATE TABLE  IF NOT EXISTS downAttachment(ID Integer PRIMARY KEY autoincrement, serverPath varchar(100),loacalPath varchar(100),belongId varchar(50))";  
	    db.execSQL(sql); 
	    
	    sql = "CREATE TABLE  IF NOT EXISTS myCustomer(ID Integer PRIMARY KEY autoincrement, userCode varchar(50),customerName varchar(200))";  
	    db.execSQL(sql); 
	    
	    // This table name comes from the SmsDB field rather than a literal, so both this CREATE
	    // and the DROP in onUpgrade follow its current value. The Is* flags are declared varchar,
	    // so they are stored with TEXT affinity.
	    sql = "CREATE TABLE  IF NOT EXISTS " + SmsDB + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "SmsID varchar(128),  Sign varchar(128), SessionID varchar(50),"
	    		+ "UserID varchar(8000),Phone varchar(8000),PtNum varchar(50),"
	    		+ "Content varchar(8000) ,Time varchar(50),PeopleName varchar(8000),"
	    		+ "IsSend varchar(50),IsLast varchar(50),IsTiming  varchar(50),"
	    		+ "IsRead  varchar(50),NickName varchar(128) , SignName varchar(128))";  
	    db.execSQL(sql); 
	    	    
	    sql = "CREATE TABLE  IF NOT EXISTS " + MainPage + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userId varchar(50),moduleName varchar(100),imageUrl varchar(200),"
	    		+ "httpUrl varchar(200),isSystem  Integer,isDynamicAdd Integer, "
	    		+ "ischecked Integer,orderId Integer)";  
	    db.execSQL(sql); 
	    
	    // noteTime is declared long. That name contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL,
	    // FLOA or DOUB, so SQLite gives the column NUMERIC affinity rather than INTEGER. An
	    // epoch-millisecond value still stores as an integer. jsonString is TEXT with no length.
	    sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteOwn + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "noteId varchar(50),"
	    		+ "noteTime long," +
	    		"jsonString TEXT)";  
	    db.execSQL(sql); 
	    
	    // SiteNoteManage, SiteNoteLocation, SiteNoteManageSearch and SiteNoteWorkMates have
	    // identical columns and differ only in name. SiteNoteOwn above lacks userId and calls its
	    // id column noteId instead of siteNoteId.
	    sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteManage + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "userId varchar(50),"
	    		+ "siteNoteId varchar(50),"
	    		+ "noteTime long," +
	    				"jsonString TEXT)";  
	    db.execSQL(sql); 
	    
	    sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteLocation + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "userId varchar(50),"
	    		+ "siteNoteId varchar(50),"
	    		+ "noteTime long," +
	    				"jsonString TEXT)";  
	    db.execSQL(sql); 
	    
	    sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteManageSearch + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "userId varchar(50),"
	    		+ "siteNoteId varchar(50),"
	    		+ "noteTime long," +
	    				"jsonString TEXT)";  
	    db.execSQL(sql);
	    
	    sql = "CREATE TABLE  IF NOT EXISTS " + SiteNoteWorkMates + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "userId varchar(50),"
	    		+ "siteNoteId varchar(50),"
	    		+ "noteTime long," +
	    				"jsonString TEXT)";  
	    db.execSQL(sql);
	    
	    sql = "CREATE TABLE  IF NOT EXISTS " + TaskTypeInfo + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "taskTypeId varchar(50),"
	    		+ "taskTypeName varchar(200)," +
	    				"jsonString TEXT)";  
	    db.execSQL(sql); 
	    
	    // longitude and latitude are declared float, which gets REAL affinity. Coordinates are
	    // therefore kept as 8-byte floating-point values, so a value such as 116.397 reads back
	    // with double precision.
	    sql = "CREATE TABLE  IF NOT EXISTS " + siteCache + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userId varchar(50),"
	    		+ "siteSubTime varchar(200),"
	    		+ "longitude float, latitude float," +
	    		"siteAddress varchar(500))";  
	    db.execSQL(sql); 
	    
	    // The level column is spelled lever, and queries have to use that exact name.
	    sql = "CREATE TABLE  IF NOT EXISTS " + KnowledgeMapInfo + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "nodeCode varchar(100),"
	    		+ "name varchar(200),lever Integer,"
	    		+ "moduleName varchar(200))";  
	    db.execSQL(sql); 
	    
	    
	    // publishTime has the NUMERIC affinity of long, like noteTime, while readNumber is
	    // INTEGER.
	    sql = "CREATE TABLE  IF NOT EXISTS " + KnowledgeInfo + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "knowledgeId varchar(50),"
	    		+ "title varchar(100),publishTime long,readNumber Integer,knowledgeType varchar(50)," +
	    		"jsonString TEXT)";  
	    db.execSQL(sql); 
	    
	    // taskBeginTime and taskEndTime have NUMERIC affinity, so when integers are stored, range
	    // comparisons between them are numeric rather than textual.
	    sql = "CREATE TABLE  IF NOT EXISTS " + TaskInfos + "(ID Integer PRIMARY KEY autoincrement,"
	    		+ "userCode varchar(50),"
	    		+ "taskId varchar(50),"
	    		+ "taskName varchar(100),taskBeginTime long,taskEndTime long,taskType varchar(50),"
	    		+ "role varchar(200),jsonString TEXT)";  
	    db.execSQL(sql); 
	    
    }  
  
    /* (non-Javadoc)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {    	
    	// The framework calls this when the stored version is below DATABASE_VERSION, currently 4
    	// (for example a file at 3 opened by this code). It runs in the same kind of transaction
    	// as onCreate. There is no step-by-step migration: the same drops run whatever oldVersion
    	// and newVersion are, and every table dropped here loses all its rows. Lowering
    	// DATABASE_VERSION instead reaches onDowngrade, which this class does not override, so the
    	// framework's default throws.
    	String sql = "DROP TABLE IF EXISTS noReadCall";  
        db.execSQL(sql);  
        
        sql = "DROP TABLE IF EXISTS NoteOnLine";  
        db.execSQL(sql);  
         

        sql = "DROP TABLE IF EXISTS acceptCall";  
        db.execSQL(sql);  
        
        sql = "DROP TABLE IF EXISTS collectCall";  
        db.execSQL(sql);  
         
        sql = "DROP TABLE IF EXISTS SimpleContacts";  
        db.execSQL(sql); 
        
        sql = "DROP TABLE IF EXISTS workflowlist";  
        db.execSQL(sql);
        
        sql = "DROP TABLE IF EXISTS todomesList";  
        db.execSQL(sql);

        sql = "DROP TABLE IF EXISTS PicNewsDB";  
        db.execSQL(sql); 
        
        sql = "DROP TABLE IF EXISTS TextNewsDB";  
        db.execSQL(sql); 
        
        sql = "DROP TABLE IF EXISTS PicDB";  
        db.execSQL(sql); 
        
        sql = "DROP TABLE IF EXISTS downAttachment";  
        db.execSQL(sql); 
        
        sql = "DROP TABLE IF EXISTS myCustomer";  
        db.execSQL(sql); 
        
        // Names taken from the mutable fields are concatenated without quotes, so each value has
        // to be a plain SQL identifier.
        sql = "DROP TABLE IF EXISTS " + SmsDB;  
        db.execSQL(sql);
        
        sql = "DROP TABLE IF EXISTS " + MainPage;  
        db.execSQL(sql);
        
        sql = "DROP TABLE IF EXISTS "+ SiteNoteOwn ;
        db.execSQL(sql);
        
        sql = "DROP TABLE IF EXISTS "+ SiteNoteLocation ;
        db.execSQL(sql);
        
        sql = "DROP TABLE IF EXISTS "+ SiteNoteManage ;
        db.execSQL(sql);
        
        sql = "DROP TABLE IF EXISTS "+ SiteNoteWorkMates ;
        db.execSQL(sql);
        
        sql = "DROP TABLE IF EXISTS "+ SiteNoteManageSearch ;
        db.execSQL(sql);     
        
        sql = "DROP TABLE IF EXISTS "+ siteCache ;
        db.execSQL(sql);  
        
        sql = "DROP TABLE IF EXISTS "+ TaskTypeInfo ;
        db.execSQL(sql);     
        
        sql = "DROP TABLE IF EXISTS " + KnowledgeMapInfo ;
        db.execSQL(sql);     
        
        sql = "DROP TABLE IF EXISTS " + KnowledgeInfo ;
        db.execSQL(sql);     
        
        sql = "DROP TABLE IF EXISTS " + TaskInfos ;
        db.execSQL(sql);     
        
        // Recreates every dropped table with the current columns. SIGN, collectContact, PortalDB,
        // PortaModulelDB and the five diary tables were not dropped above, so IF NOT EXISTS skips
        // them and they keep both their rows and their existing columns.
        this.onCreate(db);  
    }
}
