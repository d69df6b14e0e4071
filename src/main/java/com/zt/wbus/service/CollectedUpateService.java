/*
 * Records that a saved line-and-stop was used and, for a user with a phone set, uploads the new
 * usage figures. Each start reads "line" and "stopName" from the intent and updates the stored
 * collected time under the user's phone, or under "0" when none is set. It then reads that row
 * back and sends its phone, ids, city code, query count and last query time as a one-item "data"
 * array. The database helper is closed once the request has been issued.
 */
package com.zt.wbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zt.publicmodule.core.database.BusLineCollectedDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.LogBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏的公交线路使用一次，就上传服务器
 */
public class CollectedUpateService extends Service
{
    
    private static final String TAG = "CollectedUpateService"; // Log
    
    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        LogBus.i(TAG, "CollectedUpateService is onCreate");
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        // The user is read before the null check, so even a start with no intent opens the helper;
        // only the branch below closes it.
        DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
        User user = new SettingPreference(databaseHelper).getUser();
        String phone = user.getPhone();
        if (intent != null)
        {
            BusLine busLine = intent.getParcelableExtra("line");
            String currentStopName = intent.getStringExtra("stopName");
            LogBus.i(TAG, "CollectedUpateService receive the busline = " + busLine.getLineName() + " currentStopName = " + currentStopName);
            BusLineCollectedDB.updateCollectedTime(databaseHelper, busLine.getLineId(), currentStopName,
                "218", phone.equals("") ? "0" : phone);
            try
            {
                // An empty phone means no logged-in user, so the row updated above under "0" stays
                // local.
                if (!phone.equals(""))
                {
                    BusLineCollected collect = BusLineCollectedDB.querySingleCollect(databaseHelper, busLine.getLineId(),
                        currentStopName, "218", phone);
                    JSONObject object = new JSONObject();
                    JSONArray array = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", collect.getPhone());
                    jsonObject.put("lineId", collect.getLineId());
                    jsonObject.put("stopId", collect.getStopId());
                    jsonObject.put("cityCode", collect.getCityCode());
                    jsonObject.put("queryTimes", collect.getQueryTimes());
                    jsonObject.put("lastQueryTime", collect.getLastQueryTime());
                    array.put(jsonObject);
                    object.put("data", array);
                    // The response is ignored; a failed upload is not retried by this service.
                    NetApi.updateCollect(this, object, new NetResponseListener(this, true)
                    {
                        
                        @Override
                        protected void onSuccess(NetResponseResult result)
                        {
                        }
                    });
                }
            }
            catch (Exception e)
            {
                // Any failure while building or sending the upload is printed, so the close below
                // still runs.
                e.printStackTrace();
            }
            databaseHelper.close();
        }
    }
    
    @Override
    public void onDestroy()
    {
        LogBus.i(TAG, "CollectedUpateService is onDestroy");
        super.onDestroy();
    }
}
