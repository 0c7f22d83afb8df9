/*
 * Singleton cache of bitmaps, keyed by resource id and held through soft references so memory
 * pressure can reclaim them. getBitmap answers on the caller's thread when the reference still
 * holds a bitmap. Otherwise it loads the image on a new thread via ImageFactory, caches a non-null
 * result and posts the callback through handler. References the collector clears land in the
 * queue, and cleanCache drops their map entries before each insert.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.lanbevia.common.exception.POAException;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class BitmapCache {
	/** 引用Map */
	private Hashtable<String, MySoftRef> hashRefs;
	/** 软引用的回收队列 */
	private ReferenceQueue<Bitmap> q;

	private static BitmapCache cache;

	private Bitmap bmp;

	public void loadBitmap(final Context context, final String resId,
			final LoadBitmap imageCallback) {
		getBitmap(resId, context, imageCallback);
	}

	private BitmapCache() {
		hashRefs = new Hashtable<String, MySoftRef>();
		q = new ReferenceQueue<Bitmap>();
	}

	public static BitmapCache getInstance() {
		if (cache == null) {
			cache = new BitmapCache();
		}
		return cache;
	}

	/** 添加图片到软引用里 */
	private void addCacheBitmap(Bitmap bmp, String key) {
		cleanCache();// 清除垃圾引用
		MySoftRef ref = new MySoftRef(bmp, q, key);
		hashRefs.put(key, ref);
	}

	/** 从引用Map中取图片Bitmap */
	public void getBitmap(final String resId, final Context context,
			final LoadBitmap imageCallback) {
		// 缓存中是否有该图片
		MySoftRef ref = (MySoftRef) hashRefs.get(resId);
		Bitmap cached = ref != null ? ref.get() : null;
		if (cached != null) {
			// A cleared reference is treated as a miss, so the image is loaded again.
			imageCallback.loadbitmap(cached, resId);
		} else {
			// 缓存中没有图片
			if (bmp != null) {
				bmp = null;
			}
			new Thread() {
				public void run() {
					Bitmap loaded = null;
					try {
						// If loading fails, result stays null: nothing is cached, the callback
						// still receives null, and the next request tries again.
						loaded = ImageFactory.getFileBitmap(resId, 40, 40, context);
					} catch (POAException e) {
						System.out.println(e.getMessage());
						e.printStackTrace();
					}
					final Bitmap result = loaded;
					if (result != null) {
						addCacheBitmap(result, resId);
					}
					handler.post(new Runnable() {
						public void run() {
							// 回调加载图片
							imageCallback.loadbitmap(result, resId);
						}
					});
				}
			}.start();
		}
	}

	/** 清除垃圾引用 */
	private void cleanCache() {
		MySoftRef ref = null;
		// Drains every reference the collector has queued, so stale keys do not build up in the
		// map.
		while ((ref = (MySoftRef) q.poll()) != null) {
			hashRefs.remove(ref._key);
		}
	}

	/** 清除Cache内的全部内容 */
	public void clearCache() {
		cleanCache();
		// Clearing the map removes the last references the cache holds, which leaves the bitmaps
		// free for the gc request that follows.
		hashRefs.clear();
		System.gc();
		System.runFinalization();
	}

	/**
	 * Created with the constructing thread's looper, so callbacks run there; the first getInstance
	 * call must come from a thread with a Looper, such as the UI thread.
	 */
	Handler handler = new Handler();

	public interface LoadBitmap {
		public void loadbitmap(Bitmap bitmap, String resId);
	}

	/** 继承SoftReference，使得每一个实例都具有可识别的标识。 */
	private class MySoftRef extends SoftReference<Bitmap> {
		/**
		 * Lets cleanCache find the map entry for a queued reference.
		 */
		private String _key = null;

		public MySoftRef(Bitmap bmp, ReferenceQueue<Bitmap> q, String key) {
			super(bmp, q);
			_key = key;
		}
	}

}
