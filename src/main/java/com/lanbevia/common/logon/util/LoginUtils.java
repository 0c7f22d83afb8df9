/*
 * Runs a two-step login over HTTP, with each step on its own new thread. getCodeResponseDTO posts
 * to the GetCode address. If the reply holds a non-empty code, getAccountInfoByCode posts {"code":
 * ...} to the GetSign address. A reply whose responsecode is "0" is saved to preferences as raw
 * JSON before onSuccess is called, and every other outcome calls onFailure. The listener must be
 * set before getCodeResponseDTO, because both worker threads read it and invoke it.
 */
package com.lanbevia.common.logon.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.lanbevia.common.auth.entry.AccountInfos;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.logon.entry.LoginRespInfo;
import com.lanbevia.common.util.C6AccountPreferencesUtil;
import com.lanbevia.publicinterface.constants.AuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

	/**
	 * Both addresses are computed once, when the class loads; the second depends on the asset
	 * value read by C6InfoManger at that moment.
	 */
	private static final String  URL_GETCODE = AddressConfig.getInstance().getAddress("CCPAPIAddress") + "Jinher.AMP.OAPI.SV.AuthSV.svc/GetCode";
	private final static String URL_GETACCOUTINFOBYCODE = C6InfoManger.getInstance().getC6IpAddress()+
			"/JINHEAPP/service.svc/GetSign";
	private static final String TAG = "LoginUtils";
    private AuthListener authListener;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void getCodeResponseDTO(Context context){
		final Context cont = context;
		Runnable run = new Runnable() {
			@Override
			public void run() {
				String tempstr = getRespInfoStr(URL_GETCODE,null);
				// The GetCode reply is logged in full; the GetSign reply below is not, because it
				// carries credentials.
				Log.d(TAG, tempstr == null?"resp is null":"resp is "+tempstr);
				LoginRespInfo temp = LoginRespInfo.fromJson(tempstr);
				// A null reply, an unparsable reply or an empty code all end in onFailure.
				if(null != temp && !TextUtils.isEmpty(temp.getCode())){
				    getAccountInfoByCode(cont,temp.getCode());
				}else{
                    //登录系统异常
                    if(authListener != null){
                        authListener.onFailure();;
                    }
                }
			}
		};
		new Thread(run).start();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getAccountInfoByCode(Context context, String code) {
        final String tempCode = code;
        final Context cont = context;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                JSONObject tempJb = new JSONObject();
                try {
                    tempJb.put("code", tempCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The body sent has the form {"code":"abc"}.
                String tempStr = getRespInfoStr(URL_GETACCOUTINFOBYCODE, tempJb.toString());
                if (!TextUtils.isEmpty(tempStr)) {
                    // 响应中含有账号密码，不写入日志
                    Log.d(TAG, "resp received");
                    AccountInfos accountInfos = com.jh.util.GsonUtil.fromJson(tempStr, AccountInfos.class);
                    // Only the string "0" counts as success; a null responsecode fails the equals
                    // check.
                    if (null != accountInfos && "0".equals(accountInfos.getResponsecode())) {
                        // The whole response string is stored, and C6InfoManger later parses it
                        // into the account and sign.
                        C6AccountPreferencesUtil.getInstance().setAccountInfo(cont, tempStr);//缓存账号信息
                        //登录到公有云成功回调
                        if(authListener != null){
                            authListener.onSuccess();
                        }
                    }else{
                        //登录系统异常
                        if(authListener != null){
                            authListener.onFailure();;
                        }
                    }
                }else{
                    Log.d(TAG, "resp is null");
                    //登录系统异常
                    if(authListener != null){
                        authListener.onFailure();;
                    }
                }
            }
        };
        new Thread(run).start();
    }
	

	/**
	 * 
	* @Title: getRespInfoStr 
	* @Description: 获取http请求的响应信息
	* @param url 请求地址
	* @param paramMapJson 额外的参数，json格式的数据
	 */
	private String getRespInfoStr(String url,String paramMapJson) {
		// A null parameter is sent as an empty body.
		if(paramMapJson == null){
			paramMapJson = "";
		}
		if(TextUtils.isEmpty(url)){
			// This is thrown on the worker thread, where neither runnable catches it, so no
			// listener callback follows.
			throw new RuntimeException("error , url is null!");
		}
		Log.d(TAG, "发起请求--"+url+", paramMapJson="+paramMapJson);
		String respStr = null;
		try {
			JHHttpClient cls =  ContextDTO.getWebClient();
			// Any exception from the client leaves respStr null, which both callers treat as a
			// failure.
			respStr = cls.requestGzip(url, paramMapJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return respStr;
	}

    public AuthListener getAuthListener() {
        return authListener;
    }

    /**
     * Set this before getCodeResponseDTO, because the worker threads read the field when they
     * finish.
     */
    public void setAuthListener(AuthListener authListener) {
        this.authListener = authListener;
    }
}
