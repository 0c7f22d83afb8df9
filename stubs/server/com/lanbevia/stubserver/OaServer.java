package com.lanbevia.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the OA server (and the sign-in code service), for tests and the start: an HTTP
 * server on 127.0.0.1 that answers the app's calls from the data in its Store. Tests start it
 * in-process with start(port) and read getStore(); main starts it on 18080, the port of
 * src/main/assets/appId.xml.
 */
public class OaServer {

	static final Charset GB2312 = Charset.forName("GB2312");
	private static final String SVC = "/JHSoft.WCF/POSTServiceForAndroid.svc/";

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	private OaServer(Store store, int port) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	public static OaServer start(int port) throws Exception {
		return new OaServer(Store.load(), port);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		store.close();
	}

	public Store getStore() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		start(18080);
		System.out.println("OA server: http://127.0.0.1:18080");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery(), GB2312);
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (store) {
				if (path.startsWith(SVC)) {
					Object reply = call(path.substring(SVC.length()), body);
					if (reply == null) {
						send(ex, 404, "text/plain", new byte[0]);
					} else {
						json(ex, reply);
					}
					return;
				}
				switch (path) {
				case "/Jinher.AMP.OAPI.SV.AuthSV.svc/GetCode":
					json(ex, Store.map("code", code()));
					break;
				case "/JINHEAPP/service.svc/GetSign":
					json(ex, sign(parse(body)));
					break;
				case "/JHSoft.WCF/FileOutSteam.aspx":
					file(ex, q.get("sign"), q.get("FileID"));
					break;
				case "/JHSoft.WCF/FileOutStreamNew.aspx":
					file(ex, q.get("sign"), q.get("fileId") != null ? q.get("fileId") : q.get("filePath"));
					break;
				case "/JHSoft.WCF/NoticeContent.aspx":
					noticeBody(ex, q.get("objid"));
					break;
				case "/JHSoft.WCF/UploadFile.aspx":
					text(ex, upload(q, body));
					break;
				case "/JHSoft.Web.Module/ModuleContainer.aspx":
					formPage(ex, q);
					break;
				case "/JHSoft.Web.Module/AdditionalModule.aspx":
					modulePage(ex, q.get("UserCode"), "POST".equals(ex.getRequestMethod()) ? body : null);
					break;
				default:
					send(ex, 404, "text/plain", new byte[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A method of the JSON service; null when there is no such method. */
	private Object call(String method, byte[] body) throws Exception {
		JsonObject req = parse(body);
		Store.Account a = store.accountBySign(Store.str(req, "sign"));
		if (a == null) {
			// 客户端不判空的字段也给出，避免崩溃
			Map<String, Object> r = Store.fail("签名无效，请重新登录");
			r.put("wfList", new ArrayList<>());
			r.put("isAvailability", "0");
			r.put("isShwoTitle", "1");
			r.put("manageDiary", "0");
			r.put("tDiaryTime", Store.today());
			return r;
		}
		switch (method) {
		case "getContactsNewEst":
			return Contacts.getContactsNewEst(store, a, req);
		case "getDiaryinfoListNew":
			return Diaries.list(store, a, req);
		case "getDiaryTemplate":
			return Diaries.template(store, a, req);
		case "WriteJcsDiary":
			return Diaries.write(store, a, req);
		case "setDiaryIsRead":
			return Diaries.read(store, a, req);
		case "setIdeaToDiary":
			return Diaries.idea(store, a, req);
		case "setDiarySaveOrNo":
			return Diaries.save(store, a, req);
		case "getWFList":
			return Workflows.list(store, a, req, false);
		case "getWFListCustom":
			return Workflows.list(store, a, req, true);
		case "getSearchWFList":
			return Workflows.search(store, a, req, false);
		case "getSearchWFListCustom":
			return Workflows.search(store, a, req, true);
		case "getWFDetailInfoNew":
			return Workflows.detail(store, a, req);
		case "getWFDealtInfo":
			return Workflows.dealt(store, a, req);
		case "getWFContentNew":
			return Workflows.content(store, a, req);
		case "GetWFStepInfo":
			return Workflows.steps(store, a, req);
		case "WorkFlowDeal":
			return Workflows.deal(store, a, req);
		case "getInsideTransactIdea":
			return Workflows.ideas(store, a, req);
		case "GetTemTypeList":
			return Workflows.types(store);
		case "GetTemplateList":
			return Workflows.templates(store, req);
		case "getWokFlowStartInfo":
			return Workflows.startInfo(store, req);
		case "getTableInfosBySql":
			return Workflows.table(store, req);
		case "SetMessagesRead":
			return Workflows.read(store, a, req);
		case "getWFmessagesInfo":
			return Workflows.notice(store, a, req);
		case "getWFmessages":
			return Workflows.notices(store, a, req);
		default:
			return null;
		}
	}

	/** ModuleContainer.aspx?UserCode=<sign>&AppTID=[&AppID=]: the workflow's form. */
	private void formPage(HttpExchange ex, Map<String, String> q) throws IOException {
		Store.Template t = store.template(String.valueOf(q.get("AppTID")));
		Store.Item it = q.get("AppID") == null ? null : store.item(q.get("AppID"));
		if (store.accountBySign(q.get("UserCode")) == null) {
			send(ex, 403, "text/html; charset=utf-8", "<html><body>请先登录</body></html>".getBytes(StandardCharsets.UTF_8));
		} else if (t == null || q.get("AppID") != null && (it == null || !it.appTID.equals(t.temID))) {
			send(ex, 404, "text/html; charset=utf-8", "<html><body>表单不存在</body></html>".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "text/html; charset=utf-8", Pages.form(store, t, it).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** AdditionalModule.aspx: the page; a post of its form stores a booking. */
	private void modulePage(HttpExchange ex, String sign, byte[] post) throws IOException {
		if (post != null) {
			Map<String, String> row = query(new String(post, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
			Store.Account a = store.accountBySign(sign);
			row.put("by", a == null ? "" : store.name(a.userId));
			row.put("at", Store.now());
			store.moduleRecords.add(row);
		}
		send(ex, 200, "text/html; charset=utf-8", Pages.module(store, sign).getBytes(StandardCharsets.UTF_8));
	}

	/** GetCode: the sign-in code of the platform user (Store.platformUser). */
	private String code() {
		for (Store.Account a : store.accounts) {
			if (a.logincode.equals(store.platformUser)) {
				return a.code;
			}
		}
		return "";
	}

	/** GetSign: the account for a code; responsecode "0" on success. */
	private Map<String, Object> sign(JsonObject req) {
		String code = Store.str(req, "code");
		for (Store.Account a : store.accounts) {
			if (a.code.equals(code)) {
				return Store.map("logincode", a.logincode, "pass", a.pass, "responsecode", "0",
						"errorMessage", "");
			}
		}
		return Store.map("responsecode", "1", "errorMessage", "登录码无效");
	}

	private void file(HttpExchange ex, String sign, String id) throws IOException {
		Store.StoredFile f = id == null ? null : store.files.get(id);
		if (store.accountBySign(sign) == null) {
			send(ex, 403, "text/plain", new byte[0]);
		} else if (f == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else {
			send(ex, 200, "application/octet-stream", f.bytes);
		}
	}

	/** The body of a notice, at the relative URL that getWFmessagesInfo gives as "正文内容". */
	private void noticeBody(HttpExchange ex, String objid) throws IOException {
		for (Store.Notice n : store.notices) {
			if (n.objid.equals(objid) && n.body != null && store.files.containsKey(n.body)) {
				send(ex, 200, "application/octet-stream", store.files.get(n.body).bytes);
				return;
			}
		}
		send(ex, 404, "text/plain", new byte[0]);
	}

	/**
	 * UploadFile.aspx: callordiary stores an attachment and answers its file id; officeContent
	 * replaces an item's main body; voiceIdea keeps a voice opinion for the user's next
	 * WorkFlowDeal on that item. The body is the file's raw bytes.
	 */
	private String upload(Map<String, String> q, byte[] body) {
		Store.Account a = store.accountBySign(q.get("sign"));
		String module = q.get("moduletype");
		if (a == null) {
			return "callordiary".equals(module) ? "" : "error";
		}
		if ("callordiary".equals(module)) {
			String name = base64(q.get("name"));
			name = name.substring(name.lastIndexOf('/') + 1);
			return store.addFile("upload/F" + store.next() + ext(name), name, body).id;
		} else if ("officeContent".equals(module)) {
			String id = q.get("name");
			// 只有持有该事项待办的人可以替换其正文
			for (Store.Item it : store.items) {
				for (Store.Pend p : it.pends) {
					if (id != null && id.equals(it.body) && p.user.equals(a.userId) && "open".equals(p.state)) {
						store.files.get(id).bytes = body;
						return "ok";
					}
				}
			}
			return "error";
		} else if ("voiceIdea".equals(module)) {
			String name = base64(q.get("fileName"));
			String id = store.addFile("voice/V" + store.next() + ext(name), name, body).id;
			store.voices.put(a.userId + "|" + q.get("appId"), id);
			return "ok";
		}
		return "";
	}

	private static String base64(String v) {
		// 未编码的 Base64 里的 "+" 会被当成空格
		return v == null ? "" : new String(Base64.getMimeDecoder().decode(v.replace(' ', '+')),
				StandardCharsets.UTF_8);
	}

	static String ext(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
	}

	static JsonObject parse(byte[] body) {
		String s = new String(body, StandardCharsets.UTF_8).trim();
		return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
	}

	static Map<String, String> query(String raw, Charset cs) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					q.put(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), cs));
				}
			}
		}
		return q;
	}

	private static void json(HttpExchange ex, Object reply) throws IOException {
		send(ex, 200, "application/json; charset=utf-8",
				Store.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	private static void text(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
