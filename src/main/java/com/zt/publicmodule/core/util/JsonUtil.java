package com.zt.publicmodule.core.util;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {

	/**
	 * Map to JSON object; nested maps and collections become nested objects and arrays.
	 */
	public static JSONObject map2json(Map<String, Object> map) {
		return new JSONObject(map);
	}
}
