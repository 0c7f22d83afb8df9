package com.lanbevia.common.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanbevia.common.exception.POAException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON to entity and entity to JSON through Gson: fields map by name, typed list elements are
 * filled, and byte[] is a JSON array of numbers.
 */
public class JSONUtil {

	private static final Gson gson = new Gson();

	/**
	 * 解析json为实体，格式错误或内容为空时抛出POAException(24)
	 */
	public static <T> T parse(String json, Class<T> cls) throws POAException {
		try {
			T result = gson.fromJson(json, cls);
			if (result == null) {
				throw new POAException(24);
			}
			return result;
		} catch (JsonParseException e) {
			e.printStackTrace();
			throw new POAException(24);
		}
	}

	/**
	 * 实体转为JSONObject，用于嵌入请求
	 */
	public static JSONObject format(Object obj) throws JSONException {
		return new JSONObject(gson.toJson(obj));
	}

	// 转义后放入JSON字符串中
	public static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	// 转义后放入javascript单引号字符串中
	public static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
}
