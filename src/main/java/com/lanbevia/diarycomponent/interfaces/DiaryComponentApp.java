/*
 * Implements the component's app-init hook with an empty body, so initialising this component does
 * nothing.
 */
package com.lanbevia.diarycomponent.interfaces;

import android.app.Application;

import com.jh.component.AppInit;

public class DiaryComponentApp implements AppInit {
	/**
	 * 带参数的方法
	 * 
	 * @param objs
	 *            参数列表
	 */
	@Override
	public void initApp(Application application, String objs) {

	}

}
