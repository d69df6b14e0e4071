/*
 * Polls live bus positions for one collected line and stop, and raises an arrival notification
 * when a bus reaches the stop chosen as the reminder point. run loops while flag is set and
 * ArrivalService.currentCounts is nonzero. Each pass checks that the reminder still exists in the
 * database, then calls queryArrival and sleeps delayTime. queryArrival answers asynchronously; its
 * callback records which cars were already announced and clears flag after the second
 * notification. handleNotice reuses a CustomeNotification cached in NoticeManager, keyed by id,
 * line and stop, or creates and caches a new one.
 */
package com.pelbevo.wbus;

import android.app.NotificationManager;
import android.content.Context;

import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.wbus.service.ArrivalService;

import java.util.ArrayList;
import java.util.List;

public class ArrivalThread implements Runnable {

    private Context context;

    /**
     * Pause between polls in milliseconds, here 10 s.
     */
    private long delayTime = 10000;

    private static final String TAG = "ArrivalThread";

    /**
     * Base notification id; the constructor offsets it by count, so threads built with different
     * counts post under different ids.
     */
    private int ID = 1000;

    /**
     * Loop guard for run; it is cleared when the reminder disappears or after the second
     * notification.
     */
    private boolean flag = true;

    /**
     * Number of notifications this thread has posted; the second one ends polling.
     */
    private int notifiTimes = 0;

    private BusLineCollected collect;

    /**
     * Car ids already announced, so the same bus is not notified twice.
     */
    private ArrayList<String> BusNotifiList;

    protected DatabaseHelper databaseHelper;

    public ArrivalThread(Context context, BusLineCollected collect, DatabaseHelper databaseHelper, int count) {
        this.context = context;
        this.collect = collect;
        this.databaseHelper = databaseHelper;
        ID+=count;
        BusNotifiList = new ArrayList<String>();
    }

    public void run() {
        while (flag && ArrivalService.currentCounts != 0) {
            User user = new SettingPreference(databaseHelper).getUser();
            // An empty phone number is looked up as "0".
            if (BusDbHelper.isExistRemind(databaseHelper, collect.getLineId(), collect.getCurrentStopName(),
                    collect.getCityCode(), user.getPhone().equals("") ? "0" : user.getPhone())) {
                // A failed query is printed and polling carries on.
                try {
                    queryArrival();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // The reminder no longer exists, so the thread ends.
                flag = false;
                break ;
            }
        }
    }

    public void queryArrival() {
        // The same time string is sent with the request and passed to paserLive in the callback.
        final String time = PubFun.getCurrentTimeSecond() + "";
        NetApi.queryBusLive(context, collect.getBusLine().getLineId(), collect.getJingdu(), collect.getWeidu(), time,
                new NetResponseListener(context, true) {
                    @Override
                    protected void onSuccess(NetResponseResult response) {
                        List<BusLive> list = ParseJSON.paserLive(response, time);
                        // The target order is the collected stop minus the number of stops to warn
                        // early: order 8 with 2 early stops watches for a bus at order 6.
                        int tmpIndex = collect.getOrder() - collect.getEarilierStop();
                        LogBus.i(TAG, "has " + list.size() + " bus,busStop index = " + tmpIndex);
                        for (int i = 0; i < list.size(); i++) {
                            BusLive busLive = list.get(i);
                            if (busLive.getOrder() == tmpIndex && busLive.getArrived() == 0) { // 普通到站
                                // Only the first new matching car in each response triggers a
                                // notice; break ends the scan.
                                if (!BusNotifiList.contains(busLive.getCarId())) {
                                    handleNotice(CustomeNotification.ARRIVAL_AT_ONCE);
                                    BusNotifiList.add(busLive.getCarId());
                                    // The first notice makes the count 1; the second makes it 2
                                    // and clears flag, so run stops at its next loop check.
                                    if (++notifiTimes > 1) {
                                        flag = false;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                });
    }

    public void handleNotice(int station) {
        // ID and station are ints added before the string join. ID 1003 with ARRIVAL_AT_ONCE
        // (10100) gives "11103," followed by the line and stop ids, and 11103 is also the
        // notification id.
        String noticeId = ID + station + "," + collect.getLineId() + "," + collect.getStopId();
        LogBus.i(TAG, "notification noticeId = " + noticeId);
        // Posting again with the same id replaces the notification already shown.
        if (NoticeManager.noticeMap.containsKey(noticeId)) {
            CustomeNotification notice = NoticeManager.getNoticeMap(noticeId);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ID + station, notice);
        } else {
            CustomeNotification notice = new CustomeNotification(context, collect, station);
            NoticeManager.setNoticeMap(noticeId, notice);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(ID + station, notice);
        }
    }
}
