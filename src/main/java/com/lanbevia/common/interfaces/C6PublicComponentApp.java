/*
 * Registers an app-init hook whose initApp does nothing at all.
 */
package com.lanbevia.common.interfaces;

import android.app.Application;

import com.jh.component.AppInit;

public class C6PublicComponentApp implements AppInit {

	@Override
	public void initApp(Application application, String config) {
	}

}
