/*
 * A serializable MessagesInfo result holding a WFMainTableList, a list of WFSubTableList sub
 * tables, and two strings, mainid and wfConditions. WFFieldListResult carries the same two table
 * types under other names, so code copying between them must map mainTable to mainTableList and
 * subTables to subTableList.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class WFBusinessData extends MessagesInfo implements Serializable {
	private WFMainTableList mainTable;
	private List<WFSubTableList> subTables;
	private String mainid;
	private String wfConditions;

	public WFMainTableList getMainTable() {
		return mainTable;
	}

	public void setMainTable(WFMainTableList mainTable) {
		this.mainTable = mainTable;
	}

	public List<WFSubTableList> getSubTables() {
		return subTables;
	}

	public void setSubTables(List<WFSubTableList> subTables) {
		this.subTables = subTables;
	}

	public String getMainid() {
		return mainid;
	}

	public void setMainid(String mainid) {
		this.mainid = mainid;
	}

	public String getWfConditions() {
		return wfConditions;
	}

	public void setWfConditions(String wfConditions) {
		this.wfConditions = wfConditions;
	}

}
