/*
 * Serializable holder for four strings: imgData, validRect, divID and mainID. The accessors do no
 * parsing or validation, so the string formats are set by whoever fills them.
 */
package com.lanbevia.workflow.entity;

import java.io.Serializable;

public class SignInfo implements Serializable{
	
    private String imgData;
	private String validRect;
	private String divID;
	private String mainID;
	
	public String getMainID() {
		return mainID;
	}
	public void setMainID(String mainID) {
		this.mainID = mainID;
	}
	public String getImgData() {
		return imgData;
	}
	public void setImgData(String imgData) {
		this.imgData = imgData;
	}
	public String getValidRect() {
		return validRect;
	}
	public void setValidRect(String validRect) {
		this.validRect = validRect;
	}
	public String getDivID() {
		return divID;
	}
	public void setDivID(String divID) {
		this.divID = divID;
	}
	
	

}
