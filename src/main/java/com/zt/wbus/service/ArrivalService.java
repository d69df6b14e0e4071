/*
 * Runs one polling task per arrival reminder and keeps the service in the foreground while any
 * reminder is active. Each start intent carries a BusLineCollected under "remind" and toggles it:
 * a new key submits an ArrivalThread to the pool and stores its Future in threadMap, while a known
 * key cancels and removes that task. The static currentCounts counts active reminders, and every
 * ArrivalThread loop also reads it. When it reaches zero the service stops itself; otherwise the
 * foreground notification and wake lock are applied again.
 */
package com.zt.wbus.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.util.AlarmUtil;
import com.zt.publicmodule.core.util.DeviceParams;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.wbus.R;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 到站提醒服务
 */
@SuppressLint("NewApi")
public class ArrivalService extends Service
{
    public ExecutorService executorService;
    
    private static final String TAG = "ArrivalService";
    
    /**
     * Static, so it is shared across service instances and handed to every ArrivalThread; it is
     * obtained once here and not closed by this class.
     */
    public static DatabaseHelper databaseHelper;
    
    /**
     * Active reminder tasks, keyed as built in onStart; static, so entries outlive a single
     * service instance until onDestroy clears them.
     */
    public static Map<String, Future> threadMap = new ConcurrentSkipListMap<String, Future>();
    
    /**
     * Each new task is also numbered from this count: ArrivalThread adds it to its base ID, so
     * tasks started at counts 1 and 2 get 1001 and 1002.
     */
    public static int currentCounts = 0; // 当前任务数
    
    public static PowerManager.WakeLock wakeLock = null;//获取电源锁
    
    /**
     * ACTION
     */
    public static String ACTION = "com.pelbevo.wbus.ArrivalService.action";
    
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    
    @Override
    public void onCreate()
    {
        LogBus.e(TAG, "--------onCreate");
        if (executorService == null)
        {
            // 创建固定大小的线程池
            executorService = Executors.newFixedThreadPool(Constant.MAX_THREAD_NUM);
        }
        if (null == databaseHelper)
        {
            databaseHelper = DatabaseHelper.getHelper(this);
        }
        super.onCreate();
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        LogBus.e(TAG, "---------onStart");
        // A start with a null intent, as on a system restart, is ignored entirely, leaving the
        // count and tasks unchanged.
        if (intent != null)
        {
            BusLineCollected collect = intent.getParcelableExtra("remind");
            // The key is the line ID, prefixed by its length, followed by the stop ID.
            String lineId = String.valueOf(collect.getLineId());
            // For line "12" and stop "345" the key is "2:12345", while line "1" with stop "2345"
            // gives "1:12345"; the length prefix keeps the two apart.
            String threadId = lineId.length() + ":" + lineId + collect.getStopId();
            LogBus.i(TAG, "collect threadId = " + threadId);
            if (!threadMap.containsKey(threadId))
            {// 如果线程池中不存在这条提醒,添加线程
                currentCounts++;
                Future future =
                    executorService.submit(new ArrivalThread(getApplicationContext(), collect, databaseHelper,
                        currentCounts));
                threadMap.put(threadId, future);
            }
            else
            {// 存在这条提醒，就将他删除，未提醒就中断线程
                // cancel(true) interrupts the task if it is running; the decrement pairs with the
                // increment made when the reminder was added.
                threadMap.get(threadId).cancel(true);
                threadMap.remove(threadId);
                currentCounts--;
            }
            // With no reminders left, stopSelf leads to onDestroy, which shuts the pool, releases
            // the wake lock and leaves the foreground.
            if (currentCounts <= 0)
            {
                stopSelf();
            }
            else
            {
                keepFore();
            }
            LogBus.i(TAG, "currentCounts:" + currentCounts);
        }
    }
    
    /**
     * 保持在前台运行
     */
    public void keepFore()
    {
        // Called after every start that leaves reminders active, so the foreground notification
        // and wake lock are re-applied each time.
        Notification notification = getNotification(this, "候车提醒已开启", "保持后台运行,请不要手动关闭");
        startForeground(273, notification);
        DeviceParams.acquireWakeLock(this, wakeLock, this.getClass().getCanonicalName());
    }
    
    /******************************
     * 用到 ：keepFore()
     * 作用：通知栏通知 
     * @return Notification
     ******************************/
    public Notification getNotification(Context context, String title, String content)
    {
        // Besides returning the notification for startForeground, this posts it itself through
        // NotificationManager; tapping it opens MainActivity, named by class name.
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        Intent pIntent = new Intent();
        pIntent.setClassName(context, "com.pelbevo.wbus.ui.MainActivity");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, pIntent, 0);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(1, notification);
        return notification;
    }
    
    @Override
    public void onDestroy()
    {
        if (executorService != null)
        {
            executorService.shutdown();
        }
        // Zeroing the shared count makes each ArrivalThread leave its loop at its next check,
        // since shutdown() alone does not stop tasks already running.
        currentCounts = 0;
        threadMap.clear();
        // 释放唤醒锁
        DeviceParams.releaseWakeLock(wakeLock);
        // 取消前台运行
        stopForeground(true);
        // 停止服务，轮询
        AlarmUtil.stopPollingService(this, ArrivalService.class);
        LogBus.i(TAG, "the arrivalService is ondestory ");
        super.onDestroy();
    }
    
}
