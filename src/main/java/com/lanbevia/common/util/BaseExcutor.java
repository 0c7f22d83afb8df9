package com.lanbevia.common.util;

import android.os.AsyncTask;

import com.lanbevia.common.exception.POAException;

/**
 * Runs a BaseTask: prepareTask on the UI thread, doTask in the background, then success, or
 * fail with the POAException's readable message, on the UI thread.
 */
public class BaseExcutor extends AsyncTask<Void, Void, POAException> {

	private BaseTask task;

	public BaseExcutor(BaseTask task) {
		this.task = task;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		task.prepareTask();
	}

	@Override
	protected POAException doInBackground(Void... params) {
		try {
			task.doTask();
			return null;
		} catch (POAException e) {
			e.printStackTrace();
			return e;
		}
	}

	@Override
	protected void onPostExecute(POAException result) {
		super.onPostExecute(result);
		if (result == null) {
			task.success();
		} else {
			task.fail(result.getMessage());
		}
	}
}
