package com.lanbevia.workflow.entity;

/**
 * 办理记录：意见内容、步骤名称、办理人、办理时间、办理人头像、语音意见文件id。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class WorkFlowDealInfo {
	/** 意见内容 **/
	private String appIcontent;
	/** 步骤名称 **/
	private String appDname;
	/** 办理人 **/
	private String appDuserName;
	private String appDealTime;
	private String headPhoto;
	/** 语音意见文件id **/
	private String voiceFileId;

	public String getAppIcontent() {
		return appIcontent;
	}

	public void setAppIcontent(String appIcontent) {
		this.appIcontent = appIcontent;
	}

	public String getAppDname() {
		return appDname;
	}

	public String getAppDuserName() {
		return appDuserName;
	}

	public String getAppDealTime() {
		return appDealTime;
	}

	public String getHeadPhoto() {
		return headPhoto;
	}

	public String getVoiceFileId() {
		return voiceFileId;
	}
}
