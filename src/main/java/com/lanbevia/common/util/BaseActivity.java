/*
 * Base activity giving subclasses a loading dialog, toasts, a server-URL check and a way to open
 * links in other apps. All showLoading overloads end in the title-and-message form, which stores
 * the text in fields and calls showDialog with a fixed id. The framework calls onCreateDialog once
 * for that id, and it calls onPrepareDialog before every show, which copies the stored text into
 * the dialog. For that reason the fields must be set before showDialog runs. Subclasses must
 * supply init.
 */
package com.lanbevia.common.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.jh.common.collect.BaseCollectActivity;
import com.lanbevia.common.interfaces.C6InfoManger;

public abstract class BaseActivity extends BaseCollectActivity {

	private final String LOADING = "装载中";
	/**
	 * Dialog id shared by showDialog, dismissDialog, onCreateDialog and onPrepareDialog.
	 */
	private static final int progress = 10;
	private ProgressDialog progressDialog;
	private String title;
	private String message;
	private Toast toast;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public abstract void init();

	public void showLoading() {
		showLoading(LOADING);
	}

	public void showLoading(int resId) {
		showLoading(getString(resId));
	}

	public void showLoading(String message) {
		showLoading("请稍候", message);
	}

	public void showLoading(String title, String message) {
		this.title = title;
		this.message = message;
		showDialog(progress);
	}

	public void hideLoading() {
		// Calling this before any dialog was shown, or when it is already hidden, does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			dismissDialog(progress);
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	// 网页的桥接方法在其自己的线程上调用，提示须在界面线程上生成
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Keeps the latest toast so hideToast can cancel it.
				toast = BaseToast.getInstance(BaseActivity.this, message);
				toast.show();
			}
		});
	}

	public void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == progress) {
			progressDialog = new ProgressDialog(this);
			// Cancelable, so the back key can dismiss the loading dialog.
			progressDialog.setCancelable(true);
			return progressDialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == progress) {
			// The dialog object is reused, so this step is what makes a later showLoading with new
			// text display that text.
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		}
	}


	/**
	 * 判断地址是否属于服务器：http或https，且主机与服务地址相同
	 */
	protected boolean isServerUrl(String url) {
		String servicesUrl = C6InfoManger.getInstance().getServicesUrl();
		if (url == null || servicesUrl == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri server = Uri.parse(servicesUrl);
		String scheme = target.getScheme();
		// Only the scheme and host are compared, so a target with scheme "HTTPS" on the same host
		// (any case) passes. A different host, an "ftp" scheme or a URL without a host fails, and
		// the port and path are ignored.
		return scheme != null
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& target.getHost() != null
				&& target.getHost().equalsIgnoreCase(server.getHost());
	}

	/**
	 * 交给其他应用打开链接，没有应用能打开时不做处理
	 */
	protected void viewOutside(String url) {
		// If no installed app can handle the URL, the exception is printed and nothing else
		// happens.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
