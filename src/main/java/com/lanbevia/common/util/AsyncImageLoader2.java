/*
 * Loads bitmaps by checking a soft-reference memory cache, then synchronously decoding a file
 * recorded in CacheDB, and finally starting an AsyncTask download when a network is available. The
 * task repeats the CacheDB check and downloads through ImageFactory when no record exists or the
 * recorded file does not decode, then records the new path. On the main thread it caches the
 * bitmap and calls the BitmapCallback it captured when created. loadBitmap returns the bitmap on a
 * memory or disk hit and null otherwise; the callback runs only when a download yields a bitmap.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.lanbevia.common.db.CacheDB;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader2
{

	/**
	 * Holds bitmaps from disk hits and finished downloads; an entry whose bitmap was reclaimed
	 * counts as a miss.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	private BitmapCallback bitmapCallback;
	private BitmapWorkerTask bitmapWorkerTask;

	public Bitmap loadBitmap(final Context context, final String imageUrl, BitmapCallback imageCallback)
	{
		Bitmap bitmap;
		// Replaced on every call; each task keeps the callback current when it was created.
		bitmapCallback = imageCallback;
		if (imageCache.containsKey(imageUrl))
		{
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null)
			{
				System.out.println("using softReference~!~");
				bitmap = softReference.get();
				return bitmap;
			}
		}
		String localPath = CacheDB.getLocalpicPath(context, imageUrl);
		if (localPath != null)
		{
			try
			{
				// A decode error, or a null bitmap, falls through to the network path.
				bitmap = ImageFactory.getFileBitmap(localPath, 150, 300, context);
				if (bitmap != null)
				{
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					return bitmap;
				}
			}
			catch (POAException e)
			{
			}
		}

		if (AsyncImageLoader2.is_Intent(context))
		{
			bitmapWorkerTask = (BitmapWorkerTask) new BitmapWorkerTask(context).execute(imageUrl);
		}

		return null;
	}

	public interface BitmapCallback
	{
		void bitmapLoaded(Bitmap bitmap, String bmImageUrl);
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
	{

		private String httpUrl = null;
		private Context context;
		/**
		 * Initialized at construction from the outer field that loadBitmap set just before
		 * creating the task.
		 */
		private BitmapCallback taskCallback = bitmapCallback;

		public BitmapWorkerTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			httpUrl = params[0];
			Bitmap b = null;
			try
			{
				String url = httpUrl;
				if (url != null && url.length() > 0)
				{
					String localPath = CacheDB.getLocalpicPath(context, url);

					System.out.println("----local-----" + localPath);
					boolean getNew = true;
					// A recorded file that does not decode is downloaded again, and the new path
					// is inserted as well.
					if (localPath != null)
					{
						b = ImageFactory.getFileBitmap(localPath, 150, 300, context);
						if (b != null)
						{
							getNew = false;
						}
					}
					if (getNew)
					{
						url = url.replace("\\", "/");
						try
						{
							url = C6InfoManger.getInstance().getServicesUrl().replaceAll("POSTServiceForAndroid.svc", "FileOutSteam.aspx") + "?FileID=" + url + "&fromType=portal&sign="
									+ URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312") + "&Decrypt=false";
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						System.out.println("http>: " + url.replaceAll("sign=[^&]*", "sign=***"));
						localPath = ImageFactory.getURLBitmap(url, 1);
						if (localPath != null)
						{
							CacheDB.insertPic(context, httpUrl, localPath);
							System.out.println(localPath + "--11--http-----" + httpUrl);
						}
						b = ImageFactory.getFileBitmap(localPath, 150, 300, context);
					}
				}
			}
			catch (POAException e)
			{
				System.out.println("errror: " + e.getMessage());
			}
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);
			// A null result is neither cached nor reported, so the caller's earlier null return is
			// its only answer.
			if (bitmap != null)
			{
				imageCache.put(httpUrl, new SoftReference<Bitmap>(bitmap));
				taskCallback.bitmapLoaded(bitmap, httpUrl);
			}
		}
	}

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
