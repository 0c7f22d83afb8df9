package com.lanbevia.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanbevia.common.db.CacheDB;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.util.ImageFactory;

/**
 * 显示网络图片（头像）的ImageView：先显示默认图，后台下载后显示。
 * Written in place of the class missing from the first commit. setUrl takes a whole download
 * address; the file is kept through CacheDB, as AsyncImageLoader does, and fetched with
 * ImageFactory. A null address shows the default image.
 */
public class ImageUrlView extends ImageView {

	private int defaultResId;
	private String url;

	public ImageUrlView(Context context) {
		super(context);
	}

	public ImageUrlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultResId(int defaultResId) {
		this.defaultResId = defaultResId;
	}

	/**
	 * The same address again keeps what is shown, so rebinding a row does not load it again.
	 */
	public void setUrl(final String url) {
		if (url != null && url.equals(this.url)) {
			return;
		}
		this.url = url;
		setImageResource(defaultResId);
		if (url == null) {
			return;
		}
		final Context context = getContext().getApplicationContext();
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					String localPath = CacheDB.getLocalpicPath(context, url);
					if (localPath == null) {
						localPath = ImageFactory.getURLBitmap(url, 1);
						if (localPath == null) {
							return null;
						}
						CacheDB.insertPic(context, url, localPath);
					}
					return ImageFactory.getFileBitmap(localPath, 150, 300, context);
				} catch (POAException e) {
					System.out.println("picerror:" + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// The row may have been given another address meanwhile.
				if (bitmap != null && url.equals(ImageUrlView.this.url)) {
					setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
