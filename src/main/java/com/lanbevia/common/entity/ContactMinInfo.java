/*
 * Holds a reduced contact record: an id, a name, thumbnail and original avatar urls, a selection
 * flag and pinyin forms. getTitle gives the list heading letter from pinYin_Name by the same rule
 * as ContactInfoNew, returning an upper-case ASCII letter or "#".
 */
package com.lanbevia.common.entity;

import com.lanbevia.common.view.LetterView;

/**
 * 精简版通讯录基本信息
 */
public class ContactMinInfo implements LetterView.IPY{
	private String id;
	private String name;
	private String headThumb; // 头像小图url
	private String headPhoto; // 头像原图url
	/**
	 * Selection defaults to false and changes only through setSelected.
	 */
	private boolean isSelected;	// 选中状态
	private String pinYin_Name;
	private String firstLetter_Name;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHeadThumb() {
		return headThumb;
	}
	public void setHeadThumb(String headThumb) {
		this.headThumb = headThumb;
	}
	public String getHeadPhoto() {
		return headPhoto;
	}
	public void setHeadPhoto(String headPhoto) {
		this.headPhoto = headPhoto;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getPinYin_Name() {
		return pinYin_Name;
	}
	public void setPinYin_Name(String pinYin_Name) {
		this.pinYin_Name = pinYin_Name;
	}
	public String getFirstLetter_Name() {
		return firstLetter_Name;
	}
	public void setFirstLetter_Name(String firstLetter_Name) {
		this.firstLetter_Name = firstLetter_Name;
	}
    
	/**
	 * Implements com.lanbevia.common.view.LetterView.IPY, as ContactInfoNew does.
	 */
	@Override
	public String getTitle() {
		return getAlpha(pinYin_Name);
	}
	/**
	 * Input is trimmed before the first char is read, so " li" gives "L". Null, blank, a digit or
	 * a Chinese character as the first char gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		if (str.trim().length() == 0) {
			return "#";
		}
		char c = str.trim().charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return Character.toString(c).toUpperCase();
		} else {
			return "#";
		}
	}

}
