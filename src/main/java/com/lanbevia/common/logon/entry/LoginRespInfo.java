package com.lanbevia.common.logon.entry;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The GetCode reply: {"code": "..."}, the one-time code that GetSign exchanges for the account.
 */
public class LoginRespInfo {

	private String code;

	public String getCode() {
		return code;
	}

	/**
	 * null when the text is null or not this shape
	 */
	public static LoginRespInfo fromJson(String json) {
		try {
			return new Gson().fromJson(json, LoginRespInfo.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
