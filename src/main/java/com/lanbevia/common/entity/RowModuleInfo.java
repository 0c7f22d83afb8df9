/*
 * Groups the SingleModuleInfo items of one row in a list. TableModuleInfo holds a list of these
 * rows, and the list is kept by reference.
 */
package com.lanbevia.common.entity;

import java.io.Serializable;
import java.util.List;

public class RowModuleInfo implements Serializable {
	
	private List<SingleModuleInfo> sModuleInfos;

	public List<SingleModuleInfo> getsModuleInfos() {
		return sModuleInfos;
	}

	public void setsModuleInfos(List<SingleModuleInfo> sModuleInfos) {
		this.sModuleInfos = sModuleInfos;
	}
	
	

}
