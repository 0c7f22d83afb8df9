/*
 * Static map for handing objects between modules; getValue removes the entry, so each stored value
 * is returned once and then released.
 */
package com.lanbevia.common.util;

import java.util.HashMap;

/**
 * 模块调用之间传递数据用的，避免用全局对象。
 * 注意用完以后要删除，不然对象不会被回收。
 * 建立该类为工具类，在内部存哈希表
 */
public class TmpRefer {
	
	private static HashMap<String, Object> mps = new HashMap<String, Object>();
	private TmpRefer() {
	}
	
	public static void putValue(String key, Object value) {
		mps.put(key, value);
	}
	 
	public static Object getValue(String key) {
		return mps.remove(key);
	}

	 
	public static void  close() {
		if(mps != null) {
			mps.clear();
			mps = null;
        }
    }

}
