/*
 * Serializable sub table made of a list of WFRecordEntity records plus one SeparatorBar.
 * WFFieldListResult and WFBusinessData each keep a list of these.
 */
package com.lanbevia.workflow.entity;

import java.io.Serializable;
import java.util.List;

public class WFSubTableList implements Serializable {
	
	private List<WFRecordEntity> subFieldList;
	private SeparatorBar separatorBar; 
	public List<WFRecordEntity> getSubFieldList() {
		return subFieldList;
	}
	public void setSubFieldList(List<WFRecordEntity> subFieldList) {
		this.subFieldList = subFieldList;
	}
	public SeparatorBar getSeparatorBar() {
		return separatorBar;
	}
	public void setSeparatorBar(SeparatorBar separatorBar) {
		this.separatorBar = separatorBar;
	}
	
	 
}
