/*
 * Shows a list of PassengerDetailEntity items, one row each, with the row's only text set to the
 * item's name. getCount and getItem read the list passed in, so the adapter sees whatever that
 * list holds when the list view asks. Rows are inflated once and then reused through convertView.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.PassengerDetailEntity;

import java.util.List;

/**
 * 乘客须知列表适配器：每行一条须知的标题
 */
public class PassengersAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PassengerDetailEntity> data;

	public PassengersAdapter(Context context, List<PassengerDetailEntity> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No view holder is kept, so each bind looks the name view up again; a recycled row
			// only gets its text replaced.
			convertView = inflater.inflate(R.layout.adapter_passengers_notice_item, null);
		}
		((TextView) convertView.findViewById(R.id.passengers_notice_name)).setText(data.get(position).getName());
		return convertView;
	}
}
