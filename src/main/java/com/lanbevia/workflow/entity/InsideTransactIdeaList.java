/*
 * A serializable MessagesInfo result wrapping a list of InsideTransactIdea entries; the list is
 * stored and returned as given.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.io.Serializable;
import java.util.List;

public class InsideTransactIdeaList extends MessagesInfo implements Serializable{
	
	private List<InsideTransactIdea> ideaList;

	public List<InsideTransactIdea> getIdeaList() {
		return ideaList;
	}

	public void setIdeaList(List<InsideTransactIdea> ideaList) {
		this.ideaList = ideaList;
	}

	
	
}
