/*
 * Builds a bus-arrival notification from a collected line. The constructor sets the icon, time and
 * ticker text, taking the ticker from the line name. It picks a sound from an internal ringtone id
 * or a stored sound path, and a vibration pattern from the vibration setting. It also sets
 * auto-cancel. Below API 16 it sets the title and text through reflection, using
 * descriptionRemind. ARRIVAL_AT_ONCE and ARRIVALED choose the wording, and ArrivalThread adds them
 * to its base id to form the notification id.
 */
package com.pelbevo.wbus;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.provider.MediaStore;

import com.zt.publicmodule.core.model.BusLineCollected;

import java.lang.reflect.Method;

public class CustomeNotification extends Notification {

    // 即将到站提醒
    public static final int ARRIVAL_AT_ONCE = 10100;
    // 已经到站提醒
    public static final int ARRIVALED = 10105;

    /**
     * Creates an empty notification; its fields keep the Notification defaults.
     */
    public CustomeNotification() {
    }

    public CustomeNotification(Context context, BusLineCollected collect, int station) {
        icon = R.drawable.ic_launcher;
        when = System.currentTimeMillis();

        tickerText = collect.getBusLine().getLineName();
        // isInnerRing "1" appends getRingId to the internal audio URI; otherwise a non-null sound
        // path is parsed, and with neither no sound is set.
        if (collect.getIsInnerRing() != null && collect.getIsInnerRing().equals("1")) {
            sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, collect.getRingId());
        } else if (collect.getSoundPath() != null) {
            sound = Uri.parse(collect.getSoundPath());
        }
        if (collect.getVibrationCounts() == 0) {
            // The pattern alternates off and on durations in ms: no delay, 300000 ms on, 100 ms
            // off, 300000 ms on. Any setting other than 0 or 1 leaves vibrate unset.
            vibrate = new long[] { 0, 300000, 100, 300000 };
        } else if (collect.getVibrationCounts() == 1) {
            vibrate = new long[] { 0, 60000 };
        }

        // Tapping the notification dismisses it.
        flags = CustomeNotification.FLAG_AUTO_CANCEL;
        // setLatestEventInfo is only called through reflection on old platforms
        if (Build.VERSION.SDK_INT < 16) {
            @SuppressWarnings("rawtypes")
            Class clazz = getClass();
            // A failed lookup or invoke is only printed, and the notification is still built
            // without content text. contentIntent is the inherited field, which this constructor
            // never assigns.
            try {
                Method m2 = clazz.getMethod("setLatestEventInfo", new Class[] { Context.class, CharSequence.class,
                        CharSequence.class, PendingIntent.class });
                m2.invoke(this, context, collect.getBusLine().getLineName(), descriptionRemind(collect, station), contentIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, stop "X" with 2 stops early and ARRIVAL_AT_ONCE gives "X提前2站即将到站". With 0
     * stops early the "提前" part is dropped.
     */
    private String descriptionRemind(BusLineCollected collect, int station) {
        // A station value other than the two constants adds no suffix, leaving just the stop name
        // and the optional 提前 part.
        StringBuilder descriotion = new StringBuilder();
        descriotion.append(collect.getCurrentStopName());
        int earilerNum = collect.getEarilierStop();
        if (earilerNum != 0) {
            descriotion.append("提前").append(earilerNum);
        }
        if (station == ARRIVAL_AT_ONCE) {
            descriotion.append("站即将到站");
        } else if (station == ARRIVALED) {
            descriotion.append("站到了");
        }
        return descriotion.toString();
    }

    /**
     * Rebuilds the notification from a parcel through Notification's parcel constructor.
     */
    public CustomeNotification(Parcel parcel) {
        super(parcel);
    }

}
