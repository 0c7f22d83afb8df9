package com.lanbevia.common;

import static org.junit.Assert.assertEquals;

import com.lanbevia.common.net.HttpClient;

import org.junit.Test;

/** The addresses that each request is rewritten to before it is sent. */
public class HttpClientTest {

	@Test
	public void addressesWithoutPortOrPathAndHttpsOnesAreKept() {
		HttpClient client = new HttpClient();
		assertEquals("http://127.0.0.1", client.GetInetAddress("http://127.0.0.1"));
		assertEquals("https://localhost/JHSoft.WCF/POSTServiceForAndroid.svc/getWFList",
				client.GetInetAddress("https://localhost/JHSoft.WCF/POSTServiceForAndroid.svc/getWFList"));
	}
}
