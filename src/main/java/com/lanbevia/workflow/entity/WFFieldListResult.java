/*
 * A serializable MessagesInfo result holding one WFMainTableList and a list of WFSubTableList
 * entries. Each of those entries groups WFRecordEntity records with one SeparatorBar.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class WFFieldListResult extends MessagesInfo implements Serializable{

	/**
	 * 工作流发件的字段数据
	 */
	private static final long serialVersionUID = 1L;
	
	private WFMainTableList mainTableList;
	private List<WFSubTableList> subTableList;
	
	public WFMainTableList getMainTableList() {
		return mainTableList;
	}
	
	public void setMainTableList(WFMainTableList mainTableList) {
		this.mainTableList = mainTableList;
	}
	
	public List<WFSubTableList> getSubTableList() {
		return subTableList;
	}
	
	public void setSubTableList(List<WFSubTableList> subTableList) {
		this.subTableList = subTableList;
	}

	/**
	 * Static accessor that returns the serialVersionUID constant, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

 

}
