/*
 * Serializable wrapper around one list of WorkFlowFieldInfo entries; WFSubTableList keeps a list
 * of these, one per record.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.WorkFlowFieldInfo;

import java.io.Serializable;
import java.util.List;

public class WFRecordEntity implements Serializable {

	/**
	 * 记录 每条纪录的字段
	 */
	private static final long serialVersionUID = 1L;

	private List<WorkFlowFieldInfo> wfRecord;

	public List<WorkFlowFieldInfo> getWfRecord() {
		return wfRecord;
	}

	public void setWfRecord(List<WorkFlowFieldInfo> wfRecord) {
		this.wfRecord = wfRecord;
	}

}
