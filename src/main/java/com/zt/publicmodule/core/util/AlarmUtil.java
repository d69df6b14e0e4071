/*
 * Cancels the alarm set to start a given service.
 */
package com.zt.publicmodule.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 定时轮询服务
 */
public class AlarmUtil {

	/**
	 * 取消定时启动 cls 服务的闹钟
	 */
	public static void stopPollingService(Context context, Class<?> cls) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		// AlarmManager.cancel removes only alarms whose PendingIntent matches this one, by the
		// service intent and request code 0.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingIntent);
	}
}
