/*
 * Fills a spinner with CityAreaEntity items, showing each item's name in the closed spinner and in
 * the drop-down. Both go through one bind step that differs only in the platform layout it
 * inflates. getItem returns the whole entity, so the screen that owns the spinner can read any of
 * its fields when an item is chosen.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.publicmodule.core.model.CityAreaEntity;

import java.util.List;

/**
 * 下拉框适配器：显示每项的 name，getItem 返回该项（发车时间、退款乘客）
 */
public class SpinnerAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CityAreaEntity> data;

	public SpinnerAdapter(Context context, List<CityAreaEntity> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entity rather than its name, so the caller casts the result back to
		// CityAreaEntity.
		return data.get(position);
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

	private View bind(int layout, int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView).setText(data.get(position).getName());
		return convertView;
	}
}
