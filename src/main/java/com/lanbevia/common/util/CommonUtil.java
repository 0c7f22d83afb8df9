/*
 * Downloads one URL into the download directory under a generated name and returns the local path.
 */
package com.lanbevia.common.util;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.net.HttpClient;

import java.io.File;

/**
 * Downloads a file to the SD-card download directory (Configure.getDATADIR()).
 */
public class CommonUtil {

	/**
	 * 下载url到下载目录，ext为带点的扩展名，返回本地路径
	 */
	public static String getURLFile(String url, String ext) throws POAException {
		File dir = new File(Configure.getDATADIR() + Configure.DownloadFile);
		dir.mkdirs();
		// The name is millis, "_", the absolute URL hash, then ext, so fetching one URL twice
		// gives two files.
		String path = new File(dir, System.currentTimeMillis() + "_" + Math.abs(url.hashCode()) + ext).getPath();
		new HttpClient().saveDataFromURL(url, path);
		return path;
	}
}
