/*
 * Extends MessagesInfo with counters and summary text: current and total counts for messages,
 * calls, workflow and task items, plus a service time and the send time and content of a first
 * call. All counts are longs that default to 0, and the times are plain strings. No parsing
 * happens here, and nothing checks that a count stays at or below its total.
 */
package com.lanbevia.common.entity;

public class SystemMessage extends MessagesInfo {
	
	/**信息说明**/
	private long messageNum;
	/**
	 * Each count and its total are set separately, so updating messageNum leaves messageNumTotal
	 * unchanged; the same holds for the call, workflow and task pairs.
	 */
	private long messageNumTotal;
	private long callNum;
	private long wfNum;
	private long callNumTotal;
	private long wfNumTotal;
	private long taskNum;
	private long taskNumTotal;
	/**
	 * serviceTime and firstCallSendTime keep whatever string format the setter receives.
	 */
	private String serviceTime;
	private String firstCallSendTime;
	private String firstCallContent;
	
	public long getMessageNum() {
		return messageNum;
	}
	public void setMessageNum(long messageNum) {
		this.messageNum = messageNum;
	}
	public long getMessageNumTotal() {
		return messageNumTotal;
	}
	public void setMessageNumTotal(long messageNumTotal) {
		this.messageNumTotal = messageNumTotal;
	}
	public long getCallNum() {
		return callNum;
	}
	public void setCallNum(long callNum) {
		this.callNum = callNum;
	}
	public long getWfNum() {
		return wfNum;
	}
	public void setWfNum(long wfNum) {
		this.wfNum = wfNum;
	}
	public long getCallNumTotal() {
		return callNumTotal;
	}
	public void setCallNumTotal(long callNumTotal) {
		this.callNumTotal = callNumTotal;
	}
	public long getWfNumTotal() {
		return wfNumTotal;
	}
	public void setWfNumTotal(long wfNumTotal) {
		this.wfNumTotal = wfNumTotal;
	}
	public long getTaskNum() {
		return taskNum;
	}
	public void setTaskNum(long taskNum) {
		this.taskNum = taskNum;
	}
	public long getTaskNumTotal() {
		return taskNumTotal;
	}
	public void setTaskNumTotal(long taskNumTotal) {
		this.taskNumTotal = taskNumTotal;
	}
	public String getServiceTime() {
		return serviceTime;
	}
	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}
	public String getFirstCallSendTime() {
		return firstCallSendTime;
	}
	public void setFirstCallSendTime(String firstCallSendTime) {
		this.firstCallSendTime = firstCallSendTime;
	}
	public String getFirstCallContent() {
		return firstCallContent;
	}
	public void setFirstCallContent(String firstCallContent) {
		this.firstCallContent = firstCallContent;
	}
	
	

}
