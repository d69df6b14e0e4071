/*
 * Helpers for the distance between two coordinates, screen measurements, comma-joined lists,
 * duplicate checks, and key/value rows turned into query text or log text.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 工具方法
 */
public class Tools {

	/**
	 * Equatorial earth radius in metres (WGS-84), used as the radius of a sphere.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Distance in whole metres between two points, each given longitude first.
	 */
	public static int getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula gives s, the central angle in radians; one degree of latitude at the
		// same longitude gives about 0.017453 and so 111319 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return (int) Math.round(s * EARTH_RADIUS);
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's status bar dimen by name; 0 when no such id exists.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static float dp2Px(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** ["a","b"] gives "a,b". */
	public static String List2String(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String s : list) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/** "a,b" gives ["a","b"]; empty text gives an empty list. */
	public static ArrayList<String> String2List(String str) {
		ArrayList<String> list = new ArrayList<String>();
		if (str != null && str.length() > 0) {
			// split drops trailing empty strings, so "a,b," gives ["a","b"], while ",a" keeps an
			// empty first entry.
			list.addAll(Arrays.asList(str.split(",")));
		}
		return list;
	}

	/** True when two entries of the array are the same. */
	public static boolean arrayIsEqual(String[] array) {
		Set<String> set = new HashSet<String>();
		for (String s : array) {
			// Set.add returns false for a value already present, so the scan stops at the first
			// repeat; nulls are compared too.
			if (!set.add(s)) {
				return true;
			}
		}
		return false;
	}

	/** Key/value rows as "k1=v1&k2=v2", URL-encoded; null gives "". */
	public static String arrayEnCode(String[][] params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (String[] row : params) {
					if (sb.length() > 0) {
						sb.append("&");
					}
					// Each row needs at least two entries; a null value becomes empty, and spaces
					// encode as "+", so {"a","x y"} gives "a=x+y".
					sb.append(URLEncoder.encode(row[0], "UTF-8")).append("=")
							.append(row[1] == null ? "" : URLEncoder.encode(row[1], "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	/** Key/value rows for the log, e.g. "{k1=v1, k2=v2}". */
	public static String arrayToString(String[][] params) {
		StringBuilder sb = new StringBuilder("{");
		if (params != null) {
			for (String[] row : params) {
				// A length above 1 means an entry already follows the opening brace.
				if (sb.length() > 1) {
					sb.append(", ");
				}
				sb.append(row[0]).append("=").append(row[1]);
			}
		}
		return sb.append("}").toString();
	}
}
