package com.lanbevia.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast with the given text; the caller shows it.
 */
public class BaseToast {

	public static Toast getInstance(Context context, String message) {
		return Toast.makeText(context, message, Toast.LENGTH_SHORT);
	}
}
