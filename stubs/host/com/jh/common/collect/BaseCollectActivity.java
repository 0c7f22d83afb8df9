package com.jh.common.collect;

import android.app.Activity;

/**
 * Stand-in for the host app's SDK: the base of the host's screens (an Activity).
 */
public class BaseCollectActivity extends Activity {
}
