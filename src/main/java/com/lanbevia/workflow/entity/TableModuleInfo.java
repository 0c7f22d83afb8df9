/*
 * A serializable MessagesInfo result wrapping a list of RowModuleInfo entries. The field has
 * package access, so classes in this package can reach it without the accessors.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.RowModuleInfo;

import java.io.Serializable;
import java.util.List;

public class TableModuleInfo extends MessagesInfo implements Serializable{
	
	List<RowModuleInfo> moduleInfos;		//模块信息
	
	

	public List<RowModuleInfo> getModuleInfos() {
		return moduleInfos;
	}

	public void setModuleInfos(List<RowModuleInfo> moduleInfos) {
		this.moduleInfos = moduleInfos;
	}
	 
	

}
