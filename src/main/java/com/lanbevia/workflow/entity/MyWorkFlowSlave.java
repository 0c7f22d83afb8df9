/*
 * A MessagesInfo result wrapping a list of WorkFlowSlave entries from the common entity package,
 * with a plain getter and setter.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WorkFlowSlave;

import java.util.List;

public class MyWorkFlowSlave extends MessagesInfo{
	
	private List<WorkFlowSlave>slaves;

	public List<WorkFlowSlave> getSlaves() {
		return slaves;
	}

	public void setSlaves(List<WorkFlowSlave> slaves) {
		this.slaves = slaves;
	}
	
	

}
