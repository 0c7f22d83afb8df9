package com.lanbevia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OA server (and the sign-in code service), for tests and the start: the data
 * it holds in memory, seeded from /seed.json. Tests read these public fields to see what the
 * app's calls changed.
 */
public class Store {

	public static class Account {
		public String userId, code, logincode, pass, manager;
		public List<String> ideas = new ArrayList<>(), attention = new ArrayList<>();
	}

	/** A person of the address book; the same keys go to the app's contact reader. */
	public static class Contact {
		public String id, name, departName, departId;
		public Integer mainDep;
		public String duty, mobile, phone, userMail, birthday, userOrder, nickName, headthumb,
				headpic, signName, homePhone, company;
		public List<String> groupIds, groupNames;
	}

	public static class Depart {
		public String layer, deptId, deptName, parentId;
	}

	public static class Station {
		public String stationId, stationName;
	}

	public static class Position {
		public String positionsId, positionsName;
	}

	public static class Group {
		public String groupId, groupName;
	}

	public static class TemType {
		public String id, name;
	}

	public static class Template {
		public String temID, temName, typeId, version, showTitle, startStep, body;
		public List<String> startButtons = new ArrayList<>();
		public List<Field> fields = new ArrayList<>();
		public List<Step> steps = new ArrayList<>();
	}

	/** A form field: type text, number, date, time, user, dept, station, position or table. */
	public static class Field {
		public String name, title, type, sql;
	}

	/** mode: null single handler, "2" any one, "3" ordered countersign, "4" parallel countersign. */
	public static class Step {
		public String id, name, mode, sms, call, idea;
		public List<String> handlers = new ArrayList<>(), buttons = new ArrayList<>(),
				readers = new ArrayList<>();
		public List<Link> next = new ArrayList<>();
	}

	/** A way on to another step; when is a test on the form's conditions, e.g. "days>3". */
	public static class Link {
		public String step, when;
	}

	/** A workflow item; state running, ended or revoked. */
	public static class Item {
		public String appID, appOID, appTID, title, initiator, beginTime, stepId, mode, state, body,
				conditions;
		public List<String> slaves = new ArrayList<>();
		public Map<String, String> form = new LinkedHashMap<>();
		public List<Pend> pends = new ArrayList<>();
		public List<Entry> history = new ArrayList<>();
	}

	/**
	 * One user's share of an item. kind: step, readdo, sign (countersign), task (distributed).
	 * state: open, queued (ordered countersign, not yet its turn), wait (sent to others), done,
	 * cancel. parent: the pend that sent a sign or task pend. idea: the opinion; prompt: the text
	 * of the handling screen's own box.
	 */
	public static class Pend {
		public String id, user, kind, stepId, begin, deal, state, parent, idea, voice, prompt;
		public int maxCount;
		public boolean jump;
	}

	/** A line of an item's handling history. */
	public static class Entry {
		public String step, user, idea, time, voice;
	}

	public static class DiaryTemplate {
		public String title, required;
	}

	/** content is kept in the list's form: "x<font><br>Title<font><br>Body..." or plain. */
	public static class Diary {
		public String dId, user, dTime, dSubTime, content, idea = "", turn = "", templateIds;
		public List<String> slaves = new ArrayList<>(), readBy = new ArrayList<>(),
				savedBy = new ArrayList<>(), sharedWith = new ArrayList<>();
	}

	public static class Notice {
		public String objid, user, appoid, title, orderType, from, time, body;
		public boolean read;
		public Map<String, String> items = new LinkedHashMap<>();
		public List<String> slaves = new ArrayList<>();
	}

	public static class StoredFile {
		public String id, name, text;
		public transient byte[] bytes;
	}

	public static class Table {
		public String name;
		public List<String> columns;
		public List<List<String>> rows;
	}

