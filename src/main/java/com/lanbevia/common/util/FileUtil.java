/*
 * Formats byte counts in 1024 steps with at most two decimals.
 */
package com.lanbevia.common.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes as text, e.g. "512B", "1.5KB", "2.25MB".
 */
public class FileUtil {

	public static String getFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// 1536 gives "1.5KB"; 1048575 is still under 1024*1024, so it shows as "1024KB".
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		}
	}

	public static String getFileSize(String path) {
		// Goes through File.length, so a missing file reads as 0 and shows "0B".
		return getFileSize(new File(path).length());
	}
}
