package com.lanbevia.workflow.entity;

/**
 * 待办工作流列表项：已办列表项的各字段，外加是否有附件。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class WorkFlowList extends WorkFlowSearchInfo {
	/** 是否有附件 **/
	private int isSlaveFlag;

	public int getIsSlaveFlag() {
		return isSlaveFlag;
	}

	public void setIsSlaveFlag(int isSlaveFlag) {
		this.isSlaveFlag = isSlaveFlag;
	}
}
