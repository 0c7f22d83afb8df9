package com.jh.common.app.application;

/**
 * Stand-in for the host app's SDK: the host's service addresses by name. The host's settings are
 * the asset appId.xml, read through AppSystem; an address ends with "/".
 */
public class AddressConfig {

	private static AddressConfig instance;

	public static synchronized AddressConfig getInstance() {
		if (instance == null) {
			instance = new AddressConfig();
		}
		return instance;
	}

	public String getAddress(String key) {
		return AppSystem.getInstance().readXMLFromAssets("appId.xml", key);
	}
}
