/*
 * Runs a one-shot incremental sync of bus lines and stops. onStart reads a lastModifyTime extra
 * and posts a delayed message, handleMessage asks the server for changes since that time, and the
 * success callback parses the returned lines and stops, writes them to their tables and records
 * the sync time. The database helper field is shared by onStart and both callbacks, and each
 * callback path closes it and stops the service, so one started sync ends the service once the
 * server answers.
 */
package com.zt.wbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zt.publicmodule.core.database.BusLineDB;
import com.zt.publicmodule.core.database.BusStopDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.publicmodule.core.util.PubFun;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncService extends Service implements CommonHandler.MessageHandler {

    private static final String TAG = "wbus.SyncService";
    /**
     * Set to this instance in onStart so the network callbacks can stop the service.
     */
    SyncService service;
    DatabaseHelper databaseHelper;
    SettingPreference preferences = null;
    /**
     * Sent to the server as the point after which changes are wanted; null means no sync is
     * requested.
     */
    private String lastModifyTime;
    Handler handler = new CommonHandler(this);

    public SyncService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onStart(Intent intent, int startid) {
        // Guarded so that two starts do not both create a helper; after a finished sync the field
        // is null again, so a new helper is fetched here.
        synchronized (this) {
            if (databaseHelper == null) {
                databaseHelper = DatabaseHelper.getHelper(getApplicationContext());
            }
        }
        service = this;
        preferences = new SettingPreference(databaseHelper);
        // A null intent or a missing extra leaves the time null, and handleMessage then does
        // nothing.
        lastModifyTime = intent != null ? intent.getStringExtra("lastModifyTime") : null;
        // The message's what value is ignored by handleMessage; the one-second delay runs the
        // request after onStart has returned.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void handleMessage(Message msg) {
        if (lastModifyTime != null) {
            syncData(lastModifyTime);
        }
    }

    public synchronized void syncData(String lastModifyTime) {
        // The listener is built with this service and true; its onFailure or onSuccess runs once
        // the server replies.
        NetApi.syncData(this, lastModifyTime, new NetResponseListener(this, true) {

            @Override
            public void onFailure(Throwable e, String errorInfo) {
                super.onFailure(e, errorInfo);
                if (databaseHelper == null) {
                    databaseHelper = DatabaseHelper.getHelper(getApplicationContext());
                }
                // The helper is closed even though nothing was written, and then the service ends.
                databaseHelper.close();
                service.stopSelf();
            }

            @Override
            public void onSuccess(NetResponseResult result) {
                JSONObject jsonObject = result.getDataJSONObject();
                try {

                    // 处理BusLine
                    List<BusLine> busLines = new ArrayList<BusLine>();
                    BusLineDB linesDB = new BusLineDB("218");
                    // optJSONArray gives null when "lines" is absent; no lines are read then.
                    JSONArray lines = jsonObject.optJSONArray("lines");
                    // Each entry uses one-letter keys; the opt getters give 0 or an empty string
                    // for a missing field rather than throwing.
                    for (int i = 0; lines != null && i < lines.length(); ++i) {
                        JSONObject object = lines.getJSONObject(i);
                        BusLine busLine = new BusLine();
                        busLine.setDirection(object.optInt("d"));
                        busLine.setEndStopName(object.optString("e"));
                        busLine.setFirstTime(object.optString("f"));
                        busLine.setLastTime(object.optString("l"));
                        busLine.setLineId(object.optString("i"));
                        busLine.setLineName(object.optString("m"));
                        busLine.setLineNo(object.optString("n"));
                        busLine.setStartStopName(object.optString("s"));
                        busLine.setStopsNum(object.optInt("u"));
                        busLines.add(busLine);
                    }
                    Log.i(TAG, "increase new busline num = " + busLines.size());
                    // The helper may have been cleared by an earlier sync's finally block, so it
                    // is fetched again before writing.
                    if (databaseHelper == null) {
                        databaseHelper = DatabaseHelper.getHelper(getApplicationContext());
                    }
                    linesDB.insertOrUpdateBusLine(databaseHelper, busLines);

                    // 处理Stop
                    JSONArray stops = jsonObject.optJSONArray("stops");
                    BusStopDB stopdb = new BusStopDB("218");
                    List<BusStop> stopList = new ArrayList<BusStop>();
                    for (int i = 0; stops != null && i < stops.length(); ++i) {
                        JSONObject object = stops.getJSONObject(i);
                        BusStop stop = new BusStop();
                        // Unlike the other fields, the stop id is required: a missing "i" throws
                        // JSONException, caught below, after the lines were stored but before the
                        // stops and the sync time are.
                        stop.setStopId(object.getString("i"));
                        stop.setStopName(object.optString("n"));
                        stop.setJingdu(object.optDouble("j"));
                        stop.setWeidu(object.optDouble("w"));
                        stopList.add(stop);
                    }
                    Log.e(TAG, "increase new busStop num = " + stopList.size());
                    stopdb.insertOrUpdateBusStop(databaseHelper, stopList);
                    // Reached only when both tables were updated without an exception, so a
                    // partial sync keeps the old sync time.
                    preferences.setPrefString("syncTime", PubFun.getCurrentDate());
                } catch (Exception e) {
                    Log.e(TAG, "sync data not stored", e);
                } finally {
                    // Closing and clearing the helper here covers both success and a parse
                    // failure, so the next start fetches a fresh helper.
                    if (databaseHelper != null) {
                        databaseHelper.close();
                        databaseHelper = null;
                    }
                    service.stopSelf();
                }
            }
        });
    }
}
