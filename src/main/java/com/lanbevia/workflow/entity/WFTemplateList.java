/*
 * A MessagesInfo result wrapping a list of WFTemplate entries, each a temID and temName pair.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

public class WFTemplateList extends MessagesInfo {
	//工作流模板列表
	private List<WFTemplate> temList;

	public List<WFTemplate> getTemList() {
		return temList;
	}

	public void setTemList(List<WFTemplate> temList) {
		this.temList = temList;
	}
	
	

}
