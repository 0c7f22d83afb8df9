/*
 * Extends MessagesInfo with the rows of a workflow table, each row a WFTableRowInfo holding its
 * cells.
 */
package com.lanbevia.common.entity;

import java.util.List;

public class WFTableInfos extends MessagesInfo {
	
	private List<WFTableRowInfo> rowInfos;

	public List<WFTableRowInfo> getRowInfos() {
		return rowInfos;
	}

	public void setRowInfos(List<WFTableRowInfo> rowInfos) {
		this.rowInfos = rowInfos;
	}
	
	

}
