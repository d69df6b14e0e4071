/*
 * Lists cruise routes, each with a name, image, price text and order count, in a list that
 * supports pull-to-refresh and pull-to-load, and opens ShipLineDetailActivity on tap. initView
 * connects an XListViewListener to the list, the adapter and a request address. Its parserData
 * override turns each JSON array into ShipLineEntity objects and its failNotifi override reports
 * load errors. Both switch between the list and the no-data panel through displayNoDate. The first
 * load starts at the end of initView, and the same layout is used as for the ship list.
 */
package com.zt.jhcz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.adapter.ShipLineAdapter;
import com.zt.jhcz.model.ShipLineEntity;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.listener.XListViewListener;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipLineActivity extends BaseActivity{
    private XListView listView;
    private ShipLineAdapter adapter;
    private Context mContext;
    private XListViewListener<ShipLineEntity> xListViewListener;
    private LinearLayout noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_layout,true);
        // Clears the window background so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        mContext = this;
        initView();
    }

    private void initView(){
        setTitle("航线");
        listView = (XListView)findViewById(R.id.xListView);
        noData = (LinearLayout)findViewById(R.id.not_data);
        listView.setOnItemClickListener(new MyOnItemClicklistener());
        adapter = new ShipLineAdapter(this);
        listView.setAdapter(adapter);
        // Paging and refresh are both enabled, so parserData may handle a later page while rows
        // already exist; the empty check below accounts for that through adapter.getCount().
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        xListViewListener = new XListViewListener<ShipLineEntity>(this, listView, adapter, "http://dz.transit.example/gjdz/jhcz/json/getAllLine.do?", "") {
            @Override
            protected List<ShipLineEntity> parserData(JSONArray array) throws JSONException {
                List<ShipLineEntity> list = new ArrayList<ShipLineEntity>();
                for(int i=0; i< array.length();i++){
                    JSONObject jsonObject = array.getJSONObject(i);
                    ShipLineEntity shipLineEntity = new ShipLineEntity();
                    // optString gives an empty string for a missing key, so an incomplete object
                    // still produces an entity.
                    shipLineEntity.setId(jsonObject.optString("id"));
                    shipLineEntity.setImageUrl(jsonObject.optString("image"));
                    shipLineEntity.setLineName(jsonObject.optString("name"));
                    // The price is kept as the server's descriptive text, not parsed into a
                    // number.
                    shipLineEntity.setPrice(jsonObject.optString("priceDes"));
                    // optInt yields 0 when orderNum is missing or cannot be read as a number.
                    shipLineEntity.setSoldNum(jsonObject.optInt("orderNum"));
                    list.add(shipLineEntity);
                }
                // Runs for every page parsed. An empty page shows the no-data panel only when no
                // lines are already loaded, and a non-empty page shows the list again.
                displayNoDate((list == null || list.size() <= 0) && adapter.getCount() <= 0);
                return list;
            }

            @Override
            protected void failNotifi(Throwable error, String content) {
                if (content != null && !content.equals("")) {
                    Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                }
                // A load failure shows the no-data panel only when no lines are loaded, whether or
                // not a toast was shown.
                displayNoDate(adapter.getCount() <= 0);
            }
        };
        listView.setXListViewListener(xListViewListener);
        // Casting null selects the String[][] overload of refresh for the first load.
        xListViewListener.refresh((String[][]) null);

    }

    /**
     * Shows exactly one of the list and the no-data panel: true hides the list and shows the
     * panel, false does the reverse.
     */
    private void displayNoDate(boolean isNoDate){
        if (isNoDate){
            listView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);
        }else {
            listView.setVisibility(View.VISIBLE);
            noData.setVisibility(View.GONE);
        }
    }

    class MyOnItemClicklistener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only a position for which the adapter returns an item opens the route screen,
            // passing lineId and lineName, the same keys the ship detail screen's line labels
            // send.
            if (adapter.getClickedItem(position) != null){
                Intent intent = new Intent(mContext, ShipLineDetailActivity.class);
                intent.putExtra("lineId", adapter.getClickedItem(position).getId());
                intent.putExtra("lineName", adapter.getClickedItem(position).getLineName());
                startActivity(intent);
            }
        }
    }
}
