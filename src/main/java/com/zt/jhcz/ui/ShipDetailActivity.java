/*
 * Lists cruise ships in a list that supports pull-to-refresh and pull-to-load, and opens a ship's
 * detail screen on tap. initView connects an XListViewListener to the list, the adapter and a
 * request address. Its parserData override turns each JSON array into ShipDetailEntity objects and
 * its failNotifi override handles load errors, and both switch between the list and the no-data
 * panel through displayNoDate. The first load starts at the end of initView.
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
import com.zt.jhcz.adapter.ShipDetailAdapter;
import com.zt.jhcz.model.ShipDetailEntity;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.listener.XListViewListener;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipDetailActivity extends BaseActivity {
    private XListView listView;
    private ShipDetailAdapter adapter;
    private Context mContext;
    private XListViewListener<ShipDetailEntity> xListViewListener;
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
        setTitle("游轮");
        listView = (XListView)findViewById(R.id.xListView);
        noData = (LinearLayout)findViewById(R.id.not_data);
        listView.setOnItemClickListener(new MyOnItemClicklistener());
        adapter = new ShipDetailAdapter(this);
        listView.setAdapter(adapter);
        // With paging and refresh both enabled, parserData can run for a first page or a later
        // one, which is why the empty check also consults adapter.getCount().
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        xListViewListener = new XListViewListener<ShipDetailEntity>(this, listView, adapter, "http://dz.transit.example/gjdz/jhcz/json/getAllCruises.do?", "") {
            @Override
            protected List<ShipDetailEntity> parserData(JSONArray array) throws JSONException {
                List<ShipDetailEntity> list = new ArrayList<ShipDetailEntity>();
                for(int i=0; i< array.length();i++){
                    JSONObject jsonObject = array.getJSONObject(i);
                    ShipDetailEntity shipDetailEntity = new ShipDetailEntity();
                    // optString returns an empty string instead of throwing when a key is missing,
                    // so an incomplete object still becomes an entity.
                    shipDetailEntity.setId(jsonObject.optString("id"));
                    shipDetailEntity.setImageUrl(jsonObject.optString("image"));
                    shipDetailEntity.setShipName(jsonObject.optString("name"));
                    shipDetailEntity.setBusload(jsonObject.optString("busload"));
                    list.add(shipDetailEntity);
                }
                // Runs for every page parsed. An empty page shows the no-data panel only when no
                // ships are already loaded, and a non-empty page shows the list again.
                displayNoDate((list == null || list.size() <= 0) && adapter.getCount() <= 0);
                return list;
            }

            @Override
            protected void failNotifi(Throwable error, String content) {
                if (content != null && !content.equals("")) {
                    Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
                }
                // A load failure shows the no-data panel only when no ships are loaded, whether or
                // not a toast was shown.
                displayNoDate(adapter.getCount() <= 0);
            }
        };
        listView.setXListViewListener(xListViewListener);
        // The cast on null selects the String[][] overload of refresh.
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
            // Only a position for which the adapter returns an item opens the detail screen,
            // passing the name and id under the keys that ShipDetailItemActivity reads.
            if (adapter.getClickedItem(position) != null){
                Intent intent = new Intent(mContext, ShipDetailItemActivity.class);
                intent.putExtra("shipName", adapter.getClickedItem(position).getShipName());
                intent.putExtra("shipId", adapter.getClickedItem(position).getId());
                startActivity(intent);
            }
        }
    }
}
