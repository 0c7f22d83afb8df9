package com.jh.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Stand-in for the host app's SDK: JSON to object through Gson; null when the text is null or
 * not JSON of that shape.
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		}
	}
}
