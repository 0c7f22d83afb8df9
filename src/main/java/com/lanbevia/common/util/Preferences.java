/*
 * Lazily creates and caches two private SharedPreferences stores, one for user data and one for
 * system data, in static fields shared by all callers. Each getter builds its store from the
 * application context on the first call and returns the cached object afterwards. close() drops
 * both caches, so the next getter call fetches them again.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class Preferences {
    private static SharedPreferences uPreference = null;
    private static SharedPreferences sPreference = null;
    
    private Preferences() {
    }
    
    /**
     * 获取用户信息的SharedPreferences
     * @param context
     * @return
     */
    public static SharedPreferences  getUserInstance(Context context) {
        if(uPreference == null) {
        	// The application context is used so that the static cache does not keep the caller's
        	// own context.
        	Context appcontext = context.getApplicationContext();
            uPreference= new ContextWrapper(appcontext).getSharedPreferences("JinherUserInfos", Context.MODE_PRIVATE);
        } 
        return uPreference;
    }
    
    /**
     * 获取系统的SharedPreferences
     * @param context
     * @return
     */
    public static SharedPreferences  getSystemInstance(Context context) {
        if(sPreference == null) {
        	Context appcontext = context.getApplicationContext();
            sPreference= new ContextWrapper(appcontext).getSharedPreferences("JinherSystemInfos", Context.MODE_PRIVATE);
        } 
        return sPreference;
    }

    
    public static void  close() {
        if(uPreference != null) {
        	uPreference = null;
        }
        if(sPreference != null) {
        	sPreference = null;
        }
    }

}
