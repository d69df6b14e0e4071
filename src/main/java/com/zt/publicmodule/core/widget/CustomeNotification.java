/*
 * Builds and posts a bus-arrival alert for a saved bus line. The constructor picks a sound and a
 * vibration pattern from the saved settings and stores them on this object. It then builds a
 * separate Notification with Notification.Builder, copies the sound and vibration onto it, and
 * posts it with the fixed id 1, so each new alert replaces the last one. descriptionRemind makes
 * the body text from the current stop name, the early-stop count and the arrival state.
 */
package com.zt.publicmodule.core.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.model.BusLineCollected;

public class CustomeNotification extends Notification {

	public static final int ARRIVAL_AT_ONCE = 10100;//即将到站
	public static final int ARRIVALED = 10105;//已到站
	

	public CustomeNotification(Context context, BusLineCollected collect,
			int stationState) {
		super();
		this.icon = R.drawable.ic_launcher;
		this.when = System.currentTimeMillis();
		this.tickerText = collect.getBusLine().getLineName();
		// An isInnerRing value of "1" means the ring id names an entry in the device's internal
		// audio media. Otherwise a non-null sound path is parsed as a URI. With neither, no sound
		// is set.
		if (collect.getIsInnerRing() != null
				&& collect.getIsInnerRing().equals("1")) {
			Uri base = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
			this.sound = Uri.withAppendedPath(base, collect.getRingId());
		} else {
			if (collect.getSoundPath() != null) {
				this.sound = Uri.parse(collect.getSoundPath());
			}
		}
		if (collect.getVibrationCounts() == 0) {
			// The pattern is: wait 0 ms, vibrate 300000 ms, pause 100 ms, vibrate 300000 ms.
			// Counts other than 0 or 1 leave vibrate unset.
			vibrate = new long[] { 0, 300000, 100, 300000 };
		} else if (collect.getVibrationCounts() == 1) {
			vibrate = new long[] { 0, 60000 }; // 震动一分钟。
		}
		this.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);

		// 点击后跳转页面
		Intent pIntent = new Intent();
		pIntent.setClassName(context, "com.pelbevo.wbus.ui.MainActivity");
		// Uses request code 0 and no flags; tapping the notification opens the named activity.
		PendingIntent pd = PendingIntent.getActivity(context, 0, pIntent, 0);

		builder.setContentTitle(collect.getBusLine().getLineName());// 标题
		builder.setContentText(descriptionRemind(collect, stationState));// 描述
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(pd);// 点击后事件

		Notification notification = builder.getNotification();
		notification.sound = this.sound;
		notification.vibrate = this.vibrate;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(1, notification);

	}

	private String descriptionRemind(BusLineCollected collect, int stationState) {
		StringBuilder descriotion = new StringBuilder();
		descriotion.append(collect.getCurrentStopName());
		int earilerNum = collect.getEarilierStop();
		if (earilerNum != 0) {
			// With current stop A, an earlier count of 2 and ARRIVAL_AT_ONCE, the text is
			// "A提前2站即将到站". With a count of 0 the "提前2" part is left out.
			descriotion.append("提前").append(earilerNum);
		}
		// Any other state adds nothing after the stop name and count.
		if (stationState == ARRIVAL_AT_ONCE) {
			descriotion.append("站即将到站");
		} else if (stationState == ARRIVALED) {
			descriotion.append("站到了");
		}
		return descriotion.toString();
	}

	public CustomeNotification() {
		super();
	}

	public CustomeNotification(Parcel parcel) {
		super(parcel);
	}
}
