/*
 * Loads bitmaps for URLs, using a soft-reference memory cache and a fixed pool of three background
 * threads. loadBitmap returns a cached bitmap at once. Otherwise, when a network is available, it
 * submits a job that calls loadFromUrl and, on success, caches the bitmap and posts ImageCallback1
 * to the thread that created the loader. loadFromUrl decodes a file recorded in CacheDB, deleting
 * the record when the file is gone, and otherwise downloads the image through ImageFactory and
 * records the new path. getBitmap reads only the memory cache.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.lanbevia.common.db.CacheDB;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader
{
	/**
	 * Synchronized because pool threads write while callers read. Soft references let the
	 * collector reclaim bitmaps, and a cleared entry is treated as a miss.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * At most three downloads run at once; later jobs wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler();

	public Bitmap getBitmap(final Context context, final String imageUrl)
	{
		if (imageCache.containsKey(imageUrl))
		{
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null)
			{
				System.out.println("using softReference~!~");
				return softReference.get();
			}
		}
		return null;
	}

	public Bitmap loadBitmap(final Context context, final String imageUrl, final ImageCallback1 imageCallback)
	{
		if (imageCache.containsKey(imageUrl))
		{
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null)
			{
				System.out.println("using softReference~!~");
				return softReference.get();
			}
		}

		if (AsyncImageLoader.is_Intent(context))
		{
			executorService.submit(new Runnable()
			{
				// Kept in a field so the Runnable posted below can read the result.
				Bitmap bitmap;

				@Override
				public void run()
				{
					try
					{
						bitmap = loadFromUrl(context, imageUrl);
						if (bitmap != null)
						{
							imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
							// The callback runs on the handler's thread; a null bitmap or an
							// exception produces no callback at all.
							handler.post(new Runnable()
							{

								@Override
								public void run()
								{
									imageCallback.imageLoaded(bitmap, imageUrl);
								}
							});
						}
					}
					catch (POAException e)
					{
						System.out.println("picerror:" + e.getMessage());
					}
				}
			});
		}
		return null;
	}

	public interface ImageCallback1
	{
		void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}

	public static Bitmap loadFromUrl(Context context, String httpUrl) throws POAException
	{
		Bitmap b = null;
		try
		{
			String url = httpUrl;
			if (url != null && url.length() > 0)
			{
				String localPath = CacheDB.getLocalpicPath(context, url);

				System.out.println("----local-----" + localPath);
				boolean getNew = true;
				// A record whose file no longer exists is deleted from CacheDB, and the image is
				// downloaded again.
				if (localPath != null)
				{
					File file = new File(localPath);
					if (file.exists())
					{
						getNew = false;
						b = ImageFactory.getFileBitmap(localPath, 150, 300, context);
					}
					else
					{
						getNew = true;
						CacheDB.deletePic(context, url);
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
			// Rethrown with the same message so the pool job logs it.
			throw new POAException(e.getMessage());
		}
		return b;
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
