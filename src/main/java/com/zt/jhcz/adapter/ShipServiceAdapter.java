/*
 * Binds each ShipServiceEntity to a row showing its picture, loaded by URL through
 * ImageLoaderTools, its service name and its introduction text.
 */
package com.zt.jhcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zt.jhcz.R;
import com.zt.jhcz.model.ShipServiceEntity;
import com.zt.publicmodule.core.widget.flashview.ImageLoaderTools;
import com.zt.wbus.adapter.XListAdapter;

/**
 * 主题服务列表: picture, name and short introduction of each service.
 */
public class ShipServiceAdapter extends XListAdapter<ShipServiceEntity> {

	protected LayoutInflater inflater;

	public ShipServiceAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ShipServiceEntity entity = getData(position);
		// The views are found once per new row and cached in a ViewHolder tag; recycled rows take
		// them from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_ship_service_item, null);
			holder = new ViewHolder();
			holder.image = (NetworkImageView) convertView.findViewById(R.id.service_image);
			holder.name = (TextView) convertView.findViewById(R.id.service_name);
			holder.intro = (TextView) convertView.findViewById(R.id.service_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The picture and both texts are set on each bind, because a recycled row still shows the
		// previous service.
		ImageLoaderTools.getInstance(context).displayImage(entity.getImageUrl(), holder.image);
		holder.name.setText(entity.getServiceName());
		holder.intro.setText(entity.getIntroduce());
		return convertView;
	}

	/**
	 * Holds the three views of one row so a recycled row skips the lookups.
	 */
	class ViewHolder {
		NetworkImageView image;
		TextView name;
		TextView intro;
	}
}
