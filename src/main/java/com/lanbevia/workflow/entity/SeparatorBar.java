/*
 * Serializable holder of one title string, disTitle; WFSubTableList keeps one beside its records.
 */
package com.lanbevia.workflow.entity;

import java.io.Serializable;

public class SeparatorBar implements Serializable{
	
	private String disTitle;

	public String getDisTitle() {
		return disTitle;
	}

	public void setDisTitle(String disTitle) {
		this.disTitle = disTitle;
	}

	
	
}
