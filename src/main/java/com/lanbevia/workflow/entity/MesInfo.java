/*
 * A MessagesInfo subclass with msginfoDept, msginfoUser and msginfoTime strings and a list of
 * MesItemInfo items, each behind a plain getter and setter.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

public class MesInfo extends MessagesInfo {
	private String msginfoDept;
	private String msginfoUser;
	public String getMsginfoDept() {
		return msginfoDept;
	}

	public void setMsginfoDept(String msginfoDept) {
		this.msginfoDept = msginfoDept;
	}

	public String getMsginfoUser() {
		return msginfoUser;
	}

	public void setMsginfoUser(String msginfoUser) {
		this.msginfoUser = msginfoUser;
	}

	public String getMsginfoTime() {
		return msginfoTime;
	}

	public void setMsginfoTime(String msginfoTime) {
		this.msginfoTime = msginfoTime;
	}

	public List<MesItemInfo> getItems() {
		return items;
	}

	public void setItems(List<MesItemInfo> items) {
		this.items = items;
	}

	/**
	 * These two fields are declared after the accessors that use them. Java allows this for
	 * fields, so their position has no effect.
	 */
	private String msginfoTime;
	private List<MesItemInfo> items;

}
