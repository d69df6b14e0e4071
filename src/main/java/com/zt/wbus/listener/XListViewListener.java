/*
 * Base for pull-to-refresh lists fed by a paged server query; subclasses supply parsing of the
 * JSON rows and failure handling. A refresh resets the page to zero and disables load-more until
 * the reply; load-more sends the next page number. Each request adds PageSize, PageIndex and
 * areaCode to the caller's params, and a success appends the parsed "rows" (clearing them first on
 * refresh) and enables load-more only when nextFlag is "Y". The adapter gets the dataList instance
 * in the constructor, so changes show after notifyDataSetChanged.
 */
package com.zt.wbus.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.adapter.XListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class XListViewListener<T> implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private static final String TAG = "XListViewListener";
    /**
     * 起始页码
     */
    protected final int PAGESTART = 0;
    protected final int PAGECONT = 10;

    protected boolean nextFlag;
    /**
     * A page number, not a row offset; it is sent as PageIndex.
     */
    protected int pageIndex = PAGESTART;
    /**
     * Never reassigned, so the reference handed to the adapter stays the one that gets filled.
     */
    protected List<T> dataList = new ArrayList<T>();

    protected String url;
    protected String action;
    /**
     * Extra key and value pairs set by refresh(String[][]) and kept for later load-more requests.
     */
    protected String[][] params;
    protected XListView listView;
    protected Context context;
    protected XListAdapter<T> adapter;

    public final static int WHAT_DID_REFRESH = 1;
    protected final static int WHAT_DID_MORE = 2;

    protected XListViewListener(Context context, XListView listView, XListAdapter<T> adapter, String url, String action) {
        this.context = context;
        this.url = url;
        this.action = action;
        this.listView = listView;
        this.adapter = adapter;
        this.adapter.setDataList(dataList);
        this.listView.setPullLoadEnable(nextFlag);
    }
    public void setListView(XListView listView){
        this.listView=listView;
    }

    public void refresh(String[][] params) {
        this.params = params;
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageIndex = PAGESTART;
        // Stops load-more from being triggered until notifyComplete applies the new nextFlag.
        listView.setPullLoadEnable(false);
        questData(WHAT_DID_REFRESH);
        Log.e("xwd","onRefresh");
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        questData(WHAT_DID_MORE);
    }

    protected void notifyComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setPullLoadEnable(nextFlag);
    }

    public void questData(final int what) {
        String[][] param = new String[][]{{"PageSize", String.valueOf(PAGECONT)}, {"PageIndex", String.valueOf(pageIndex)}, {"areaCode", Constant.CITY_CODE}};
        // The assignment inside the log call is what sets the merged array that NetApi.query
        // sends.
        LogBus.i(TAG, "query_notice_msg_param=" + Tools.arrayToString(param = PubFun.concat(params, param)));
        NetApi.query(context, url, param, new NetResponseListener(context, listView.isRefreshing()) {
            @Override
            public void onSuccess(NetResponseResult response) {
                try {
                    if (what == WHAT_DID_REFRESH) {
                        dataList.clear();
                    }
                    JSONArray array = response.getDataJSONObject().optJSONArray("rows");
                    dataList.addAll(parserData(array));
                    // Any value other than exactly "Y" turns load-more off; a JSON error earlier
                    // in the block leaves the previous value.
                    nextFlag = "Y".equals(response.getDataJSONObject().getString("nextFlag"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error, so the list shows what it holds and the indicators
                // stop.
                adapter.notifyDataSetChanged();
                notifyComplete();
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // This path does not call notifyComplete; the indicators are left to failNotifi.
                failNotifi(error, content);
            }
        }, 10.0);
    }

    protected abstract List<T> parserData(JSONArray array) throws JSONException;

    protected abstract void failNotifi(Throwable error, String content);

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Maps the clicked position to an item through the adapter and passes it to the typed
        // overload.
        onItemClick(adapter.getClickedItem(i));
    }

    /**
     * Does nothing by default; subclasses override it to handle a clicked item.
     */
    public void onItemClick(T bean) {
    }
}
