/*
 * Shows the signed-in user's unpaid orders in a list, and opens a pay-detail screen for the order
 * the user taps. On each onResume it posts the stored access token to the to-be-paid list endpoint
 * through NetApi.submit. A non-empty JSON reply is parsed with Gson into ToBePaidResult, and that
 * result's list replaces the data field and backs a new OrderInfoAdapter. The item click handler
 * reads the same data list by position, so each row and the bean it opens come from the one parsed
 * result.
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
import com.zt.cbus.adapter.OrderInfoAdapter;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.model.ToBePaidBean;
import com.zt.publicmodule.core.model.ToBePaidResult;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.WbusPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class WaitPayOrderFragment extends BaseScheduleFragment {
	
	private LinearLayout noData;
	private ListView lineListView;
	private Context mAppContext;
	private EditText editText;
	/**
	 * Holds the last parsed unpaid orders. It is null until a non-empty reply arrives, and each
	 * reload replaces it rather than merging into it.
	 */
	private List<ToBePaidBean> data;
	
	public WaitPayOrderFragment(){
		
	}

	public WaitPayOrderFragment(String titleName) {
		super(titleName);
	}

	/**
	 * Attaches an empty argument Bundle, so getArguments() returns non-null for fragments built
	 * this way.
	 */
	public static WaitPayOrderFragment newInstance() {
		Bundle args = new Bundle();
		WaitPayOrderFragment fragment = new WaitPayOrderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = getViews(inflater, R.layout.fragemnt_to_be_paid_layout, container, false, true);
		noData = (LinearLayout) view.findViewById(R.id.not_data);
		lineListView = (ListView) view.findViewById(R.id.line_book_listview);
		lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(getActivity(), COrderToPayDetailActivity.class);
				Bundle bundle = new Bundle();
				// The position indexes data directly, which matches the rows because the adapter
				// was built from this same list.
				bundle.putSerializable("orderId", data.get(position).getOrderId());
				bundle.putSerializable("type", 0);//传一个type到下个页面，0  支付
				intent.putExtras(bundle);
				// The detail screen gets both the order id in the bundle and the whole bean under
				// "bean", both read from the same position.
				intent.putExtra("bean", data.get(position));
				startActivity(intent);
				
			}
		});
		titleVisible(false);
		// Keeps the application context, which outlives the hosting activity.
		mAppContext = getActivity().getApplicationContext();
		
		return view;
	}

	@Override
	public void onResume() {
		// Refetches before the superclass hook on every return to the foreground, for example
		// after coming back from the detail screen.
		initData2();
		super.onResume();
	}
	//已关闭，改用下面的方法
	private void initData() {
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
		HttpBusClient httpBusClient = new HttpBusClient(getActivity());
		httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_TOBE_PAID_LIST);
		httpBusClient.setRequestStringParamsWithLogin(map);
		httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
			
			@Override
			public void onHttpResponseSuccess(String responseString) {
				
				// An empty body leaves the current data and adapter untouched.
				if (!TextUtils.isEmpty(responseString)) {
					Gson gson = new GsonBuilder().create();
					ToBePaidResult toBePaidResult = gson.fromJson(responseString, ToBePaidResult.class);
					data = toBePaidResult.getData();
					lineListView.setAdapter(new OrderInfoAdapter(getActivity(), data));
					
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
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
		NetApi.submit(getActivity(), CustomizeConstant.BUS_ROUTE_TOBE_PAID_LIST, map, new NetResponseListener(getActivity(), false){

				@Override
				protected void onSuccess(NetResponseResult response) {
					// A null response or an empty JSON string skips the update, so the list keeps
					// showing the previous result.
					if (response != null && !TextUtils.isEmpty(response.getJsonStr())) {
						Gson gson = new GsonBuilder().create();
						ToBePaidResult toBePaidResult = gson.fromJson(response.getJsonStr(), ToBePaidResult.class);
						data = toBePaidResult.getData();
						lineListView.setAdapter(new OrderInfoAdapter(getActivity(), data));
					}
				}
				
				// These overrides only pass on to the listener's default handling, and a failure
				// leaves the current list as it is.
				@Override
				protected void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
				}

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					super.onErrorResponse(volleyError);
				}

				@Override
				public void onResponse(NetResponseResult response) {
					super.onResponse(response);
				}
		});
	}
	
}
