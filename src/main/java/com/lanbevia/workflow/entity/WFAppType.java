package com.lanbevia.workflow.entity;

import java.io.Serializable;

/**
 * 已办查询的流程类型：类型id及名称。
 * Written in place of the class missing from the first commit; members as its callers use them.
 * Serializable because AppTypes carries a list of them as an extra.
 */
public class WFAppType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appTypeId;
	private String appTypeName;

	public String getAppTypeId() {
		return appTypeId;
	}

	public String getAppTypeName() {
		return appTypeName;
	}
}
