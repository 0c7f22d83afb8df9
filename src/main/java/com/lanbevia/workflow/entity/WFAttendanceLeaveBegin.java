/*
 * A MessagesInfo result pairing one WorkFlowDetailInfo with a list of WorkFlowLeaveType entries,
 * each behind a plain getter and setter. Either may be null until set.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

public class WFAttendanceLeaveBegin extends MessagesInfo{
	
	private WorkFlowDetailInfo detailInfo;
	private List<WorkFlowLeaveType> leaveTypes;
	public WorkFlowDetailInfo getDetailInfo() {
		return detailInfo;
	}
	public void setDetailInfo(WorkFlowDetailInfo detailInfo) {
		this.detailInfo = detailInfo;
	}
	public List<WorkFlowLeaveType> getLeaveTypes() {
		return leaveTypes;
	}
	public void setLeaveTypes(List<WorkFlowLeaveType> leaveTypes) {
		this.leaveTypes = leaveTypes;
	}
	

}
