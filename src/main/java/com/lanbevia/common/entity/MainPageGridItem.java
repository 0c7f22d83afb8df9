package com.lanbevia.common.entity;

/**
 * 主页模块项：名称、图标地址、包名/地址、是否动态添加、是否系统模块、是否选中。
 * Written in place of the class missing from the first commit; members as its callers use them.
 * MainPageDB stores getPackageName() in the httpUrl column and reads that column back through
 * setHttpUrl.
 */
public class MainPageGridItem {
	private String itemName;
	private String itemImageUrl;
	private String packageName;
	private String httpUrl;
	private boolean dynamicAdd;
	private boolean system;
	private int isChecked;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemImageUrl() {
		return itemImageUrl;
	}

	public void setItemImageUrl(String itemImageUrl) {
		this.itemImageUrl = itemImageUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public boolean isDynamicAdd() {
		return dynamicAdd;
	}

	public void setDynamicAdd(boolean dynamicAdd) {
		this.dynamicAdd = dynamicAdd;
	}

	public boolean isSystem() {
		return system;
	}

	public void setSystem(boolean system) {
		this.system = system;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}
}
