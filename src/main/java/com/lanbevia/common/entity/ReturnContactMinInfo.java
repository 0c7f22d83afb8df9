package com.lanbevia.common.entity;

/**
 * 通讯录人员的基本信息：id、姓名、职务、电话。ContactCompany的父类。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class ReturnContactMinInfo {
	private String id;
	private String name;
	private String duty;
	private String phone;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDuty() {
		return duty;
	}

	public String getPhone() {
		return phone;
	}
}
