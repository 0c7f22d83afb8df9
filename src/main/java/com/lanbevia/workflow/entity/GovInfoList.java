/*
 * A MessagesInfo result carrying a list of govInfo messages, the entity type WorkFlowDBService
 * stores in its to-do message table.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

public class GovInfoList extends MessagesInfo {
	private List<govInfo> wfmessage;

	public List<govInfo> getWfmessage() {
		return wfmessage;
	}

	public void setWfmessage(List<govInfo> wfmessage) {
		this.wfmessage = wfmessage;
	}

}
