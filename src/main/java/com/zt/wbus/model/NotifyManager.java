/*
 * Posts an arrival reminder for a saved bus line. The notification's title is the line name, its
 * text is built from the current stop, the early-warning count and the arrival code, and a tap
 * opens the main activity. The device vibrates and plays a sound first. Each post uses a random id
 * from 0 to 999, so reminders usually stack but can replace one another when ids collide.
 */
package com.zt.wbus.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.TipHelper;
import com.zt.wbus.R;

import java.util.Random;

public class NotifyManager {
    /**
     * Codes for the station argument that choose the text's ending.
     */
    public static final int ARRIVAL_AT_ONCE = 10100;
    public static final int ARRIVALED = 10105;
    /** 到站 ...
     */
    public static void notifyArrivation(Context mContext, BusLineCollected collect, int station) {
        Notification.Builder builder = new Notification.Builder(mContext);
        //点击
        Intent pIntent = new Intent();
        // The activity is named by a string, so the tap target is resolved only when the intent
        // fires.
        pIntent.setClassName(mContext, "com.pelbevo.wbus.ui.MainActivity");
        PendingIntent intent = PendingIntent.getActivity(mContext, 0, pIntent, 0);
        builder.setContentTitle(collect.getBusLine().getLineName());
        builder.setContentText(descriptionRemind(collect,station));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(intent);
        TipHelper.vibrator(mContext);
        TipHelper.play(mContext);
        Notification notification = builder.getNotification();
        //注册通知
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(new Random().nextInt(1000), notification);
    }


    /**
     * Example: stop name "X", earlier count 2 and ARRIVAL_AT_ONCE give "X提前2站即将到站". A count of 0
     * omits "提前", and any other code adds no ending.
     */
    private static String descriptionRemind(BusLineCollected collect,int station) {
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
}
