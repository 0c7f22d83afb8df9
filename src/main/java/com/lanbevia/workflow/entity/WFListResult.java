/*
 * A MessagesInfo result wrapping a list of WorkFlowList rows, the entity WorkFlowDBService reads
 * and writes.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

public class WFListResult extends MessagesInfo {

	private List<WorkFlowList> wfList;

	public List<WorkFlowList> getWfList() {
		return wfList;
	}

	public void setWfList(List<WorkFlowList> wfList) {
		this.wfList = wfList;
	}

}
