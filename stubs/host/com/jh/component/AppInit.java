package com.jh.component;

import android.app.Application;

/**
 * Stand-in for the host app's SDK: the entry that the host calls once on each component it
 * loads, with the application and the component's configuration text.
 */
public interface AppInit {

	void initApp(Application application, String config);
}
