/*
 * Describes one candidate next step as a Serializable bean. Every field has a getter, and all but
 * isMulti have a setter, so isMulti keeps whatever value the object was created or deserialized
 * with.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.WorkFlowFieldInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 下一步骤信息：步骤id、名称、可选办理人（appFieldName为人员id，appFieldValue为姓名），
 * 短信/电话提醒标记，办理方式（"2"单人，"3"顺序会签，"4"并行会签），是否多选。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class WorkFlowNextStep implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nextStepID;
	private String nextStepName;
	private List<WorkFlowFieldInfo> acceptUserInfo;
	private String smsFlag;
	private String callFlag;
	/**
	 * A String code, so the modes listed above must be compared with equals rather than ==.
	 */
	private String transactMode;
	private String isMulti;

	public String getNextStepID() {
		return nextStepID;
	}

	public void setNextStepID(String nextStepID) {
		this.nextStepID = nextStepID;
	}

	public String getNextStepName() {
		return nextStepName;
	}

	public void setNextStepName(String nextStepName) {
		this.nextStepName = nextStepName;
	}

	/**
	 * Returns the stored list itself, so adding or removing users through it changes this step;
	 * null until set.
	 */
	public List<WorkFlowFieldInfo> getAcceptUserInfo() {
		return acceptUserInfo;
	}

	public void setAcceptUserInfo(List<WorkFlowFieldInfo> acceptUserInfo) {
		this.acceptUserInfo = acceptUserInfo;
	}

	public String getSmsFlag() {
		return smsFlag;
	}

	public void setSmsFlag(String smsFlag) {
		this.smsFlag = smsFlag;
	}

	public String getCallFlag() {
		return callFlag;
	}

	public void setCallFlag(String callFlag) {
		this.callFlag = callFlag;
	}

	public String getTransactMode() {
		return transactMode;
	}

	public void setTransactMode(String transactMode) {
		this.transactMode = transactMode;
	}

	public String getIsMulti() {
		return isMulti;
	}
}
