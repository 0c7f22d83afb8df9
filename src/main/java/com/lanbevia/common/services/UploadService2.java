/*
 * Uploads attachment files one at a time on the IntentService worker thread, taking tasks from a
 * static list that callers fill through addTask. onHandleIntent keeps picking the first task whose
 * isUnSart flag is still false and hands it to upload. upload marks the task, streams its file to
 * the server with an HTTP POST, updates the task's progress and broadcasts after each chunk, then
 * stores the server's reply as the task's server path. onStart runs on the main thread and can
 * drop a duplicate entry (type 1) or cancel a uri (type 2) by setting the shared static
 * stopDownload flag, which the copy loop checks. Results reach the user through handler messages 1
 * and 2, which show toasts.
 */
package com.lanbevia.common.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.util.C6Constants;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class UploadService2 extends IntentService {

	/**
	 * Shared by the service and the static helpers; every read or change of the list in this class
	 * holds the list's own monitor, so main-thread cancels and the worker's scans do not
	 * interleave.
	 */
	public static ArrayList<AttachmentTask> attsTask = new ArrayList<AttachmentTask>();
	public static final int Max = 4;
	static final Object NO_MORE_WORK = new Object();
	public boolean isRun;

	/**
	 * Cancel signal polled by upload's copy loop; it is set by a type 2 start and cleared by
	 * addTask and by each scan in onHandleIntent.
	 */
	public static boolean stopDownload;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			if (intent.getExtras() != null) {
				String uri = (String) intent.getExtras().get("uri");
				// Callers that send extras must include an Integer "type" extra, because the value
				// is cast and unboxed here.
				int type = (Integer) intent.getExtras().get("type");
				if (type == 1) {
					if (uri != null) {
						synchronized (attsTask) {
							// drop the last duplicate entry for this uri
							int index = 0;
							// index counts the matches and last keeps the position of the final
							// one. With the uri at positions 1 and 3, index becomes 2 and last
							// becomes 3, so only position 3 is removed. A single match removes
							// nothing.
							int last = 0;
							for (int i = 0; i < attsTask.size(); i++) {
								if (attsTask.get(i).getUri().equals(uri)) {
									index++;
									last = i;
								}
							}
							if (index > 1) {
								attsTask.remove(last);
							}
						}
					}
				} else if (type == 2) {
					if (uri != null) {
						synchronized (attsTask) {
							// Walking backwards keeps remove(i) from shifting entries that are
							// still to be checked; every entry with this uri goes, with one
							// broadcast per removal. The flag is global, so it also stops whatever
							// upload is copying at that moment.
							for (int i = attsTask.size() - 1; i >= 0; i--) {
								if (attsTask.get(i).getUri().equals(uri)) {
									stopDownload = true;
									attsTask.remove(i);
									sendBroadcast(new Intent(C6Constants.updateDowload));
								}
							}
						}
					}
				}
			}
		}

	}

	public UploadService2() {
		super("UploadService2");
	}

	public UploadService2(String name) {
		super(name);

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Ends when no task has isUnSart false; upload sets that flag before any I/O, so each task
		// is taken once even if it fails.
		while (true) {
			AttachmentTask task = null;
			synchronized (attsTask) {
				for (AttachmentTask t : attsTask) {
					if (!t.isUnSart()) {
						task = t;
						break;
					}
				}
				// Resetting here keeps a cancel made between uploads from stopping the next task.
				stopDownload = false;
			}
			if (task == null) {
				break;
			}
			try {
				upload(task);
			} catch (POAException e) {
				// The failure message is posted only when the exception carries text; either way
				// the loop goes on to the next task.
				if (e.getMessage() != null) {
					handler.sendEmptyMessage(2);
				}
				e.printStackTrace();
				System.out.println("POAException: " + e.getMessage());
			}
		}
	}

	/**
	 * Bound to the thread that constructs the service, so toasts asked for from the worker thread
	 * are shown there. Message 1 follows a non-empty reply, 2 follows an empty reply or a failed
	 * upload, and 100 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "附加上传成功！", 500).show();
			} else if (msg.what == 2) {
				Toast.makeText(getApplicationContext(), "附件上传失败！", 500).show();
			} else if (msg.what == 100) {
			}
		}
	};

	/**
	 * Wraps URL errors as POAException(19) and other I/O errors as POAException(3); the finally
	 * block disconnects and closes the streams on every path, including the cancel return.
	 */
	private void upload(AttachmentTask task) throws POAException {

		task.setUnSart(true);
		task.setSarting(true);

		HttpURLConnection httpConn = null;
		InputStream in = null;
		OutputStream out = null;
		InputStream input = null;

		try {
			String u = "http://192.168.1.226/c6/JHSoft.WCF/UploadFile.aspx";
			String name = "";

			// The query is the task's file type followed by the empty name, e.g. file type ".jpg"
			// gives "?name=.jpg".
			String url = u + "?name=" + task.getFileType() + name;
			System.out.println("url: " + url);
			httpConn = (HttpURLConnection) new URL(url).openConnection();
			httpConn.setRequestMethod("POST");
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			// Both limits are 100000 ms, i.e. 100 seconds.
			httpConn.setReadTimeout(100000);
			httpConn.setConnectTimeout(100000);

			out = httpConn.getOutputStream();

			System.out.println("uri: > " + task.getUri());
			File file = new File(task.getUri());
			byte[] buff = new byte[2048];
			in = new BufferedInputStream(new FileInputStream(file));
			int len;
			long current = 0;
			// a cancelled upload stops sending and returns without reading the server reply
			while ((len = in.read(buff)) != -1 && !stopDownload) {
				out.write(buff, 0, len);
				task.getCurrentProgress();
				// Progress accumulates in the task: starting from 0, chunks of 2048 and 500 bytes
				// leave it at 2548.
				current = task.getCurrentProgress() + len;

				task.setCurrentProgress(current);
				this.sendBroadcast(new Intent(C6Constants.updateDowload));
				System.out.println("------------------>");
			}
			if (stopDownload) {
				return;
			}
			out.flush();
			// Reached only when the whole file was sent.
			task.setOver(true);
			// Asking for the response stream completes the request and waits for the server's
			// reply.
			input = httpConn.getInputStream();
			byte[] result = readStream(input);
			String show = new String(result);
			System.out.println("------------------>");
			System.out.println("result: " + show);
			// An empty reply counts as failure; any non-empty text becomes the task's server path.
			if (show == null || show.length() <= 0) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
				task.setServerPath(show);
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw new POAException(19);
		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(3);
		} finally {
			if (null != httpConn)
				httpConn.disconnect();
			if (null != out)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (null != input)
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (null != in)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and returns every byte. A socket timeout
	 * becomes POAException(33) and other I/O errors become POAException(3).
	 */
	public byte[] readStream(InputStream inStream) throws POAException {
		byte[] data = null;
		ByteArrayOutputStream outStream = null;
		try {
			BufferedInputStream input = new BufferedInputStream(inStream);
			outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = input.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}

		} catch (SocketTimeoutException e) {
			throw new POAException(33);

		} catch (IOException e) {
			e.printStackTrace();
			throw new POAException(3);
		} finally {
			// closes the buffer; an exception raised above still propagates
			try {
				outStream.flush();

				// Taken in the finally block, so after a normal end it holds everything that was
				// read.
				data = outStream.toByteArray();
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	public static void removeTask(AttachmentTask task) {
		synchronized (attsTask) {
			// Matches with equals and removes only the first equal entry.
			if (attsTask.contains(task)) {
				attsTask.remove(task);
			}
		}

	}

	/**
	 * Clears any pending cancel before appending. The worker sees the new task only on its next
	 * scan; adding does not start the service.
	 */
	public static void addTask(AttachmentTask task) {
		synchronized (attsTask) {
			stopDownload = false;
			attsTask.add(task);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRun = false;
		System.out.println("------ondestroy-------------->"
				+ this.getClass().getSimpleName());
	}
}
