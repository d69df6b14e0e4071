/*
 * Shows life service entries in a grid. The list comes from NetApi.queryAccessResult, or from the
 * saved copy when the request fails. A tapped entry is passed to MyLifeWebViewActivity as the
 * "access" extra. The adapter starts empty and is filled only by showList from one of the two
 * callbacks.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.wbus.R;
import com.zt.wbus.adapter.AccessCooperAdapter;

import java.util.List;

/**
 * 我的生活: the life services from the server, each opening its page in MyLifeWebViewActivity. The
 * answer is kept in the settings the way LifeDateCache keeps it; without the server the kept list
 * shows.
 */
public class MyLifeActivity extends BaseActivity {

    private AccessCooperAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_life, false);
        setTitle("我的生活");
        GridView gridView = (GridView) findViewById(R.id.life_gridview);
        adapter = new AccessCooperAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyLifeActivity.this, MyLifeWebViewActivity.class);
                // The entry itself is the extra, and MyLifeWebViewActivity reads it back with
                // getSerializableExtra.
                intent.putExtra("access", adapter.getItem(position));
                startActivity(intent);
            }
        });
        NetApi.queryAccessResult(this, new NetResponseListener(this, false) {
            @Override
            protected void onSuccess(NetResponseResult result) {
                // On success, today's date and the raw data are saved before the list is shown, so
                // a later failure can fall back to this copy.
                preference.setLifeDate(PubFun.getCurrentDate());
                preference.saveLifeDataDb(result.getDataJSONObject());
                showList(ParseJSON.parse_access(result));
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // The base failure handling runs first, and then whatever list was saved last is
                // shown.
                super.onFailure(error, content);
                showList(preference.getLifeDataList());
            }
        });
    }

    private void showList(List<AccessCooperate> list) {
        // The adapter is told to redraw here, because setDataList alone does not redraw.
        adapter.setDataList(list);
        adapter.notifyDataSetChanged();
    }
}
