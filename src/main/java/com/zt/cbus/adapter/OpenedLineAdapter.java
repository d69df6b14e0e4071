/*
 * Lists OpenedLineBean items in a plain ListView, one row per bean. Rows are reused through a
 * ViewHolder stored in the view tag. The holder looks up five text views, but getView sets only
 * the catalog text.
 */
package com.zt.cbus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.OpenedLineBean;

import java.util.List;

public class OpenedLineAdapter extends BaseAdapter {

	/**
	 * The list is kept by reference and must be non-null, because getCount calls size on it.
	 */
	private List<OpenedLineBean> data;

	public OpenedLineAdapter(List<OpenedLineBean> data) {
		super();
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is exposed here, so a caller that needs a bean must read it from
		// its own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with the parent's context, since this adapter keeps no context
			// of its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_opened_line, null);
			holder = new ViewHolder();
			holder.openedline_catlog = (TextView) convertView.findViewById(R.id.openedline_catlog);
			holder.openedline_name = (TextView) convertView.findViewById(R.id.openedline_name);
			holder.openedline_price = (TextView) convertView.findViewById(R.id.openedline_price);
			holder.openedline_km = (TextView) convertView.findViewById(R.id.openedline_km);
			holder.openedline_timestamp = (TextView) convertView.findViewById(R.id.openedline_timestamp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must be within the list, because get is called without a check.
		OpenedLineBean openedLineBean = data.get(position);
		holder.openedline_catlog.setText(openedLineBean.getCatalog());
		return convertView;
	}

	class ViewHolder {
		public TextView openedline_catlog;
		public TextView openedline_name;
		public TextView openedline_price;
		public TextView openedline_km;
		public TextView openedline_timestamp;
	}

}
