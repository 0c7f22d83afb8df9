/*
 * A MessagesInfo result wrapping a list of WFTemType entries behind a plain getter and setter.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

public class WFTemTypeList extends MessagesInfo{
	
	private List<WFTemType> typeList;

	public List<WFTemType> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<WFTemType> typeList) {
		this.typeList = typeList;
	}
	
	
	

}
