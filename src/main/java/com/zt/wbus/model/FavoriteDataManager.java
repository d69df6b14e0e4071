/*
 * Loads one page of the user's saved line/stop favourites from the local database into the list
 * that the adapter shows, and tells the handler whether any local rows were found. It then sends
 * those line/stop pairs as JSON to a live-bus query. Each returned stop count and order is copied
 * back onto the matching rows. Every network outcome ends in notifyComplete, which stops the list
 * view's refresh and load-more indicators. The manager and the adapter share one list object, so
 * the manager changes rows in place, and the adapter shows the changes once it is notified.
 */
package com.zt.wbus.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.adapter.BusCollectedAdapter;
import com.zt.wbus.fragment.BusNearbyFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDataManager {

    public static final int WHAT_DID_MORE = 2;

    public static final int WHAT_DID_REFRESH = 1;
    public static final int WHAT_DID_NORMAL = 3;
    public static final int HAS_DATA = 1;
    public static final int NOT_DATA = 0;

    public static final int SUCCESS = 2;
    public static final int FAIL = 3;
    /**
     * Receives the status codes defined in BusNearbyFragment; the success message is posted with a
     * 200 ms delay.
     */
    public Handler handler;
    private boolean nextFlag;
    private Context context;
    /**
     * Page size passed to the database query together with pageIndex.
     */
    private final int PAGECONT = 20;
    private int PAGENUM = 0;
    private int pageTotal;
    private int pageIndex = 0;
    /**
     * Replaced in the constructor by the adapter's own list, so the manager and the adapter share
     * one instance.
     */
    private List<BusLineCollected> dataList = new ArrayList<BusLineCollected>();
    /**
     * Holds the rows from the last database read; the request array is built from it, not from
     * dataList.
     */
    private List<BusLineCollected> tempCollectList = new ArrayList<BusLineCollected>();

    private boolean isFirst = true;
    private String mPhone;
    private BusCollectedAdapter adapter;
    private XListView listView;
    private DatabaseHelper databaseHelper;

    public FavoriteDataManager(Context mContext, XListView mListView, BusCollectedAdapter adapter, Handler mHandler, DatabaseHelper dh) {
        this.context = mContext;
        this.handler = mHandler;
        this.databaseHelper = dh;
        this.adapter = adapter;
        // From here on, clear and addAll on dataList change what the adapter displays.
        this.dataList = adapter.getList();
        this.listView = mListView;
        // nextFlag is still false here, so pull-to-load-more starts disabled.
        listView.setPullLoadEnable(nextFlag);

    }

    public void questData(int what) {
        // Reads at most PAGECONT (20) rows at pageIndex for mPhone, the user's phone ("0" when
        // nobody is logged in, as the favourites are saved).
        String phone = new SettingPreference(databaseHelper).getUser().getPhone();
        mPhone = "".equals(phone) ? "0" : phone;
        tempCollectList = BusDbHelper.queryaCollectedPage(databaseHelper, "218", mPhone, PAGECONT,
                pageIndex);

        // Clearing and refilling in place, rather than reassigning, keeps the adapter bound to the
        // same list.
        dataList.clear();
        dataList.addAll(tempCollectList);

        // The handler gets LOAD_WITH_DATA when local rows exist and LOAD_NO_DATA when there are
        // none. The network request goes out either way, with "[]" when there are no rows.
        if (dataList.size() > 0) {
            Message msg = new Message();
            msg.what = BusNearbyFragment.LOAD_WITH_DATA;
            handler.sendMessage(msg);
            adapter.notifyDataSetChanged();
        } else {
            Message msg = new Message();
            msg.what = BusNearbyFragment.LOAD_NO_DATA;
            handler.sendMessage(msg);
        }
        // Each row becomes {"l": lineId, "s": stopId}; two rows give a two-element array, and no
        // rows give "[]".
        JSONArray array = null;
        try {
            array = new JSONArray();
            for (int i = 0; i < tempCollectList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("l", tempCollectList.get(i).getLineId());
                obj.put("s", tempCollectList.get(i).getStopId());
                array.put(obj);
            }

        } catch (JSONException e1) {
            // The array already exists before the loop, so a failed put still leaves a non-null
            // array holding the objects added so far.
            e1.printStackTrace();
        }

        NetApi.queryCollectBusLive(context, array.toString(),
                new NetResponseListener(context, true) {

                    @Override
                    protected void onSuccess(NetResponseResult response) {
                        Message msg = new Message();
                        msg.what = BusNearbyFragment.REFRESH_SUCESS;
                        // Posted before parsing, so the handler may see success even if parsing
                        // then fails.
                        handler.sendMessageDelayed(msg, 200);
                        try {
                            List<BusLineCollected> collects = ParseJSON.parserCollected(response.getDataJSONArray());
                            // For each local row, every server row with the same line id and stop
                            // id overwrites its stop count and order, so when several match, the
                            // last one wins. Rows with no match keep their previous values.
                            for (int i = 0; i < dataList.size(); i++) {
                                BusLineCollected tempCollect = dataList.get(i);
                                for (BusLineCollected busLineCollected : collects) {
                                    if (tempCollect.getLineId().equals(busLineCollected.getLineId())
                                            && tempCollect.getStopId().equals(busLineCollected.getStopId())) {
                                        dataList.get(i).setStopNum(busLineCollected.getStopNum());
                                        dataList.get(i).setOrder(busLineCollected.getOrder());
                                    }
                                }

                            }

                        } catch (Exception e) {
                            // A parse failure leaves the rows merged so far in place, and the
                            // adapter is still notified below.
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        notifyComplete();
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // A toast appears only for non-null, non-empty content.
                        if (content != null && !content.equals("")) {
                            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                        }
                        Message msg = new Message();
                        // Sent on failure even when local rows were already shown with
                        // LOAD_WITH_DATA.
                        msg.what = BusNearbyFragment.LOAD_NO_DATA;
                        handler.sendMessage(msg);
                        adapter.notifyDataSetChanged();
                        notifyComplete();
                    }

                });

    }

    /**
     * 改变查询次数大的在前..
     */
    private void dataUpdate() {
        if (tempCollectList != null && tempCollectList.size() >= 2) {
            // 改变前两个位置
            BusLineCollected max = null;
            for (BusLineCollected collect : tempCollectList) {
                if (max == null || max.getQueryTimes() < collect.getQueryTimes())
                    max = collect;
            }
            tempCollectList.remove(max);
            tempCollectList.add(0, max);

            BusLineCollected max2 = null;
            for (BusLineCollected collect : tempCollectList) {
                // Identity check, so the row already placed first is not picked again.
                if (collect == max)
                    continue;
                if (max2 == null || max2.getQueryTimes() < collect.getQueryTimes())
                    max2 = collect;
            }
            tempCollectList.remove(max2);
            tempCollectList.add(1, max2);
        }
    }

    /**
     * 操作完成后通知刷新列表
     */
    public void notifyComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setPullLoadEnable(nextFlag);
    }

    public void refresh() {
        questData(WHAT_DID_REFRESH);
    }
}
