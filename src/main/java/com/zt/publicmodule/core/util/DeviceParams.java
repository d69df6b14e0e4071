package com.zt.publicmodule.core.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * 设备参数
 */
public class DeviceParams {

	/** The lock made by acquireWakeLock when the caller has none of its own. */
	private static PowerManager.WakeLock sWakeLock;

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float density(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static String osVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Keeps the CPU running. With a null wakeLock a partial lock named tag is made here and kept, so
	 * that releaseWakeLock(null) can let it go.
	 */
	public static void acquireWakeLock(Context context, PowerManager.WakeLock wakeLock, String tag) {
		if (wakeLock == null) {
			if (sWakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
			}
			wakeLock = sWakeLock;
		}
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
		if (wakeLock == null) {
			wakeLock = sWakeLock;
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
