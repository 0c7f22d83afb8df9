package com.lanbevia.common.entity;

/**
 * 职务信息：职务id、名称及选择状态。workflow的选择职务也用这一个类。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class PositionsInfo {
	private String positionsId;
	private String positionsName;
	private boolean checked;

	public String getPositionsId() {
		return positionsId;
	}

	public void setPositionsId(String positionsId) {
		this.positionsId = positionsId;
	}

	public String getPositionsName() {
		return positionsName;
	}

	public void setPositionsName(String positionsName) {
		this.positionsName = positionsName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
