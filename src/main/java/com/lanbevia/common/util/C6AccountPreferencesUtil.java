/*
 * Stores one account-info string in a private SharedPreferences file, available through a
 * synchronized lazy singleton. Each method opens the file through the Context it is given. A null
 * or empty value is never written, so the previous value stays; clearAccountInfo is the only way
 * to remove it.
 */
package com.lanbevia.common.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;

@SuppressLint("NewApi")
@TargetApi(8) 
public class C6AccountPreferencesUtil {

	private static C6AccountPreferencesUtil instance;

	private static String ACCOUNT_FILE = "account_file";
	private static String ACCOUNT_INFOS = "accountInfo";

	private Context mContext;

	private C6AccountPreferencesUtil() {
		mContext = AppSystem.getInstance().getContext();
	}

	public static synchronized C6AccountPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new C6AccountPreferencesUtil();
		}
		return instance;
	}

	public void setAccountInfo(Context context, String accountInfo) {
		SharedPreferences sp = context.getSharedPreferences(
				C6AccountPreferencesUtil.ACCOUNT_FILE, Context.MODE_PRIVATE);
		if (sp != null) {
			if (!TextUtils.isEmpty(accountInfo)) {
				// commit writes synchronously and blocks the caller until the write finishes.
				sp.edit().putString(ACCOUNT_INFOS, accountInfo).commit();
			}
		}
	}

	public String getAccountInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				C6AccountPreferencesUtil.ACCOUNT_FILE, Context.MODE_PRIVATE);
		if (sp != null && sp.contains(ACCOUNT_INFOS)) {
			// Returns null when no account info has been stored.
			return sp.getString(ACCOUNT_INFOS, null);
		}
		return null;
	}

	public void clearAccountInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				C6AccountPreferencesUtil.ACCOUNT_FILE, Context.MODE_PRIVATE);
		if (sp != null && sp.contains(ACCOUNT_INFOS)) {
			sp.edit().remove(ACCOUNT_INFOS).commit();
		}
	}
}
