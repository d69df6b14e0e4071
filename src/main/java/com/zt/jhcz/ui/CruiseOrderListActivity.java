/*
 * Lists the stored user's cruise orders and handles the pay, cancel and refund buttons, whose
 * clicks the adapter sends back to this activity. Every state change goes through the server and
 * is followed by queryOrders, which clears orderList and rebuilds it from the answer. Paying first
 * calls the order check and opens the payment screen only if the check succeeds; returning from
 * payment reloads the list.
 */
package com.zt.jhcz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.adapter.CruiseOrderListAdapter;
import com.zt.jhcz.model.CruiseOrderInfo;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的游船订单 of the logged-in user, newest first. An unpaid order is paid (after the server has
 * checked it can still be) or cancelled; a paid one can ask for a refund. Each change reloads the
 * list.
 */
public class CruiseOrderListActivity extends BaseActivity implements View.OnClickListener {

	private ListView listView;
	private LinearLayout noData;
	private CruiseOrderListAdapter adapter;
	/**
	 * Shared with the adapter by reference: it is cleared and refilled in place before
	 * notifyDataSetChanged, so the adapter keeps the same list object.
	 */
	private List<CruiseOrderInfo> orderList = new ArrayList<CruiseOrderInfo>();
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_order_list, true);
		setTitle("我的订单");
		// Read once; every request sends its phone and password, so a stored user is needed before
		// this screen opens.
		user = preference.getUser();
		listView = (ListView) findViewById(R.id.order_listview);
		noData = (LinearLayout) findViewById(R.id.not_data);
		adapter = new CruiseOrderListAdapter(this, this);
		adapter.setDataList(orderList);
		listView.setAdapter(adapter);
		queryOrders();
	}

	/**
	 * Credentials plus the order id: the parameter set for the check, cancel and refund calls.
	 */
	private String[][] userParams(String orderId) {
		return new String[][] { { "phone", user.getPhone() }, { "password", user.getPassword() }, { "orderId", orderId } };
	}

	private void queryOrders() {
		String[][] params = { { "phone", user.getPhone() }, { "password", user.getPassword() } };
		NetApi.queryCruiseOrderInfo(this, params, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				// Clearing before the loop makes a reload replace the rows rather than append to
				// them; rows appear in the order the server sends them.
				orderList.clear();
				JSONArray array = response.getDataJSONArray();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.optJSONObject(i);
					CruiseOrderInfo order = new CruiseOrderInfo();
					order.setOrderId(obj.optString("orderId"));
					order.setLineId(obj.optString("lineId"));
					order.setLineName(obj.optString("lineName"));
					order.setOrderDate(obj.optString("orderDate"));
					order.setTicketNum(obj.optInt("ticketNum"));
					order.setPrice(obj.optString("price"));
					order.setState(obj.optString("state"));
					order.setStateName(obj.optString("stateName"));
					order.setCreateTime(obj.optString("createTime"));
					orderList.add(order);
				}
				adapter.notifyDataSetChanged();
				// Called after notifyDataSetChanged, so an emptied list swaps to the empty view.
				displayNoDate(orderList.isEmpty());
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				showMessage(content);
				// On failure the earlier rows stay, and the empty view shows only if there were
				// none.
				displayNoDate(orderList.isEmpty());
			}
		});
	}

	private void displayNoDate(boolean isNoDate) {
		listView.setVisibility(isNoDate ? View.GONE : View.VISIBLE);
		noData.setVisibility(isNoDate ? View.VISIBLE : View.GONE);
	}

	private void showMessage(String content) {
		if (content != null && !content.equals("")) {
			Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
		}
	}

	/** The pay, cancel and refund buttons of a row; the tag is the row's position. */
	@Override
	public void onClick(View v) {
		// The order is captured as final, so the callbacks still use it after queryOrders rebuilds
		// the list.
		final CruiseOrderInfo order = orderList.get((Integer) v.getTag());
		if (v.getId() == R.id.order_pay_btn) {
			NetApi.checkCruiseOrder(this, userParams(order.getOrderId()), new NetResponseListener(this, false) {
				@Override
				protected void onSuccess(NetResponseResult response) {
					Intent intent = new Intent(CruiseOrderListActivity.this, CruisePaymentSelectActivity.class);
					intent.putExtra("activityType", "jhcz_CruiseOrderListActivity");
					intent.putExtra("bookId", order.getOrderId());
					intent.putExtra("orderInfo", order.getLineName() + " " + order.getOrderDate() + " " + order.getTicketNum() + "张");
					intent.putExtra("price", order.getPrice());
					startActivityForResult(intent, 1);
				}

				@Override
				protected void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					showMessage(content);
					// After a failed check the list is reloaded, so a changed state shows at once.
					queryOrders();
				}
			});
		} else if (v.getId() == R.id.order_cancel_btn) {
			NetApi.cancelCruiseOrder(this, userParams(order.getOrderId()), new ChangeListener("订单已取消"));
		} else if (v.getId() == R.id.order_refund_btn) {
			NetApi.requireCruiseRefund(this, userParams(order.getOrderId()), new ChangeListener("退款申请已提交"));
		}
	}

	/** Answer of a cancel or refund: tell the user, then reload the orders with their new states. */
	class ChangeListener extends NetResponseListener {
		private String done;

		ChangeListener(String done) {
			super(CruiseOrderListActivity.this, false);
			this.done = done;
		}

		@Override
		protected void onSuccess(NetResponseResult response) {
			showMessage(done);
			queryOrders();
		}

		@Override
		protected void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// On failure the list is not reloaded, and the rows keep their states.
			showMessage(content);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores the result code: paid or not, the list is reloaded so that a paid order shows
		// its new state.
		queryOrders();
	}
}
