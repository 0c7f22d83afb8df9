package com.jh.common.bean;

import com.jh.net.JHHttpClient;

/**
 * Stand-in for the host app's SDK: hands out the host's web client.
 */
public class ContextDTO {

	public static JHHttpClient getWebClient() {
		return new JHHttpClient();
	}
}
