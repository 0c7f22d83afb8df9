package com.lanbevia.stubserver;

import java.util.Map;

/**
 * Stand-in for the OA server, for tests and the start: its two web pages. ModuleContainer.aspx is
 * a workflow's form; its script answers GetFormData and the set* calls of the app and calls the
 * app's bridges (selectUser, selectDepartment, selectStations, selectPositions, selectTableInfo,
 * selectData, selectTime, getBisussData, loadFinish, openMainBody, downloadAttachment).
 * AdditionalModule.aspx is the page of the AdditionalModule screen, with the bridges it offers.
 */
final class Pages {

	private Pages() {
	}

	private static final String PICK_JS = "function v(id){var e=document.getElementById(id);return e?e.value:'';}\n"
			+ "function pick(ctrlid,json){var a=json?JSON.parse(json):[],n=[],i=[];"
			+ "for(var k=0;k<a.length;k++){n.push(a[k].name);i.push(a[k].id);}"
			+ "document.getElementById(ctrlid).value=n.join(',');document.getElementById(ctrlid+'_id').value=i.join(',');}\n"
			+ "function setTableInfo(ctrlid,result){var a=result?JSON.parse(result):[],n=[],i=[];"
			+ "for(var k=0;k<a.length;k++){var keys=Object.keys(a[k]);i.push(a[k][keys[0]]);n.push(a[k][keys[keys.length-1]]);}"
			+ "document.getElementById(ctrlid).value=n.join(',');document.getElementById(ctrlid+'_id').value=i.join(',');}\n"
			+ "function setData(ctrlid,d){document.getElementById(ctrlid).value=d;}\n"
			+ "function setTime(ctrlid,t){document.getElementById(ctrlid).value=t;}\n";

	/** The form of a template; with an item, its values, main body and attachments. */
	static String form(Store s, Store.Template t, Store.Item it) {
		StringBuilder rows = new StringBuilder();
		StringBuilder fields = new StringBuilder();
		for (Store.Field f : t.fields) {
			String value = it == null ? "" : it.form.getOrDefault(f.name, "");
			String ids = it == null ? "" : it.form.getOrDefault(f.name + "_id", "");
			fields.append(fields.length() > 0 ? "," : "").append("{name:'").append(js(f.name)).append("',type:'")
					.append(js(f.type)).append("'}");
			rows.append("<tr><td>").append(h(f.title)).append("</td><td>")
					.append(input(f.name, f.type, value, ids, "'" + js(f.title) + "',", f.sql)).append("</td></tr>\n");
		}
		StringBuilder extra = new StringBuilder();
		String body = "[]";
		Store.StoredFile bf = it == null || it.body == null ? null : s.files.get(it.body);
		if (bf != null) {
			extra.append("<p>正文：<a href=\"#\" onclick=\"openMainBody.clickOnAndroid('").append(h(js(bf.id)))
					.append("');return false;\">").append(h(bf.name)).append("</a></p>\n");
			body = "[" + slave(bf) + "]";
		}
		StringBuilder slaves = new StringBuilder();
		for (String id : it == null ? new java.util.ArrayList<String>() : it.slaves) {
			Store.StoredFile f = s.files.get(id);
			if (f != null) {
				extra.append("<p>附件：<a href=\"#\" onclick=\"downloadAttachment.clickOnAndroid('").append(h(js(id)))
						.append("','").append(h(js(f.name))).append("',").append(f.bytes.length)
						.append(");return false;\">").append(h(f.name)).append("</a></p>\n");
				slaves.append(slaves.length() > 0 ? "," : "").append(slave(f));
			}
		}
		String state = it == null ? "新建" : Store.step(t, it.stepId).name
				+ ("running".equals(it.state) ? "" : "ended".equals(it.state) ? "（已结束）" : "（已撤销）");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + h(t.temName) + "</title></head><body>\n"
				+ "<h3>" + h(it == null ? t.temName : it.title) + "</h3><p>当前环节：" + h(state) + "</p>\n"
				+ "<table>\n" + rows + "</table>\n" + extra + "<p id=\"status\"></p>\n<script>\n"
				+ "var fields=[" + fields + "];\nvar appBody=" + body + ";\nvar appSlave=[" + slaves + "];\n"
				+ PICK_JS
				+ "function setUserInfo(ctrlid,ctrlname,json){pick(ctrlid,json);}\n"
				+ "function setDeptInfo(ctrlid,ctrlname,json){pick(ctrlid,json);}\n"
				+ "function setStationInfo(ctrlid,ctrlname,json){pick(ctrlid,json);}\n"
				+ "function setPositionInfo(ctrlid,ctrlname,json){pick(ctrlid,json);}\n"
				+ "function GetFormData(buttonId,appID,appOID,flag){var rec=[],cond=[];\n"
				+ " for(var k=0;k<fields.length;k++){var f=fields[k];"
				+ "rec.push({appFieldName:f.name,appFieldValue:v(f.name),appFieldType:f.type});\n"
				+ "  if(document.getElementById(f.name+'_id'))rec.push({appFieldName:f.name+'_id',appFieldValue:v(f.name+'_id'),appFieldType:f.type});\n"
				+ "  if(f.type=='number'&&v(f.name)!='')cond.push(f.name+'='+v(f.name));}\n"
				+ " var data={mainTable:{mainFieldList:{wfRecord:rec},appBody:appBody,appSlave:appSlave},subTables:[],"
				+ "mainid:String(appOID),wfConditions:cond.join(';')};\n"
				+ " getBisussData.getData(JSON.stringify(data),cond.join(';'));}\n"
				+ "function UserDefineAppEnd(buttonId,ids,flag){document.getElementById('status').innerHTML='已办理';}\n"
				+ "window.onload=function(){loadFinish.clickOnAndroid();};\n</script></body></html>";
	}

