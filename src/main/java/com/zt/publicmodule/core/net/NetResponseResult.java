package com.zt.publicmodule.core.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One server answer: {"resultCode":"1","resultDes":"...","data":...}. resultCode "1" is success;
 * otherwise resultDes is the error text. data is an object, an array or a string, as the call
 * needs.
 */
public class NetResponseResult {

	private String jsonStr;

	private String resultCode;

	private String resultDes;

	private JSONObject json;

	/**
	 * Throws JSONException when the body is not a JSON object.
	 */
	public static NetResponseResult getResponse(String jsonString) throws JSONException {
		NetResponseResult result = new NetResponseResult();
		result.jsonStr = jsonString;
		result.json = new JSONObject(jsonString);
		result.resultCode = result.json.optString("resultCode");
		result.resultDes = result.json.optString("resultDes");
		return result;
	}

	public boolean isSuccess() {
		return "1".equals(resultCode);
	}

	public String getError() {
		return resultDes;
	}

	/** The whole answer as received. */
	public String getJsonStr() {
		return jsonStr;
	}

	/** data as an object, or null when it is not one. */
	public JSONObject getDataJSONObject() {
		return json.optJSONObject("data");
	}

	/** data as an array, or null when it is not one. */
	public JSONArray getDataJSONArray() {
		return json.optJSONArray("data");
	}

	/** data as text, "" when absent. */
	public String getDataString() {
		return json.optString("data");
	}
}
