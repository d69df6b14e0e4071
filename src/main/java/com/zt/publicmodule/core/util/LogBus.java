/*
 * Info and error logging passed straight to android.util.Log.
 */
package com.zt.publicmodule.core.util;

import android.util.Log;

/**
 * 日志
 */
public class LogBus {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
