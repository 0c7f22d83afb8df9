/*
 * Picture helpers. A picked uri resolves to a path; content sizes are counted by reading the
 * stream. Decoding uses a power-of-two sample found by a bounds-only pass. Compression writes a
 * JPEG into the upload directory, and downloads go through HttpClient into the SD-card cache
 * directories.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.net.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture helpers: a picked picture's path and size, scaled decoding, compression before upload,
 * and downloading a picture to the SD-card cache (Configure.getDATADIR()).
 */
public class ImageFactory {

	/**
	 * 图库返回的uri对应的文件路径；没有路径时返回uri本身
	 */
	public static String GetImagePath(String uri, Context context) {
		Uri u = Uri.parse(uri);
		// A file uri already carries its path, so the media store is not asked.
		if ("file".equals(u.getScheme())) {
			return u.getPath();
		}
		String path = null;
		// Asks the media store for the DATA column; when no row or path comes back, the uri text
		// is returned.
		Cursor cursor = context.getContentResolver().query(u, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path != null ? path : uri;
	}

	/**
	 * 文件大小（字节），支持文件路径和content uri
	 */
	public static long getFileSize(String uri, Context context) {
		// Anything not starting with "content" is treated as a plain file path.
		if (!uri.startsWith("content")) {
			return new File(uri).length();
		}
		long size = 0;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(Uri.parse(uri));
			byte[] buf = new byte[8192];
			// The size comes from reading the whole stream. On an IOException, the bytes counted
			// so far are returned.
			for (int len; (len = in.read(buf)) != -1;) {
				size += len;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}

	/** 缩小到不超过width*height的采样率 */
	private static int sampleSize(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles while halving still meets both targets. For a 4000x3000 image and 1000x750 the
		// sample goes 1, 2, 4, then stops, since 500 < 1000.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * 按width*height缩小解码图片文件；不能解码时返回null
	 */
	public static Bitmap getFileBitmap(String path, int width, int height, Context context) throws POAException {
		if (path == null) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// sampleSize reads the file's bounds first, so the file is opened twice.
			opts.inSampleSize = sampleSize(path, width, height);
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			// Out of memory becomes a POAException with a message, so BaseExcutor-style callers
			// can show it.
			throw new POAException("图片过大，无法显示");
		}
	}

	/**
	 * 压缩图片到width*height左右，存入上传目录；失败时返回null
	 */
	public static File compressPic(int width, int height, String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize(path, width, height);
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// An undecodable file ends here with null and nothing written.
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Configure.getDATADIR() + Configure.uploadFile);
		dir.mkdirs();
		String name = new File(path).getName();
		if (name.lastIndexOf(".") != -1) {
			name = name.substring(0, name.lastIndexOf("."));
		}
		// The timestamp suffix keeps repeated compressions of one source apart; the output is
		// always .jpg.
		File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 80.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on both paths; only the returned file survives, not the bitmap.
			bitmap.recycle();
		}
		return file;
	}

	/**
	 * 下载图片到缓存目录，返回本地路径；type 1为缩略图目录，其他为原图目录
	 */
	public static String getURLBitmap(String url, int type) throws POAException {
		// Type 1 goes to the thumbnail directory; every other value goes to the original-image
		// directory.
		String dir = Configure.getDATADIR() + (type == 1 ? Configure.thumbImageFile : Configure.formerImageFile);
		return getURLBitmap(url, dir, System.currentTimeMillis() + "_" + Math.abs(url.hashCode()) + ".jpg");
	}

	/**
	 * 下载图片到dir下的name，返回本地路径
	 */
	public static String getURLBitmap(String url, String dir, String name) throws POAException {
		new File(dir).mkdirs();
		// Plain concatenation, so dir must end with a path separator.
		String path = dir + name;
		new HttpClient().saveDataFromURL(url, path);
		return path;
	}
}
