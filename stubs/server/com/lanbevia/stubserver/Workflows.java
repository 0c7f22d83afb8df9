/*
 * Runs a workflow engine in memory over the shared Store. Each item sits at one step of its
 * template, and its pends (open, queued, wait, done, cancel) record who holds it. The list and
 * search calls take each item's newest open or done pend of the caller and sort by its begin time;
 * search first splits strWhere with the WHERE pattern and filters in memory. deal finds or creates
 * the item and copies form fields and wfConditions, then act dispatches on the button id through
 * done, leave, move, subDone, cancel and end. A new item joins the store only when act succeeds.
 * Button 9 writes the notices that notices, notice and read serve.
 */
package com.lanbevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the OA server, for tests and the start: the workflow calls and a small engine.
 * An item sits at one step of its template; its pends say who holds it. WorkFlowDeal carries out
 * a button: next step, return, other (hand over), countersign, read-do, task distribution, end,
 * correction and the direct deals; the lists, the detail and the to-read notices follow.
 */
final class Workflows {

	static final Map<String, String> LABELS = new LinkedHashMap<>();

	static {
		LABELS.put("2", "阅办");
		LABELS.put("3", "阅办情况");
		LABELS.put("4", "其他");
		LABELS.put("5", "退回");
		LABELS.put("6", "下一步");
		LABELS.put("7", "会签");
		LABELS.put("9", "结束");
		LABELS.put("10", "办理完毕");
		LABELS.put("11", "阅毕");
		LABELS.put("18", "更正");
		LABELS.put("19", "撤销");
		LABELS.put("29", "任务分配");
		LABELS.put("30", "保存");
		LABELS.put("32", "直接归档");
	}

	/** buttons that ask for an opinion when the step wants one */
	private static final List<String> IDEA_BUTTONS = List.of("5", "6", "9", "10", "18");

	private static final Pattern WHERE = Pattern.compile("(?i)^and\\s+(?:(1=1)"
			+ "|TempTypeID\\s*=\\s*'((?:[^']|'')*)'"
			+ "|PendName\\s+like\\s+'%((?:[^']|'')*)%'"
			+ "|PendBeginPerson\\s*=\\s*'((?:[^']|'')*)'"
			+ "|CONVERT\\(varchar\\(100\\),\\s*PendBeginTime,\\s*20\\)\\s*(>=|<=|>|<)\\s*'((?:[^']|'')*)')\\s*");

	private static final Pattern WHEN = Pattern.compile("(\\w+)\\s*(>=|<=|!=|=|>|<)\\s*(-?[\\d.]+)");

	private Workflows() {
	}

	// ---------------------------------------------------------------- lists

