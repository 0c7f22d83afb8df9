package com.lanbevia.common.entity;

/**
 * 岗位信息：岗位id、名称及选择状态。workflow的选择岗位也用这一个类。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class StationInfo {
	private String stationId;
	private String stationName;
	private boolean checked;

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
