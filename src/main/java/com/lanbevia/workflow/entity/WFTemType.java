package com.lanbevia.workflow.entity;

/**
 * 流程类别：id及名称（WorkFlowCategoryAdapter显示name）。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class WFTemType {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
