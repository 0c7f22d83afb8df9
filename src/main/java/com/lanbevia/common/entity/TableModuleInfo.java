/*
 * Extends MessagesInfo with a list of RowModuleInfo rows that together form a module table. The
 * field is package-private, so classes in this package can reach it without the accessors.
 */
package com.lanbevia.common.entity;

import java.io.Serializable;
import java.util.List;

public class TableModuleInfo extends MessagesInfo implements Serializable {
	
	List<RowModuleInfo> moduleInfos;

	public List<RowModuleInfo> getModuleInfos() {
		return moduleInfos;
	}

	public void setModuleInfos(List<RowModuleInfo> moduleInfos) {
		this.moduleInfos = moduleInfos;
	}
	
	
	

}
