package com.zt.publicmodule.core.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

	/**
	 * Text for a line with no bus on the way: beBus is the next departure from the first stop,
	 * "HH:mm", e.g. "07:30" gives "预计07:30发车". Empty or unreadable gives null.
	 */
	public static String getBusLiveTime(String beBus) {
		if (TextUtils.isEmpty(beBus)) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
		try {
			return "预计" + format.format(format.parse(beBus)) + "发车";
		} catch (ParseException e) {
			return null;
		}
	}
}
