package com.jh.util;

/**
 * Stand-in for the host app's SDK: the host's log line.
 */
public class LogUtil {

	public static void println(String msg) {
		System.out.println(msg);
	}
}
