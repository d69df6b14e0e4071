package com.zt.publicmodule.core.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共方法
 */
public class PubFun {

	/** 当前日期 yyyy-MM-dd */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** 当前时间 HH:mm:ss */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** 当前时间的秒数 */
	public static long getCurrentTimeSecond() {
		return System.currentTimeMillis() / 1000;
	}

	/** 1 when date1 is later than date2, -1 when earlier, 0 when the same. */
	public static int compareDate(Date date1, Date date2) {
		return date1.compareTo(date2);
	}

	/** The rows of first then second; a null array counts as empty. */
	public static String[][] concat(String[][] first, String[][] second) {
		if (first == null) {
			first = new String[0][];
		}
		if (second == null) {
			second = new String[0][];
		}
		String[][] result = new String[first.length + second.length][];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	public static float dp2Px(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	/** The number in the text, 0 when it is empty or not a number. */
	public static double parseDouble(String str) {
		try {
			return Double.parseDouble(str);
		} catch (Exception e) {
			return 0;
		}
	}
}
