/*
 * A MessagesInfo subclass holding four strings: regName, appTime, ideaContent and voiceFileId.
 * Each has a plain getter and setter with no checks, so any of them may be null.
 */
package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

public class InsideTransactIdea extends MessagesInfo {
	
	private String regName;
	private String appTime;
	private String ideaContent;
	private String voiceFileId;
	public String getRegName() {
		return regName;
	}
	public void setRegName(String regName) {
		this.regName = regName;
	}
	public String getAppTime() {
		return appTime;
	}
	public void setAppTime(String appTime) {
		this.appTime = appTime;
	}
	public String getIdeaContent() {
		return ideaContent;
	}
	public void setIdeaContent(String ideaContent) {
		this.ideaContent = ideaContent;
	}
	public String getVoiceFileId() {
		return voiceFileId;
	}
	public void setVoiceFileId(String voiceFileId) {
		this.voiceFileId = voiceFileId;
	}
	
	

}
