/*
 * Singleton wrapper over the private "jc6SystemSetting" preferences file, with read accessors for
 * the account id, sign and IP address, a clear operation and a per-account site-binding flag.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbevia.common.interfaces.C6InfoManger;

/**
 * 存放系统级配置信息
 */
public class  SystemPreferences   {

    SharedPreferences mSharedPreferences;
    
    private static SystemPreferences preferences;
    
    private SystemPreferences(Context context){
    	mSharedPreferences = context.getSharedPreferences("jc6SystemSetting", Context.MODE_PRIVATE);
    }
    /**
     * 获取系统配置信息
     * @return 
     */
    public static synchronized SystemPreferences getPreferences(Context context){
    	// The first caller's context opens the file; contexts passed later are ignored.
    	if(preferences==null){
    		preferences=new SystemPreferences(context);
    	}
    	return preferences;
    }

    
    public String getAccountId(){
    	return mSharedPreferences.getString("AccountId",null);
    }
    public String getSign(){
    	return mSharedPreferences.getString("Sign",null);
    }
    public String getIpAddress(){
    	return mSharedPreferences.getString("IpAddress",null);
    }
    public void SaveAccountId(){
    	
    }
    public void save(){
    	
    }
    public void clear(){
 	   // Removes every key, including AccountId, and commit() writes synchronously.
 	   mSharedPreferences.edit().clear().commit();
    }
    public void dump(){
    	
    }
    
    /**
     * 保存该用户有没有绑定过站点。
     */
    public void saveHasSite(boolean hasSite){
    	// The key is the account id plus "_hasSite", e.g. "42_hasSite"; getHasSite builds its key
    	// from this file's stored AccountId, so both ids must match for the flag to be found.
    	mSharedPreferences.edit().putBoolean(C6InfoManger.getInstance().getAccountId()+"_hasSite", hasSite).commit();
    }
    public boolean getHasSite(){
    	return mSharedPreferences.getBoolean(getAccountId()+"_hasSite", false);
    }
}
