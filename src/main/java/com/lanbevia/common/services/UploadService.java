/*
 * Uploads queued attachment files to the server as HTTP POST requests on a background thread, and
 * tells the app how each upload went through toasts and broadcasts. All instances share the static
 * list attsTask; static methods add, remove and query its entries. onCreate starts a worker that
 * runs run(), which uploads each task not yet marked, then posts message 100 so the handler stops
 * the service. upload() builds a URL from the task type, streams the file, stores the trimmed
 * reply and posts result codes to the handler, which runs on the thread that created the service.
 * Two static helpers upload one file synchronously and return the reply text or "error".
 */
package com.lanbevia.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.C6Constants;
import com.lanbevia.common.util.Configure;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：上传Service
 */
public class UploadService extends Service implements Runnable {

	/**
	 * When 0, isDownLoading answers false without searching the list; any other value makes it
	 * search by path.
	 */
	public static int flag_Attachment;

	/**
	 * Sent as the RESULTFLAG and "type" extras; SUCCESS is also handler message 1, the general
	 * success code.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	/**
	 * Extra key whose value is SUCCESS or FAIL in the result broadcasts.
	 */
	public static final String RESULTFLAG = "RESULTFLAG";
	
	/**
	 * Added to the list size to form Max.
	 */
	private static final int UPLOADHEADPIC=4;
	public static ArrayList<AttachmentTask> attsTask = new ArrayList<AttachmentTask>();
	/**
	 * Evaluated once at class load, when attsTask has just been created with no entries, so Max is
	 * 0 + 4 = 4 and stays fixed.
	 */
	public static final int Max =attsTask.size() +UPLOADHEADPIC;

	/**
	 * Handler code for a failed head picture upload (task type 4).
	 */
	private static final int UPLOADHEADPICFAIL = 4;

	/**
	 * Read at the top of each worker loop pass; onDestroy clears it, and the loop ends after the
	 * pass in progress.
	 */
	public volatile boolean isRun; // run flag

	static final Object NO_MORE_WORK = new Object();

	/**
	 * Connection of the upload in progress; the worker sets it, and onStart reads it to cancel. It
	 * is null between uploads.
	 */
	HttpURLConnection httpConn=null;

	/**
	 * Task that upload() is sending, or null; onStart compares a removed task with it to decide
	 * whether to disconnect.
	 */
	private volatile AttachmentTask uploadingTask;

	public static boolean IsMaxNum()
	{
		// With Max at 4, this is true once the list holds four or more tasks.
		return UploadService.attsTask.size()>=UploadService.Max;
	}
	public static boolean isDownLoading(String path)
	{
		if(flag_Attachment==0)
			return false;
		else
		{
			// Matches the exact local path given to the task; the first match ends the search.
			for(int i=0;i<UploadService.attsTask.size();i++)
				if(UploadService.attsTask.get(i).getUri().equals(path))
					return true;
			return false;
		}
	}
	public static void setAttachmentflag(int f)
	{
		flag_Attachment=f;
	}
	public static int getTask() {
		if (attsTask != null) {
			return attsTask.size();
		}
		return 0;
	}

	/**
	 * The list must be an ArrayList or the cast throws ClassCastException. The caller's list
	 * object itself becomes the shared queue. A static synchronized method locks
	 * UploadService.class, the same monitor as the synchronized blocks here.
	 */
	public static synchronized void settask(List<AttachmentTask> l) {
		attsTask = (ArrayList<AttachmentTask>) l;
	}

	public static synchronized void dumpService() {
		// Calls deleteFile2 on each task's path, then empties the queue.
		if (attsTask != null && attsTask.size() > 0) {
			for (int i = 0; i < attsTask.size(); i++) {
				deleteFile2(attsTask.get(i).getUri());
			}
			attsTask.clear();
		}
	}

	public static boolean isDowloadFinshed() {
		// An empty list counts as finished and returns true.
		for (int i = 0; i < attsTask.size(); i++) {
			if (attsTask.get(i).isOver()==false)
				return false;
		}
		return true;
	}

