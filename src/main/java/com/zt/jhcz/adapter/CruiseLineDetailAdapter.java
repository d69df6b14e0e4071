/*
 * Adapts a list of CruiseStopInfo for a grid, showing each stop's number and name. A tap is
 * reported to the Handler given at construction as a message with what 0 and the tapped position
 * as obj.
 */
package com.zt.jhcz.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.jhcz.R;
import com.zt.jhcz.model.CruiseStopInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 航线站点: one grid column per stop, its number over its name written top to bottom. A tap on a
 * stop sends the handler a message whose obj is the stop's position (Integer).
 */
public class CruiseLineDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Handler mHandler;
	private List<CruiseStopInfo> orderList = new ArrayList<CruiseStopInfo>();

	public CruiseLineDetailAdapter(Context context, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.mHandler = handler;
	}

	public void setOrderList(List<CruiseStopInfo> orderList) {
		// The list is held as given, not copied, and nothing is announced here, so the caller
		// refreshes the grid after setting it.
		this.orderList = orderList;
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_cruise_line_detail_item, null);
		}
		CruiseStopInfo info = orderList.get(position);
		((TextView) convertView.findViewById(R.id.cruise_stop_num)).setText(info.getStopNumber());
		((TextView) convertView.findViewById(R.id.cruise_stop_name)).setText(info.getStopName());
		// A new listener is set on every bind, because a recycled view would otherwise report the
		// position of the row it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.obtainMessage(0, Integer.valueOf(position)).sendToTarget();
			}
		});
		return convertView;
	}
}
