/*
 * Feeds a spinner from a string array, with one stop name per item. The closed spinner and its
 * open drop-down both go through bind, which differs only in the platform layout it inflates.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 上车点下拉框适配器：每项一个站名
 */
public class Spinner1Adapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] data;

	public Spinner1Adapter(Context context, String[] data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the plain string, so a selection listener gets the stop name itself.
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_item, position, convertView, parent);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
	}

	/**
	 * Both platform layouts have a TextView as their root, so the inflated view is cast directly.
	 * A recycled view keeps its layout and only its text is replaced.
	 */
	private View bind(int layout, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(data[position]);
		return convertView;
	}
}
