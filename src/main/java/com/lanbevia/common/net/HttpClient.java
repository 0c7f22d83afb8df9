/*
 * Posts request strings and downloads or uploads data over HTTP, turning every failure into a
 * POAException that carries a numeric code or a text message. The main path runs request through
 * requestByteNew, which retries requestByteOnce up to retryTimes, pausing retryInterval between
 * tries and rewriting an http host to its resolved address before each try. requestByteOnce posts
 * through Apache's DefaultHttpClient, applies setHttpHeaders and checks the status with
 * validateStatus. The other public methods make a single attempt with HttpURLConnection. The
 * static context enables a connectivity check, and the static defaultHandler is called on a 401
 * reply.
 */
package com.lanbevia.common.net;

import android.content.Context;

import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.util.LogUtil;
import com.lanbevia.common.exception.POAException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClient implements IClient {

	/**
	 * Shared by all instances; while null, requestByteOnce skips the connectivity check.
	 */
	private static Context context;
	/**
	 * Used only by the HttpURLConnection methods, for both connect and read; the Apache path takes
	 * connectTimeout and readTimeout through getParams instead.
	 */
	private int timeout = 20000;//毫秒
	private int connectTimeout = 30000;//连接建立的timeout时间
	private int readTimeout = 30000;//从主机读取数据的timeout时间
	/**
	 * Counts total attempts including the first, so 3 gives at most three tries with two pauses
	 * between them.
	 */
	private int retryTimes = 3;//重复执行请求的次数
	/**
	 * The pause blocks the calling thread.
	 */
	private int retryInterval = 5*1000;//两次请求的间隔，单位为毫秒
	/**
	 * When JSON, setHttpHeaders appends a JSON content-type header to every Apache request.
	 */
	private JHHttpClient.DATAFORMAT dataFormat = JHHttpClient.DATAFORMAT.JSON;
	/**
	 * When non-null, each entry is copied onto the Apache request before the content-type header
	 * is added.
	 */
	private HashMap<String, String> headers;
	
	/**
	 * 设置超时时间
	 * @param miniSeconds 毫秒
	 */
	@Override
	public void setTimeout(int miniSeconds){
		// Affects only the HttpURLConnection methods, not the retrying request path.
		this.timeout = miniSeconds;
	}
	
	public static void setContext(Context context) {
		// The application context is kept, so the static field does not hold on to the caller's
		// component; a null argument throws NullPointerException.
		HttpClient.context = context.getApplicationContext();
	}

	@Override
	public int getTimeout() {
		return this.timeout;
	}

	@Override
	public String request(String url, String req) throws POAException {
		
		System.out.println("req:" + req);
		System.out.println(url);
		// Goes through the retrying Apache path with host-to-address rewriting.
		byte[] result = this.requestByteNew(url, req);
		
		try {
			
			// The whole body is decoded as UTF-8; an encoding failure becomes code 20.
			String res = new String(result, "utf-8");  
			System.out.println("res:" + res);
			
			return res;
			
		} catch (UnsupportedEncodingException e) {
			
			throw new POAException(20);
			
		}
	}
	/**
	 * 将url中的域名解析为ip地址
	 * @param url
	 * @return
	 */
	public String GetInetAddress(String url){
		// Only http addresses are rewritten: an https one keeps its scheme and its host name.
		if(!url.startsWith("http://")){
			return url;
		}
		String newurl=url.substring(7,url.length());//去掉http://
		String ipnew;
		if(newurl.contains(":")){
			// Everything from the first colon on is kept as the tail, so the example yields host
			// example.com and tail :8080/api.
			ipnew=newurl.substring(newurl.indexOf(":"));
			newurl=newurl.substring(0,newurl.indexOf(":"));
		}
		else{
			// With no path after the host, the whole rest is the host.
			int end=newurl.contains("/")?newurl.indexOf("/"):newurl.length();
			ipnew=newurl.substring(end);
			newurl=newurl.substring(0,end);
		}
		// An address that is already numeric is returned as given.
		boolean isip =isIp(newurl);
		if(!isip){//不是ip地址
			try { 
			     // A name lookup runs on every call; if it fails, the original URL is kept so the
			     // request still goes to the host name.
			     InetAddress inetAddress = InetAddress.getByName(newurl); 
			     newurl=inetAddress.getHostAddress();  //获取ip地址
			     newurl="http://"+newurl+ipnew;//拼接
			     System.out.println("IPAddress:"+newurl);
			 } catch (UnknownHostException e) { 
				 newurl=url;
			     System.out.println("ip转换失败");
			 }		    
		}
		else{
			newurl=url;
		}
		return newurl;
	}
	
	public boolean isIp(String IP) {  
	     boolean b = false;  
	     // Needs at least four dot-separated parts, each parsing to an integer below 255; parts
	     // after the fourth are ignored. For example.com, parseInt throws and the result stays
	     // false, and a missing part throws an index error that is caught the same way.
	     String []parts=IP.split("\\.");  
	     try{  
	      if(Integer.parseInt(parts[0])<255&&  
	      Integer.parseInt(parts[1])<255&&Integer.parseInt(parts[2])<255&&  
	      Integer.parseInt(parts[3])<255) b=true;  
	     }  
	     catch (Exception e) {}  
	     return b;  
	   }  
	
	
	
	
	private byte[] requestByteNew(String url, String req) throws POAException {
		
		// Counts the attempts that remain.
		int requestTime=retryTimes;
		
			while(requestTime>0){
				
				try {
					
					//每次请求前都换成ip访问
					return requestByteOnce(GetInetAddress(url), req);
					
				} catch (POAException e) {
					
					// Exceptions whose message is their own code in text are rethrown at once.
					// validateStatus builds these for 500, 404 and other non-200 statuses, so HTTP
					// error replies are not retried.
					if(e.getErrorMessage()!=null && e.getErrorMessage().equals(e.getCode()+""))
						throw e;//对于非网络错误，不再重试
					
					requestTime--;
					
					// The last attempt's exception is thrown with no pause after it.
					if(requestTime==0)
						throw e;
					
					try {
						
						// An interrupt is only printed and the loop goes on.
						Thread.sleep(retryInterval);
						
					} catch (InterruptedException e1) {
						
						e1.printStackTrace();
						
					}
				}
				
			}
		
		// Reached only when retryTimes is zero or less.
		return null;
	}
	
	/**
	 * Reads the entire stream into memory in 1024-byte chunks and closes the given stream; an
	 * empty body gives an empty array.
	 */
	public byte[] readStream(InputStream inStream) throws IOException {  
	    
		BufferedInputStream buffer  = new BufferedInputStream(inStream);  
	    
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	    
		byte[] bytes = new byte[1024];  
	    
		for (int len = -1; (len = buffer.read(bytes)) != -1;) {  
	    
			outStream.write(bytes, 0, len);  
	    
		}  
	    
		outStream.flush();  
	    
		byte[] result = outStream.toByteArray(); 
	    
		outStream.close();  
	    
		inStream.close();  
	    
		return result;  
	}
	
	private byte[] requestByteOnce(String url, String req) throws POAException {
		
		InputStream is = null;
		try {
			
			// A POAException thrown here matches none of the catches below, so it goes straight to
			// the retry loop.
			if(context!=null && !NetStatus.hasNet(context))
				throw new POAException(3);
			
			BasicHttpParams httpParameters = getParams();
			
			// A fresh client is built on each attempt, using the connect and read timeouts from
			// getParams.
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			HttpPost request = new HttpPost(url);
			request.setEntity(new StringEntity(req, "utf-8"));  
			
			// Headers are set after the body is attached; order does not matter to the body.
			setHttpHeaders(request);
			
			HttpResponse response = client.execute(request);
			
			// A 401 does not throw here, so the body is still read and returned.
			validateStatus(response);
			
			is = response.getEntity().getContent();
			
			byte[] result = readStream(is);
			
			return result;
		
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
			
			closeInputStream(is);

			// MalformedURLException extends IOException, so it must be caught before the broader
			// handler.
			throw new POAException(19);
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
			closeInputStream(is);
			
			// This covers failures from execute, including timeouts, as well as failures while
			// reading the body.
			throw new POAException(19);
			
		} catch (AssertionError e) {
			
			closeInputStream(is);
			
			throw new POAException(20);
		} catch (IllegalArgumentException e) {

			// 服务器地址不正确
			throw new POAException(19);
		}
	}

	public BasicHttpParams getParams() {
		BasicHttpParams httpParameters = new BasicHttpParams();
		// The connect timeout limits how long connection setup may take; the socket timeout limits
		// each wait for data.
		HttpConnectionParams.setConnectionTimeout(httpParameters, connectTimeout);
		HttpConnectionParams.setSoTimeout(httpParameters, readTimeout);
		return httpParameters;
	}

	/**
	 * Closes the stream if it was opened, printing any failure to close instead of throwing it.
	 */
	private static void closeInputStream(InputStream is) {
		if(is!=null) {
			
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	private void setHttpHeaders(HttpRequestBase request) {
		
		if(headers != null) {
			
			Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
			
			while(iterator.hasNext()) {
			
				Map.Entry<String, String> headers = iterator.next();
			
				// setHeader replaces any earlier header with the same name, but the later
				// addHeader appends, so a content-type from the map would sit beside the JSON one.
				request.setHeader(headers.getKey(), headers.getValue());
			}
		}
		
		if(dataFormat == JHHttpClient.DATAFORMAT.JSON) {
			
			request.addHeader("content-type", "application/json; charset=utf-8");
		}
	}
	
	/**
	 * Static, so a single handler serves every instance.
	 */
	private static JHHttpClient.SessionInvalideHandler defaultHandler;

	public static void setSessionHandler(JHHttpClient.SessionInvalideHandler handler) {
		
		defaultHandler = handler;
	}

	private void validateStatus(HttpResponse response) throws POAException {
		
		LogUtil.println(response.getStatusLine().toString());
		
		// Only a 401 passes without throwing: the handler runs if one is set, and the caller goes
		// on to read the body.
		if(response.getStatusLine().getStatusCode() == 401) {//need auth
			
			// 401 未授权
			
			if(defaultHandler != null) {
				
				defaultHandler.process();
			}
			
		} else if(response.getStatusLine().getStatusCode() == 500) {
			
			// 服务器异常，返回非200
			throw new POAException(34, "34");
			
		} else if(response.getStatusLine().getStatusCode() == 404) {
			
			// 服务器地址不存在
			throw new POAException(35, "35");
		
		} else if(response.getStatusLine().getStatusCode() != 200) {
			
			// 服务器异常，返回非200
			throw new POAException(response.getStatusLine().getStatusCode(), response.getStatusLine().getStatusCode()+"");
		}
	}

	/**
	 * Makes a single attempt, with no retry, address rewriting or header map, using timeout for
	 * both connect and read.
	 */
	@Override
	public byte[] requestByte(String url, String req) throws POAException {
		
		try {
			
			URL strUrl = new URL(url);
			
			HttpURLConnection httpConn = (HttpURLConnection) strUrl.openConnection();
			
			httpConn.setRequestProperty("content-type", "application/json");
			
			httpConn.setRequestMethod("POST");
			
			httpConn.setDoInput(true);
	        
			httpConn.setDoOutput(true);
			
			httpConn.setReadTimeout(timeout);
			
			httpConn.setConnectTimeout(timeout);
			
			// The body must be written before getResponseCode, which completes the request and
			// reads the status.
			OutputStream outStream = httpConn.getOutputStream();
			
			outStream.write(req.getBytes("utf-8"));
			
			System.out.println("httpConn.getResponseCode():"+httpConn.getResponseCode());
			
			System.out.println("httpConn.getResponseMessage():"+httpConn.getResponseMessage());
			
			// 500 maps to 20, 404 to 19 and any other non-200 status to 20.
			if(httpConn.getResponseCode() == 500) {

				// 服务器异常，返回非200
				throw new POAException(20);
				
			} else if(httpConn.getResponseCode() == 404) {

				// 服务器地址不正确
				throw new POAException(19);
				
			} else if(httpConn.getResponseCode() != 200) {
				
				// 服务器异常，返回非200
				throw new POAException(20);
			}
			
			InputStream pageStream = httpConn.getInputStream();
			
			byte[] result = readStream(pageStream);
	         
			pageStream.close();

			httpConn.disconnect();
			
			return result;
			
		} catch (MalformedURLException e) {
			
			throw new POAException(19);
			
		} catch (IOException e) {
			
			// Connection, write and read failures all map to code 3.
			throw new POAException(3);
			
		} catch (NullPointerException e) {
			
			throw new POAException(3);
			
		} catch (IllegalArgumentException e) {

			//url错误
			throw new POAException(19);
		}
	}
	
	/**
	 * The same as requestByte but without the content-type header, and with status failures
	 * reported as text messages.
	 */
	public byte[] requestByte(String url, String req, boolean notJson) throws POAException {
		
		try {
			
			URL strUrl = new URL(url);
			
			HttpURLConnection httpConn = (HttpURLConnection) strUrl.openConnection();
			
			httpConn.setRequestMethod("POST");
			
			httpConn.setDoInput(true);
	        
			httpConn.setDoOutput(true);
			
			httpConn.setReadTimeout(timeout);
			
			httpConn.setConnectTimeout(timeout);
			
			OutputStream outStream = httpConn.getOutputStream();
			
			outStream.write(req.getBytes("utf-8"));
			
			System.out.println(httpConn.getResponseCode());
			
			System.out.println(httpConn.getResponseMessage());
			
			if(httpConn.getResponseCode() == 500) {

				// 服务器异常，返回非200
				throw new POAException("服务器地址错误！");
				
			} else if(httpConn.getResponseCode() == 404) {

				// 服务器地址不正确
				throw new POAException("服务器连接错误！");
				
			} else if(httpConn.getResponseCode() != 200) {
				
				// 服务器异常，返回非200
				throw new POAException("服务器连接错误！");
			}
			
			InputStream pageStream = httpConn.getInputStream();
			
			byte[] result = readStream(pageStream);
	         
			pageStream.close();

			httpConn.disconnect();
			
			return result;
			
		} catch (MalformedURLException e) {
			
			throw new POAException(19);
			
		} catch (IOException e) {
			
			throw new POAException(3);
			
		} catch (NullPointerException e) {
			
			throw new POAException(3);
		}
	}
	
	/**
	 * Sends a GET, which is HttpURLConnection's default method, and holds the whole body in
	 * memory; any non-200 status maps to 19.
	 */
	public byte[] getDataFromURL(String url) throws POAException {
		
		try {

			URL strUrl = new URL(url);

			HttpURLConnection httpConn = (HttpURLConnection) strUrl.openConnection();

			httpConn.setDoInput(true);

			httpConn.setReadTimeout(timeout);
			
			httpConn.setConnectTimeout(timeout);
			
			if(httpConn.getResponseCode()!=200)
				throw new POAException(19);
			
			InputStream pageStream = httpConn.getInputStream();
			
			byte[] result = readStream(pageStream);
	         
			pageStream.close();

			httpConn.disconnect();
			
			return result;
			
		} catch (MalformedURLException e) {
			
			throw new POAException(19);
			
		} catch (IOException e) {
			
			throw new POAException(19);
		}
	}
	
	/**
	 * 从url获取数据并保存到指定文件中
	 * @param url 如http://localhost:8080/photo/xx.jpg
	 * @param filePath 如D:\\test.jpg
	 * @throws POAException
	 */
	public void saveDataFromURL(String url, String filePath) throws POAException {
		
		try {

			URL strUrl = new URL(url);

			HttpURLConnection httpConn = (HttpURLConnection) strUrl.openConnection();

			httpConn.setDoInput(true);

			httpConn.setReadTimeout(timeout);
			
			httpConn.setConnectTimeout(timeout);
			
			// The status codes checked here come back as text messages, not numeric codes.
			if(httpConn.getResponseCode() == 500) {

				// 服务器异常，返回非200
				throw new POAException("服务器地址错误！");
				
			} else if(httpConn.getResponseCode() == 404) {

				// 服务器地址不正确
				throw new POAException("帐号地址错误！");
				
			} else if(httpConn.getResponseCode() != 200) {
				
				// 服务器异常，返回非200
				throw new POAException("服务器连接错误！");
			}
			
			InputStream pageStream = httpConn.getInputStream();
			
			BufferedInputStream inBuffer = new BufferedInputStream(pageStream);
			
			File file = new File(filePath);
			
			// FileOutputStream truncates an existing file at this path.
			FileOutputStream outStream = new FileOutputStream(file);
			
			BufferedOutputStream outBuffer = new BufferedOutputStream(outStream);
	         
			byte[] bits = new byte[4096];
			
			// The finally closes both buffered streams even if a read fails; closing outBuffer
			// also closes outStream, so the later close has nothing left to do.
			try {
				for(int len = -1; (len = inBuffer.read(bits)) != -1;) {
					
					outBuffer.write(bits, 0, len);
				}
				
				outBuffer.flush();
			} finally {
				inBuffer.close();
				
				outBuffer.close();
			}
			
			outStream.close();
			
			pageStream.close();
			
			httpConn.disconnect();
			
		} catch (MalformedURLException e) {
			
			throw new POAException(19);
			
		} catch (IOException e) {
			
			throw new POAException(3);
		}
	}
	
	/**
	 * 上传文件
	 * @param filePath
	 * @param url
	 * @return
	 * @throws POAException
	 */
	public String uploadFile(String filePath, String url) throws POAException {

		try {
			
			// FileNotFoundException is caught before IOException because it is the subclass.
			FileInputStream input = new FileInputStream(filePath);
			try {
				//把文件上传到指定服务地址
				return upLoadData(input,url);
			} finally {
				input.close();
			}
			
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			throw new POAException("文件不存在");
			
		} catch (IOException e) {
			
			e.printStackTrace();
			throw new POAException("文件访问失败");
			
		}
	}
	
	/**
	 * 上传数据
	 * @param input
	 * @param url
	 * @return
	 * @throws POAException
	 */
	public  String upLoadData(InputStream input ,String url) throws POAException {

		try {
			
			URL strurl = new URL(url);
			HttpURLConnection httpConn = (HttpURLConnection) strurl.openConnection();
			httpConn.setRequestMethod("POST");

			// 参数设置
			httpConn.setDoInput(true);

			httpConn.setDoOutput(true);

			httpConn.setUseCaches(false);

			httpConn.setRequestProperty("Charsert", "UTF-8");

			// The boundary value is the current time in milliseconds.
			httpConn.addRequestProperty("Content-Type","multipart/form-data; boundary=" + System.currentTimeMillis());

			httpConn.addRequestProperty("KeepAlive", "true");

			httpConn.addRequestProperty("Accept-Language", "zh-cn");

			// Only a 30-second read timeout is set here; the timeout field is not used.
			httpConn.setReadTimeout(30*1000);

			int blockSize = 10240;

			// 建立输出流， 把文件内容写入到httpUrlConnection
			OutputStream outStream = httpConn.getOutputStream();

			// Copies the input in 10240-byte blocks until read reports no more data.
			byte[] b = new byte[blockSize];
			int len = -1;

			// 将文件流加载进outputStream中
			while ((len = input.read(b)) > 0) {
				outStream.write(b, 0, len);
			}

			// 把所有缓存内容块，写入到服务器端
			outStream.flush();

			// The reply is read only after the whole body has been flushed; readStream closes the
			// connection's input stream.
			byte[] bits = readStream(httpConn.getInputStream());

			outStream.close();

			return new String(bits, "utf-8");

		} catch (IOException ex) {

			ex.printStackTrace();
			throw new POAException("上传失败");
		}
		
	}
}
