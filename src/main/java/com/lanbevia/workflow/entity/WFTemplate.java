/*
 * Plain holder of two strings, temID and temName; WFTemplateList keeps a list of these.
 */
package com.lanbevia.workflow.entity;

public class WFTemplate {
	
	private String temID;
	private String temName;
	public String getTemID() {
		return temID;
	}
	public void setTemID(String temID) {
		this.temID = temID;
	}
	public String getTemName() {
		return temName;
	}
	public void setTemName(String temName) {
		this.temName = temName;
	}


}
