/*
 * Draws the rows of the chartered-car order list from OrderInfo items. Each row shows labelled
 * text for the id, use date, start address and number of passengers, and the state name as it
 * stands. The item for a position comes from the XListAdapter base, and each row keeps a view
 * holder in its tag so that the five text views are looked up only once.
 */
package com.zt.dbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.dbus.R;
import com.zt.dbus.model.OrderInfo;
import com.zt.wbus.adapter.XListAdapter;

/**
 * Rows of OrderListActivity: request id, use date, start address, passengers and state name.
 */
public class OrderListAdapter extends XListAdapter<OrderInfo> {

	protected LayoutInflater inflater;

	public OrderListAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Fetched before the recycling check, so the same item binds both new rows and recycled
		// rows.
		OrderInfo order = getData(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_special_order_item, null);
			holder = new ViewHolder();
			holder.orderId = (TextView) convertView.findViewById(R.id.special_order_id);
			holder.useCarDate = (TextView) convertView.findViewById(R.id.special_order_date);
			holder.startAddress = (TextView) convertView.findViewById(R.id.special_order_start);
			holder.radingNum = (TextView) convertView.findViewById(R.id.special_order_passenger);
			holder.stateName = (TextView) convertView.findViewById(R.id.special_order_state);
			// The holder is stored in the tag, so a recycled convertView can be read back through
			// getTag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The labels are put in front of each value here. A null field shows up as the text "null"
		// after its label.
		holder.orderId.setText("订单号：" + order.getId());
		holder.useCarDate.setText("用车日期：" + order.getUseCarDate());
		holder.startAddress.setText("出发地：" + order.getStartAddress());
		holder.radingNum.setText("乘车人数：" + order.getRadingNum());
		// The state name has no label and is shown as the model gives it.
		holder.stateName.setText(order.getStateName());
		return convertView;
	}

	class ViewHolder {
		TextView orderId;
		TextView useCarDate;
		TextView startAddress;
		TextView radingNum;
		TextView stateName;
	}
}
