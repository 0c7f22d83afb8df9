/*
 * Tracks one attachment transfer: its local uri, bytes done against total size, file type, server
 * path, two ids and three state flags. The type field marks download (0) or upload (1), as its own
 * comment says. Nothing here links the flags to each other or to the progress values, so setting
 * one leaves the others unchanged and callers keep them consistent.
 */
package com.lanbevia.common.entity;

public class AttachmentTask {
	private String uri;	
	/**
	 * Progress and total are independent longs that default to 0, so toalSize stays 0 until set
	 * and no ratio is computed here.
	 */
	private long currentProgress;
	private long toalSize;
	/**文件类型**/
	private String fileType;
	private boolean isPicture;
	/**服务器存放路径**/
	private String serverPath;
	
	private boolean isOver;//下载是否完成
	private boolean isSarting;//是否正在下载
	private boolean isUnSart;//是否停止下载
	
	// 0代表下载类型  1代表上传类型
	private int type;
	
	/** 附件ID **/
	private String appTid;
	private String appId;
	
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getServerPath() {
		return serverPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	
	public boolean getIsPicture() {
		return isPicture;
	}

	public void setIsPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}

	public boolean isUnSart() {
		return isUnSart;
	}

	public void setUnSart(boolean isUnSart) {
		this.isUnSart = isUnSart;
	}

	public boolean isSarting() {
		return isSarting;
	}

	public void setSarting(boolean isSarting) {
		this.isSarting = isSarting;
	}

	public boolean isOver() {
		return isOver;
	}

	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}
	
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public long getCurrentProgress() {
		return currentProgress;
	}

	public void setCurrentProgress(long currentProgress) {
		this.currentProgress = currentProgress;
	}

	public long getToalSize() {
		return toalSize;
	}

	public void setToalSize(long toalSize) {
		this.toalSize = toalSize;
	}

	public String getAppTid() {
		return appTid;
	}

	public void setAppTid(String appTid) {
		this.appTid = appTid;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * This is a second setter for isPicture; it writes the same field as setIsPicture, and
	 * getIsPicture reads it.
	 */
	public void setPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}
	
	// 区别是否是新添加
	private boolean addition = false;

	/**
	 * addition starts as false, so a task counts as newly added only after setAddition(true).
	 */
	public boolean isAddition() {
		return addition;
	}

	public void setAddition(boolean addition) {
		this.addition = addition;
	}
	
	
	
}
