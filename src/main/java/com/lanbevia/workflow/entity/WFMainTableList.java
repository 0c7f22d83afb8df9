package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.WorkFlowSlave;

import java.io.Serializable;
import java.util.List;

/**
 * 表单主表：字段列表、正文、附件。
 * Written in place of the class missing from the first commit; members as its callers use them.
 * Serializable because WFBusinessData carries it inside a WorkFlowButton extra.
 */
public class WFMainTableList implements Serializable {
	private static final long serialVersionUID = 1L;
	private WFRecordEntity mainFieldList;
	/** 正文 **/
	private List<WorkFlowSlave> appBody;
	/** 附件 **/
	private List<WorkFlowSlave> appSlave;

	public WFRecordEntity getMainFieldList() {
		return mainFieldList;
	}

	public List<WorkFlowSlave> getAppBody() {
		return appBody;
	}

	public List<WorkFlowSlave> getAppSlave() {
		return appSlave;
	}
}
