/*
 * Opens the real-time bus line detail screen after fetching live vehicle and stop data for a line,
 * and picks the stop nearest to a location. query and queryCollected share one flow: show a
 * loading dialog, send a live-data request stamped with the current time in seconds, parse
 * vehicles and stops from the response, then pass them with the line and stop name in an Intent to
 * BusLineDetailActivity. queryCollected also starts CollectedUpateService once the screen opens.
 * getNearbyStop and transformStop are stand-alone helpers over a stop list and stop indices.
 */
package com.zt.wbus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.volley.VolleyError;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineDetail;
import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.widget.LoadingDialog;
import com.zt.wbus.service.CollectedUpateService;
import com.zt.wbus.ui.BusLineDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于判断当前用户对应于某条线路上的当前车站
 * 1.根据经纬度在对应线路的所有车站中选择一个距离最小的车站
 * 2.跳转到公交实时详情
 */
public class BusUtil {

    /**
     * Distance is in metres, as returned by AMapUtils.calculateLineDistance; a stop exactly at
     * this distance still qualifies in getNearbyStop.
     */
    private static final double DISTANCE = 500; // 设定距离500米以内

    /**
     * 发起公交线路车次信息请求，以进行线路信息详情界面跳转 query方法会调用ParseJSON.paserLiveForNearBy
     *
     * @param context       上下文
     * @param busLine       当前公交车次信息
     * @param currentStop   当前站点名
     * @param jingdu        当前位置经度
     * @param weidu         当前为位置纬度
     * @param databaseHelper 数据库
     */
    public static void query(final Context context, final BusLine busLine, final String currentStop, double jingdu, double weidu, final DatabaseHelper databaseHelper) {
        // The dialog belongs to this call only, and each callback below decides whether to close
        // it.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The same timestamp is sent with the request and given to the live-data parser, so both
        // use one reference time.
        final String time = PubFun.getCurrentTimeSecond() + "";
        // The listener's three callbacks cover a received response, a failure with a message and a
        // Volley transport error.
        NetApi.firstQueryBusLive(context, busLine.getLineId(), "1", jingdu, weidu, time,new NetResponseListener(context, true) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                try {
                    List<BusLive> busLives = new ArrayList<>(); // 存放线路类，拥有车辆信息，和层位置的辅助变量
                    List<BusStop> busStops = new ArrayList<>();
                    // These empty lists are replaced by the parser results on the next two lines.
                    busLives.clear();
                    busStops.clear();
                    // Vehicles are parsed with paserLiveForNearBy here, whereas queryCollected
                    // uses paserLive.
                    busLives = ParseJSON.paserLiveForNearBy(response,time);//获取该线路上的车辆信息以及它们的站点和位置
                    busStops = ParseJSON.paserStop(response, context, databaseHelper, busLine.getLineId());// 获得该线路相关的所有站点数据
                    // An empty stop list is handled like a network error: nothing is opened and
                    // the network-error toast is shown.
                    if (busStops.size() <= 0) {
                        loadingDialog.dismiss();
                        Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
                    } else {
                        // Optional data from the same response; when present, its id2 is sent as a
                        // separate extra and is also stored on the caller's busLine object.
                        BusLineDetail bebus = ParseJSON.paserBeBus(response);
                        Intent intent = new Intent(context, BusLineDetailActivity.class);
                        intent.putParcelableArrayListExtra("busLiveList", (ArrayList<? extends Parcelable>) busLives);
                        intent.putParcelableArrayListExtra("busStopList", (ArrayList<? extends Parcelable>) busStops);
                        intent.putExtra("line", busLine);
                        intent.putExtra("stopName", currentStop);
                        if(bebus!=null){
                            intent.putExtra("BeBus",bebus);
                            intent.putExtra("id2",bebus.getId2());
                            busLine.setId2(bebus.getId2());
                        }
                        // The screen opens only while the activity is not finishing and the dialog
                        // is still showing; if the dialog was already closed, no screen is opened.
                        if (context != null && !((Activity) context).isFinishing()){
                            if (loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                                context.startActivity(intent);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Parse errors are printed, the dialog is closed and a message is shown.
                    e.printStackTrace();
                    // Besides parse errors, any runtime exception from building the Intent or from
                    // the Activity cast ends up here.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            protected void onFailure(Throwable throwable, String msg) {
                // The dialog is closed only while the activity is alive, and a null or empty msg
                // produces no toast.
                super.onFailure(throwable, msg);
                if (context != null && !((Activity) context).isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                if (msg!=null&&!msg.equals("")){
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Every transport error shows the same fixed timeout toast, whatever kind of error
                // it is.
                super.onErrorResponse(volleyError);
                if (context != null && !((Activity) context).isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                Toast.makeText(context, "网络超时", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收藏公交跳转到公交详情页面请求
     *
     * @param context    上下文
     * @param busLine     当前公交车次信息
     * @param currentStop 当前站点名
     * @param jingdu      当前位置经度
     * @param weidu       当前为位置纬度
     * @param databaseHelper
     */
    public static void queryCollected(final Context context, final BusLine busLine, final String currentStop, double jingdu, double weidu, final DatabaseHelper databaseHelper) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // With a null busLine, no request is sent and none of the callbacks run.
        if (busLine != null) {
            final String time = PubFun.getCurrentTimeSecond() + "";
            NetApi.firstQueryBusLive(context, busLine.getLineId(), "1", jingdu, weidu, time,new NetResponseListener(context, true) {
                @Override
                protected void onSuccess(NetResponseResult response) {
                    try {
                        List<BusLive> busLives = new ArrayList<>(); // 存放线路类，拥有车辆信息，和层位置的辅助变量
                        List<BusStop> busStops = new ArrayList<>();
                        busLives.clear();
                        busStops.clear();
                        // Unlike query, vehicles come from paserLive and no BeBus or id2 extra is
                        // added.
                        busLives = ParseJSON.paserLive(response,time);
                        busStops = ParseJSON.paserStop(response, context, databaseHelper, busLine.getLineId());// 获得该线路相关的所有站点数据
                        if (busStops.size() <= 0) {
                            loadingDialog.dismiss();
                            Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent(context, BusLineDetailActivity.class);
                            intent.putParcelableArrayListExtra("busLiveList", (ArrayList<? extends Parcelable>) busLives);
                            intent.putParcelableArrayListExtra("busStopList", (ArrayList<? extends Parcelable>) busStops);
                            intent.putExtra("line", busLine);
                            intent.putExtra("stopName", currentStop);
                            if (context != null && !((Activity) context).isFinishing()){
                                if (loadingDialog.isShowing()){
                                    loadingDialog.dismiss();
                                    context.startActivity(intent);
                                    //在跳转的同时启动公交收藏更新服务
                                    Intent i = new Intent(context,CollectedUpateService.class);
                                    // The service receives the same line and stop name as the
                                    // detail screen, and it starts only on the path that opens
                                    // that screen.
                                    i.putExtra("line", busLine);
                                    i.putExtra("stopName", currentStop);
                                    context.startService(i);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(context, "网络异常！", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                protected void onFailure(Throwable throwable, String msg) {
                    // Failure handling here is the same as in query: the dialog closes only while
                    // the activity is alive, and a toast appears only for a non-empty msg.
                    super.onFailure(throwable, msg);
                    if (context != null && !((Activity) context).isFinishing()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    if (msg!=null&&!msg.equals("")){
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    if (context != null && !((Activity) context).isFinishing()) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                    Toast.makeText(context, "网络超时", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 从列表中获取距离最近且小于限定距离的车站，如果都不满足则返回空
     * @param loaction
     * @param busStops
     * @return
     */

    public static BusStop getNearbyStop(AMapLocation loaction, List<BusStop> busStops) {
        // A null list returns null, and so do an empty list or a list with no stop in range;
        // loaction must be non-null because its coordinates are read below.
        if (busStops == null) {
            return null;
        }
        BusStop minDistanceStop = null;
        // Zero means that no candidate has been found yet.
        double minDistance = 0;
        LatLng gpAMap = new LatLng(loaction.getLatitude(), loaction.getLongitude());
        for (BusStop stop : busStops) {
            // Stops whose latitude and longitude add up to zero are treated as having no
            // coordinates and are skipped.
            if (stop.getWeidu() + stop.getJingdu() == 0) {
                continue;
            }
            // weidu is passed as latitude and jingdu as longitude, the same order used for the
            // current location.
            LatLng gp = new LatLng(stop.getWeidu(), stop.getJingdu());
            double distance = AMapUtils.calculateLineDistance(gpAMap, gp);
            // Example: for stops at 620 m, 300 m and 180 m, the first is out of range, the second
            // sets minDistance to 300, and the third replaces it with 180.
            if (distance <= DISTANCE) {
                if (minDistance == 0 || distance < minDistance) {
                    minDistance = distance;
                    minDistanceStop = stop;
                }
            }
        }

        return minDistanceStop;
    }

    /**
     * 计算各站点与当前站点之间相隔的站点数List
     * @param stopSize
     * @param currentStop
     * @return
     */
    public static List<Integer> transformStop(int stopSize, int currentStop) {
        // For stops numbered 1 to stopSize, the list holds each stop's absolute distance in stops
        // from currentStop; for example, stopSize 5 and currentStop 3 give [2, 1, 0, 1, 2], and a
        // stopSize of zero or less gives an empty list.
        List<Integer> stops = new ArrayList<>();
        int temp = 0;
        for (int i = 1; i <= stopSize; i++) {
            temp = currentStop - i;
            if (temp < 0) {
                temp = -temp;
            }
            stops.add(temp);
        }
        return stops;
    }

}
