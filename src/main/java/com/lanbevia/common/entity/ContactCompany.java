/*
 * Extends ReturnContactMinInfo with avatar urls, a department id and name, a main-department int
 * and a user order string, all read and written through plain accessors.
 */
package com.lanbevia.common.entity;

public class ContactCompany extends ReturnContactMinInfo{
	
	private String headthumb;
	private String headpic;
	/**部门 id**/
   private String departId;
   private String departName;
   /**
    * mainDep defaults to 0. userOrder below is a String here, but ContactInfoNew stores userOrder
    * as an int, so copying between the two needs a conversion.
    */
   private int mainDep;
   
   private String userOrder;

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
public String getDepartId() {
	return departId;
}
public void setDepartId(String departId) {
	this.departId = departId;
}
public String getDepartName() {
	return departName;
}
public void setDepartName(String departName) {
	this.departName = departName;
}
public String getUserOrder() {
	return userOrder;
}
public void setUserOrder(String userOrder) {
	this.userOrder = userOrder;
}
   
}
