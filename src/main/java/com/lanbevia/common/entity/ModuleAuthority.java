/*
 * Carries per-module permission values as ints, one field per module, each with plain accessors.
 * The class does not interpret the numbers: any int is stored as given and every field is 0 until
 * set. Deciding which value grants access is left to the code that reads them.
 */
package com.lanbevia.common.entity;

public class ModuleAuthority {
	
	/**判断是否有客户关系管理权限**/
	private int hasCRM;
	/**判断是否有网站管理权限**/
	private int hasSiteControls;
	/**判断是否有信息中心权限**/
	private int infoMessage;
	/**判断是否有工作日志权限**/
	private int indDiary;
	/**判断是否有工作流权限**/
	private int sysFlow;
	/**判断是否有通信录权**/
	private int commCall;
	/**痕迹系统**/
	private int jhDataCollector;
	/**消息通知**/
	private int hasNotify;
	/**判断是否有客户关系管理权限**/
	public int getHasCRM() {
		return hasCRM;
	}
	public void setHasCRM(int hasCRM) {
		this.hasCRM = hasCRM;
	}
	/**判断是否有网站管理权限**/
	public int getHasSiteControls() {
		return hasSiteControls;
	}
	public void setHasSiteControls(int hasSiteControls) {
		this.hasSiteControls = hasSiteControls;
	}
	/**判断是否有信息中心权限**/
	public int getInfoMessage() {
		return infoMessage;
	}
	public void setInfoMessage(int infoMessage) {
		this.infoMessage = infoMessage;
	}
	/**判断是否有工作日志权限**/
	public int getIndDiary() {
		return indDiary;
	}
	public void setIndDiary(int indDiary) {
		this.indDiary = indDiary;
	}
	/**判断是否有工作流权限**/
	public int getSysFlow() {
		return sysFlow;
	}
	public void setSysFlow(int sysFlow) {
		this.sysFlow = sysFlow;
	}
	
	
	
	/**
	 * commCall, jhDataCollector and hasNotify follow the same int pattern, defaulting to 0 with no
	 * range check.
	 */
	public int getCommCall() {
		return commCall;
	}
	public void setCommCall(int commCall) {
		this.commCall = commCall;
	}
	public int getJhDataCollector() {
		return jhDataCollector;
	}
	public void setJhDataCollector(int jhDataCollector) {
		this.jhDataCollector = jhDataCollector;
	}
	public int getHasNotify() {
		return hasNotify;
	}
	public void setHasNotify(int hasNotify) {
		this.hasNotify = hasNotify;
	}
	
	

	
	
	
	
	
}
