/*
 * Shows the logged-in user's orders in a list that supports pull to refresh and pull to load more.
 * XListViewListener issues the requests to the order endpoint with the user's phone and password.
 * The parserData override turns each JSON array into OrderInfo objects and switches between the
 * list and the no-data layout. Tapping an order opens SpecialOrderDetailActivity for a result, and
 * a returned 1002 reloads the list.
 */
package com.zt.dbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zt.dbus.R;
import com.zt.dbus.adapter.OrderListAdapter;
import com.zt.dbus.model.OrderInfo;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.listener.XListViewListener;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity {
	private XListView listView;
	private LinearLayout noData;

	private OrderListAdapter adapter;
	private XListViewListener<OrderInfo> xListViewListener;
 
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_orderlist_layout,true);
		setTitle("我的订单");
		// The user is read once here. Both refresh calls build their credentials from it.
		user = preference.getUser();
		 
		listView = (XListView)findViewById(R.id.xListView);
		noData = (LinearLayout)findViewById(R.id.not_data);
		
		listView.setOnItemClickListener(new ListItemOnClick());
		
		adapter = new OrderListAdapter(this);
		listView.setAdapter(adapter);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		// The anonymous subclass supplies only parsing and failure display. The listener itself
		// handles the requests and fills the adapter.
		xListViewListener = new XListViewListener<OrderInfo>(this, listView, adapter,
				"http://api.example/dzzcjson/getMyRequire.do?", ""){


			@Override
			protected List<OrderInfo> parserData(JSONArray data) throws JSONException {
				 
				List<OrderInfo> list = new ArrayList<OrderInfo>();
				for(int i = 0; i < data.length(); i++){
					JSONObject obj = data.getJSONObject(i);
					
					OrderInfo info = new OrderInfo();
					// optString gives "" for a missing key instead of throwing, so incomplete rows
					// still become orders.
					info.setId(obj.optString("requireId"));
					info.setUseCarDate(obj.optString("departDate")); 
					info.setRadingNum(obj.optString("departPassenger"));
					info.setStartAddress(obj.optString("departPlace")); 
					info.setOrderState(obj.optString("requireStatus"));
					info.setStateName(obj.optString("stateName"));
					
					list.add(info);
				}
				
				// Shows no-data only when this batch is empty and the adapter holds nothing. An
				// empty later page keeps the rows already loaded.
				displayNoDate((list == null || list.size() <= 0) && adapter.getCount() <= 0);
				return list;
			}

			@Override
			protected void failNotifi(Throwable error, String content) {
				// A failed request hides the list only if nothing has been loaded yet.
				displayNoDate(adapter.getCount() <= 0);
			}
			
		};
		listView.setXListViewListener(xListViewListener);
		// The first load starts right after the listener is attached to the view.
		xListViewListener.refresh(new String[][]{{"phone", user.getPhone()}, {"password", user.getPassword()}});
	}
	
	/**
	 * 是否显示无数据
	 * 
	 * @param bo 为true时显示无数据布局
	 */
	private void displayNoDate(boolean bo) {
		if (bo) {
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1002 is the code the comment and pay screens set on success. Any other result leaves the
		// list as is.
		if(resultCode == 1002){
			xListViewListener.refresh(new String[][]{{"phone", user.getPhone()}, {"password", user.getPassword()}});
		}
	}

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	/**
	 * 列表点击事件
	 */
	class ListItemOnClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// getClickedItem may return null for a position with no order, and then the tap does
			// nothing.
			OrderInfo order = adapter.getClickedItem(position);
			if (order != null) {
				Intent intent = new Intent(OrderListActivity.this,
						SpecialOrderDetailActivity.class);
				intent.putExtra("orderId", adapter.getClickedItem(position).getId());
				// Request code 1 is not checked on return. Only the result code decides whether to
				// reload.
				startActivityForResult(intent, 1);
			}
		}
	}
	
}
