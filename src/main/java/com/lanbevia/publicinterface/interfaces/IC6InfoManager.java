package com.lanbevia.publicinterface.interfaces;

import android.app.Activity;
import android.content.Context;

import com.lanbevia.publicinterface.constants.AuthListener;

/**
 * What the host calls on the public component: account, sign and service address, sign-in and
 * sign-out, and the root activity the component's screens return to.
 */
public interface IC6InfoManager {

	/** 公有云签名 */
	String getAccountSign();

	/** 账号 */
	String getAccountId();

	/** 公有云服务地址 */
	String getServicesUrl();

	/** C6 IP地址 */
	String getC6IpAddress();

	/** 公有云登录 */
	void C6LoginOn(Context context);

	/** 从网络获取公有云的账号和签名信息 */
	void getC6AccountInfoFromNet(Context context, AuthListener authListener);

	/** 公有云登出 */
	void C6LoginOut(Context context);

	/** 缓存根Activity */
	void setRootActivity(Activity activity);

	/** 获取根Activity */
	Activity getRootActivity();
}
