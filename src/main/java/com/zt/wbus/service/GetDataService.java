/*
 * Synchronises saved lines between this device and the server at login or registration, chosen by
 * the "flag" intent extra. With "login" it fetches the user's saved lines and stores each one
 * locally as uploaded and not deleted. With "resgiter" it copies the lines saved under "0" to the
 * user's phone, stores the copies and uploads them in one request. Each path stops the service
 * once its response or error has been handled, and other flag values run neither path.
 */
package com.zt.wbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zt.publicmodule.core.database.BusLineCollectedDB;
import com.zt.publicmodule.core.database.BusLineDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataService extends Service {

    /**
     * Set on each start from the stored settings; both paths take the phone from it.
     */
    private User user;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
            user = new SettingPreference(databaseHelper).getUser();
            // Login path: asks the server for the collections stored under this phone, and all the
            // work happens in the response callback.
            if(flag.equals("login")) {
                // 获取用户收藏
                NetApi.queryCollect(this,user.getPhone(),
                        "218",new NetResponseListener(this, true) {
                            @Override
                            protected void onSuccess(NetResponseResult result) {
                                // 解析
                                try {
                                    String jsonString = result.getJsonStr();
                                    if (jsonString != null) {
                                        JSONObject jsonObject = new JSONObject(jsonString);
                                        // optJSONArray yields null when "data" is absent or not an
                                        // array, so such a reply stores nothing and the service
                                        // just stops.
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        if (jsonArray != null) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject object = (JSONObject) jsonArray.get(i);
                                                BusLineCollected collected = new BusLineCollected();
                                                // id
                                                collected.setLineId(object.optString("lineId"));
                                                // name
                                                collected.setCurrentStopName(object.optString("stopName"));
                                                // optDouble gives NaN for a missing coordinate, so a
                                                // row can be stored without a usable position.
                                                collected.setJingdu(object.optDouble("jingDu"));
                                                collected.setWeidu(object.optDouble("weiDu"));
                                                collected.setStopId(object.optString("stopId"));
                                                collected.setPhone(object.optString("phone"));
                                                collected.setCityCode(object.optString("cityCode"));
                                                // Marked as uploaded and not deleted, since these
                                                // rows came from the server.
                                                collected.setUpload(1);
                                                BusLineDB busLineDB = new BusLineDB("218");
                                                // The direction is taken from the local line table
                                                // for the same lineId rather than from the reply.
                                                collected.setDirection(busLineDB.queryBusLineByLineId(databaseHelper,object.optString("lineId")).getDirection());
                                                collected.setIsDeleted(0);
                                                BusLineCollectedDB.addBusLineCollected(databaseHelper,collected);
                                            }
                                        }
                                    }
                                     // 停止服务
                                    GetDataService.this.stopSelf();
                                } catch (JSONException e) {
                                    // A malformed reply still stops the service, and rows stored
                                    // before the error remain.
                                    e.printStackTrace();
                                    GetDataService.this.stopSelf();
                                }

                            }

                            @Override
                            protected void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                GetDataService.this.stopSelf();
                            }
                        });
            }else if(flag.equals("resgiter")){
                // 将未登录时的本地收藏归到当前用户
                List<BusLineCollected> list = BusLineCollectedDB.queryLineCollectedHistoryAll(databaseHelper, "0", "218");
                // list holds the rows saved under "0", the phone used when no user is logged in;
                // collectList gathers their copies for the upload.
                List<BusLineCollected> collectList  = new ArrayList<BusLineCollected>();
                if(list.size()>0){
                    for(int i = 0; i < list.size(); i++) {
                        BusLineCollected collected = list.get(i);
                        // Each record is copied field by field into a new object under the user's
                        // phone, marked uploaded and not deleted; the original "0" rows are not
                        // removed here.
                        BusLineCollected busLineCollected = new BusLineCollected();
                        busLineCollected.setBusLine(collected.getBusLine());
                        busLineCollected.setCurrentStopName(collected.getCurrentStopName());
                        busLineCollected.setDirection(collected.getDirection());
                        busLineCollected.setJingdu(collected.getJingdu());
                        busLineCollected.setLastQueryTime(collected.getLastQueryTime());
                        busLineCollected.setLineId(collected.getLineId());
                        busLineCollected.setOrder(collected.getOrder());
                        busLineCollected.setPhone(user.getPhone());
                        busLineCollected.setQueryTimes(collected.getQueryTimes());
                        busLineCollected.setStopId(collected. getStopId());
                        busLineCollected.setUpload(1);
                        busLineCollected.setIsDeleted(0);
                        busLineCollected.setCityCode("218");
                        busLineCollected.setWeidu(collected.getWeidu());
                        collectList.add(busLineCollected);
                        BusLineCollectedDB.addBusLineCollected(databaseHelper, busLineCollected);
                    }
                }
                if(collectList.size() > 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONArray array = new JSONArray();
                        String phone = user.getPhone();
                        for(int i=0; i<collectList.size(); i++) {
                            BusLineCollected collected = collectList.get(i);
                            JSONObject object = new JSONObject();
                            object.put("phone",phone);
                            object.put("lineId", collected.getLineId());
                            object.put("stopId", collected.getStopId());
                            object.put("stopName",collected.getCurrentStopName());
                            object.put("jingDu", collected.getJingdu());
                            object.put("weiDu", collected.getWeidu());
                            object.put("cityCode", "218");
                            object.put("busOrder", collected.getOrder());
                            object.put("lastQueryTime", collected.getLastQueryTime());
                            object.put("queryTimes", collected.getQueryTimes());
                            //添加到JSONArray中
                            array.put(object);
                            // Putting "data" inside the loop replaces it with the same array on
                            // each pass, so the payload equals a single put after the loop.
                            jsonObject.put("data",array);
                        }
                        // 上传到服务器
                        NetApi.addCollect(this, jsonObject, new NetResponseListener(this, true) {
                            @Override
                            protected void onSuccess(NetResponseResult result) {
                                GetDataService.this.stopSelf();
                            }

                            @Override
                            protected void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                GetDataService.this.stopSelf();
                            }
                        });
                    } catch (JSONException e) {
                        // A JSON build error stops the service without uploading, although the
                        // copies were already stored locally.
                        e.printStackTrace();
                        stopSelf();
                    }
                } else {
                    // No rows under "0" means nothing to copy or upload, so the service stops at
                    // once.
                    stopSelf();
                }
            }
            // Closed on every start that has an intent, including flag values that match neither
            // path.
            databaseHelper.close();
        }
    }
}
