package com.lanbevia.publicinterface.constants;

/**
 * Result of a sign-in to the public cloud.
 */
public interface AuthListener {

	void onSuccess();

	void onFailure();
}
