/*
 * Mutable holder for one workflow item's fields: category code, unique id, title, initiator id,
 * name and photo, type, begin and end times, and one more id. Every value is kept as a String, so
 * codes and times are neither parsed nor converted. Each getter and setter reads or writes one
 * field directly.
 */
package com.lanbevia.workflow.entity;

/**
 * Every field is null until its setter is called; no setter checks or trims its input, so nulls
 * and empty strings pass through unchanged.
 */
public class WorkFlowSearchInfo {
    /**
     * 0工作联系单、1行政文签、2综合文签、3对外收文、4对外发文、5请假、6加班
     */   
    private String appID; 
    /**
     * 唯一标识(考勤：APXXX)
     */
    private String appTId;
    /**
     * 主题
     */
    private String appTitle;
    /**
     * 发起人Id
     */
    private String appUserId;
    /**
     * 发起人
     */
    private String appUserName;
    
    /**
     * 发起人头像地址
     */
    private String headPhoto;
    /**
     * 表类型(申请人,审批人,考勤bornIder)
     */
    private String appType;
    /**
     * 开始时间
     */
    private String appBeginTime;
    /**
     * 结束时间
     */
    private String appDealTime;
    /**
     * 工作联系单用
     */
    private String appOId;
	/**
	 * The category code stays a String, so a check against the codes listed on the field must
	 * compare text such as "0", not an int.
	 */
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getAppTId() {
		return appTId;
	}
	public void setAppTId(String appTId) {
		this.appTId = appTId;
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
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	/**
	 * Begin and end times are raw strings with no parsing, so their format is whatever the caller
	 * stored and their order is never checked.
	 */
	public String getAppBeginTime() {
		return appBeginTime;
	}
	public void setAppBeginTime(String appBeginTime) {
		this.appBeginTime = appBeginTime;
	}
	public String getAppDealTime() {
		return appDealTime;
	}
	public void setAppDealTime(String appDealTime) {
		this.appDealTime = appDealTime;
	}
	public String getAppOId() {
		return appOId;
	}
	public void setAppOId(String appOId) {
		this.appOId = appOId;
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
}
