package com.lanbevia.common.entity;

/**
 * 联想信息（接收人）：用户id、姓名、昵称、手机号、类型及部门id。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class AssociateInfo {
	private String userId;
	private String userName;
	private String userCall;
	private String userTel;
	private String userType;
	private String deptId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserCall(String userCall) {
		this.userCall = userCall;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
}
