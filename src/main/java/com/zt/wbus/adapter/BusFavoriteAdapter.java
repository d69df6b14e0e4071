/*
 * Builds rows from the bus favorite layout whose only bound behavior is the running signal
 * animation; no item fields are written into the row. The row count is fixed at two whatever list
 * is passed to setDataList, and getItem reads that list by position. A recycled view carries its
 * ViewHolder as the tag, so the animated image is found once per inflated view.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

public class BusFavoriteAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	private List<AccessCooperate> list = new ArrayList<AccessCooperate>();
	ViewHolder holder = null;
	private ImageCacheManager imageCacheManager;

	public BusFavoriteAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		imageCacheManager = ImageCacheManager.getInstance();
	}

	public void setDataList(List<AccessCooperate> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public AccessCooperate getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// The layout is inflated and its image looked up only when no recycled view is supplied.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_bus_favorite, null);
			viewHolder = new ViewHolder();
			/**信号动画图片*/
			viewHolder.secondSignal = (AppCompatImageView) convertView.findViewById(R.id.secondSignal);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		/**信号动画*/
		AnimationDrawable secondAnimationDrawable = (AnimationDrawable) viewHolder.secondSignal.getDrawable();
		secondAnimationDrawable.start();

		return convertView;
	}

	class ViewHolder {
		/**信号动画图片*/
		AppCompatImageView secondSignal;
	}

}
