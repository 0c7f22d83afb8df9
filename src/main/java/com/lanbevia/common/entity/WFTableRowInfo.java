/*
 * Holds one workflow table row as a list of WFTableColumInfo cells plus a checked flag for
 * selection.
 */
package com.lanbevia.common.entity;

import java.util.List;

public class WFTableRowInfo {
	
	private List<WFTableColumInfo> columInfos;
	/**
	 * Rows start unchecked, and only setChecked changes this.
	 */
	private boolean isChecked = false;

	public List<WFTableColumInfo> getColumInfos() {
		return columInfos;
	}

	public void setColumInfos(List<WFTableColumInfo> columInfos) {
		this.columInfos = columInfos;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
