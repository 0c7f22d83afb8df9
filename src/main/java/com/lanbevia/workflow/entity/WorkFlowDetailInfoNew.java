/*
 * Holds a to-do item's detail and extends MessagesInfo. Every field has a getter and none has a
 * setter, so Java callers can only read it.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

/**
 * 待办详情：是否可办理（"1"可办理，"0"已办理，其它为已撤回）、常用意见、当前步骤名称、标题、按钮、
 * 办理记录、模板id、流程id、表单id。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class WorkFlowDetailInfoNew extends MessagesInfo {
	/**
	 * A String, so "1" and "0" must be compared with equals, not ==.
	 */
	private String isAvailability;
	/** 常用意见 **/
	private List<String> appIdear;
	private String httAppDName;
	private String appTitle;
	private List<WorkFlowButton> appButton;
	private List<WorkFlowDealInfo> wfDealtList;
	private String httAppTID;
	private String httAppID;
	private String httAppOID;

	public String getIsAvailability() {
		return isAvailability;
	}

	public List<String> getAppIdear() {
		return appIdear;
	}

	public String getHttAppDName() {
		return httAppDName;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public List<WorkFlowButton> getAppButton() {
		return appButton;
	}

	/**
	 * Returns the stored list itself, null if never set, so changes made through it alter this
	 * object.
	 */
	public List<WorkFlowDealInfo> getWfDealtList() {
		return wfDealtList;
	}

	public String getHttAppTID() {
		return httAppTID;
	}

	public String getHttAppID() {
		return httAppID;
	}

	public String getHttAppOID() {
		return httAppOID;
	}
}
