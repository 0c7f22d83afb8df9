/*
 * Holds one to-read notice as a plain bean extending MessagesInfo. Each of its seven String fields
 * has a matching getter and setter and no other logic.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

/**
 * 待阅通知：objid、appoid、地址、标题、排序号（翻页的游标）、类型、发送人；success继承自MessagesInfo。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class govInfo extends MessagesInfo {
	private String objid;
	private String appoid;
	private String objhttp;
	private String objtitle;
	/**
	 * Stored as text: when compared as strings, "10" comes before "9", so a numeric order needs
	 * parsing first.
	 */
	private String orderID;
	private String orderType;
	/**
	 * All fields start null, so a getter returns null for any field the source did not fill.
	 */
	private String username;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getAppoid() {
		return appoid;
	}

	public void setAppoid(String appoid) {
		this.appoid = appoid;
	}

	public String getObjhttp() {
		return objhttp;
	}

	public void setObjhttp(String objhttp) {
		this.objhttp = objhttp;
	}

	public String getObjtitle() {
		return objtitle;
	}

	public void setObjtitle(String objtitle) {
		this.objtitle = objtitle;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
