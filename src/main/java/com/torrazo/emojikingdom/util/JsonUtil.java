/*
 * Null-tolerant getters over org.json. Each returns a default ("", null, 0, false or 0.0) instead
 * of throwing when json is null, the key is missing or the value cannot be read as the wanted
 * type. The string, object and array getters treat an explicit JSON null as missing; the numeric
 * and boolean getters rely on org.json's own coercion.
 */
package com.torrazo.emojikingdom.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON通用方法
 * 
 */
public class JsonUtil {
	/**
	 * 得到json中的string
	 * 
	 * @param json
	 *            原json
	 * @param key
	 *            转化的key
	 * @return
	 */
	public static final String optString(JSONObject json, String key) {
		String ret = "";
		try {
			if (json == null) {
				return ret;
			}
			// isNull is true for both a missing key and JSONObject.NULL, so get is reached only
			// for a present value. Only strings and numbers convert, so 12 gives "12" and 1.5
			// gives "1.5"; booleans, objects and arrays give "".
			Object result = json.isNull(key) ? null : json.get(key);
			if (result != null) {
				if (result instanceof String || result instanceof Number) {
					ret = String.valueOf(result);
				}
			}
		} catch (JSONException e) {
		}
		return ret;
	}

	/**
	 * 得到json中的json对象
	 * 
	 * @param json
	 *            原json
	 * @param key
	 *            获取的key
	 * @return
	 */
	public static final JSONObject optJSONObject(JSONObject json, String key) {
		JSONObject ret = null;
		if (json != null) {
			try {
				Object result = json.isNull(key) ? null : json.get(key);
				// A present value of another type, such as a string, gives null.
				ret = (result != null) ? (result instanceof JSONObject ? (JSONObject) result : null) : null;
			} catch (JSONException e) {
			}
		}
		return ret;
	}

	/**
	 * 得到json中的json数组
	 * 
	 * @param json
	 *            原json
	 * @param key
	 *            获取的key
	 * @return
	 */
	public static final JSONArray optJSONArray(JSONObject json, String key) {
		JSONArray ret = null;
		if (json != null) {
			try {
				Object result = json.isNull(key) ? null : json.get(key);
				ret = (result != null) ? (result instanceof JSONArray ? (JSONArray) result : null) : null;
			} catch (JSONException e) {
			}
		}
		return ret;
	}

	public static long optLong(JSONObject json, String key) {
		long ret = 0;
		if (json != null) {
			try {
				// getLong coerces numbers and numeric strings: 3.9 gives 3 and "42" gives 42. A
				// non-numeric value throws and leaves 0.
				ret = json.getLong(key);
			} catch (JSONException e) {
			}
		}
		return ret;
	}

	/**
	 * 获取boolean
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static boolean optBoolean(JSONObject json, String key) {
		boolean ret = false;
		if (json != null) {
			try {
				// Accepts a boolean, or the strings "true" and "false" in any case; anything else
				// leaves false.
				ret = json.getBoolean(key);
			} catch (JSONException e) {
			}
		}
		return ret;
	}

	public static Double optDouble(JSONObject json, String key) {
		// Boxed, but it is never null; the default is 0.0.
		Double ret = 0d;
		if (json != null) {
			try {
				ret = json.getDouble(key);
			} catch (JSONException e) {
			}
		}
		return ret;
	}

	public static int optInt(JSONObject json, String key) {
		int ret = 0;
		if (json != null) {
			try {
				// Coerces like getLong: 7.8 gives 7, and a non-numeric value leaves 0.
				ret = json.getInt(key);
			} catch (JSONException e) {
			}
		}
		return ret;
	}
}
