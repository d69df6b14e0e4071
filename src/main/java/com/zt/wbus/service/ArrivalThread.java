/*
 * Polls live bus positions for one saved reminder and posts an arrival notification when a bus
 * nears the stop. run loops every ten seconds while the reminder row still exists in the database
 * and ArrivalService still counts active tasks. Each pass calls queryArrival, whose network
 * callback scans the buses, notifies at most once per car and records that car's id. After the
 * second notification the flag is cleared, so the loop ends at its next check.
 */
package com.zt.wbus.service;

import android.content.Context;
import android.util.Log;

import com.zt.publicmodule.core.Constant.Constant;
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
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.wbus.model.NotifyManager;

import java.util.ArrayList;
import java.util.List;

/**************************************
 * 开启多线程处理所有提醒
 **************************************/
public class ArrivalThread implements Runnable
{
    
    private Context context = null;
    
    private BusLineCollected collect = null;
    
    protected DatabaseHelper databaseHelper = null;
    
    private static final String TAG = "ArrivalThread";
    
    private long delayTime = 10 * 1000;
    
    /**
     * Base notice number; the constructor adds the task count, so a count of 3 gives 1003.
     */
    private int ID = 1000;
    
    /**
     * Volatile so that a clear made from the network callback is seen by the loop in run.
     */
    private volatile boolean flag = true;
    
    /**
     * Car ids already notified by this task, so the same bus does not trigger a second notice.
     */
    private ArrayList<String> BusNotifiList = null;//已经通知的公交
    
    private int notifiTimes = 0;//通知的次数
    
    //================================================================================
    //============= Constructor
    //================================================================================
    
    /**
     * Constructor 
     *
     * @param context
     * @param collect
     * @param databaseHelper
     * @param count
     */
    public ArrivalThread(Context context, BusLineCollected collect, DatabaseHelper databaseHelper, int count)
    {
        this.context = context;
        this.collect = collect;
        this.databaseHelper = databaseHelper;
        this.ID = ID + count;
        this.BusNotifiList=new ArrayList<>();
    }
    
    @Override
    public void run()
    {
        while (flag && ArrivalService.currentCounts != 0)
        {
            // The user is reloaded on each pass; an empty phone is looked up as "0", the key under
            // which records of a user who is not logged in are stored.
            User user = new SettingPreference(databaseHelper).getUser();
            if (BusDbHelper.isExistRemind(databaseHelper,
                collect.getLineId(),
                collect.getCurrentStopName(),
                collect.getCityCode(),
                user.getPhone().equals("") ? "0" : user.getPhone()))
            { // 如果数据库里面还存在这条站点提醒
                // Errors from one query are only printed, so a single failed request does not end
                // the polling.
                try
                {
                    queryArrival();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    Thread.sleep(delayTime);// 10s一次
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // The reminder row is gone, so the task ends.
                flag = false; // 跳出
                break;
            }
        }
    }
    
    /**
     * 查询到站信息
     */
    public void queryArrival()
    {
        // Query time in seconds, passed both to the request and to the parser of its reply.
        final String time = "" + PubFun.getCurrentTimeSecond();
        NetApi.queryBusLive(context, collect.getBusLine().getLineId(), collect.getJingdu(), collect.getWeidu(), time,
            new NetResponseListener(context, true)
            {
                @Override
                protected void onSuccess(NetResponseResult result)
                {
                    List<BusLive> list = ParseJSON.paserLive(result, time);
                    // With the stop at order 8 and a notify-ahead setting of 2, a bus reported at
                    // order 6 that has not yet arrived triggers the notice.
                    int tmpIndex = collect.getOrder() - SharePrefUtil.getNotifyAhead(); // 提醒站前重定义
                    LogBus.i(TAG, "has " + list.size() + " bus,busStop index = " + tmpIndex);
                    for (int i = 0; i < list.size(); i++)
                    {//遍历每一个公交
                        final BusLive busLive = list.get(i);
                        if (busLive.getOrder() == tmpIndex && busLive.getArrived() == 0 && !BusNotifiList.contains(busLive.getCarId()))
                        {
                            Log.e("xwd","handleNotice");
                            handleNotice(NotifyManager.ARRIVAL_AT_ONCE);
                            BusNotifiList.add(busLive.getCarId());//id标志
                            notifiTimes++;
                            if (notifiTimes>1)
                            {
                                flag=false;
                            }
                            // Only the first matching bus is notified per poll; once notifiTimes
                            // reaches 2 the flag falls and run stops after its current sleep.
                            break;
                        }
                    }
                }
            });
    }
    
    /**
     * 处理消息提醒
     * @param station 前一站、即将到站
     */
    public void handleNotice(int station)
    {
        // ID and station are both ints, so they are added numerically before the string starts: ID
        // 1003 with a station of 2 gives "1005," followed by the line and stop ids.
        String noticeId = ID + station + "," + collect.getLineId() + "," + collect.getStopId();
        LogBus.i(TAG, "notification noticeId = " + noticeId);
        if (Constant.noticeMap.containsKey(noticeId))
        {
            NotifyManager.notifyArrivation(context, collect, station);
        }
        else
        {
            NotifyManager.notifyArrivation(context, collect, station);
        }
    }
    
}
