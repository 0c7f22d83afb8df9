/*
 * Turns a file URL into a local file path, trying a static in-memory map first, then the CacheDB
 * record, and otherwise downloading the file on an AsyncTask when a network is available. A
 * download builds a file-service request from the configured services URL and the account sign,
 * saves the file through CommonUtil.getURLFile, and records it in CacheDB. On the main thread the
 * finished task puts the path in the map and calls the FilePathCallback. A direct call returns the
 * path when it is already known, and null when a download was started or there is no network. The
 * callback runs only in the download case.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.lanbevia.common.db.CacheDB;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AsyncFilesLoader
{

	/**
	 * Static, so every loader shares it; keyed by the original URL and filled only when a download
	 * task ends with a path.
	 */
	public static Map<String, String> filePathCache = new HashMap<String, String>();

	private FilePathCallback filePathCallback;
	private BitmapWorkerTask bitmapWorkerTask;

	public String loadFile(final Context context, final String imageUrl, FilePathCallback filePathCallback)
	{
		String filePath = null;
		// Each download keeps the callback of the call that started it.
		this.filePathCallback = filePathCallback;
		if (filePathCache.containsKey(imageUrl))
		{
			filePath = filePathCache.get(imageUrl);
			if (filePath != null)
			{
				return filePath;
			}
		}

		filePath = CacheDB.getLocalpicPath(context, imageUrl);
		if (filePath == null)
		{

			if (AsyncFilesLoader.is_Intent(context))
			{
				bitmapWorkerTask = (BitmapWorkerTask) new BitmapWorkerTask(context, true).execute(imageUrl);
			}
		}
		return filePath;
	}

	/**
	 * Unlike the other overload, this one skips the CacheDB lookup and returns null on any map
	 * miss. The task still checks CacheDB before downloading, and decrypt chooses the Decrypt
	 * query value.
	 */
	public String loadFile(final Context context, final String imageUrl, boolean decrypt, FilePathCallback filePathCallback)
	{
		this.filePathCallback = filePathCallback;
		if (filePathCache.containsKey(imageUrl))
		{
			String filePath = filePathCache.get(imageUrl);
			if (filePath != null)
			{
				return filePath;
			}
		}
		if (AsyncFilesLoader.is_Intent(context))
		{
			bitmapWorkerTask = (BitmapWorkerTask) new BitmapWorkerTask(context, decrypt).execute(imageUrl);
		}
		return null;
	}

	public interface FilePathCallback
	{
		void fileLoaded(String filePath, String imageUrl);
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, String>
	{

		private String httpUrl = null;
		private Context context;
		private boolean decrypt;
		/**
		 * Initialized before either constructor body runs, from the outer field that loadFile sets
		 * just before creating the task.
		 */
		private FilePathCallback filePathCallback = AsyncFilesLoader.this.filePathCallback;

		public BitmapWorkerTask(Context context)
		{
			this.context = context;
		}

		public BitmapWorkerTask(Context context, boolean decrypt)
		{
			this.context = context;
			this.decrypt = decrypt;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// The unmodified URL is kept so onPostExecute caches and reports under the same key
			// the caller used.
			httpUrl = params[0];
			String localPath = null;
			try
			{
				String url = httpUrl;
				if (url != null && url.length() > 0)
				{
					localPath = CacheDB.getLocalpicPath(context, url);
					System.out.println("----local-----" + localPath);
					boolean getNew = true;
					if (localPath != null)
					{
						getNew = false;
					}
					if (getNew)
					{
						// Backslashes become slashes before the value goes into FileID, e.g.
						// "a\b.doc" becomes "a/b.doc".
						url = url.replace("\\", "/");
						try
						{
							String decryptPara;
							if (decrypt)
							{
								decryptPara = "&Decrypt=true";
							}
							else
							{
								decryptPara = "&Decrypt=false";
							}
							// The file endpoint is derived by renaming the services endpoint, and
							// the sign is URL-encoded as gb2312. If that encoding fails, url stays
							// the bare slash-converted id.
							url = C6InfoManger.getInstance().getServicesUrl().replaceAll("POSTServiceForAndroid.svc", "FileOutSteam.aspx") + "?FileID="
									+ url + "&fromType=portal&sign=" + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312")
									+ decryptPara;

						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						// The extension is taken from the last dot, dot included, e.g.
						// "y.report.pdf" gives ".pdf"; a URL with no dot gives "".
						String fileType = httpUrl.lastIndexOf(".") >= 0 ? httpUrl.substring(httpUrl.lastIndexOf("."), httpUrl.length()) : "";
						System.out.println("fileType : " + fileType);
						System.out.println("http>: " + url.replaceAll("sign=[^&]*", "sign=***"));
						localPath = CommonUtil.getURLFile(url, fileType);
						if (localPath != null)
						{
							System.out.println("localPath1 : " + localPath);
							CacheDB.insertPic(context, httpUrl, localPath);
						}
					}
				}
			}
			catch (POAException e)
			{
				// A download reaches this point only when no record existed, so a failure leaves
				// localPath null.
				System.out.println("errror: " + e.getMessage());
			}
			return localPath;
		}

		@Override
		protected void onPostExecute(String filePath)
		{
			super.onPostExecute(filePath);

			if (filePath != null)
			{
				// Only non-null paths are cached, but the callback also runs with null so the
				// caller learns of the failure.
				filePathCache.put(httpUrl, filePath);
			}
			filePathCallback.fileLoaded(filePath, httpUrl);

		}
	}

	/**
	 * True only when an active network exists and reports itself as available.
	 */
	public static boolean is_Intent(Context con)
	{
		ConnectivityManager conn = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = conn.getActiveNetworkInfo();
		if (networkinfo == null || !networkinfo.isAvailable())
		{
			return false;
		}
		else
		{
			return true;
		}
	}
}
