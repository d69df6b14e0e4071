/*
 * Lists the transfer plans from the shared route result in Constant. Tapping a row opens
 * TransPlanActivity at that row's position, passing the start and destination names from this
 * screen's intent along.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zt.publicmodule.core.Constant.Constant;
import com.zt.wbus.R;
import com.zt.wbus.adapter.TransResultAdapter;

public class TransResultsActivity extends BaseActivity {

    private ListView listView;
    private TransResultAdapter transHistoryAdapter;
    private String endName;
    private String startname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_result, true);
        setTitle("可选换乘方案");
        Intent intent = getIntent();
        startname = intent.getStringExtra("startStopName");
        endName = intent.getStringExtra("destStopName");
        listView = (ListView) findViewById(R.id.trans_result_listview);
        transHistoryAdapter = new TransResultAdapter(this);
        listView.setAdapter(transHistoryAdapter);
        // The adapter reads the same shared result that TransPlanActivity reads later, so a row
        // position indexes the same path list there.
        transHistoryAdapter.setTransitRouteResult(Constant.getTransResults());
        transHistoryAdapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TransResultsActivity.this, TransPlanActivity.class);
                // TransPlanActivity opens on this position as its current page.
                intent.putExtra("position", position);
                intent.putExtra("startStopName", startname);
                intent.putExtra("destStopName", endName);
                startActivity(intent);
            }
        });
    }
}
