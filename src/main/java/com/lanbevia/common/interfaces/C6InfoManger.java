/*
 * Keeps one shared instance that caches the account id and signature parsed from the account JSON
 * saved in preferences, and builds the service address from a value in the assets file appId.xml.
 * The getters reload that cache whenever their field is empty. Login hands the two-step network
 * exchange to LoginUtils, whose callbacks run on its worker thread. On success the callback starts
 * ToGetContactService, initialises Configure and reloads the cache before it notifies the caller's
 * listener. On failure it logs out, clearing the cache and the stored info. The instance also
 * holds a root Activity reference for other callers.
 */
package com.lanbevia.common.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.common.app.application.AppSystem;
import com.jh.util.GsonUtil;
import com.lanbevia.common.auth.entry.AccountInfos;
import com.lanbevia.common.logon.util.LoginUtils;
import com.lanbevia.common.services.ToGetContactService;
import com.lanbevia.common.util.C6AccountPreferencesUtil;
import com.lanbevia.common.util.Configure;
import com.lanbevia.publicinterface.constants.AuthListener;
import com.lanbevia.publicinterface.interfaces.IC6InfoManager;

public class C6InfoManger implements IC6InfoManager {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static C6InfoManger manger;
	/**
	 * Filled together with account by initAccountCacheInfo and set to null together by C6LoginOut.
	 */
	private String sign;
	private String account;
	private String url;
	private Activity rootActivity;

	public static C6InfoManger getInstance() {
		if (null == manger) {
			manger = new C6InfoManger();
		}
		return manger;
	}

	/**
	 * 获取公有云签名
	 */
	@Override
	public String getAccountSign() {
		// An empty value triggers a reload from preferences; if nothing is stored, the empty value
		// is returned as it is.
		if (TextUtils.isEmpty(sign)) {
			initAccountCacheInfo();
		}
		return sign;
	}

	/**
	 * 获取Account
	 */
	@Override
	public String getAccountId() {
		if (TextUtils.isEmpty(account)) {
			initAccountCacheInfo();
		}
		return account;
	}

	/**
	 * 获取公有云服务地址
	 */
	@Override
	public String getServicesUrl() {
		if (TextUtils.isEmpty(url)) {
			// Built once and then cached, so later changes to the asset value are not picked up.
			url = AppSystem.getInstance().readXMLFromAssets(
					"appId.xml", "c6ipaddress");
			url += "/JHSoft.WCF/POSTServiceForAndroid.svc";

		}
		return url;
	}

	/**
	 * 获取C6IP址
	 */
	@Override
	public String getC6IpAddress() {
		// Unlike getServicesUrl, this reads the asset again on every call.
		return AppSystem.getInstance().readXMLFromAssets(
				"appId.xml", "c6ipaddress");
	}

	/**
	 * 公有云登录
	 */
	@Override
	public void C6LoginOn(final Context context) {
		getC6AccountInfoFromNet(context, null);
		// These flags are set at once, before the asynchronous login result arrives.
		Configure.setIsFirstDiary(true);
		Configure.setFirstPersonalDiary(true);//个人空间日志
	}

	/**
	 * 从网络获取公有云的账号和签名信息
	 *
	 * @param authListener 回调
	 */
	@Override
	public void getC6AccountInfoFromNet(final Context context,
			final AuthListener authListener) {
		LoginUtils utils = new LoginUtils();
		// Wraps the caller's listener so that the service start and cache reload happen before the
		// caller is notified.
		utils.setAuthListener((new AuthListener() {
			@Override
			public void onSuccess() {
				Intent intent = new Intent(context, ToGetContactService.class);
				context.startService(intent);
				Configure.init(context);
				// LoginUtils saves the response before it calls onSuccess, so this reload reads
				// the new account data.
				initAccountCacheInfo();
				if (authListener != null) {
					authListener.onSuccess();
				}
			}

			@Override
			public void onFailure() {
				// A failed login also clears any account cached from an earlier session.
				C6LoginOut(context);
				if (authListener != null) {
					authListener.onFailure();
				}
			}
		}));
		utils.getCodeResponseDTO(context);
	}

	/**
	 * 公有云登出
	 */
	@Override
	public void C6LoginOut(Context context) {
		// Clearing the fields makes the next getter read preferences again.
		account = null;
		sign = null;
		C6AccountPreferencesUtil.getInstance().clearAccountInfo(context);
		Configure.setIsFirstDiary(true);
		Configure.setFirstPersonalDiary(true);//个人空间日志
	}

	/**
	 * 缓存跟Activity
	 */
	@Override
	public void setRootActivity(Activity activity) {
		this.rootActivity = activity;
	}

	/**
	 * 获取跟Activity
	 */
	@Override
	public Activity getRootActivity() {
		return rootActivity;
	}

	/**
	 * 账号是否可用
	 */
	private boolean isAccountAvailability() {
		// Goes through getAccountId, so this check may load the cache as a side effect.
		if (TextUtils.isEmpty(getAccountId())) {
			return false;
		}
		return true;
	}

	/**
	 * 缓存用户信息
	 */
	private void initAccountCacheInfo() {
		String accountInfoStr = C6AccountPreferencesUtil.getInstance()
				.getAccountInfo(AppSystem.getInstance().getContext());
		// Missing or empty stored JSON leaves both fields unchanged.
		if (!TextUtils.isEmpty(accountInfoStr)) {
			AccountInfos accountInfos = GsonUtil.fromJson(accountInfoStr, AccountInfos.class);
			if (accountInfos != null) {
				account = accountInfos.getLogincode();
				// For example, logincode "u1" and pass "p" give sign "u1$p".
				sign = accountInfos.getLogincode() + "$" + accountInfos.getPass();
			}
		}
	}
}
