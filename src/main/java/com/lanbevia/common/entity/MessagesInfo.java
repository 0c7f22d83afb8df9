package com.lanbevia.common.entity;

/**
 * 服务端返回结果的基类：success为1表示成功，mes为服务端提示信息。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class MessagesInfo {
	private int success;
	private String mes;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMes() {
		return mes;
	}
}
