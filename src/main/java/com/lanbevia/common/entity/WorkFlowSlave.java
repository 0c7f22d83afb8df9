package com.lanbevia.common.entity;

import java.io.Serializable;

/**
 * 附件信息：appSlaveID为文件id，appSlaveName为文件名，appSlaveUrl为地址，appSlaveSize为字节数。
 * Written in place of the class missing from the first commit; members as its callers use them.
 * Serializable because WFMainTableList carries it inside a WorkFlowButton extra.
 */
public class WorkFlowSlave implements Serializable {
	private static final long serialVersionUID = 1L;
	private String appSlaveID;
	private String appSlaveName;
	private String appSlaveUrl;
	private long appSlaveSize;

	public String getAppSlaveID() {
		return appSlaveID;
	}

	public void setAppSlaveID(String appSlaveID) {
		this.appSlaveID = appSlaveID;
	}

	public String getAppSlaveName() {
		return appSlaveName;
	}

	public void setAppSlaveName(String appSlaveName) {
		this.appSlaveName = appSlaveName;
	}

	public void setAppSlaveUrl(String appSlaveUrl) {
		this.appSlaveUrl = appSlaveUrl;
	}

	public long getAppSlaveSize() {
		return appSlaveSize;
	}

	public void setAppSlaveSize(long appSlaveSize) {
		this.appSlaveSize = appSlaveSize;
	}
}
