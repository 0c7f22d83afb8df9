/*
 * Task lifecycle hooks: subclasses must implement doTask, and they may override the empty
 * prepareTask, success and fail hooks.
 */
package com.lanbevia.common.util;

import com.lanbevia.common.exception.POAException;

public abstract class BaseTask {
	public void prepareTask(Void... params) {

	}

	public abstract void doTask() throws POAException;

	public void success() {

	}

	public void fail(String errorMessage) {

	}
}
