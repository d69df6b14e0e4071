/*
 * Lists the logged-in user's paid orders and opens OrderDetailActivity, in its order-list mode,
 * for the tapped one. onCreate only sets up the views and the tap handler. The list is fetched in
 * onResume, so it is first loaded after onCreate and loaded again each time the screen returns to
 * the front, for example after a refund has been asked for on the detail screen. The field list is
 * the data behind the adapter, so a tap's position maps to list's index.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.adapter.AllOrderListAdapter;
import com.zt.publicmodule.core.model.OrderArrayListEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.wbus.ui.BaseActivity;

import java.util.List;

import org.json.JSONException;

/**
 * 全部订单：已支付的订单，点开看订单详情，可申请退款。回到此页时重新加载。
 */
public class AllOrderActivity extends BaseActivity {
	private ListView listView;
	private LinearLayout noData;
	private User user;
	/**
	 * Replaced on each successful load, and the item click reads it. It stays null until the first
	 * reply, when the list view has no rows to tap.
	 */
	private List<OrderArrayListEntity> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_order_layout, true);
		setTitle(true, "全部订单");
		user = preference.getUser();
		noData = (LinearLayout) findViewById(R.id.not_data);
		listView = (ListView) findViewById(R.id.all_order_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AllOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("type", OrderDetailActivity.FROM_ORDER_LIST);
				intent.putExtra("orderId", list.get(position).getOrderId());
				intent.putExtra("phone", user.getPhone());
				intent.putExtra("password", user.getPassword());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume sends a new request; replies can arrive after a later resume and each one
		// resets the adapter.
		initData();
	}

	/**
	 * status "2": the orders that are paid.
	 */
	private void initData() {
		String[][] params = { { "phone", user.getPhone() }, { "password", user.getPassword() }, { "status", "2" } };
		NetApi.alreadyPayOrder(this, params, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				try {
					list = ParseJSON.orderList(response.getDataJSONObject()).getOrderArray();
					// An empty reply shows the no-data panel but still sets an empty adapter, so
					// old rows do not stay behind.
					noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
					listView.setAdapter(new AllOrderListAdapter(AllOrderActivity.this, list));
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				// The server text is shown only when non-empty. The no-data panel is shown either
				// way, while the list view keeps whatever adapter it had.
				if (content != null && !content.equals("")) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
				noData.setVisibility(View.VISIBLE);
				super.onFailure(error, content);
			}
		});
	}
}
