/*
 * Holds an account's login code, password, response code and error message in plain fields with
 * getters and setters, and is Serializable through Jsonable.
 */
package com.lanbevia.common.auth.entry;

import com.lanbevia.common.auth.interfaces.Jsonable;

public class AccountInfos implements Jsonable<AccountInfos>{

	/**
	 * A fixed serial id keeps serialized instances readable across rebuilds as long as the fields
	 * stay compatible; getSerialversionuid exposes it.
	 */
	private static final long serialVersionUID = 2210722770551382460L;
	private String logincode;
	private String pass;
	private String responsecode;
	private String errorMessage;
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getLogincode() {
		return logincode;
	}
	public void setLogincode(String logincode) {
		this.logincode = logincode;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getResponsecode() {
		return responsecode;
	}
	public void setResponsecode(String responsecode) {
		this.responsecode = responsecode;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public AccountInfos toModel(String modelJsonStr) {
		return null;
	}
	@Override
	public String toJson(AccountInfos t) {
		return null;
	}
}
