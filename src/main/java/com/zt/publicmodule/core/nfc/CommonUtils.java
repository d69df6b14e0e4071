package com.zt.publicmodule.core.nfc;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonUtils {

	/**
	 * An amount in yuan to two places at most, without trailing zeros: 12.5f gives "12.5", 12f
	 * gives "12".
	 */
	public static String toAmountString(float amount) {
		return new BigDecimal(Float.toString(amount)).setScale(2, RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString();
	}

	/** The bytes as upper-case hex digits. */
	public static String toHexString(byte[] data, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			sb.append(String.format("%02X", data[i] & 0xff));
		}
		return sb.toString();
	}

	/** The bytes from..to-1 as one big-endian number. */
	public static int toInt(byte[] data, int from, int to) {
		int value = 0;
		for (int i = from; i < to; i++) {
			value = (value << 8) | (data[i] & 0xff);
		}
		return value;
	}
}
