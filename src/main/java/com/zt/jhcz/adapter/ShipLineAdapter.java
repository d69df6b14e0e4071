/*
 * Binds each ShipLineEntity to a row showing its picture, loaded by URL through ImageLoaderTools,
 * its line name, its price text and the count of tickets sold.
 */
package com.zt.jhcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zt.jhcz.R;
import com.zt.jhcz.model.ShipLineEntity;
import com.zt.publicmodule.core.widget.flashview.ImageLoaderTools;
import com.zt.wbus.adapter.XListAdapter;

/**
 * 航线列表: picture, name, price text and the tickets sold of each line.
 */
public class ShipLineAdapter extends XListAdapter<ShipLineEntity> {

	protected LayoutInflater inflater;

	public ShipLineAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ShipLineEntity entity = getData(position);
		// The views are found once per new row and cached in a ViewHolder tag; recycled rows take
		// them from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_ship_line_item, null);
			holder = new ViewHolder();
			holder.image = (NetworkImageView) convertView.findViewById(R.id.ship_line_image);
			holder.name = (TextView) convertView.findViewById(R.id.ship_line_name);
			holder.price = (TextView) convertView.findViewById(R.id.ship_line_price);
			holder.sold = (TextView) convertView.findViewById(R.id.ship_line_sold);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four views are rewritten on each bind, since a recycled row still holds the previous
		// line's values.
		ImageLoaderTools.getInstance(context).displayImage(entity.getImageUrl(), holder.image);
		holder.name.setText(entity.getLineName());
		holder.price.setText(entity.getPrice());
		// A sold count of 12 reads "已售12张".
		holder.sold.setText("已售" + entity.getSoldNum() + "张");
		return convertView;
	}

	class ViewHolder {
		NetworkImageView image;
		TextView name;
		TextView price;
		TextView sold;
	}
}
