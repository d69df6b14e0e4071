/*
 * Shows the user's paid orders in a list. Each time the fragment resumes it sends the stored
 * access token to the paid-list endpoint, parses the JSON reply with Gson into a ToBePaidResult,
 * keeps its rows in `data` and binds them to the ListView through OrderPaidInfoAdapter. Tapping a
 * row opens COrderDetailActivity for that row's order. The network callback and the click listener
 * share `data`, so a click always reads whatever list the latest reply stored.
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
import com.zt.cbus.adapter.OrderPaidInfoAdapter;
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
public class PaidOrderFragment extends BaseScheduleFragment {

	private ListView lineListView;
	private LinearLayout noData;
	private List<ToBePaidBean> data;
	private EditText editText;
	private boolean dataFlag = true;
	private Context mAppContext;

	public PaidOrderFragment() {
		super();
	}

	public PaidOrderFragment(String titleName) {
		super(titleName);
	}

	/**
	 * Builds the fragment through the no-argument constructor and attaches an empty argument
	 * Bundle.
	 */
	public static PaidOrderFragment newInstance() {
		Bundle args = new Bundle();
		PaidOrderFragment fragment = new PaidOrderFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getViews(inflater, R.layout.fragemnt_to_be_paid_layout,
				container, false, true);
		noData = (LinearLayout) view.findViewById(R.id.not_data);
		lineListView = (ListView) view.findViewById(R.id.line_book_listview);
		lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click is ignored until a non-empty list has loaded, so data.get(position) only
				// runs when rows exist.
				if (data == null || data.size() <= 0) {
					return;
				}
				Intent intent = new Intent(getActivity(),
						COrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// Position indexes `data` directly, which holds because the adapter on screen is
				// built from this same list.
				bundle.putSerializable("orderId", data.get(position)
						.getOrderId());
				bundle.putSerializable("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		titleVisible(false);

		mAppContext = getActivity().getApplicationContext();
		return view;
	}

	@Override
	public void onResume() {
		// The list reloads on every resume, so returning from the detail screen fetches it again;
		// the request starts before the superclass's onResume runs.
		initData2();
		super.onResume();
	}

	private void initData() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_token", WbusPreferences.getInstance()
				.getAuthtoken());
		HttpBusClient httpClient = new HttpBusClient(getActivity());
		httpClient.setUrl(CustomizeConstant.BUS_ROUTE_PAID_LIST);
		httpClient.setRequestStringParamsWithLogin(parameters);
		httpClient.post(new HttpBusClient.HttpResponseInterface() {

			@Override
			public void onHttpResponseSuccess(String result) {
				if (TextUtils.isEmpty(result)) {
					return;
				}
				Gson gson = new GsonBuilder().create();
				ToBePaidResult tbr = gson.fromJson(result,
						ToBePaidResult.class);
				data = tbr.getData();

				if (data == null || data.size() <= 0) {
					lineListView.setAdapter(null);
					return;
				}
				lineListView.setAdapter(new OrderPaidInfoAdapter(getActivity(), data));
			}

			@Override
			public void onHttpResponseFailure(String msg) {

			}

			@Override
			public void onHttpRefreshedToken(String result) {
			}
		});
	}

	private void initData2() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("access_token", WbusPreferences.getInstance()
				.getAuthtoken());
		// The token goes to the endpoint as one key/value pair inside the two-dimensional array.
		NetApi.query(getActivity(), CustomizeConstant.BUS_ROUTE_PAID_LIST,
				new String[][] { { "access_token", WbusPreferences
						.getInstance().getAuthtoken() } },
				new NetResponseListener(getActivity(), false) {
					@Override
					protected void onSuccess(NetResponseResult response) {
						// A null response or an empty body returns early and leaves the current
						// adapter and `data` as they were.
						if (response == null
								|| TextUtils.isEmpty(response.getJsonStr())) {
							return;
						}
						Gson gson = new GsonBuilder().create();
						ToBePaidResult tbr = gson.fromJson(
								response.getJsonStr(), ToBePaidResult.class);
						// `data` is replaced before the emptiness check, so an empty reply also
						// empties the list the click listener reads.
						data = tbr.getData();

						if (data == null || data.size() <= 0) {
							// Clearing the adapter removes rows from an earlier reply when the new
							// one has none.
							lineListView.setAdapter(null);
							return;
						}
						// A new adapter is built for each reply instead of updating the existing
						// one in place.
						lineListView
								.setAdapter(new OrderPaidInfoAdapter(getActivity(), data));
					};

					@Override
					protected void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
					}

					@Override
					public void onResponse(NetResponseResult response) {
						super.onResponse(response);
					}
				});
	}

}
