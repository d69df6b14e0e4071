/*
 * Obtains one-shot, high-accuracy device locations through the AMap client and publishes them over
 * EventBus. onCreate builds the client and starts a first fix. Each start command registers the
 * service on EventBus once, records the "type" extra and asks for another fix, and a MessageEvent
 * of type 0 requests one more. A fix with positive coordinates is stored in Constant.jingdu and
 * Constant.weidu and posted as MessageEvent(jingdu, weidu, 1), and a "nearby" start also sends a
 * broadcast; every other outcome posts MessageEvent(2).
 */
package com.zt.wbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.model.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LocationService extends Service {
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * The "type" extra of the latest start; null when that start's intent was null, which
     * suppresses the nearby broadcast.
     */
    private String type;
    @Override
    public IBinder onBind(Intent i)
    {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        initDBLocation();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        // onStart runs on every start command, so registration is guarded against registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        type = intent != null ? intent.getStringExtra("type") : null;
        // mlocationClient is created in onCreate, which runs before any onStart, so it is already
        // set here.
        mlocationClient.startLocation();
    }
    /**
     * 初始化定位
     */
    public void initDBLocation(){
        //初始化client
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(mAMapLocationListener);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取一次定位结果：
        //该方法默认为false。
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // Starts the first fix; in once mode each startLocation call yields a single result, which
        // is why onStart and onMessageEvent call it again.
        mlocationClient.startLocation();
    }
    //声明AMapLocationListener接口.
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                Log.e("xwde","getErrorCode="+amapLocation.getErrorCode());
                if (amapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    if(amapLocation.getLongitude() > 0 && amapLocation.getLatitude() > 0 ){
                        // Reached only when both coordinates are positive; a fix at zero or below
                        // on either axis, such as 0,0, goes to the else branch and is reported as
                        // a failure.
                        Constant.jingdu = amapLocation.getLongitude();
                        Constant.weidu = amapLocation.getLatitude();
                        Log.e("xwde","Constant.jingdu" + Constant.jingdu );
                        Log.e("xwde"," Constant.weidu " + Constant.weidu);
                        //发送定位结果
                        EventBus.getDefault().post(new MessageEvent(Constant.jingdu,Constant.weidu,1));
                        // Started for the home tab ("nearby"): its receiver reloads the nearby list.
                        if ("nearby".equals(type)) {
                            sendBroadcast(new Intent("com.pelbevo.wbus.nearby"));
                        }

                    }else {
                        EventBus.getDefault().post(new MessageEvent(2));
                    }
                }else {
                    //定位失败
                    EventBus.getDefault().post(new MessageEvent(2));
                }
            } else {
                Log.e("xwde","定位失败");
                EventBus.getDefault().post(new MessageEvent(2));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mlocationClient != null)
        {
           mlocationClient.onDestroy();
        }
        // Pairs with the register call in onStart; the location client is released first.
        EventBus.getDefault().unregister(this);
    }

    /**
     * eventBus的方法，收到重新定位的消息时再次定位
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Only events of type 0 trigger a new fix; every other MessageEvent is ignored here.
        if (event.getMsgType() == 0){
            Log.e("xwde","location" + "onMessageEvent");
            mlocationClient.startLocation();

        }
    }
}
