package com.lanbevia.common.entity;

/**
 * 个人通讯录分组：id、名称、成员数。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class GroupInfo {
	private String id;
	private String name;
	private int count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
