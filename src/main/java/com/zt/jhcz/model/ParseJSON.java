/*
 * Turns the data objects of the cruise detail answers into model objects: a ship with its lines, a
 * line, a theme service and a stop. Scalar fields are read with optString or optInt, so a missing
 * key gives an empty string or 0 rather than an error. The lineList and imageList arrays are read
 * with getJSONArray, so a missing or non-array value throws JSONException to the caller. The three
 * entities with pictures share parserImageList.
 */
package com.zt.jhcz.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游船数据解析: the "data" objects of the cruise detail answers (ship, line, theme service, stop).
 * Pictures come as an "imageList" array of addresses.
 */
public class ParseJSON {

	/**
	 * 游轮详情, with the lines it sails ("lineList", rows like those of the line list).
	 */
	public static ShipDetailEntity parserCruiseShipInfo(JSONObject object) throws JSONException {
		ShipDetailEntity entity = new ShipDetailEntity();
		entity.setId(object.optString("id"));
		entity.setShipName(object.optString("name"));
		entity.setImageUrl(object.optString("image"));
		entity.setBusload(object.optString("busload"));
		entity.setDes(object.optString("des"));
		entity.setImageList(parserImageList(object));
		List<ShipLineEntity> lineList = new ArrayList<ShipLineEntity>();
		JSONArray array = object.getJSONArray("lineList");
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			ShipLineEntity line = new ShipLineEntity();
			line.setId(json.optString("id"));
			line.setLineName(json.optString("name"));
			line.setImageUrl(json.optString("image"));
			// The row's price takes the priceDes text, not a numeric field.
			line.setPrice(json.optString("priceDes"));
			// The sold count comes from the orderNum key; a missing value reads as 0.
			line.setSoldNum(json.optInt("orderNum"));
			lineList.add(line);
		}
		entity.setCruiseLineList(lineList);
		return entity;
	}

	/**
	 * 航线详情; its stations ("stationArr") and scores are read by the caller.
	 */
	public static CruiseLineInfo parserCruiseLineInfo(JSONObject object) throws JSONException {
		CruiseLineInfo info = new CruiseLineInfo();
		info.setShipName(object.optString("shipName"));
		info.setPriceDes(object.optString("priceDes"));
		info.setShipsPrice(object.optString("shipsPrice"));
		info.setStartShipsTime(object.optString("startShipsTime"));
		info.setGoShipsAddress(object.optString("goShipsAddress"));
		info.setDownShipsAddress(object.optString("downShipsAddress"));
		info.setCommentNum(object.optString("commentNum"));
		return info;
	}

	/**
	 * 主题服务详情
	 */
	public static ShipServiceEntity parserCruiseSeiviceInfo(JSONObject object) throws JSONException {
		ShipServiceEntity entity = new ShipServiceEntity();
		entity.setId(object.optString("id"));
		entity.setServiceName(object.optString("name"));
		entity.setImageUrl(object.optString("image"));
		entity.setIntroduce(object.optString("intro"));
		entity.setDes(object.optString("des"));
		entity.setImageList(parserImageList(object));
		return entity;
	}

	/**
	 * 码头站点详情
	 */
	public static CruiseStopInfo parserCruiseStopInfo(JSONObject object) throws JSONException {
		CruiseStopInfo info = new CruiseStopInfo();
		info.setCruiseStopId(object.optString("id"));
		info.setStopName(object.optString("name"));
		// The stop's order comes from its own sort key, not from its position in any array.
		info.setSort(object.optInt("sort"));
		info.setDes(object.optString("des"));
		info.setImageList(parserImageList(object));
		return info;
	}

	/**
	 * Copies the imageList array into a String array of the same length, element i to index i. An
	 * empty array yields a zero-length array, and a missing key throws JSONException, which fails
	 * the calling parser.
	 */
	private static String[] parserImageList(JSONObject object) throws JSONException {
		JSONArray array = object.getJSONArray("imageList");
		String[] images = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			images[i] = array.getString(i);
		}
		return images;
	}
}
