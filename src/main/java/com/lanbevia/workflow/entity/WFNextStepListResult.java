/*
 * A serializable MessagesInfo result wrapping a list of WorkFlowNextStep entries. Its
 * serialVersionUID is fixed at 1 rather than computed from the class shape.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class WFNextStepListResult extends MessagesInfo implements Serializable{

	/**
	 * 下一节点的信息集合
	 */
	private static final long serialVersionUID = 1L;
	
	private List<WorkFlowNextStep> wfNextStepList;

	public List<WorkFlowNextStep> getWfNextStepList() {
		return wfNextStepList;
	}

	public void setWfNextStepList(List<WorkFlowNextStep> wfNextStepList) {
		this.wfNextStepList = wfNextStepList;
	}

	
}
