/*
 * A serializable MessagesInfo result wrapping a list of WorkFlowNextStep entries as stepUser.
 * WFNextStepListResult lists the same entry type.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class StepDealUsers extends MessagesInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<WorkFlowNextStep> stepUser;

	public List<WorkFlowNextStep> getStepUser() {
		return stepUser;
	}

	public void setStepUser(List<WorkFlowNextStep> stepUser) {
		this.stepUser = stepUser;
	}

	
	
}
