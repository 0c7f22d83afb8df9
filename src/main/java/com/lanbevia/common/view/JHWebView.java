package com.lanbevia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 表单页面使用的WebView。
 * Written in place of the class missing from the first commit; callers use only WebView's own
 * members.
 */
public class JHWebView extends WebView {

	public JHWebView(Context context) {
		super(context);
	}

	public JHWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
