/*
 * Fills a list with nearby bus data fetched from the server for the current coordinates, sending
 * along the line and stop ids of the user's saved records whose stored position is within 2000 of
 * it by Tools.getDistance. When no coordinates are known yet it starts LocationService and sends
 * no query. questData is replaced, so the base class's paged URL request is not used, and the
 * handler gets numbered messages that differ between the first reply and later ones and between
 * success and failure. A refresh puts a header item of type "0" in front of the parsed results and
 * replaces the list.
 */
package com.zt.wbus.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.adapter.XListAdapter;
import com.zt.wbus.service.LocationService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyXListViewLinstener extends XListViewListener<Nearby> {
    /**
     * 每页条数
     */
    protected final int PAGECONT = 10;
    /**
     * Copied from Constant before each query; used for the distance filter and passed to the
     * parser.
     */
    public double jingdu;
    /**
     * Picks message 7 or 6 for the first reply instead of 3 or 4, and is cleared by the first
     * success or failure.
     */
    private boolean isFirst = true;
    public double weidu;
    private boolean isFirstTransform = true;
    private Context context;
    private DatabaseHelper databaseHelper;
    public Handler handler;

    public NearbyXListViewLinstener(Context context, XListView listView, XListAdapter<Nearby> adapter, Handler handler, DatabaseHelper databaseHelper) {
        // url and action are null because queryData builds its own request; the base constructor
        // still hands dataList to the adapter.
        super(context, listView, adapter, null, null);
        this.handler = handler;
        this.databaseHelper = databaseHelper;
        this.context = context;
    }

    @Override
    public void questData(final int what) {
        // Skips the base paged request; all loading goes through the location check in refresh.
        refresh(what);
    }

    private void queryData(final int what) {
        SettingPreference settingPreference = new SettingPreference(databaseHelper);
        String phone = settingPreference.getUser().getPhone();
        // An empty phone is queried as "0".
        List<BusLineCollected> list = BusDbHelper.queryaAllCollected(databaseHelper, "218", "".equals(phone) ? "0" : phone);
        JSONArray array = new JSONArray();
        JSONObject object;
        try {
            for(int i=0;i<list.size();i++){
                if(Tools.getDistance(jingdu,weidu,list.get(i).getJingdu(),list.get(i).getWeidu())<=2000){
                    object = new JSONObject();
                    object.put("l",list.get(i).getLineId());
                    object.put("s", list.get(i).getStopId());
                    array.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogBus.e("", "array=" + array.toString());
        // With no saved records an empty string is sent; with records but none in range the text
        // is "[]".
        NetApi.queryBusLineNearby(context, jingdu, weidu, list.size()>0 ? array.toString() : "", new NetResponseListener(context, true) {
            @Override
            public void onSuccess(NetResponseResult response) {

                // Later successes send message 3, after 200 ms, only for a refresh; load-more
                // sends no message.
                if (isFirst) {
                    Message msg = new Message();
                    msg.what = 7;
                    handler.sendMessage(msg);
                    isFirst = false;
                } else {
                    if (what == WHAT_DID_REFRESH) {
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessageDelayed(msg, 200);
                    }
                }
                try {
                    // On a JSONException nothing is added, but notifyComplete below still stops
                    // the indicators.
                    List<Nearby> list = parserData(response.getDataJSONArray());
                    if (what == WHAT_DID_REFRESH) {
                        // The header item goes in at index 0 of the new results, so after the
                        // clear it heads dataList.
                        Nearby nearHead = new Nearby();
                        nearHead.setType("0");
                        list.add(0, nearHead);
                        dataList.clear();
                        isFirstTransform = true;
                    }
                    dataList.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                notifyComplete();
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Content shaped like "N:text" sends the text after the colon under the key
                // "error" with message 8; any other failure sends 6 the first time and 4 after 200
                // ms later.
                if (ValidateUtils.isNotEmpty(content) && content.split(":")[0].equals("N")) {
                    Message m = new Message();
                    m.what = 8;
                    Bundle bundle = new Bundle();
                    bundle.putString("error", content.split(":")[1]);
                    m.setData(bundle);
                    handler.sendMessage(m);
                    isFirst = false;
                } else {
                    if (isFirst) {
                        Message m = new Message();
                        m.what = 6;
                        handler.sendMessage(m);
                        isFirst = false;
                    } else {
                        Message msg = new Message();
                        msg.what = 4;
                        handler.sendMessageDelayed(msg, 200);
                    }
                }

                notifyComplete();
            }
        });
    }

    public void refresh(final int what) {
        if (Constant.weidu + Constant.jingdu == 0.0) { // 判断是否获取了经纬度
            // Message 0 is sent only before any reply; a later call without a location just starts
            // the service again.
            if (isFirst) {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
            Intent intent = new Intent(context.getApplicationContext(), LocationService.class);
            // Passes the extra "type" with the value "nearby" to the service; no request goes out
            // on this path.
            intent.putExtra("type", "nearby");
            context.startService(intent);
        } else {
            jingdu = Constant.jingdu;
            weidu = Constant.weidu;
            queryData(what);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike the base onRefresh, load-more is not disabled here, and pageIndex is not part of
        // the request that queryData builds.
        pageIndex = 0;
        questData(WHAT_DID_REFRESH);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        questData(WHAT_DID_MORE);
    }

    @Override
    protected List<Nearby> parserData(JSONArray array) throws JSONException {
        return ParseJSON.parserNearby(array, jingdu, weidu);
    }

    @Override
    protected void failNotifi(Throwable error, String content) {

    }
}
