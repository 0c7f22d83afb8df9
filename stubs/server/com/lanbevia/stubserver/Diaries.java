package com.lanbevia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OA server, for tests and the start: the diary calls. A manager sees the other
 * users' diaries; anyone sees the diaries forwarded to them; attention is the manager's list of
 * followed users; read and favourite marks are kept per user.
 */
final class Diaries {

	private Diaries() {
	}

	/** getDiaryinfoListNew: a page of one diary type, newest first, around the cursor. */
	static Object list(Store s, Store.Account a, JsonObject r) {
		int count = Store.num(r, "count") > 0 ? Store.num(r, "count") : 20;
		String cursor = Store.str(r, "diarySubTime");
		String getType = Store.str(r, "getType");
		String type = Store.str(r, "diaryType");
		boolean manager = "1".equals(a.manager);
		if ("first".equals(type)) {
			type = !manager ? "personal" : matching(s, a, "attention").isEmpty() ? "noSee" : "attention";
		}
		// 个人日记以日期（yyyy-MM-dd）为游标，其余以提交时间为游标
		boolean byDay = cursor != null && cursor.trim().length() <= 10;
		List<Map<String, Object>> rows = new ArrayList<>();
		String max = "", min = "";
		for (Store.Diary d : "personal".equals(type) ? days(s, a) : matching(s, a, type)) {
			String key = byDay ? d.dTime : d.dSubTime;
			if (!Store.empty(cursor) && ("addMore".equals(getType) ? key.compareTo(cursor) >= 0
					: "refresh".equals(getType) && key.compareTo(cursor) <= 0)) {
				continue;
			}
			if (rows.size() < count) {
				rows.add(row(s, d));
				max = max.isEmpty() ? d.dSubTime : max;
				min = d.dSubTime;
			}
		}
		return Store.map("manageDiary", manager ? "1" : "0", "firstDiaryType", type,
				"maxDiarySubTime", max, "minDiarySubTime", min, "diaryInfoList", rows, "success", 1);
	}

	/** The diaries of a type for the user, newest submission first. */
	private static List<Store.Diary> matching(Store s, Store.Account a, String type) {
		List<Store.Diary> out = new ArrayList<>();
		for (Store.Diary d : s.diaries) {
			boolean visible = !d.user.equals(a.userId)
					&& ("1".equals(a.manager) || d.sharedWith.contains(a.userId));
			boolean match;
			switch (String.valueOf(type)) {
			case "personal":
				match = d.user.equals(a.userId);
				break;
			case "noSee":
				match = visible && !d.readBy.contains(a.userId);
				break;
			case "all":
				match = visible;
				break;
			case "attention":
				// 关注人的未阅日记：已阅后离开关注列表，与未阅列表一样
				match = visible && a.attention.contains(d.user) && !d.readBy.contains(a.userId);
				break;
			case "save":
				match = d.savedBy.contains(a.userId);
				break;
			default:
				match = false;
			}
			if (match) {
				out.add(d);
			}
		}
		out.sort((x, y) -> y.dSubTime.compareTo(x.dSubTime));
		return out;
	}

	/** 个人日记按天列出：今天到最早一篇之间的每一天，未写的一天是没有 dId 的空行（写日记、补记）。 */
	private static List<Store.Diary> days(Store s, Store.Account a) {
		List<Store.Diary> out = new ArrayList<>();
		LocalDate first = LocalDate.parse(Store.today());
		for (Store.Diary d : matching(s, a, "personal")) {
			first = LocalDate.parse(d.dTime).isBefore(first) ? LocalDate.parse(d.dTime) : first;
		}
		for (LocalDate day = LocalDate.parse(Store.today()); !day.isBefore(first); day = day.minusDays(1)) {
			Store.Diary d = ofDay(s, a.userId, day.toString());
			if (d == null) {
				d = new Store.Diary();
				d.dId = "";
				d.user = a.userId;
				d.dTime = day.toString();
				d.dSubTime = "";
			}
			out.add(d);
		}
		return out;
	}

	private static Map<String, Object> row(Store s, Store.Diary d) {
		return Store.map("dId", d.dId, "dTime", d.dTime, "dSubTime", d.dSubTime, "dContent", d.content,
				"dIdea", d.idea, "dTurn", d.turn, "dUserName", s.name(d.user), "dSlaveList", slaves(s, d),
				"headPhoto", s.headPhoto(d.user));
	}

	/** id<font><br>name<font><br>url<font><br>size, joined by <br>--<font>. */
	private static String slaves(Store s, Store.Diary d) {
		List<String> parts = new ArrayList<>();
		for (String id : d.slaves) {
			Store.StoredFile f = s.files.get(id);
			if (f != null) {
				parts.add(id + "<font><br>" + f.name + "<font><br>JHSoft.WCF/FileOutSteam.aspx?FileID=" + id
						+ "<font><br>" + f.bytes.length);
			}
		}
		return String.join("<br>--<font>", parts);
	}

	private static Store.Diary ofDay(Store s, String userId, String day) {
		for (Store.Diary d : s.diaries) {
			if (d.user.equals(userId) && d.dTime.equals(day)) {
				return d;
			}
		}
		return null;
	}