	/** getWFList / getWFListCustom: the user's pending items, newest first, around the cursor. */
	static Object list(Store s, Store.Account a, JsonObject r, boolean custom) {
		String cursor = norm(Store.str(r, "lastTime"));
		int count = Store.num(r, "count") > 0 ? Store.num(r, "count") : 20;
		String tid = custom ? Store.str(r, "templateId") : null;
		List<Object[]> found = new ArrayList<>();
		for (Store.Item it : s.items) {
			Store.Pend latest = null;
			for (Store.Pend p : it.pends) {
				if (p.user.equals(a.userId) && "open".equals(p.state)
						&& (latest == null || p.begin.compareTo(latest.begin) > 0)) {
					latest = p;
				}
			}
			if (latest != null && (tid == null || tid.equals(it.appTID)) && (cursor.isEmpty()
					|| (Store.num(r, "flag") == 0 ? latest.begin.compareTo(cursor) > 0 : latest.begin.compareTo(cursor) < 0))) {
				found.add(new Object[] { it, latest });
			}
		}
		found.sort((x, y) -> ((Store.Pend) y[1]).begin.compareTo(((Store.Pend) x[1]).begin));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Object[] f : found.subList(0, Math.min(count, found.size()))) {
			Store.Item it = (Store.Item) f[0];
			rows.add(Store.map("appID", it.appID, "appTitle", it.title, "appUserId", it.initiator,
					"appUserName", s.name(it.initiator), "headPhoto", s.headPhoto(it.initiator),
					"appType", s.template(it.appTID).temName, "appBeginTime", ((Store.Pend) f[1]).begin,
					"isSlaveFlag", it.slaves.isEmpty() ? 0 : 1));
		}
		return Store.map("wfList", rows, "success", 1);
	}

	/**
	 * getSearchWFList / getSearchWFListCustom: the user's handled items that match strWhere, one row
	 * per item (the user's latest handled pend gives PendBeginTime), newest first.
	 */
	static Object search(Store s, Store.Account a, JsonObject r, boolean custom) {
		int count = Store.num(r, "count") > 0 ? Store.num(r, "count") : 20;
		String tid = custom ? Store.str(r, "templateId") : null;
		List<Map<String, Object>> types = new ArrayList<>();
		for (Store.TemType t : s.templateTypes) {
			types.add(Store.map("appTypeId", t.id, "appTypeName", t.name));
		}
		// strWhere 是 SQL Server 条件片段：逐段识别后在内存中过滤
		List<String[]> conds = new ArrayList<>();
		String w = Store.str(r, "strWhere") == null ? "" : Store.str(r, "strWhere").trim();
		while (!w.isEmpty()) {
			Matcher m = WHERE.matcher(w);
			if (!m.lookingAt()) {
				return Store.map("success", 0, "mes", "无法识别的查询条件", "wfList", new ArrayList<>(),
						"appTypeList", types);
			}
			for (int g = 2; g <= 6; g++) {
				if (m.group(g) != null) {
					conds.add(g == 5 ? new String[] { "5", m.group(5), m.group(6).replace("''", "'") }
							: new String[] { String.valueOf(g), null, m.group(g).replace("''", "'") });
					break;
				}
			}
			w = w.substring(m.end());
		}
		List<Object[]> found = new ArrayList<>();
		for (Store.Item it : s.items) {
			Store.Pend latest = null;
			for (Store.Pend p : it.pends) {
				if (p.user.equals(a.userId) && "done".equals(p.state)
						&& (latest == null || p.begin.compareTo(latest.begin) > 0)) {
					latest = p;
				}
			}
			if (latest != null && (tid == null || tid.equals(it.appTID))
					&& matches(conds, s.template(it.appTID), it, latest, s)) {
				found.add(new Object[] { it, latest });
			}
		}
		found.sort((x, y) -> ((Store.Pend) y[1]).begin.compareTo(((Store.Pend) x[1]).begin));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Object[] f : found.subList(0, Math.min(count, found.size()))) {
			Store.Item it = (Store.Item) f[0];
			Store.Pend p = (Store.Pend) f[1];
			rows.add(Store.map("appID", it.appID, "appTId", it.appTID, "appTitle", it.title, "appUserId",
					it.initiator, "appUserName", s.name(it.initiator), "headPhoto", s.headPhoto(it.initiator),
					"appType", s.template(it.appTID).temName, "appBeginTime", p.begin, "appDealTime", p.deal,
					"appOId", it.appOID));
		}
		return Store.map("wfList", rows, "appTypeList", types, "success", 1);
	}

	private static boolean matches(List<String[]> conds, Store.Template t, Store.Item it, Store.Pend p, Store s) {
		for (String[] c : conds) {
			boolean ok;
			switch (c[0]) {
			case "2":
				ok = t.typeId.equals(c[2]);
				break;
			case "3":
				ok = it.title.contains(c[2]);
				break;
			case "4":
				ok = s.name(it.initiator).equals(c[2]);
				break;
			case "5":
				int cmp = p.begin.compareTo(c[2]);
				ok = ">=".equals(c[1]) ? cmp >= 0 : "<=".equals(c[1]) ? cmp <= 0 : ">".equals(c[1]) ? cmp > 0 : cmp < 0;
				break;
			default:
				ok = true;
			}
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- one item

	/** getWFDetailInfoNew: what the user may do with the item, and its history. */
	static Object detail(Store s, Store.Account a, JsonObject r) {
		Store.Item it = s.item(Store.str(r, "appID"));
		if (it == null) {
			return Store.map("isAvailability", "2", "success", 1);
		}
		Store.Template t = s.template(it.appTID);
		Store.Pend step = open(it, a.userId, "6"), sub = open(it, a.userId, "11");
		String avail = "revoked".equals(it.state) ? "2" : step != null || sub != null ? "1" : "0";
		List<Map<String, Object>> buttons = new ArrayList<>();
		Store.Step cur = Store.step(t, it.stepId);
		List<String> ids = new ArrayList<>(step != null ? cur.buttons : new ArrayList<>());
		if (sub != null && !ids.contains("11")) {
			ids.add("11");
		}
		if (sub != null && sub.jump && !ids.contains("29")) {
			ids.add("29");
		}
		for (String id : ids) {
			buttons.add(button(s, t, it, id, step != null && "1".equals(cur.idea)));
		}
		return Store.map("isAvailability", avail, "appIdear", a.ideas, "httAppDName", cur.name, "appTitle",
				it.title, "appButton", buttons, "wfDealtList", history(s, it), "httAppTID", it.appTID,
				"httAppID", it.appID, "httAppOID", it.appOID, "success", 1);
	}

	private static Map<String, Object> button(Store s, Store.Template t, Store.Item it, String id, boolean idea) {
		Store.Step cur = Store.step(t, it == null ? t.startStep : it.stepId);
		return Store.map("buttonId", id, "buttonValue", LABELS.get(id), "appID", it == null ? null : it.appID,
				"appTID", t.temID, "version", t.version, "isNewFlag", it == null ? "0" : "1", "appTitle",
				it == null ? null : it.title, "appIdea", idea && IDEA_BUTTONS.contains(id) ? "1" : null,
				"callUsers", "9".equals(id) ? Store.map("stepUser", nextSteps(s, t, cur, it == null ? null
						: it.conditions)) : null, "callCheckFlag", "9".equals(id) ? "0" : null);
	}

	private static List<Map<String, Object>> history(Store s, Store.Item it) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Entry e : it.history) {
			out.add(Store.map("appDname", e.step, "appDuserName", s.name(e.user), "appIcontent", e.idea,
					"appDealTime", e.time, "headPhoto", s.headPhoto(e.user), "voiceFileId", e.voice));
		}
		return out;
	}

	/** getWFDealtInfo: the item's handling history. */
	static Object dealt(Store s, Store.Account a, JsonObject r) {
		Store.Item it = s.item(Store.str(r, "appID"));
		return it == null ? Store.map("wfDealtList", new ArrayList<>(), "success", 0, "mes", "事项不存在")
				: Store.map("wfDealtList", history(s, it), "success", 1);
	}

	/** getWFContentNew: the main body as HTML; mes "-1" when there is none. */
	static Object content(Store s, Store.Account a, JsonObject r) {
		Store.Item it = s.item(Store.str(r, "appId"));
		for (Store.Item i : s.items) {
			if (it == null && i.appOID.equals(Store.str(r, "appOid"))) {
				it = i;
			}
		}
		Store.StoredFile f = it == null || it.body == null ? null : s.files.get(it.body);
		if (f == null) {
			return Store.map("appContent", "", "success", 1, "mes", "-1");
		}
		String html = f.id.endsWith(".html") ? new String(f.bytes, StandardCharsets.UTF_8)
				: "<html><body><p>正文文件：" + Pages.h(f.name) + "（" + f.bytes.length
						+ " 字节），请在表单中打开正文。</p></body></html>";
		return Store.map("appContent", html, "success", 1);
	}

	/** getInsideTransactIdea: the read-do receivers and their opinions. */
	static Object ideas(Store s, Store.Account a, JsonObject r) {
		Store.Item it = s.item(Store.str(r, "appId"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Pend p : it == null ? new ArrayList<Store.Pend>() : it.pends) {
			if ("readdo".equals(p.kind) && !"cancel".equals(p.state)) {
				out.add(Store.map("regName", s.name(p.user), "appTime", p.deal == null ? "" : p.deal,
						"ideaContent", "done".equals(p.state) ? p.idea : "（未阅）", "voiceFileId", p.voice));
			}
		}
		return Store.map("ideaList", out, "success", 1);
	}

	// ---------------------------------------------------------------- steps and dealing

	/** The user's open pend fit for a button: a sub-task for 11, else the step pend. */
	static Store.Pend open(Store.Item it, String user, String button) {
		Store.Pend step = null, sub = null;
		for (Store.Pend p : it.pends) {
			if (p.user.equals(user) && "open".equals(p.state)) {
				if ("step".equals(p.kind)) {
					step = p;
				} else if (sub == null) {
					sub = p;
				}
			}
		}
		if ("11".equals(button) || "29".equals(button) && step == null && sub != null && sub.jump) {
			return sub;
		}
		return step;
	}

	/** GetWFStepInfo: the steps and handlers a button may send the item to. */
	static Object steps(Store s, Store.Account a, JsonObject r) {
		String btn = String.valueOf(Store.str(r, "ButtonType"));
		String cond = Store.str(r, "condition");
		List<Map<String, Object>> out = new ArrayList<>();
		Store.Item it = s.item(Store.str(r, "appID"));
		// a flow being started: its template by appTID (下一步) or by the appID of its start buttons
		Store.Template t = it != null ? s.template(it.appTID) : s.template("0".equals(Store.str(r, "isNewFlag"))
				? Store.str(r, "appTID") : s.drafts.get(Store.str(r, "appID")));
		if (it == null ? t == null || !t.startButtons.contains(btn)
				: !"running".equals(it.state) || open(it, a.userId, btn) == null) {
			return Store.map("wfNextStepList", out, "success", 1);
		}
		// it is at its start step with the user as its initiator
		Store.Step cur = Store.step(t, it == null ? t.startStep : it.stepId);
		switch (btn) {
		case "6":
		case "9":
		case "10":
			out.addAll(nextSteps(s, t, cur, Store.empty(cond) && it != null ? it.conditions : cond));
			break;
		case "5":
			for (Map.Entry<String, List<String>> e : previous(it).entrySet()) {
				out.add(plain(entry(s, Store.step(t, e.getKey()), e.getValue())));
			}
			break;
		case "4":
		case "7":
			List<String> others = new ArrayList<>();
			for (Store.Contact c : s.companyContacts) {
				if (!c.id.equals(a.userId) && !("7".equals(btn) && it != null && holds(it, c.id))) {
					others.add(c.id);
				}
			}
			out.add(plain(entry(s, cur, others)));
			break;
		case "2":
			out.add(plain(entry(s, cur, cur.readers)));
			break;
		case "18":
			out.add(plain(entry(s, Store.step(t, t.startStep), List.of(it == null ? a.userId : it.initiator))));
			break;
		default:
		}
		return Store.map("wfNextStepList", out, "success", 1);
	}

	private static List<Map<String, Object>> nextSteps(Store s, Store.Template t, Store.Step cur, String cond) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Link l : cur.next) {
			if (test(l.when, cond)) {
				Store.Step st = Store.step(t, l.step);
				out.add(entry(s, st, st.handlers));
			}
		}
		return out;
	}

	private static Map<String, Object> entry(Store s, Store.Step st, List<String> users) {
		List<Map<String, Object>> acc = new ArrayList<>();
		for (String u : users) {
			acc.add(Store.map("appFieldName", u, "appFieldValue", s.name(u), "appFieldType", "user"));
		}
		return Store.map("nextStepID", st.id, "nextStepName", st.name, "acceptUserInfo", acc, "smsFlag", st.sms,
				"callFlag", st.call, "isMulti", st.mode == null ? "0" : "1", "transactMode", st.mode);
	}

	/** a step entry without a handling way: the user picks one or more people freely */
	private static Map<String, Object> plain(Map<String, Object> e) {
		e.put("isMulti", "0");
		e.remove("transactMode");
		return e;
	}

	/** The earlier steps of the item with the people who handled them, for a return. */
	private static Map<String, List<String>> previous(Store.Item it) {
		Map<String, List<String>> out = new LinkedHashMap<>();
		for (Store.Pend p : it.pends) {
			if ("step".equals(p.kind) && "done".equals(p.state) && !p.stepId.equals(it.stepId)) {
				List<String> users = out.computeIfAbsent(p.stepId, k -> new ArrayList<>());
				if (!users.contains(p.user)) {
					users.add(p.user);
				}
			}
		}
		return out;
	}

	private static boolean holds(Store.Item it, String user) {
		for (Store.Pend p : it.pends) {
			if (p.user.equals(user) && ("open".equals(p.state) || "queued".equals(p.state) || "wait".equals(p.state))) {
				return true;
			}
		}
		return false;
	}

	/** A test like "days>3" on the form's conditions "days=5;x=1"; no test passes. */
	static boolean test(String when, String cond) {
		if (Store.empty(when)) {
			return true;
		}
		Matcher m = WHEN.matcher(when.trim());
		String value = null;
		for (String kv : (cond == null ? "" : cond).split("[;&,]")) {
			String[] p = kv.split("=", 2);
			if (m.matches() && p.length == 2 && p[0].trim().equals(m.group(1))) {
				value = p[1].trim();
			}
		}
		try {
			double x = Double.parseDouble(value), y = Double.parseDouble(m.group(3));
			switch (m.group(2)) {
			case ">=":
				return x >= y;
			case "<=":
				return x <= y;
			case ">":
				return x > y;
			case "<":
				return x < y;
			case "!=":
				return x != y;
			default:
				return x == y;
			}
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** WorkFlowDeal: carries out the button for the user. */
	static Object deal(Store s, Store.Account a, JsonObject r) {
		JsonObject b = Store.obj(r, "button");
		String id = Store.str(b, "buttonId");
		if (id == null) {
			return Store.fail("缺少办理按钮");
		}
		Store.Item it;
		Store.Pend p;
		boolean created = "0".equals(Store.str(b, "isNewFlag"));
		if (created) {
			Store.Template t = s.template(Store.str(b, "appTID"));
			if (t == null || !t.startButtons.contains(id)) {
				return Store.fail("不能以该操作发起流程");
			}
			it = create(s, a, t, Store.str(b, "appTitle"));
			p = pend(s, it, a.userId, "step", "open");
		} else {
			it = s.item(Store.str(b, "appID"));
			if (it == null || !"running".equals(it.state)) {
				return Store.fail("该事项已办结或已撤销");
			}
			p = open(it, a.userId, id);
			if (p == null) {
				return Store.fail("您没有该事项的待办");
			}
			boolean allowed = "step".equals(p.kind)
					? Store.step(s.template(it.appTID), it.stepId).buttons.contains(id)
					: "11".equals(id) || "29".equals(id) && p.jump;
			if (!allowed) {
				return Store.fail("当前环节不能执行该操作");
			}
		}
		JsonObject data = Store.obj(b, "businessData");
		JsonObject main = data == null ? null : Store.obj(data, "mainTable");
		JsonObject fields = main == null ? null : Store.obj(main, "mainFieldList");
		for (JsonElement e : array(fields, "wfRecord")) {
			String name = Store.str(e.getAsJsonObject(), "appFieldName");
			if (name != null) {
				String v = Store.str(e.getAsJsonObject(), "appFieldValue");
				it.form.put(name, v == null ? "" : v);
			}
		}
		if (data != null && Store.str(data, "wfConditions") != null) {
			it.conditions = Store.str(data, "wfConditions");
		}
		String voiceKey = a.userId + "|" + it.appID;
		Map<String, Object> res = act(s, a, it, p, id, b, s.voices.get(voiceKey));
		if (Integer.valueOf(1).equals(res.get("success"))) {
			s.voices.remove(voiceKey);
			if (created) {
				s.items.add(it);
			}
		} else if (created && it.body != null) {
			s.files.remove(it.body);
		}
		return res;
	}

	private static Map<String, Object> act(Store s, Store.Account a, Store.Item it, Store.Pend p, String id,
			JsonObject b, String voice) {
		Store.Template t = s.template(it.appTID);
		Store.Step cur = Store.step(t, it.stepId);
		String idea = Store.str(b, "appIdea");
		p.prompt = Store.str(b, "promptContent");
		if (Store.empty(idea) || "1".equals(idea)) {
			idea = p.prompt == null ? "" : p.prompt;
		}
		JsonObject next = null;
		JsonArray list = array(Store.obj(b, "nextStepList"), "wfNextStepList");
		if (list.size() > 0 && list.get(0).isJsonObject()) {
			next = list.get(0).getAsJsonObject();
		}
		List<String> chosen = users(s, array(next, "acceptUserInfo"));
		List<String> distribute = users(s, array(b, "distributeUsers"));
		switch (id) {
		case "6": {
			Store.Step to = Store.step(t, String.valueOf(Store.str(next, "nextStepID")));
			if (to == null || !linked(cur, to.id)) {
				return Store.fail("下一步骤不正确");
			}
			if (chosen.isEmpty()) {
				return Store.fail("请选择下一步办理人");
			}
			done(it, cur, p, a, idea, voice, "提交" + to.name);
			Map<String, Object> stay = leave(s, it);
			if (stay != null) {
				return stay;
			}
			move(s, it, to, chosen, Store.str(next, "transactMode"));
			return Store.ok("已提交" + to.name + "：" + names(s, chosen));
		}
		case "10": {
			Store.Step to = null;
			for (Store.Link l : cur.next) {
				if (to == null && test(l.when, it.conditions)) {
					to = Store.step(t, l.step);
				}
			}
			if (to != null && to.handlers.isEmpty()) {
				return Store.fail("下一步骤没有办理人");
			}
			done(it, cur, p, a, idea, voice, "办理完毕");
			Map<String, Object> stay = leave(s, it);
			if (stay != null) {
				return stay;
			}
			if (to == null) {
				end(it);
				return Store.ok("办理完毕，流程已结束");
			}
			move(s, it, to, to.handlers, to.mode);
			return Store.ok("办理完毕，已转" + to.name + "：" + names(s, to.handlers));
		}
		case "5":
		case "18": {
			String stepId = "18".equals(id) ? t.startStep : String.valueOf(Store.str(next, "nextStepID"));
			List<String> back = "18".equals(id) ? List.of(it.initiator) : previous(it).get(stepId);
			if (back == null || !"18".equals(id) && (chosen.size() != 1 || !back.contains(chosen.get(0)))) {
				return Store.fail("退回的步骤或人员不正确");
			}
			Store.Step to = Store.step(t, stepId);
			done(it, cur, p, a, idea, voice, LABELS.get(id) + "至" + to.name);
			cancel(it, "step");
			move(s, it, to, "18".equals(id) ? back : chosen, null);
			return Store.ok("已" + LABELS.get(id) + "至" + to.name + "：" + names(s, "18".equals(id) ? back : chosen));
		}
		case "4": {
			if (chosen.size() != 1 || chosen.get(0).equals(a.userId)) {
				return Store.fail("请选择一位其他办理人");
			}
			done(it, cur, p, a, idea, voice, "转交" + names(s, chosen));
			pend(s, it, chosen.get(0), "step", "open");
			return Store.ok("已转交" + names(s, chosen));
		}
		case "7":
		case "29":
		case "2": {
			List<String> to = "7".equals(id) ? chosen : distribute;
			if (to.isEmpty()) {
				return Store.fail("请选择人员");
			}
			record(it, cur.name, a.userId, Store.empty(idea) ? LABELS.get(id) + "：" + names(s, to) : idea, voice);
			boolean ordered = "7".equals(id) && "1".equals(Store.str(b, "isOrder"));
			for (int i = 0; i < to.size(); i++) {
				Store.Pend q = pend(s, it, to.get(i), "7".equals(id) ? "sign" : "29".equals(id) ? "task" : "readdo",
						ordered && i > 0 ? "queued" : "open");
				q.parent = p.id;
				q.maxCount = "7".equals(id) ? Store.num(b, "maxCount") : 0;
				q.jump = "29".equals(id) && "true".equals(Store.str(b, "isJump"));
			}
			if (!"2".equals(id)) {
				// 会签、任务分配：发出人等其他人办完后再继续
				p.state = "wait";
			}
			return Store.ok("已" + LABELS.get(id) + "：" + names(s, to));
		}
		case "11": {
			done(it, cur, p, a, idea, voice, null);
			if ("readdo".equals(p.kind)) {
				return Store.ok("已阅");
			}
			record(it, cur.name + ("sign".equals(p.kind) ? "（会签）" : "（任务）"), a.userId,
					Store.empty(idea) ? "已办理" : idea, voice);
			return Store.ok(subDone(it, p));
		}
		case "9":
		case "32": {
			done(it, cur, p, a, idea, voice, LABELS.get(id));
			end(it);
			if ("9".equals(id)) {
				// the distribution, then the notice's people: users() gives each of them one notice
				JsonArray noticed = array(b, "distributeUsers").deepCopy();
				noticed.addAll(array(b, "noticeUsers"));
				for (String u : users(s, noticed)) {
					notice(s, a, it, t, u, p.prompt);
				}
			}
			return Store.ok("9".equals(id) && !distribute.isEmpty() ? "流程已结束，已分发：" + names(s, distribute)
					: "流程已结束");
		}
		case "19": {
			if (!it.initiator.equals(a.userId)) {
				return Store.fail("只有发起人可以撤销");
			}
			done(it, cur, p, a, idea, voice, "撤销");
			end(it);
			it.state = "revoked";
			return Store.ok("流程已撤销");
		}
		default:
			return Store.fail("不支持的操作：" + LABELS.getOrDefault(id, id));
		}
	}

	private static Store.Item create(Store s, Store.Account a, Store.Template t, String title) {
		Store.Item it = new Store.Item();
		it.appID = s.next();
		it.appOID = s.next();
		it.appTID = t.temID;
		it.title = Store.empty(title) ? s.name(a.userId) + "的" + t.temName : title;
		it.initiator = a.userId;
		it.beginTime = Store.now();
		it.stepId = t.startStep;
		it.mode = "2";
		it.state = "running";
		Store.StoredFile body = t.body == null ? null : s.files.get(t.body);
		if (body != null) {
			it.body = s.addFile("content/" + it.appID + OaServer.ext(body.name), body.name, body.bytes.clone()).id;
		}
		return it;
	}

	private static Store.Pend pend(Store s, Store.Item it, String user, String kind, String state) {
		Store.Pend p = new Store.Pend();
		p.id = s.next();
		p.user = user;
		p.kind = kind;
		p.stepId = it.stepId;
		p.begin = Store.now();
		p.state = state;
		it.pends.add(p);
		return p;
	}

	/** The pend is handled: its opinion kept and, with a text, a history line written. */
	private static void done(Store.Item it, Store.Step cur, Store.Pend p, Store.Account a, String idea,
			String voice, String text) {
		p.state = "done";
		p.deal = Store.now();
		p.idea = idea;
		p.voice = voice;
		if (text != null) {
			record(it, cur.name, a.userId, Store.empty(idea) ? text : idea, voice);
		}
	}

	private static void record(Store.Item it, String step, String user, String idea, String voice) {
		Store.Entry e = new Store.Entry();
		e.step = step;
		e.user = user;
		e.idea = idea;
		e.time = Store.now();
		e.voice = voice;
		it.history.add(e);
	}

	/**
	 * After a step pend is handled: in an ordered countersign the next person gets it, in a
	 * parallel one the others must finish first (a reply is returned then); otherwise the step's
	 * other pends are cancelled and null lets the item move on.
	 */
	private static Map<String, Object> leave(Store s, Store.Item it) {
		for (Store.Pend q : it.pends) {
			if ("step".equals(q.kind) && "3".equals(it.mode) && "queued".equals(q.state)) {
				q.state = "open";
				q.begin = Store.now();
				return Store.ok("已办理，转" + s.name(q.user) + "会签");
			}
		}
		for (Store.Pend q : it.pends) {
			if ("step".equals(q.kind) && "4".equals(it.mode) && "open".equals(q.state)) {
				return Store.ok("已办理，等待其他会签人办理");
			}
		}
		cancel(it, "step");
		return null;
	}

	/** A sign or task pend is done: the next in order, the count reached, or back to the sender. */
	private static String subDone(Store.Item it, Store.Pend p) {
		int done = 0;
		boolean open = false;
		for (Store.Pend q : it.pends) {
			if (p.parent.equals(q.parent) && p.kind.equals(q.kind)) {
				done += "done".equals(q.state) ? 1 : 0;
				open |= "open".equals(q.state);
			}
		}
		for (Store.Pend q : it.pends) {
			if (p.parent.equals(q.parent) && p.kind.equals(q.kind)) {
				if (p.maxCount > 0 && done >= p.maxCount && ("open".equals(q.state) || "queued".equals(q.state))) {
					q.state = "cancel";
				} else if (!open && "queued".equals(q.state)) {
					q.state = "open";
					q.begin = Store.now();
					return "已办理，转下一位会签人";
				}
			}
		}
		for (Store.Pend q : it.pends) {
			if (p.parent.equals(q.parent) && p.kind.equals(q.kind) && "open".equals(q.state)) {
				return "已办理，等待其他人办理";
			}
		}
		for (Store.Pend q : it.pends) {
			if (q.id.equals(p.parent) && "wait".equals(q.state)) {
				q.state = "open";
				q.begin = Store.now();
			}
		}
		return "已办理，已返回发送人";
	}

	private static void move(Store s, Store.Item it, Store.Step to, List<String> users, String mode) {
		it.stepId = to.id;
		it.mode = "3".equals(mode) || "4".equals(mode) ? mode : "2";
		for (int i = 0; i < users.size(); i++) {
			pend(s, it, users.get(i), "step", "3".equals(it.mode) && i > 0 ? "queued" : "open");
		}
	}

	private static void cancel(Store.Item it, String kind) {
		for (Store.Pend q : it.pends) {
			if ((kind == null || kind.equals(q.kind))
					&& ("open".equals(q.state) || "queued".equals(q.state) || "wait".equals(q.state))) {
				q.state = "cancel";
			}
		}
	}

	private static void end(Store.Item it) {
		cancel(it, null);
		it.state = "ended";
	}

	private static boolean linked(Store.Step cur, String stepId) {
		for (Store.Link l : cur.next) {
			if (l.step.equals(stepId)) {
				return true;
			}
		}
		return false;
	}

	/** The known people among WorkFlowFieldInfo entries (appFieldName = user id), in order. */
	private static List<String> users(Store s, JsonArray infos) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : infos) {
			String u = e.isJsonObject() ? Store.str(e.getAsJsonObject(), "appFieldName") : null;
			if (u != null && s.contact(u) != null && !out.contains(u)) {
				out.add(u);
			}
		}
		return out;
	}

	private static String names(Store s, List<String> users) {
		List<String> out = new ArrayList<>();
		for (String u : users) {
			out.add(s.name(u));
		}
		return String.join("、", out);
	}

	private static JsonArray array(JsonObject o, String key) {
		return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static String norm(String time) {
		return time == null ? "" : time.replace('/', '-').trim();
	}

	// ---------------------------------------------------------------- templates and forms

	/** GetTemTypeList */
	static Object types(Store s) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.TemType t : s.templateTypes) {
			out.add(Store.map("id", t.id, "name", t.name));
		}
		return Store.map("typeList", out, "success", 1);
	}

	/** GetTemplateList: the templates of a type. */
	static Object templates(Store s, JsonObject r) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Store.Template t : s.templates) {
			if (t.typeId.equals(Store.str(r, "typeid"))) {
				out.add(Store.map("temID", t.temID, "temName", t.temName));
			}
		}
		return Store.map("temList", out, "success", 1);
	}

	/** getWokFlowStartInfo: the buttons that start a flow of the template. */
	static Object startInfo(Store s, JsonObject r) {
		Store.Template t = s.template(Store.str(r, "appTid"));
		if (t == null) {
			return Store.map("isShwoTitle", "1", "appButton", new ArrayList<>(), "success", 0, "mes", "流程模板不存在");
		}
		List<Map<String, Object>> buttons = new ArrayList<>();
		String appID = s.next();
		s.drafts.put(appID, t.temID);
		for (String id : t.startButtons) {
			Map<String, Object> b = button(s, t, null, id, false);
			b.put("appID", appID);
			buttons.add(b);
		}
		return Store.map("isShwoTitle", t.showTitle, "appButton", buttons, "httAppTID", t.temID, "flowVersion",
				t.version, "httAppOID", "0", "success", 1);
	}

	/** getTableInfosBySql: runs the form's query on the H2 tables. */
	static Object table(Store s, JsonObject r) {
		List<Map<String, Object>> rows = new ArrayList<>();
		try (Statement st = s.db.createStatement(); ResultSet rs = st.executeQuery(Store.str(r, "strSql"))) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				List<Map<String, Object>> cols = new ArrayList<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					cols.add(Store.map("columTitle", md.getColumnLabel(i), "columValue",
							rs.getString(i) == null ? "" : rs.getString(i)));
				}
				rows.add(Store.map("columInfos", cols));
			}
		} catch (SQLException | RuntimeException e) {
			return Store.map("rowInfos", rows, "success", 0, "mes", "查询失败：" + e.getMessage());
		}
		return Store.map("rowInfos", rows, "success", 1);
	}

	// ---------------------------------------------------------------- to-read notices

	private static void notice(Store s, Store.Account a, Store.Item it, Store.Template t, String user, String prompt) {
		Store.Notice n = new Store.Notice();
		n.objid = s.next();
		n.user = user;
		n.appoid = it.appOID;
		n.title = it.title;
		n.orderType = t.temName;
		n.from = a.userId;
		n.time = Store.now();
		n.body = it.body;
		n.slaves.addAll(it.slaves);
		n.items.put("发起人", s.name(it.initiator));
		for (Store.Field f : t.fields) {
			if (!Store.empty(it.form.get(f.name))) {
				n.items.put(f.title, it.form.get(f.name));
			}
		}
		if (!Store.empty(prompt)) {
			n.items.put("分发意见", prompt);
		}
		s.notices.add(n);
	}

	private static Store.Notice notice(Store s, Store.Account a, String objid) {
		for (Store.Notice n : s.notices) {
			if (n.objid.equals(objid) && n.user.equals(a.userId)) {
				return n;
			}
		}
		return null;
	}

	private static String bodyUrl(Store s, Store.Notice n) {
		Store.StoredFile f = n.body == null ? null : s.files.get(n.body);
		return f == null ? null : "JHSoft.WCF/NoticeContent.aspx?objid=" + n.objid + "&filename=" + n.objid
				+ OaServer.ext(f.name);
	}

	/**
	 * getWFmessages: the user's unread notices by orderID: init, new (above), more (below). The
	 * orderID is the notice's time (the app shows it as the row's time and sends it back as the
	 * cursor "time").
	 */
	static Object notices(Store s, Store.Account a, JsonObject r) {
		int count = Store.num(r, "count") > 0 ? Store.num(r, "count") : 20;
		String type = Store.str(r, "infotype");
		String cursor = norm(Store.str(r, "time"));
		List<Store.Notice> found = new ArrayList<>();
		for (Store.Notice n : s.notices) {
			if (n.user.equals(a.userId) && !n.read && (cursor.isEmpty() || "init".equals(type)
					|| ("new".equals(type) ? n.time.compareTo(cursor) > 0 : n.time.compareTo(cursor) < 0))) {
				found.add(n);
			}
		}
		found.sort((x, y) -> y.time.compareTo(x.time));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Store.Notice n : found.subList(0, Math.min(count, found.size()))) {
			rows.add(Store.map("objid", n.objid, "appoid", n.appoid, "objhttp", bodyUrl(s, n), "objtitle", n.title,
					"orderID", n.time, "orderType", n.orderType, "username", s.name(n.from)));
		}
		return Store.map("wfmessage", rows, "success", 1);
	}

	/** getWFmessagesInfo: a notice's header, items, body link and attachments. */
	static Object notice(Store s, Store.Account a, JsonObject r) {
		Store.Notice n = notice(s, a, Store.str(r, "objid"));
		if (n == null) {
			return Store.fail("该消息不存在");
		}
		List<Map<String, Object>> items = new ArrayList<>();
		for (Map.Entry<String, String> e : n.items.entrySet()) {
			items.add(Store.map("key", e.getKey(), "value", e.getValue()));
		}
		String url = bodyUrl(s, n);
		if (url != null) {
			items.add(Store.map("key", "正文内容", "value", url));
		}
		List<Map<String, Object>> slaves = new ArrayList<>();
		for (String id : n.slaves) {
			Store.StoredFile f = s.files.get(id);
			if (f != null) {
				slaves.add(Store.map("appSlaveID", id, "appSlaveName", f.name, "appSlaveUrl",
						"JHSoft.WCF/FileOutSteam.aspx?FileID=" + id, "appSlaveSize", (long) f.bytes.length));
			}
		}
		Store.Contact from = s.contact(n.from);
		return Store.map("maintextFlag", url != null ? "1" : "0", "msgZW", Store.map("msginfoDept",
				from == null ? "" : from.departName, "msginfoUser", s.name(n.from), "msginfoTime", n.time, "items",
				items), "msgSlave", slaves, "success", 1);
	}

	/** SetMessagesRead */
	static Object read(Store s, Store.Account a, JsonObject r) {
		Store.Notice n = notice(s, a, Store.str(r, "objid"));
		if (n == null) {
			return Store.fail("该消息不存在");
		}
		n.read = true;
		return Store.map("success", 1);
	}
}
