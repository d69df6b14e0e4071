/*
 * Lists the current user's refund records and opens a detail page for a tapped record. Each
 * onResume runs initData2, which posts the auth token to the refund endpoint through NetApi,
 * parses the JSON into a RefundResult and installs a fresh RefundInfoAdapter over its list. That
 * same list is kept in data, so the click handler's position indexes the record the adapter
 * showed. initData performs the same request through HttpBusClient instead.
 */
package com.zt.cbus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.cbus.adapter.RefundInfoAdapter;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.model.RefundBean;
import com.zt.publicmodule.core.model.RefundResult;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.WbusPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed because of the one-argument constructor; Android recreates
 * fragments through the no-argument one, so a titleName passed in is not carried over on
 * recreation.
 */
@SuppressLint("ValidFragment")
public class RefoundHistoryFragment extends BaseScheduleFragment {

    private ListView lineListView;
    private LinearLayout noData;
    private EditText editText;//用户输入查询的关键词
    private Context mAppContext;
    private boolean dataFlag = true;
    /**
     * Replaced on every successful load; it must be the same list handed to the adapter so click
     * positions line up with rows.
     */
    private List<RefundBean> data;

    public RefoundHistoryFragment() {
        super();
    }

    public RefoundHistoryFragment(String titleName) {
        super(titleName);
    }

    /**
     * Builds through the no-argument constructor with an empty argument Bundle, so the fragment
     * can be recreated by the system.
     */
    public static RefoundHistoryFragment newInstance() {
        Bundle args = new Bundle();
        RefoundHistoryFragment fragment = new RefoundHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getViews(inflater, R.layout.activity_moeny_back_layout, container, false, true);
        noData = (LinearLayout) view.findViewById(R.id.not_data);
        lineListView = (ListView) view.findViewById(R.id.line_book_listview);
        lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //订单详情
                Intent intent = new Intent(getActivity(), COrderRefundedDetailActivity.class);
                Bundle bundle = new Bundle();
                // Position maps straight into data because the adapter was built from that list.
                bundle.putSerializable("orderBackId", data.get(position).getOrderBackId());
                // The detail screen receives the record's orderBackId plus the fixed type value 2
                // in one Bundle.
                bundle.putSerializable("type", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Hides the base class's title bar for this tab.
        titleVisible(false);
        mAppContext = getActivity().getApplicationContext();
        return view;
    }

    @Override
    public void onResume() {
        // Loading on every resume refreshes the list after returning from a detail page or another
        // screen.
        initData2();
        super.onResume();

    }

    /**
     * Posts only the auth token; a non-empty body is parsed and shown the same way as in
     * initData2.
     */
    private void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("access_token", WbusPreferences.getInstance().getAuthtoken());

        HttpBusClient httpBusClient = new HttpBusClient(getActivity());
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_MONEY_BACK);
        httpBusClient.setRequestStringParamsWithLogin(param);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new GsonBuilder().create();
                    RefundResult refundResult = gson.fromJson(responseString, RefundResult.class);
                    data = refundResult.getData();
                    lineListView.setAdapter(new RefundInfoAdapter(getActivity(), data));
                }

            }

            @Override
            public void onHttpResponseFailure(String responseString) {

            }

            @Override
            public void onHttpRefreshedToken(String responseString) {

            }
        });
    }

    private void initData2() {
        Map<String, String> param = new HashMap<>();
        param.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        NetApi.submit(getActivity(), CustomizeConstant.BUS_ROUTE_MONEY_BACK,  param, new NetResponseListener(getActivity(),false) {
            @Override
            protected void onSuccess(NetResponseResult responseResult) {
                // A null result or empty JSON leaves the current list and adapter as they were.
                if (responseResult != null && !TextUtils.isEmpty(responseResult.getJsonStr())) {
                    Gson gson = new GsonBuilder().create();
                    RefundResult refundResult = gson.fromJson(responseResult.getJsonStr(), RefundResult.class);
                    data = refundResult.getData();
                    // A new adapter is set each time rather than updating the old one, which also
                    // resets the list's scroll position.
                    lineListView.setAdapter(new RefundInfoAdapter(getActivity(), data));
                }
            }

            // These overrides only pass through to the base listener's handling.
            @Override
            protected void onFailure(Throwable t, String s) {
                super.onFailure(t, s);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }

            @Override
            public void onResponse(NetResponseResult responseResult) {
                super.onResponse(responseResult);
            }
        });
    }
}
