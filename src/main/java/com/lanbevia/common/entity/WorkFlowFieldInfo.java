/*
 * Describes one form field by its name, default value and type, all strings, extending
 * MessagesInfo and implementing Serializable.
 */
package com.lanbevia.common.entity;

import java.io.Serializable;

/**
 * 保存单条表单信息
 * */
public class WorkFlowFieldInfo extends MessagesInfo implements Serializable {

	/**
	 * A fixed serialVersionUID of 1 means Java serialization does not compute one from the class
	 * shape, so adding fields does not by itself make older serialized data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/** 表单项名称 **/
	private String appFieldName;
	/** 表单项默认值 **/
	private String appFieldValue;
	/** 表单项类型 **/
	private String appFieldType;

	public String getAppFieldName() {
		return appFieldName;
	}

	public void setAppFieldName(String appFieldName) {
		this.appFieldName = appFieldName;
	}

	public String getAppFieldValue() {
		return appFieldValue;
	}

	public void setAppFieldValue(String appFieldValue) {
		this.appFieldValue = appFieldValue;
	}

	public String getAppFieldType() {
		return appFieldType;
	}

	public void setAppFieldType(String appFieldType) {
		this.appFieldType = appFieldType;
	}
}
