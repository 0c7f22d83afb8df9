/*
 * A MessagesInfo result holding a list of WorkFlowSearchInfo entries and a list of WFAppType
 * entries. Both fields are public, so callers can bypass the getters and setters.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

public class WFSearchListResult extends MessagesInfo  {
	
  public	List<WorkFlowSearchInfo> wfList;
  public   List<WFAppType> appTypeList;
	public List<WorkFlowSearchInfo> getWfList() {
		return wfList;
	}

	public void setWfList(List<WorkFlowSearchInfo> wfList) {
		this.wfList = wfList;
	}

	public List<WFAppType> getAppTypeList() {
		return appTypeList;
	}

	public void setAppTypeList(List<WFAppType> appTypeList) {
		this.appTypeList = appTypeList;
	}

}
