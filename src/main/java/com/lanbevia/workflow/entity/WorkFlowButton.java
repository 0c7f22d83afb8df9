/*
 * Holds one workflow button as a mutable bean with no logic. Five fields (buttonId, buttonValue,
 * appID, callCheckFlag, callUsers) can only be read. Eleven can only be written. appTID, version,
 * appIdea, isNewFlag and nextStepList can be both read and written. So a caller reads the first
 * group and fills in the rest on the same instance.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.WorkFlowFieldInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 流程按钮：服务端下发按钮信息（buttonId、buttonValue、appID、appTID、version、isNewFlag、appIdea、
 * callUsers、callCheckFlag），各办理页面填入办理信息后整体提交（WorkFlowDeal）。
 * Written in place of the class missing from the first commit; members as its callers use them.
 * Serializable because the screens pass it as the "btnInfo" extra.
 */
public class WorkFlowButton implements Serializable {
	/**
	 * Fixed at 1, so Java serialization still reads an older serialized form after fields are
	 * added, but changing the type of an existing field makes reading that old form fail.
	 */
	private static final long serialVersionUID = 1L;
	/** 按钮id **/
	private String buttonId;
	/** 按钮显示名称 **/
	private String buttonValue;
	private String appID;
	private String appTID;
	/** 流程版本 **/
	private String version;
	/** 服务端下发"1"表示必须填写意见；提交时为意见内容 **/
	private String appIdea;
	/** "0"新发起流程，"1"已有流程 **/
	private String isNewFlag;
	private String callCheckFlag;
	/** 结束环节可选的办理人 **/
	private StepDealUsers callUsers;
	/** 提交的下一步骤及办理人 **/
	private WFNextStepListResult nextStepList;
	/**
	 * appTitle through maxCount, like businessData and the two user lists, have setters and no
	 * getters, so Java code outside this class can only write them; nothing here reads them back.
	 */
	private String appTitle;
	/** 提示内容 **/
	private String promptContent;
	private String appFlag;
	private String smsTransactFlag;
	private String copyFlag;
	private String isJump;
	private String isOrder;
	private String maxCount;
	/** 表单数据 **/
	private WFBusinessData businessData;
	/** 分发人员 **/
	private List<WorkFlowFieldInfo> distributeUsers;
	/** 通知人员 **/
	private List<WorkFlowFieldInfo> noticeUsers;

	public String getButtonId() {
		return buttonId;
	}

	public String getButtonValue() {
		return buttonValue;
	}

	public String getAppID() {
		return appID;
	}

	public String getAppTID() {
		return appTID;
	}

	public void setAppTID(String appTID) {
		this.appTID = appTID;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppIdea() {
		return appIdea;
	}

	/**
	 * One field serves both meanings: setting the opinion text replaces the server's "1" flag, so
	 * whether an opinion was required can only be read before this call.
	 */
	public void setAppIdea(String appIdea) {
		this.appIdea = appIdea;
	}

	public String getIsNewFlag() {
		return isNewFlag;
	}

	public void setIsNewFlag(String isNewFlag) {
		this.isNewFlag = isNewFlag;
	}

	public String getCallCheckFlag() {
		return callCheckFlag;
	}

	public StepDealUsers getCallUsers() {
		return callUsers;
	}

	public WFNextStepListResult getNextStepList() {
		return nextStepList;
	}

	/**
	 * Stores the given result itself, not a copy, so later changes to that object are seen through
	 * getNextStepList.
	 */
	public void setNextStepList(WFNextStepListResult nextStepList) {
		this.nextStepList = nextStepList;
	}

	public void setAppTitle(String appTitle) {
		this.appTitle = appTitle;
	}

	public void setPromptContent(String promptContent) {
		this.promptContent = promptContent;
	}

	public void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}

	public void setSmsTransactFlag(String smsTransactFlag) {
		this.smsTransactFlag = smsTransactFlag;
	}

	public void setCopyFlag(String copyFlag) {
		this.copyFlag = copyFlag;
	}

	public void setIsJump(String isJump) {
		this.isJump = isJump;
	}

	public void setIsOrder(String isOrder) {
		this.isOrder = isOrder;
	}

	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Serializing this button also writes every non-null field, so the value set here and the two
	 * user lists must be serializable, or writing the button throws NotSerializableException.
	 */
	public void setBusinessData(WFBusinessData businessData) {
		this.businessData = businessData;
	}

	public void setDistributeUsers(List<WorkFlowFieldInfo> distributeUsers) {
		this.distributeUsers = distributeUsers;
	}

	public void setNoticeUsers(List<WorkFlowFieldInfo> noticeUsers) {
		this.noticeUsers = noticeUsers;
	}
}
