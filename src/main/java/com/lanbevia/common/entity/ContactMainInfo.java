/*
 * Read-only holder for one personal address-book contact and the ids of the groups it is in. It
 * has only getters, so nothing in this class sets a field, and each value is null (or the list
 * absent) until something outside fills the fields.
 */
package com.lanbevia.common.entity;

import java.util.List;

/**
 * 个人通讯录联系人的完整信息，及其所在分组的id。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class ContactMainInfo {
	private String id;
	private String name;
	private String headThumb;
	private String headPhoto;
	private String duty;
	private String phone;
	private String mobile;
	private String homePhone;
	private String userMail;
	private String nickName;
	private String singName;
	private String birthday;
	private String company;
	/**
	 * Null when nothing filled it, so callers looping over the groups must check for null first.
	 */
	private List<String> groupIds;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadThumb() {
		return headThumb;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getDuty() {
		return duty;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public String getUserMail() {
		return userMail;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSingName() {
		return singName;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCompany() {
		return company;
	}

	/**
	 * Hands back the stored list itself, not a copy, so a caller that changes it changes this
	 * contact.
	 */
	public List<String> getGroupIds() {
		return groupIds;
	}
}