	/**
	 * Returns null when there are no tasks. A file type that already contains "#" is used as it
	 * is; otherwise the trimmed server response is joined to it, e.g. "x" and "doc" give "x#doc".
	 */
	public static List<String> getDownloadServerPath() {
		// Each entry added is either the file type on its own (when it already holds "#") or
		// serverPath#fileType; tasks not yet over are skipped.
		List<String> atts = null;
		if (attsTask != null && attsTask.size() > 0) {
			atts = new ArrayList<String>();
			for (int i = 0; i < attsTask.size(); i++) {
				// isOver is also set true by uploadFail, so a failed task whose server path was
				// never set yields "null#type" here.
				if (attsTask.get(i).isOver()){//上传成功
					if(attsTask.get(i).getFileType().contains("#"))
						atts.add(attsTask.get(i).getFileType());
					else
						atts.add(attsTask.get(i).getServerPath()+"#"+attsTask.get(i).getFileType());
				}
			}
		}
		return atts;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Each creation of the service starts one worker thread running run().
		super.onCreate();

		isRun = true;
		Thread t = new Thread(this);
		t.start();

		System.out.println("time: " + System.currentTimeMillis());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			if (intent.getExtras() != null) {
				// An intent with a "uri" extra is a cancel request for every queued task with that
				// local path.
				String uri = (String) intent.getExtras().get("uri");
				if (uri != null) {
					synchronized (UploadService.class) {
					// Walks backwards so that remove(i) does not shift entries still to be
					// checked.
					for (int i = attsTask.size() - 1; i >= 0; i--) {
						if (attsTask.get(i).getUri().equals(uri)) {
							AttachmentTask removed = attsTask.remove(i);
							// The connection is only cut when the removed task is the one being
							// sent right now; queued tasks are just dropped.
							if(this.httpConn!=null && removed == uploadingTask)
							{
								System.out.println("断开连接.....");
								this.httpConn.disconnect();
							}
							deleteFile2(uri);
							System.out.println("cancle ---->" + attsTask.size());
							// Sent once for each removed match, so listeners refresh the progress
							// display.
							this.sendBroadcast(new Intent(
									C6Constants.updateDowload));
						}
					}
					}
				}
			}
		}
	}

	/**
	 * Service's default implementation passes the call to onStart, so cancel requests reach the
	 * code above.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void run() {
		AttachmentTask task;
		while (isRun) {
			try {
				// Tasks are read under the class lock, but upload() runs outside it, so onStart
				// can remove entries during a long transfer.
				if (attsTask.size() > 0) {
					// Starts at the first entry, so a pass handles every queued task. Because size()
					// is read again each step, tasks added during an upload are reached too.
					for (int i = 0; i < attsTask.size(); i++) {
						synchronized (UploadService.class) {
							task = i < attsTask.size() ? attsTask.get(i) : null;
						}
						// upload() marks the task with setUnSart(true) before sending, so later
						// passes skip it.
						if (task != null && !task.isUnSart()) {
							upload(task);
						}
					}
					// After one full pass the service asks to stop itself; the handler runs
					// stopSelf.
					handler.sendEmptyMessage(100);
				} else {
					/* 没有工作，停留一下 */
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (POAException e) {
				// Posts code 2 with no obj, so the handler shows the failure toast and deleteTask
				// returns at once on its null uri.
				if (e.getMessage() != null) {
					handler.sendEmptyMessage(2);
				}
				System.out.println("error-----------------" + e.getMessage());
			}
		}
	}

	/**
	 * Runs on the thread that created the service. Codes: 1 success, 2 attachment failure (obj =
	 * uri), 3 head picture success (obj = reply text, bundle "uri"), 4 head picture failure (obj =
	 * uri), 100 stop.
	 */
	Handler handler = new Handler() {
		private Intent intent;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "附件上传成功！", 500).show();
				intent = new Intent(C6Constants.updateDowload);
				intent.putExtra("type", SUCCESS);
				intent.putExtra(RESULTFLAG, SUCCESS);
				sendBroadcast(intent);
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "附件上传失败！", 500).show();
				String uri = (String) msg.obj;
				deleteTask(uri);
			} else if (msg.what == 3) {//头像上传成功
				// The raw reply, line breaks included, unlike the trimmed server path kept on the
				// task.
				String serverPath = msg.obj.toString();
				String uri = msg.getData().getString("uri");
				// A finished head picture task is removed from the queue; only its result is
				// passed on, in the broadcast.
				synchronized (UploadService.class) {
					for (int i = attsTask.size() - 1; i >= 0; i--) {
						if (attsTask.get(i).getUri().equals(uri)) {
							attsTask.remove(i);
						}
					}
				}
				intent = new Intent();
				intent.setAction(C6Constants.contactHeadLoad);
				intent.putExtra("type", SUCCESS);
				intent.putExtra(RESULTFLAG, SUCCESS);
				intent.putExtra("servicePath", serverPath);
				sendBroadcast(intent);
			} else if (msg.what == 4) {//头像上传失败
				Toast.makeText(getApplicationContext(), "头像上传失败！", 500).show();
				// Despite the name, obj holds the task's local uri, set by uploadFail.
				String serverPath = msg.obj.toString();
				// deleteTask already broadcasts a FAIL update for each match; the broadcast below
				// adds one more.
				deleteTask(serverPath);
				intent = new Intent(C6Constants.updateDowload);
				intent.putExtra(RESULTFLAG, FAIL);
				sendBroadcast(intent);
			} else if (msg.what == 100)// Service结束
			{
				stopSelf();
			}
		}

		// Removes every task with this path, counting down the indexes, and sends one FAIL
		// broadcast per removal.
		private void deleteTask(String uri) {
			if (uri == null) {
				return;
			}
			synchronized (UploadService.class) {
				for (int i = attsTask.size() - 1; i >= 0; i--) {
					if (attsTask.get(i).getUri().equals(uri)) {
						attsTask.remove(i);
						deleteFile2(uri);
						System.out.println("2cancle ---->" + attsTask.size());
						intent = new Intent(C6Constants.updateDowload);
						intent.putExtra(RESULTFLAG, FAIL);
						sendBroadcast(intent);
					}
				}
			}
		}
	};

	/**
	 * Marks the task as started and publishes it as uploadingTask before any network work, so a
	 * cancel during the transfer can find it.
	 */
	private void upload(AttachmentTask task) throws POAException {
        task.setUnSart(true);
        task.setSarting(true);
        uploadingTask = task;
		int len = 0;

		// 每次上传数据大小，10KB
		byte[] tempbytes = new byte[1024 * 10];
		String sign = null;
		try {
			// The account sign is URL-encoded as gb2312; if encoding fails, sign stays null and
			// "null" goes into the query.
			sign = URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		InputStream inStream = null;
		String url;
		InputStream inputStream = null;
		
		
		// Type 3 sends the file type as the name with Decrypt=true; type 4 uses the fixed name
		// "aa" and module contact; any other type Base64-encodes the file type for module
		// callordiary.
		if(task.getType()==3) {
			// 服务器的地址
			String http = C6InfoManger.getInstance().getServicesUrl();
			http = http.replaceAll("POSTServiceForAndroid.svc","UploadFileForSite.aspx");
			String fileName = task.getFileType();
			url = http + "?name=" + fileName + "&sign=" + sign + "&Decrypt=" + "true";
			url = url.replaceAll("\\n","").replaceAll("\\r","").replaceAll("\\t","");
		} else if(task.getType()==4) {
			url=C6InfoManger.getInstance().getServicesUrl().replaceAll("POSTServiceForAndroid.svc","UploadFile.aspx");
			 url = url + "?name=" + "aa" + "&sign=" + sign + "&moduletype=" +"contact";
			 url=url.replaceAll("\\n","").replaceAll("\\r","").replaceAll("\\t","");

		}else{
			System.out.println("fileName:"+task.getFileType());
			// Base64.DEFAULT inserts line breaks, so the replaceAll calls below strip \n, \r and
			// \t to keep the URL on one line.
			String fileName=Base64.encodeToString(task.getFileType().getBytes(),0,task.getFileType().getBytes().length,Base64.DEFAULT);	
			url=C6InfoManger.getInstance().getServicesUrl().replaceAll("POSTServiceForAndroid.svc","UploadFile.aspx");
			 url = url + "?name=" + fileName + "&sign=" + sign + "&moduletype=" +"callordiary";	
			 url=url.replaceAll("\\n","").replaceAll("\\r","").replaceAll("\\t","");
		}
		// 只打印不含参数的地址，避免泄露签名
		System.out.println("thr end -->url: " + url.split("\\?")[0]);
		OutputStream outStream = null;
		try {
			URL serverurl = new URL(url);
			httpConn=(HttpURLConnection)serverurl.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Charsert", "UTF-8");
			// The declared length comes from the task's stored total size, not from the file on
			// disk.
			httpConn.setRequestProperty("Content-Length", String.valueOf(task.getToalSize()));
			// The boundary value is the current time in milliseconds.
			httpConn.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + System.currentTimeMillis());
			httpConn.addRequestProperty("KeepAlive", "true");
			httpConn.addRequestProperty("Accept-Language", "zh-cn");
			// Connecting and each read both time out after 30 seconds.
			httpConn.setConnectTimeout(30 * 1000);
			httpConn.setReadTimeout(30 * 1000);
			
			outStream = httpConn.getOutputStream();
			
			System.out.println("uri: > " + task.getUri());
			File file = new File(task.getUri());
			
			byte[] buffer = new byte[tempbytes.length];
			inStream = new BufferedInputStream(new FileInputStream(file));
			long cur;
			// Reads at most 10240 bytes at a time; e.g. reads of 10240, 10240 and 4520 bytes raise
			// progress by 25000 in total and send three broadcasts.
			while ((len = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, len);
				cur = task.getCurrentProgress();
				cur +=len;
				task.setCurrentProgress(cur);
				// Keeps the task marked as running while bytes are being sent.
				task.setOver(false);
				sendBroadcast(new Intent(C6Constants.updateDowload));
			}
			outStream.flush();
			
			DataInputStream inStream2 = new DataInputStream(httpConn.getInputStream());
			String str = "";
			String msg = "";
			// Joins the reply lines with "\n"; an empty reply counts as failure.
			while ((str = inStream2.readLine()) != null) {
				msg = msg + str + "\n";
			}
			inStream2.close();
			if (!msg.equals("")) {
				// Stores the reply trimmed, which getDownloadServerPath joins with the file type.
				task.setServerPath(msg.trim());
				task.setOver(true);
				if (task.getType() == 4) {
					Message msg2 = new Message();
					msg2.what = 3;
					msg2.obj = msg;
					Bundle b = new Bundle();
					b.putString("uri", task.getUri());
					msg2.setData(b);
					msg2.arg1 = task.getType();
					handler.sendMessage(msg2);
				} else {
					handler.sendEmptyMessage(SUCCESS);
				}
			} else{
				uploadFail(task);
			}
			
		} catch (MalformedURLException e) {
			// A bad URL only throws; no failure message is posted for the task.
			throw new POAException(19);
		} catch (IOException e) {
			// Posts the failure message first, then the thrown POAException makes run() post code
			// 2 as well when its message is not null.
			uploadFail(task);
			e.printStackTrace();
			throw new POAException(3);
		} finally {
			// Clearing httpConn and uploadingTask here means a later cancel never disconnects a
			// finished upload.
			if(httpConn!=null)
			{
				httpConn.disconnect();
				httpConn = null;
			}
			uploadingTask = null;
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Posts the file at localUrl synchronously on the caller's thread. Returns the reply lines
	 * joined with "\n", "" for an empty reply, or "error" on an I/O or URL failure.
	 */
	public static String officeContentUpload(String httpUrl, String localUrl) {
		HttpURLConnection httpConn = null;
		OutputStream outStream = null;

		InputStream inputStream = null;
		InputStream in = null;
	
		// 每次上传数据大小，10KB
		byte[] tempbytes = new byte[1024 * 10];
		
		String url = C6InfoManger.getInstance().getServicesUrl().replaceAll("POSTServiceForAndroid.svc","UploadFile.aspx");
		try {
			 // httpUrl is sent gb2312-encoded as the name; if encoding fails, the query is skipped
			 // and the bare address is posted.
			 url = url + "?name=" + URLEncoder.encode(httpUrl, "gb2312") + "&sign=" + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312") + "&moduletype=" +"officeContent";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		url=url.replaceAll("\\n","").replaceAll("\\r","").replaceAll("\\t","");
		String msg = null;

		try {
			URL serverurl = new URL(url);
			httpConn=(HttpURLConnection)serverurl.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Charsert", "UTF-8");
		   httpConn.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + System.currentTimeMillis());
             httpConn.addRequestProperty("KeepAlive", "true");
             httpConn.addRequestProperty("Accept-Language", "zh-cn");
             httpConn.setConnectTimeout(30 * 1000);
             httpConn.setReadTimeout(30 * 1000);

			File file = new File(localUrl);
			// Here the length is read from the file itself.
			httpConn.setRequestProperty("Content-Length",String.valueOf(file.length()));

			outStream = httpConn.getOutputStream();

			int len = 0;

			byte[] buffer = new byte[tempbytes.length];
			in = new BufferedInputStream(new FileInputStream(file));
			
			while ((len = in.read(buffer)) > 0) {
				outStream.write(buffer, 0, len);
			}
			
			outStream.flush();

			// 取Response内容
			DataInputStream inStream2 = new DataInputStream(httpConn.getInputStream());
			String str = "";
			msg="";
			while ((str = inStream2.readLine()) != null) {
				msg = msg + str + "\n";
			}

			inStream2.close();
		} catch (MalformedURLException e) {
			msg="error";
		} catch (IOException e) {
			msg="error";
		} finally {

			if(httpConn!=null) {
				httpConn.disconnect();
				httpConn = null;
			}

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return msg;
	}
	
	/**
	 * Works the same way as officeContentUpload, but sends Base64 of the file name with appId and
	 * appTId under module voiceIdea.
	 */
	public static String voiceIdeaUpload(String appId, String appTId, String localUrl) {
		HttpURLConnection httpConn = null;
		OutputStream outStream = null;

		InputStream inputStream = null;
		InputStream in = null;
		
		// 每次上传数据大小，10KB
		byte[] tempbytes = new byte[1024 * 10];
		
		String url = C6InfoManger.getInstance().getServicesUrl().replaceAll("POSTServiceForAndroid.svc","UploadFile.aspx");
		
		Configure.PrintLn("localUrl:"+localUrl);
		// Takes the text after the last "//"; "a//b.amr" gives "b.amr", and a path without "//"
		// such as "/sdcard/v.amr" is used whole.
		String[] lu = localUrl.split("//");
		String fileName = lu[lu.length-1];
		fileName=Base64.encodeToString(fileName.getBytes(),0,fileName.getBytes().length,Base64.DEFAULT);
		
		try {
			url = url + "?fileName=" + fileName + "&appId=" + appId + "&appTId=" + appTId +  "&sign=" + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312") + "&moduletype=" +"voiceIdea";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		url=url.replaceAll("\\n","").replaceAll("\\r","").replaceAll("\\t","");
		// 只打印不含参数的地址，避免泄露签名
		Configure.PrintLn("URL:"+url.split("\\?")[0]);
		String msg = null;
		
		try {
			URL serverurl = new URL(url);
			httpConn=(HttpURLConnection)serverurl.openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestProperty("Charsert", "UTF-8");
		   httpConn.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + System.currentTimeMillis());
             httpConn.addRequestProperty("KeepAlive", "true");
             httpConn.addRequestProperty("Accept-Language", "zh-cn");
             httpConn.setConnectTimeout(30 * 1000);
             httpConn.setReadTimeout(30 * 1000);

			File file = new File(localUrl);
			httpConn.setRequestProperty("Content-Length",String.valueOf(file.length()));
		
			outStream = httpConn.getOutputStream();
			
			int len = 0;
			byte[] buffer = new byte[tempbytes.length];
			in = new BufferedInputStream(new FileInputStream(file));
			
			while ((len = in.read(buffer)) > 0) {
				outStream.write(buffer, 0, len);
			}
			
			outStream.flush();
			
			DataInputStream inStream2 = new DataInputStream(httpConn.getInputStream());
			String str = "";
			msg="";
			while ((str = inStream2.readLine()) != null) {
				msg = msg + str + "\n";
			}

			inStream2.close();
		} catch (MalformedURLException e) {
			msg="error";
		} catch (IOException e) {
			msg="error";
		} finally {

			if(httpConn!=null) {
				httpConn.disconnect();
				httpConn = null;
			}

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return msg;
	}

	/**
	 * Sets isOver true so the task counts as done, then posts code 4 for head pictures or code 2
	 * for the rest, with the local uri as obj.
	 */
	private void uploadFail(AttachmentTask task) {
		task.setOver(true);
		Message msg2 = new Message();
		if (task.getType() == 4) {
			msg2.what = UPLOADHEADPICFAIL;
			msg2.arg1 = task.getType();
			msg2.obj = task.getUri();
			handler.sendMessage(msg2);
		} else {
			msg2 = new Message();
			msg2.what = 2;
			msg2.obj = task.getUri();
			handler.sendMessage(msg2);
		}
	}

	/**
	 * Returns the bytes read, or null if reading fails. A read timeout throws POAException.
	 */
	public byte[] readStream(InputStream inStream) throws POAException {
		int len = 0;
		BufferedInputStream buf = null;
		byte[] ret = null;
		try {
			buf = new BufferedInputStream(inStream);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads 1024-byte chunks until the end of the stream.
			while ((len = buf.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			outStream.flush();
			ret = outStream.toByteArray();
			outStream.close();
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException extends IOException, so it must be caught first to raise the
			// timeout code.
			throw new POAException(33);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

    public static synchronized void removeTask(AttachmentTask task)
    {
        // Removal uses equals, so the first matching entry goes.
        if(attsTask.contains(task))
        {
            attsTask.remove(task);
        }
    }
	
	/**
	 * Only checks whether a file exists at the path and prints a message if so; nothing else is
	 * done.
	 */
	private static void deleteFile2(String uri) {
		File f = new File(uri);
		if (f.exists())
			System.out.println("delete success!");
	}

	public static synchronized void addTask(AttachmentTask attachmenttask) {
		attsTask.add(attachmenttask);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the worker loop once its current pass finishes.
		isRun = false;
		System.out.println("------ondestroy-------------->"
				+ this.getClass().getSimpleName());
	}

}
