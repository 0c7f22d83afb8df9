package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

/**
 * 发起流程信息：是否显示标题（"2"显示）、按钮、模板id、表单id、流程版本。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class WorkFlowDetailInfo extends MessagesInfo {
	private String isShwoTitle;
	private List<WorkFlowButton> appButton;
	private String httAppTID;
	private String httAppOID;
	private String flowVersion;

	public String getIsShwoTitle() {
		return isShwoTitle;
	}

	public List<WorkFlowButton> getAppButton() {
		return appButton;
	}

	public String getHttAppTID() {
		return httAppTID;
	}

	public String getHttAppOID() {
		return httAppOID;
	}

	public String getFlowVersion() {
		return flowVersion;
	}
}
