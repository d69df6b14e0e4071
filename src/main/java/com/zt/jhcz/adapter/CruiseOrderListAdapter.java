/*
 * Binds each CruiseOrderInfo to a row showing line name, state text, travel date, ticket count and
 * price, plus the action buttons its state allows. All three buttons share the one listener passed
 * in, and each carries its row position as tag so the listener can find the order through getItem.
 */
package com.zt.jhcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zt.jhcz.R;
import com.zt.jhcz.model.CruiseOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的游船订单: one row per order. An unpaid order ("0") offers pay and cancel, a paid one ("1")
 * the refund; the buttons carry the row's position as their tag and report to the listener.
 */
public class CruiseOrderListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private View.OnClickListener listener;
	private List<CruiseOrderInfo> dataList = new ArrayList<CruiseOrderInfo>();

	public CruiseOrderListAdapter(Context context, View.OnClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	/**
	 * The list is held as given; the caller refreshes the view after replacing it.
	 */
	public void setDataList(List<CruiseOrderInfo> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public CruiseOrderInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_cruise_order_item, null);
		}
		CruiseOrderInfo order = dataList.get(position);
		((TextView) convertView.findViewById(R.id.order_line_name)).setText(order.getLineName());
		((TextView) convertView.findViewById(R.id.order_state)).setText(order.getStateName());
		((TextView) convertView.findViewById(R.id.order_date)).setText("乘船日期：" + order.getOrderDate());
		((TextView) convertView.findViewById(R.id.order_ticket_num)).setText(order.getTicketNum() + "张");
		((TextView) convertView.findViewById(R.id.order_price)).setText(order.getPrice() + "元");
		// Example: state "0" shows pay and cancel, "1" shows only refund, and any other state
		// shows none.
		showButton(convertView, R.id.order_pay_btn, position, "0".equals(order.getState()));
		showButton(convertView, R.id.order_cancel_btn, position, "0".equals(order.getState()));
		showButton(convertView, R.id.order_refund_btn, position, "1".equals(order.getState()));
		return convertView;
	}

	/**
	 * Visibility, tag and listener are reset on every bind, since a recycled row still carries the
	 * previous order's buttons and position; the tag is an autoboxed Integer.
	 */
	private void showButton(View convertView, int id, int position, boolean show) {
		Button button = (Button) convertView.findViewById(id);
		button.setVisibility(show ? View.VISIBLE : View.GONE);
		button.setTag(position);
		button.setOnClickListener(listener);
	}
}
