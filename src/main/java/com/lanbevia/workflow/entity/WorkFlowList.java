package com.lanbevia.workflow.entity;

/**
 * 待办工作流列表项：appID、标题、发起人id与姓名、发起人头像、类型、开始时间、是否有附件。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class WorkFlowList {
	private String appID;
	private String appTitle;
	private String appUserId;
	private String appUserName;
	/** 发起人头像地址 **/
	private String headPhoto;
	private String appType;
	private String appBeginTime;
	/** 是否有附件 **/
	private int isSlaveFlag;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppTitle() {
		return appTitle;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppBeginTime() {
		return appBeginTime;
	}

	public void setAppBeginTime(String appBeginTime) {
		this.appBeginTime = appBeginTime;
	}

	public int getIsSlaveFlag() {
		return isSlaveFlag;
	}

	public void setIsSlaveFlag(int isSlaveFlag) {
		this.isSlaveFlag = isSlaveFlag;
	}
}
