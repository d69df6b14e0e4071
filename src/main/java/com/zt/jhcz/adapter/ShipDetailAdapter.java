/*
 * Binds each ShipDetailEntity to a row showing its picture, loaded from the entity's image URL
 * through ImageLoaderTools, along with its name and its passenger capacity.
 */
package com.zt.jhcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zt.jhcz.R;
import com.zt.jhcz.model.ShipDetailEntity;
import com.zt.publicmodule.core.widget.flashview.ImageLoaderTools;
import com.zt.wbus.adapter.XListAdapter;

/**
 * 游轮列表: picture, name and passenger capacity of each ship.
 */
public class ShipDetailAdapter extends XListAdapter<ShipDetailEntity> {

	protected LayoutInflater inflater;

	public ShipDetailAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ShipDetailEntity entity = getData(position);
		// A new row looks up its three views once and keeps them in a ViewHolder tag; a recycled
		// row reads them back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_ship_detail_item, null);
			holder = new ViewHolder();
			holder.image = (NetworkImageView) convertView.findViewById(R.id.ship_image);
			holder.name = (TextView) convertView.findViewById(R.id.ship_name);
			holder.busload = (TextView) convertView.findViewById(R.id.ship_busload);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field, picture included, is set on each bind, because a recycled row still shows
		// the previous ship.
		ImageLoaderTools.getInstance(context).displayImage(entity.getImageUrl(), holder.image);
		holder.name.setText(entity.getShipName());
		// A busload of 30 reads "载客30人".
		holder.busload.setText("载客" + entity.getBusload() + "人");
		return convertView;
	}

	class ViewHolder {
		NetworkImageView image;
		TextView name;
		TextView busload;
	}
}