	public List<Account> accounts;
	public List<Depart> departs;
	public List<Station> stations;
	public List<Position> positions;
	public List<Contact> companyContacts, publicContacts, crmContacts;
	/** by owner's user id */
	public Map<String, List<Contact>> ownContacts;
	public Map<String, List<Group>> groups;
	public List<TemType> templateTypes;
	public List<Template> templates;
	public List<Item> items;
	public List<DiaryTemplate> diaryTemplates;
	public List<Diary> diaries;
	public List<Notice> notices;
	public Map<String, StoredFile> files;
	public List<Table> tables;
	/** rows sent by the AdditionalModule page's form */
	public List<Map<String, String>> moduleRecords = new ArrayList<>();
	/** voice opinions uploaded and not yet attached, by userId + "|" + appId */
	public Map<String, String> voices = new HashMap<>();
	/** the templates of the flows being started, by the appID of their start buttons */
	public Map<String, String> drafts = new HashMap<>();
	/** the logincode that GetCode issues a code for */
	public String platformUser;
	/** contacts per page of getContactsNewEst; the app asks for 500 */
	public int contactPageSize = 500;
	public int seq;
	public transient Connection db;

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	static Store load() throws Exception {
		Store s;
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"),
				StandardCharsets.UTF_8)) {
			s = GSON.fromJson(in, Store.class);
		}
		for (Map.Entry<String, StoredFile> e : s.files.entrySet()) {
			e.getValue().id = e.getKey();
			e.getValue().bytes = e.getValue().text.getBytes(StandardCharsets.UTF_8);
		}
		if (s.platformUser == null) {
			s.platformUser = s.accounts.get(0).logincode;
		}
		// 表单下拉数据：getTableInfosBySql 的 SQL 在这里执行
		s.db = DriverManager.getConnection("jdbc:h2:mem:oa" + System.nanoTime()
				+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		for (Table t : s.tables) {
			StringBuilder sql = new StringBuilder("create table " + t.name + " (");
			StringBuilder marks = new StringBuilder();
			for (int i = 0; i < t.columns.size(); i++) {
				sql.append(i > 0 ? ", " : "").append(t.columns.get(i)).append(" varchar(200)");
				marks.append(i > 0 ? ", ?" : "?");
			}
			s.db.createStatement().execute(sql.append(")").toString());
			try (PreparedStatement ps = s.db.prepareStatement("insert into " + t.name
					+ " values (" + marks + ")")) {
				for (List<String> row : t.rows) {
					for (int i = 0; i < row.size(); i++) {
						ps.setString(i + 1, row.get(i));
					}
					ps.executeUpdate();
				}
			}
		}
		return s;
	}

	void close() {
		try {
			db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	String next() {
		return String.valueOf(++seq);
	}

	public Account accountBySign(String sign) {
		for (Account a : accounts) {
			if ((a.logincode + "$" + a.pass).equals(sign)) {
				return a;
			}
		}
		return null;
	}

	public Contact contact(String id) {
		for (Contact c : companyContacts) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	String name(String userId) {
		Contact c = contact(userId);
		return c == null ? userId : c.name;
	}

	String headPhoto(String userId) {
		Contact c = contact(userId);
		return c == null || c.headpic == null ? "" : c.headpic;
	}

	public Template template(String temID) {
		for (Template t : templates) {
			if (t.temID.equals(temID)) {
				return t;
			}
		}
		return null;
	}

	static Step step(Template t, String stepId) {
		for (Step st : t.steps) {
			if (st.id.equals(stepId)) {
				return st;
			}
		}
		return null;
	}

	public Item item(String appID) {
		for (Item it : items) {
			if (it.appID.equals(appID)) {
				return it;
			}
		}
		return null;
	}

	public Diary diary(String dId) {
		for (Diary d : diaries) {
			if (d.dId.equals(dId)) {
				return d;
			}
		}
		return null;
	}

	StoredFile addFile(String id, String name, byte[] bytes) {
		StoredFile f = new StoredFile();
		f.id = id;
		f.name = name;
		f.bytes = bytes;
		files.put(id, f);
		return f;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** A reply object: key, value, key, value...; null values are left out of the JSON. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> ok(String mes) {
		return map("success", 1, "mes", mes);
	}

	static Map<String, Object> fail(String mes) {
		return map("success", 0, "mes", mes);
	}

	/** The value of a key as text; null when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int num(JsonObject o, String key) {
		String v = str(o, key);
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** An object value, also when it came as JSON text inside a string. */
	static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonPrimitive()) {
			e = JsonParser.parseString(e.getAsString());
		}
		return e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
