/*
 * Ties BaseTask's hooks to a BaseActivity. prepareTask shows the loading dialog, success and fail
 * hide it, and fail also toasts a non-empty error message.
 */
package com.lanbevia.common.util;

import android.text.TextUtils;

public abstract class BaseActivityTask extends BaseTask {
	private String loadMes;
	private BaseActivity activity;

	public BaseActivity getActivity() {
		return activity;
	}

	public BaseActivityTask(BaseActivity activity, String loadMes) {
		this.activity = activity;
		this.loadMes = loadMes;
	}

	public BaseActivityTask(BaseActivity activity, int loadMes) {
		this.activity = activity;
		// The string resource is resolved right away, so activity must be non-null here.
		this.loadMes = activity.getString(loadMes);
	}

	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		// A null message skips the loading dialog.
		if (loadMes != null) {
			activity.showLoading(loadMes);
		}
	}

	@Override
	public void success() {
		super.success();
		activity.hideLoading();
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		activity.hideLoading();
		if (!TextUtils.isEmpty(errorMessage)) {
			activity.showToast(errorMessage);
		}
	}
}
