/*
 * A MessagesInfo result wrapping a list of WorkFlowDealInfo entries, reached through
 * getWfDealtList and setWfDealtList.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

public class WFDealtListResult extends MessagesInfo {
	
	private List<WorkFlowDealInfo> wfDealtList;

	public List<WorkFlowDealInfo> getWfDealtList() {
		return wfDealtList;
	}

	public void setWfDealtList(List<WorkFlowDealInfo> wfDealtList) {
		this.wfDealtList = wfDealtList;
	} 
	

}
