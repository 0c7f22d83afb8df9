package com.lanbevia.workflow.entity;

/**
 * 结束环节可选的办理人：步骤id、步骤名称、人员id、人员姓名。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class WorkFlwoHandleInfo {
	private String stepId;
	private String stepName;
	private String userId;
	private String userName;

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	public String getStepName() {
		return stepName;
	}

	public void setStepName(String stepName) {
		this.stepName = stepName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
