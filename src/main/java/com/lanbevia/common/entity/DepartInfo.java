package com.lanbevia.common.entity;

/**
 * 部门信息：layer为层级串（每5个字符一级），deptId、deptName、parentId。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class DepartInfo {
	private String layer;
	private String deptId;
	private String deptName;
	private String parentId;

	public String getLayer() {
		return layer;
	}

	public void setLayer(String layer) {
		this.layer = layer;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
