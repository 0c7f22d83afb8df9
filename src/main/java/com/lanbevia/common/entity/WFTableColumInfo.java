/*
 * Holds one cell of a workflow table as a title and value pair of strings. WFTableRowInfo keeps a
 * list of these for each row.
 */
package com.lanbevia.common.entity;

public class WFTableColumInfo {
	private String columTitle;
	private String columValue;
	
	public String getColumTitle() {
		return columTitle;
	}
	public void setColumTitle(String columTitle) {
		this.columTitle = columTitle;
	}
	public String getColumValue() {
		return columValue;
	}
	public void setColumValue(String columValue) {
		this.columValue = columValue;
	}
	
	

}
