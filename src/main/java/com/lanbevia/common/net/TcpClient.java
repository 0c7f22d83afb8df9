/*
 * Sends a UTF-8 string over a plain TCP socket and returns everything the peer sends until it
 * closes the connection. request(url, req) passes through requestByte, which splits a "host:port"
 * address and calls request(host, port, req); that method connects, writes the string and collects
 * the reply with readStream. Because readStream returns from its finally block, read errors yield
 * whatever bytes arrived instead of an exception.
 */
package com.lanbevia.common.net;

import com.lanbevia.common.exception.POAException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class TcpClient implements IClient {

	/**
	 * Applied as the socket read timeout, so each blocking read waits at most this long;
	 * setTimeout changes only this value.
	 */
	private int timeout = 10*1000;//毫秒
	
	/**
	 * A fixed limit on establishing the connection.
	 */
	private int socketTimeout = 10*1000;//毫秒
	
	@Override
	public void setTimeout(int timeout) {
		
		this.timeout = timeout;
	}
	
	@Override
	public int getTimeout() {
		
		return this.timeout;
	}

	@Override
	public String request(String url, String req) throws POAException {
		
		System.out.println("req:" + req);
		
		byte[] result = this.requestByte(url, req);
		
		try {
			
			String res = new String(result, "utf-8");  
			System.out.println("res:" + res);
			
			// An empty reply, such as a peer closing without sending, becomes code 20.
			if(res.length() == 0)
				throw new POAException(20);
			
			return res;
			
		} catch (UnsupportedEncodingException e) {
			
			throw new POAException(19);
		}
	}
	
	/**
	 * 发送请求，返回结果
	 * @param host
	 * @param port
	 * @param req
	 * @return
	 * @throws POAException
	 */
	public byte[] request(String host, int port, String req) throws POAException {
		
		Socket socket = null;
		
		try {
			
			socket = new Socket();
			
			socket.connect(new InetSocketAddress(host,port), socketTimeout);
			
			// Set after connecting, so it covers only the reads in readStream.
			socket.setSoTimeout(timeout);
			
			InputStream inputStream = socket.getInputStream();
			
			OutputStream outputStream = socket.getOutputStream();
			
			byte[] result;
			
			outputStream.write(req.getBytes("utf-8"));  
			
			outputStream.flush(); 
			
			// Reads until end of stream, so the call returns early only if the peer closes its
			// side or a read times out.
			result = this.readStream(inputStream);
			
			outputStream.close();
			
			inputStream.close();
			
			socket.close();
			
			return result;
			
		} catch (SocketTimeoutException e) {
			
			// Read timeouts are absorbed inside readStream, so a timeout caught here comes from
			// connect.
			throw new POAException(3);
			
		} catch (ConnectException e) {
			
			throw new POAException(3);
			
		} catch (UnknownHostException e) {
			
			e.printStackTrace();
			throw new POAException(19);
			
		} catch (IOException e) {
			
			e.printStackTrace();
			throw new POAException(3);
			
		} finally {
			
			// 关闭socket，同时关闭其输入输出流
			if(socket != null) {
				try {
					// The socket may already be closed on the success path; closing it again is
					// allowed.
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 读取socket连接中的返回结果
	 * @param inStream
	 * @return
	 * @throws POAException
	 */
	public byte[] readStream(InputStream inStream) throws POAException {  
		
		ByteArrayOutputStream outStream = null;
		
		try {
			
			BufferedInputStream buffer  = new BufferedInputStream(inStream);  
			
			outStream = new ByteArrayOutputStream();  
			
			byte[] bytes = new byte[1024];  
			
			for (int len = -1; (len = buffer.read(bytes)) != -1;)
				outStream.write(bytes, 0, len);
			
		} catch(SocketTimeoutException e) {
			
			throw new POAException(33);
			
		} catch (IOException e) {
			
			e.printStackTrace();
		
		} finally {
			
			// finally中的return会返回已读取的数据，上面抛出的异常不会传出
			try {
				
				// The ByteArrayOutputStream is always created before the loop can throw, so the
				// result holds the bytes read before any failure.
				outStream.flush();  
				
				byte[] result = outStream.toByteArray(); 
				
				outStream.close();  
				
				return result;
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
		
		// Reached only if the finally block's own try fails.
		return null;
	}

	@Override
	public byte[] requestByte(String url, String req) throws POAException {
		
		String[] ipAddress = url.split(":");
		if(ipAddress.length<2)
			throw new POAException(19);
		
		return this.request(ipAddress[0], Integer.valueOf(ipAddress[1]), req);
	}
}
