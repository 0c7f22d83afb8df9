package com.lanbevia.workflow.entity;

/**
 * 通知正文的一项：名称及内容。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class MesItemInfo {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
