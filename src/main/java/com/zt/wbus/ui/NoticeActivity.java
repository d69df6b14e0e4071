/*
 * Shows a paged list of notices with pull-to-refresh and load-more, both driven by
 * XListViewListener. Each page's JSON array is turned into Notice objects, and an empty view
 * replaces the list when nothing has loaded, whether the page came back empty or the request
 * failed. Tapping a notice opens NoticeDetailActivity with its topic and content URL.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.model.Notice;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.R;
import com.zt.wbus.adapter.NoticeAdapter;
import com.zt.wbus.listener.XListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {
    private XListView listView;
    private NoticeAdapter adapter;
    private LinearLayout noData;
    private XListViewListener<Notice> xListViewListener;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.xlistview, false);
        setTitle("消息公告");
        listView = (XListView) findViewById(R.id.xListView);
        noData = (LinearLayout) findViewById(R.id.not_data);
        listView.setOnItemClickListener(new ListItemOnClick());
        adapter = new NoticeAdapter(this);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // The listener owns paging: it sends the query, calls parserData with each page's array
        // and failNotifi on errors, then fills the adapter.
        xListViewListener = new XListViewListener<Notice>(this, listView, adapter, Constant.QUERY_NOTICE, "") {
            @Override
            protected List<Notice> parserData(JSONArray jsonArray) throws JSONException {
                List<Notice> notices = new ArrayList<Notice>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Notice notice = new Notice();
                    notice.setSerialNo(object.optString("serialNo"));
                    notice.setTopic(object.optString("topic"));
                    notice.setPublishDate(object.optString("publishDate"));
                    notice.setPublishName(object.optString("publishName"));
                    notice.setSimpleText(object.optString("simpleText"));
                    notice.setContentUrl(object.optString("contentUrl"));
                    notices.add(notice);
                }
                // A page that parses to zero items shows the no-data view only when nothing is loaded yet.
                // A later empty load-more page keeps the list shown.
                NoticeActivity.this.displayNoDate((notices == null || notices.size() <= 0) && adapter.getCount() <= 0);
                return notices;
            }

            @Override
            protected void failNotifi(Throwable throwable, String s) {
                // A failed request also shows the no-data view when nothing is loaded yet.
                NoticeActivity.this.displayNoDate(adapter.getCount() <= 0);
            }
        };
        listView.setXListViewListener(xListViewListener);
        // Loads the first page, sending the stored app key as the appId parameter.
        xListViewListener.refresh(new String[][]{{"appId", SharePrefUtil.getAppKey()}});
    }

    /**
     * Shows exactly one of the list and the empty view.
     */
    private void displayNoDate(boolean isNoData) {
        if (isNoData) {
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
    }

    class ListItemOnClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Positions for which getClickedItem returns null open nothing.
            if (adapter.getClickedItem(position) != null) {
                Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
                // The detail screen reads its page address from the url extra.
                intent.putExtra("title", adapter.getClickedItem(position).getTopic());
                intent.putExtra("url", adapter.getClickedItem(position).getContentUrl());
                startActivity(intent);
            }
        }
    }
}
