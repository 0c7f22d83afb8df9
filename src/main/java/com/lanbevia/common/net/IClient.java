package com.lanbevia.common.net;

import com.lanbevia.common.exception.POAException;

/**
 * Shared contract for the HTTP and TCP clients. The url format each one accepts differs by
 * implementation.
 */
public interface IClient {
	
	public void setTimeout(int timeout);
	
	public int getTimeout();
	
	/**
	 * 发送请求字符串，如json、xml
	 * @param url 地址
	 * @param req 请求字符串
	 * @return 返回服务端返回的字符串
	 * @throws POAException
	 */
	public String request(String url, String req) throws POAException;
	
	/**
	 * 发送请求字符串，如json、xml
	 * @param url 地址
	 * @param req 请求字符串
	 * @return 返回服务端返回的字节数组
	 * @throws POAException
	 */
	public byte[] requestByte(String url, String req) throws POAException;
	
}
