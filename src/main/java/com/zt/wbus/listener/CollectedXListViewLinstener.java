/*
 * Loads the user's saved line and stop records from the local database into a scrolling list, 20
 * rows per page, then sends the line and stop ids of the page just read to the server and copies
 * the returned stop count and order into those same records. A refresh recounts the stored rows,
 * resets the offset to zero, moves the two most-queried records of the first page to the front and
 * replaces the list; load-more moves the offset forward by 20 and appends. The handler gets
 * NOT_DATA or HAS_DATA before the page is read and SUCCESS or FAIL once the server replies.
 * updateData should run first so that mPhone is set for the database queries.
 */
package com.zt.wbus.listener;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.BusLineCollectedDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.widget.XScollListView;
import com.zt.wbus.adapter.BusCollectedAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectedXListViewLinstener implements XScollListView.IXListViewListener {
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_MORE = 2;
    public static final int HAS_DATA = 1;
    public static final int NOT_DATA = 0;
    public static final int SUCCESS = 2;
    public static final int FAIL = 3;

    /**
     * Receives the NOT_DATA, HAS_DATA, SUCCESS and FAIL codes defined above.
     */
    public Handler handler;
    /**
     * 下一页标志
     */
    private boolean nextFlag;
    /**
     * 每页条数
     */
    private final int PAGECONT = 20;

    /**
     * PAGENUM counts pages from zero and pageIndex is the row offset derived from it as
     * PAGENUM*PAGECONT, so the third page (PAGENUM 2) starts at row 40.
     */
    private int PAGENUM = 0;
    private int pageIndex = 0;
    /**
     * dataList gathers every page read since the last refresh, while tempCollectList holds only
     * the latest page. Both hold the same objects, so the server reply updates rows already in
     * dataList.
     */
    private List<BusLineCollected> dataList = new ArrayList<>();
    private List<BusLineCollected> tempCollectList = new ArrayList<>();
    private XScollListView listView;
    private BusCollectedAdapter adapter;
    private Context context;
    private DatabaseHelper databaseHelper;
    /**
     * Total stored rows, set by updateData and counted again on every refresh; isHasNextPage
     * compares it with the offset.
     */
    private int pageTotal;
    private String mPhone;


    public CollectedXListViewLinstener(Context context, XScollListView listView, BusCollectedAdapter adapter, Handler handler, DatabaseHelper databaseHelper) {
        this.context = context;
        this.handler = handler;
        this.databaseHelper = databaseHelper;
        this.adapter = adapter;
        this.listView = listView;
        this.listView.setPullLoadEnable(nextFlag);
    }

    /**
     * Stores the phone and total only and loads nothing; a later refresh replaces the total with a
     * fresh count.
     */
    public void updateData(String mPhone, int pageTotal){
        this.mPhone = mPhone;
        this.pageTotal = pageTotal;
    }

    /**
     * Steps run in a fixed order: count on refresh, report empty or not, read one page, merge it
     * into dataList, then query the server for live data on that page.
     */
    public void questData(final int what) {
        if(what==WHAT_DID_REFRESH){
            pageIndex = 0;
            PAGENUM = 0;
            pageTotal = BusLineCollectedDB.queryCollectedCount(databaseHelper, mPhone, "218");
            // Runs with offset 0, so 45 stored rows give 45-20 > 0 and load-more is enabled.
            isHasNextPage();
        }
        // An empty total stops here, before any database or network call.
        if(pageTotal<=0){
            handler.sendEmptyMessage(NOT_DATA);
            return;
        }else{
            handler.sendEmptyMessage(HAS_DATA);
        }
        tempCollectList = BusDbHelper.queryaCollectedPage(databaseHelper, "218", mPhone, PAGECONT, pageIndex);
        // On refresh the new page is reordered before the old rows are cleared and the page is
        // appended; load-more stops the pull indicators at once instead.
        if(what==WHAT_DID_REFRESH){
            dataUpdate();
            dataList.clear();
        }else{
            notifyComplete();
        }
        dataList.addAll(tempCollectList);
        adapter.notifyDataSetChanged();

        // One object with lineId and stopId per record of the current page only, not the whole
        // list.
        JSONArray array = new JSONArray();
        JSONObject object;
        try {
            for (int i = 0; i < tempCollectList.size(); i++) {
                object = new JSONObject();
                object.put("lineId", tempCollectList.get(i).getLineId());
                object.put("stopId", tempCollectList.get(i).getStopId());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetApi.queryCollectBusLive(context, array.toString(), new NetResponseListener(context, true) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                handler.sendEmptyMessage(SUCCESS);
                try {
                    JSONArray array = response.getDataJSONArray();
                        List<BusLineCollected> collectedList = ParseJSON.parserCollected(array);
                        // Each record takes stopNum and order from every server entry with the
                        // same lineId and stopId, so the last match wins; a record with no match
                        // keeps its values.
                        for (int i = 0; i < tempCollectList.size(); i++) {
                            BusLineCollected tempCollect = tempCollectList.get(i);
                            for (BusLineCollected busLineCollected : collectedList) {
                                if (tempCollect.getLineId().equals(busLineCollected.getLineId()) && tempCollect.getStopId().equals(busLineCollected.getStopId())) {
                                    tempCollectList.get(i).setStopNum(busLineCollected.getStopNum());
                                    tempCollectList.get(i).setOrder(busLineCollected.getOrder());
                                }
                            }
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                notifyComplete();
            }
            @Override
            protected void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Shows the failure text only when it is non-empty.
                if(content != null && !content.equals("")){
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                }
                handler.sendEmptyMessage(FAIL);
                adapter.notifyDataSetChanged();
                notifyComplete();
            }
        });
    }

    // 将查询次数最多的两条收藏移到列表最前面
    private void dataUpdate(){
        if(tempCollectList==null || tempCollectList.size()< 2){
            return;
        }
        BusLineCollected max = null;
        for(BusLineCollected collect : tempCollectList){
            if(max==null || max.getQueryTimes()<collect.getQueryTimes()){
                max = collect;
            }
        }
        tempCollectList.remove(max);
        tempCollectList.add(0, max);
        BusLineCollected max2 = null;
        for(BusLineCollected collect : tempCollectList){
            if(collect!=max && (max2==null || max2.getQueryTimes()<collect.getQueryTimes())){
                max2 = collect;
            }
        }
        tempCollectList.remove(max2);
        tempCollectList.add(1,max2);
    }

    /**
     * Ends both pull indicators and applies the nextFlag worked out before the query.
     */
    public void notifyComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setPullLoadEnable(nextFlag);
    }

    public void refresh(){
        onRefresh();
    }

    @Override
    public void onRefresh() {
        questData(WHAT_DID_REFRESH);
    }

    @Override
    public void onLoadMore() {
        // The first call gives offset 20 and, with 45 rows, 45-40 = 5 > 0 keeps load-more on; the
        // second gives offset 40 and 45-60 turns it off.
        PAGENUM++;
        pageIndex = PAGENUM*PAGECONT;
        isHasNextPage();
        questData(WHAT_DID_MORE);
    }

    /**
     * True only when rows remain past the page that starts at pageIndex.
     */
    private void isHasNextPage(){
        if(pageTotal - (pageIndex+PAGECONT) > 0){
            nextFlag = true;
        }else{
            nextFlag = false;
        }
    }

}
