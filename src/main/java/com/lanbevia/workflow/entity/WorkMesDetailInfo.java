/*
 * Extends MessagesInfo with a detail payload: a flag string, one MesInfo body object and a list of
 * WorkFlowSlave entries, each set and read through plain accessors.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WorkFlowSlave;

import java.util.List;

public class WorkMesDetailInfo extends MessagesInfo {
    /**
     * 详情主文标识
     */
    private String maintextFlag;
    /**
     * 0:正文
     */
    private MesInfo msgZW;
    /**
     * 1:知会
     */
    private List<WorkFlowSlave> msgSlave;
    
    public String getMaintextFlag() {
		return maintextFlag;
	}
	public void setMaintextFlag(String maintextFlag) {
		this.maintextFlag = maintextFlag;
	}
	public MesInfo getMsgZW() {
		return msgZW;
	}
	public void setMsgZW(MesInfo msgZW) {
		this.msgZW = msgZW;
	}
	/**
	 * Returns the stored list itself, so a caller's changes to it show in this object; it is null
	 * until set.
	 */
	public List<WorkFlowSlave> getMsgSlave() {
		return msgSlave;
	}
	public void setMsgSlave(List<WorkFlowSlave> msgSlave) {
		this.msgSlave = msgSlave;
	}
	
}
