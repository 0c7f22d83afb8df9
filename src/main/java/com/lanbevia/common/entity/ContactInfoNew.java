/*
 * Represents one address-book entry with names, pinyin forms, phone numbers, avatar, department
 * and tree-display state. Tag places the entry in one of four books named by COMPANY, PUBLIC, OWN
 * and CUSTOMER, and the isCompany/isPublic/isOwn/isCustomer checks compare Tag against them.
 * getTitle derives a one-letter index heading from pinYin_Name for LetterView.IPY, and isContain
 * matches a search string against the pinyin, the upper-cased name and the first letters. lever
 * drives isTopDepartment and isSecondDepartment, and copies come from a shallow super.clone.
 */
package com.lanbevia.common.entity;

import android.text.TextUtils;

import com.lanbevia.common.view.LetterView;

import java.io.Serializable;

public class ContactInfoNew implements Serializable, LetterView.IPY,Cloneable {
	//首字母
	private String pinYin_Name;
	private String firstLetter_Name;
	//显示姓名
	private String displayName;
	private String ID;
	//用户姓名
	private String name;
	//昵称
	private String nickName;
    //用户邮箱
	private String userMail;
	//第三方id
	private String thirdId;
	//用户生日
	private String birthday;
	//手机
	private String mobile;
	//座机
	private String phone;
	//主部门
	private int mainDep;
	private String homePhone;
	// 头像信息
	private String headpic;
	private String headthumb;
	
	
	//显示部门id
	private String displayDepartId;
	
	private String company;
	//职务
	private String duty;
	private boolean isChecked;
	private boolean collected;
	//0公司通讯录 --- 1公共通讯录--- 2自己的通讯录--- 3客户通讯录
	private int Tag;
	private int userOrder;
	/**
	 * 是否已经读了个人档案消息
	 */
	private int hasRead;
	//显示层级
	private int lever;
	//层级标识
	private String leverStr;
	private int isShowing;
	/**
	 * Entries start folded and not marked usual. isShowing above is an int that defaults to 0, not
	 * a boolean.
	 */
	private boolean isFold=true;
	private boolean usual=false;
	/**
	 * 档案签名
	 */
	private String signName;
	
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDuty() {
		return duty;
	}
	public void setDuty(String duty) {
		this.duty = duty;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public boolean isCollected() {
		return collected;
	}
	public void setCollected(boolean collected) {
		this.collected = collected;
	}
	public int getHasRead() {
		return hasRead;
	}
	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	
	public int getTag() {
		return Tag;
	}
	public void setTag(int tag) {
		Tag = tag;
	}
	
	public int getLever() {
		return lever;
	}
	public void setLever(int lever) {
		this.lever = lever;
	}
	public int getIsShowing() {
		return isShowing;
	}
	public void setIsShowing(int isShowing) {
		this.isShowing = isShowing;
	}
	public boolean isFold() {
		return isFold;
	}
	public void setFold(boolean isFold) {
		this.isFold = isFold;
	}
	public String getDisplayDepartId() {
		return displayDepartId;
	}
	public void setDisplayDepartId(String displayDepartId) {
		this.displayDepartId = displayDepartId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getLeverStr() {
		return leverStr;
	}
	public void setLeverStr(String leverStr) {
		this.leverStr = leverStr;
	}
	public String getUserMail() {
		return userMail;
	}
	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}
	public String getThirdId() {
		return thirdId;
	}
	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
	public int getMainDep() {
		return mainDep;
	}
	public void setMainDep(int mainDep) {
		this.mainDep = mainDep;
	}
	public String getHeadthumb() {
		return headthumb;
	}
	public void setHeadthumb(String headthumb) {
		this.headthumb = headthumb;
	}
	public String getHeadpic() {
		return headpic;
	}
	public void setHeadpic(String headpic) {
		this.headpic = headpic;
	}
	public String getHomePhone() {
		return homePhone;
	}
	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}
	
	
	/**
	 * Returns true when any one of mobile, phone or homePhone is non-empty. TextUtils.isEmpty
	 * treats null and "" alike, so a null number counts as missing.
	 */
	public boolean hasPhone() {
		return !TextUtils.isEmpty(getMobile())||!TextUtils.isEmpty(getPhone())||!TextUtils.isEmpty(getHomePhone());
	}
	/**
	 * Only the mobile number counts here, so an entry that has only a landline gets hasPhone true
	 * but canSMS false.
	 */
	public boolean canSMS(){
		return !TextUtils.isEmpty(getMobile());
	}
	/**
	 * Joins the non-empty numbers with commas in the order mobile, phone, homePhone. For example,
	 * mobile 138 and homePhone 5566 give "138,5566". With no numbers the result is an empty
	 * string.
	 */
	public String getPhones(){
		StringBuffer phones=new StringBuffer();
		if (!TextUtils.isEmpty(getMobile())) {
			phones.append(getMobile()+",");
		}
		if (!TextUtils.isEmpty(getPhone())) {
			phones.append(getPhone()+",");
		}
		if (!TextUtils.isEmpty(getHomePhone())) {
			phones.append(getHomePhone()+",");
		}
		// Drops the comma added after the last number. The length check keeps an empty buffer from
		// being indexed at -1.
		if (phones.length()>0) {
			phones.deleteCharAt(phones.length()-1);
		}
		return phones.toString();
	}
	/**
	 * A null or empty name marks a group, and isContact is its exact negation, so every entry is
	 * one or the other.
	 */
	public boolean isGroup() {
		return name == null || name.equals("");
	}
	public boolean isContact() {
		return name != null && !name.equals("");
	}
	/**
	 * s is used as given, and only the name is upper-cased, so a lower-case s can still match the
	 * pinyin but never the name. The checks short-circuit left to right: a null pinYin_Name throws
	 * NullPointerException at once, and a null name or first-letter field throws only when that
	 * check is reached.
	 */
	public boolean isContain(String s) {
		return getPinYin_Name().startsWith(s)
				||getName().toUpperCase().startsWith(s)
				|| getPinYin_Name().contains(s)
				|| getName().toUpperCase().contains(s)
				|| getFirstLetter_Name().contains(s);
	}
	/**
	 * The heading comes from pinYin_Name, not from name. For example, "zhang san" gives "Z", while
	 * null, blank or a leading digit gives "#".
	 */
	@Override
	public String getTitle() {
		return getAlpha(pinYin_Name);
	}
	/**
	 * Leading spaces are trimmed before the first char is read. Only an ASCII letter is returned,
	 * upper-cased; anything else falls into the "#" bucket.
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
	
	/**
	 * 判断是否是公司通讯录
	 */
	public boolean isCompany() {
		// Tag defaults to 0, which equals COMPANY, so a new entry counts as a company contact
		// until setTag is called.
		return Tag==ContactInfoNew.COMPANY;
	}
	/**
	 * 判断是否是公共通讯录
	 */
	public boolean isPublic() {
		return Tag==ContactInfoNew.PUBLIC;
	}
	/**
	 * 判断是否是个人通讯录
	 */
	public boolean isOwn() {
		return Tag==ContactInfoNew.OWN;
	}
	
