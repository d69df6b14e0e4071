package com.zt.publicmodule.core.util;

import java.util.regex.Pattern;

/**
 * 校验
 */
public class ValidateUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Null, empty or blank text. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** A mainland mobile number: 11 digits starting 13 to 19. */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}
}