	/** getDiaryTemplate: the sections to fill and, when that day's diary exists, its content. */
	static Object template(Store s, Store.Account a, JsonObject r) {
		String day = "new".equals(Store.str(r, "writeType")) || Store.empty(Store.str(r, "diaryTime"))
				? Store.today() : Store.str(r, "diaryTime");
		Store.Diary d = ofDay(s, a.userId, day);
		List<Map<String, Object>> infos = new ArrayList<>();
		for (Store.DiaryTemplate t : s.diaryTemplates) {
			infos.add(Store.map("appFieldName", t.title, "appFieldValue", t.required, "appFieldType", "text"));
		}
		return Store.map("tDiaryId", d == null ? "" : d.dId, "tDiaryContent", d == null ? "" : d.content,
				"tDiaryTime", day, "templateIds", d == null ? "" : d.templateIds, "templateInfos", infos,
				"success", 1);
	}

	/** WriteJcsDiary: writes (or rewrites) the user's diary of that day and links its uploads. */
	static Object write(Store s, Store.Account a, JsonObject r) {
		JsonObject w = Store.obj(r, "writeDiary");
		String content = Store.str(w, "diaryContent");
		if (Store.empty(content)) {
			return Store.fail("日记内容不能为空");
		}
		String day = Store.empty(Store.str(w, "diaryTime")) ? Store.today() : Store.str(w, "diaryTime");
		Store.Diary d = Store.empty(Store.str(w, "diaryId")) ? null : s.diary(Store.str(w, "diaryId"));
		if (d != null && !d.user.equals(a.userId)) {
			return Store.fail("不能修改他人的日记");
		}
		if (d == null) {
			d = ofDay(s, a.userId, day);
		}
		if (d == null) {
			d = new Store.Diary();
			d.dId = s.next();
			d.user = a.userId;
			d.dTime = day;
			s.diaries.add(d);
		}
		// 提交格式 "$#$标题$#$内容" 转为列表格式 "<font><br>标题<font><br>内容"
		d.content = content.replace("$#$", "<font><br>");
		d.templateIds = Store.str(w, "templateIds");
		d.dSubTime = Store.now();
		d.readBy.clear();
		JsonArray atts = w.has("atachmentList") && w.get("atachmentList").isJsonArray()
				? w.getAsJsonArray("atachmentList") : new JsonArray();
		for (JsonElement e : atts) {
			String id = e.getAsString();
			id = (id.contains("#") ? id.substring(0, id.indexOf('#')) : id).trim();
			if (s.files.containsKey(id) && !d.slaves.contains(id)) {
				d.slaves.add(id);
			}
		}
		return Store.map("diaryId", d.dId, "diarySlave", slaves(s, d), "diarySubTime", d.dSubTime,
				"success", 1);
	}

	/** setDiaryIsRead: marks the listed diaries read by the user. */
	static Object read(Store s, Store.Account a, JsonObject r) {
		JsonObject list = Store.obj(r, "diaryList");
		if (list != null && list.has("diaryInfo") && list.get("diaryInfo").isJsonArray()) {
			for (JsonElement e : list.getAsJsonArray("diaryInfo")) {
				Store.Diary d = s.diary(e.getAsString());
				if (d != null && !d.readBy.contains(a.userId)) {
					d.readBy.add(a.userId);
				}
			}
		}
		return Store.map("success", 1);
	}

	/** setIdeaToDiary: an instruction (批示) or a forward (转发) appended to the diary. */
	static Object idea(Store s, Store.Account a, JsonObject r) {
		JsonObject i = Store.obj(r, "diaryIdea");
		Store.Diary d = s.diary(Store.str(i, "diaryId"));
		if (d == null) {
			return Store.fail("日记不存在");
		}
		if (!d.user.equals(a.userId) && !"1".equals(a.manager) && !d.sharedWith.contains(a.userId)) {
			return Store.fail("无权处理该日记");
		}
		String text = Store.str(i, "ideaContent") == null ? "" : Store.str(i, "ideaContent");
		String me = s.name(a.userId);
		if ("instruction".equals(Store.str(i, "ideaType"))) {
			// 未填意见时客户端发空串，照收（客户端不看 success，失败回复没有 dId 会让它更新缓存时出错）
			d.idea += text + "<br>--<font color=#ff0000>" + me + "</font><br>";
		} else {
			List<String> names = new ArrayList<>();
			JsonArray users = i.has("acceptUserList") && i.get("acceptUserList").isJsonArray()
					? i.getAsJsonArray("acceptUserList") : new JsonArray();
			for (JsonElement e : users) {
				String id = Store.str(e.getAsJsonObject(), "appFieldName");
				if (id != null && !d.sharedWith.contains(id)) {
					d.sharedWith.add(id);
				}
				names.add(s.name(id));
			}
			if (names.isEmpty()) {
				return Store.fail("请选择转发人");
			}
			d.turn += text + "<br>--<font color=#ff0000>" + me + "转发给" + String.join("、", names)
					+ "</font><br>";
		}
		return Store.map("dId", d.dId, "dIdea", d.idea, "dTurn", d.turn, "success", 1);
	}

	/** setDiarySaveOrNo: favourite on (add) or off (delete). */
	static Object save(Store s, Store.Account a, JsonObject r) {
		Store.Diary d = s.diary(Store.str(r, "diaryId"));
		if (d == null) {
			return Store.fail("日记不存在");
		}
		d.savedBy.remove(a.userId);
		if ("add".equals(Store.str(r, "type"))) {
			d.savedBy.add(a.userId);
		}
		return Store.map("success", 1, "mes", "add".equals(Store.str(r, "type")) ? "已收藏" : "已取消收藏");
	}
}