	/**
	 * 判断是否是客户通讯录
	 */
	public boolean isCustomer() {
		return Tag==ContactInfoNew.CUSTOMER;
	}
	
	/**
	 * 0为公司通讯录,1为公共通讯录,2为自己通讯录,3为客户通讯录
	 */
  public static final int COMPANY=0;
  public static final int PUBLIC=1;
  public static final int OWN=2;
  public static final int CUSTOMER=3;
  
  
  /**
	 * 档案签名
	 */
  
  public String getSignName() {
	return signName;
}
  public void setSignName(String signName) {
	this.signName = signName;
}
   
  
  /**
   * super.clone makes a shallow copy: primitives are copied, so changing isChecked on the clone
   * leaves the original alone, while String fields are shared references to immutable values.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
	  return super.clone();
  }
  
  
  
   /** 用户在 所在 上级部门的位置符号 userOrder 数值赋值
    * @return
    */
    public int getUserOrder() {
   	return userOrder;
   }
    public void setUserOrder(int userOrder) {
   	this.userOrder = userOrder;
   }
    
    
    public boolean isUsual() {
		return usual;
	}
	public void setUsual(boolean usual) {
		this.usual = usual;
	}
	
	 /** 获取是否是一级部门
	 * @return 顶层部门数据
	 */
	public boolean isTopDepartment() {
			// A lever of 0, 1 or any negative value counts as top level, so the default lever of 0
			// reports true.
			return lever <= 1;
	}
	
	 /** 获取是否是二级部门
	 * @return 二级部门数据
	 */
	public boolean isSecondDepartment() {
			// Only exactly 2 matches, so level 3 and deeper satisfy neither this check nor
			// isTopDepartment.
			return lever == 2;
	}
	
	
}