	/**
	 * The AdditionalModule page: a meeting-room booking form whose pickers are the screen's
	 * bridges; a post stores the row in Store.moduleRecords.
	 */
	static String module(Store s, String sign) {
		StringBuilder rows = new StringBuilder();
		for (Map<String, String> r : s.moduleRecords) {
			rows.append("<tr><td>").append(h(r.get("subject"))).append("</td><td>").append(h(r.get("users")))
					.append("</td><td>").append(h(r.get("date"))).append(' ').append(h(r.get("time")))
					.append("</td><td>").append(h(r.get("by"))).append("</td></tr>\n");
		}
		String sql = "select CustomerCode as 客户编号, CustomerName as 客户名称 from Customer";
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>会议室预订</title></head><body>\n"
				+ "<h3>会议室预订</h3><p>当前账号：<span id=\"account\"></span></p>\n"
				+ "<form method=\"post\" action=\"AdditionalModule.aspx?UserCode=" + h(sign == null ? "" : enc(sign)) + "\"><table>\n"
				+ "<tr><td>会议主题</td><td><input id=\"subject\" name=\"subject\"></td></tr>\n"
				+ "<tr><td>参会人</td><td>" + input("users", "user", "", "", "", null) + "</td></tr>\n"
				+ "<tr><td>部门</td><td>" + input("dept", "dept", "", "", "", null) + "</td></tr>\n"
				+ "<tr><td>岗位</td><td>" + input("station", "station", "", "", "", null) + "</td></tr>\n"
				+ "<tr><td>职务</td><td>" + input("position", "position", "", "", "", null) + "</td></tr>\n"
				+ "<tr><td>客户</td><td>" + input("customer", "table", "", "", "", sql) + "</td></tr>\n"
				+ "<tr><td>日期</td><td>" + input("date", "date", "", "", "", null) + "</td></tr>\n"
				+ "<tr><td>时间</td><td>" + input("time", "time", "", "", "", null) + "</td></tr>\n"
				+ "</table><input type=\"submit\" value=\"提交\"></form>\n"
				+ "<p>制度：<a href=\"#\" onclick=\"openMainBody.clickOnAndroid('module/M1.doc','','','会议室管理制度.doc','','');return false;\">会议室管理制度.doc</a></p>\n"
				+ "<p>附件：<a href=\"#\" onclick=\"downloadAttachment.clickOnAndroid('module/M2.txt','','','预订须知.txt','','');return false;\">预订须知.txt</a></p>\n"
				+ "<button onclick=\"back.clickOnAndroid()\">返回</button>\n"
				+ "<h4>已预订</h4><table>\n" + rows + "</table>\n<script>\n" + PICK_JS
				+ "function setUserInfo(ctrlid,json){pick(ctrlid,json);}\n"
				+ "function setDeptInfo(ctrlid,json){pick(ctrlid,json);}\n"
				+ "function setStationInfo(ctrlid,json){pick(ctrlid,json);}\n"
				+ "function setPositionInfo(ctrlid,json){pick(ctrlid,json);}\n"
				+ "function setAccountId(id){document.getElementById('account').innerHTML=id;}\n"
				+ "window.onload=function(){loadFinish.clickOnAndroid();getUserId.clickOnAndroid();};\n"
				+ "</script></body></html>";
	}

	/**
	 * One form control. The pickers keep the names shown and the ids in a hidden "_id" field;
	 * label is the workflow bridges' ctrlname argument ("" for the AdditionalModule bridges).
	 */
	private static String input(String name, String type, String value, String ids, String label, String sql) {
		String call;
		switch (type) {
		case "user":
			call = "selectUser.clickOnAndroid('" + name + "'," + label + "'1',v('" + name + "_id'))";
			break;
		case "dept":
			call = "selectDepartment.clickOnAndroid('" + name + "'," + label + "'0',v('" + name + "_id'))";
			break;
		case "station":
			call = "selectStations.clickOnAndroid('" + name + "'," + label + "'0',v('" + name + "_id'))";
			break;
		case "position":
			call = "selectPositions.clickOnAndroid('" + name + "'," + label + "'0',v('" + name + "_id'))";
			break;
		case "table":
			call = "selectTableInfo.clickOnAndroid('" + name + "','0','" + js(sql) + "')";
			break;
		case "date":
			call = "selectData.clickOnAndroid('" + name + "',this.value)";
			break;
		case "time":
			call = "selectTime.clickOnAndroid('" + name + "',this.value)";
			break;
		default:
			return "<input id=\"" + name + "\" name=\"" + name + "\"" + ("number".equals(type) ? " type=\"number\"" : "")
					+ " value=\"" + h(value) + "\">";
		}
		String hidden = "date".equals(type) || "time".equals(type) ? ""
				: "<input type=\"hidden\" id=\"" + name + "_id\" name=\"" + name + "_id\" value=\"" + h(ids) + "\">";
		return "<input id=\"" + name + "\" name=\"" + name + "\" readonly value=\"" + h(value) + "\" onclick=\""
				+ h(call) + "\">" + hidden;
	}

	private static String slave(Store.StoredFile f) {
		return "{appSlaveID:'" + js(f.id) + "',appSlaveName:'" + js(f.name) + "',appSlaveUrl:'JHSoft.WCF/FileOutSteam.aspx?FileID="
				+ js(f.id) + "',appSlaveSize:" + f.bytes.length + "}";
	}

	static String h(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	static String js(String s) {
		return s == null ? "" : s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "")
				.replace("</", "<\\/");
	}

	private static String enc(String s) {
		return java.net.URLEncoder.encode(s, OaServer.GB2312);
	}
}
