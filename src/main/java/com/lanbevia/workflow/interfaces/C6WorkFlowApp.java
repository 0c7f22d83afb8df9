/*
 * Provides this module's AppInit entry point; its initApp ignores both arguments and performs no
 * work.
 */
package com.lanbevia.workflow.interfaces;

import android.app.Application;

import com.jh.component.AppInit;

public class C6WorkFlowApp implements AppInit {

	@Override
	public void initApp(Application application , String isLoadMap){
		
	}
}
