/*
 * Supplies list rows for AccessCooperate items, each row showing one of two alternative layouts
 * chosen by the item's display type. Callers hand in the list through setDataList, and getView
 * reads it by position, reusing recycled row views through a ViewHolder kept as the view's tag.
 * For rows whose type is not "1", the icon is fetched from the item's icon URL with Volley's
 * ImageLoader, with cache lookups going through the shared ImageCacheManager, and the item's name
 * is shown beside it.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.zt.publicmodule.core.cache.ImageCacheManager;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

public class AccessCooperAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	private List<AccessCooperate> list = new ArrayList<AccessCooperate>();
	/**
	 * Shared across getView calls and reassigned at the start of each call before any use.
	 */
	ViewHolder holder = null;
	private ImageCacheManager imageCacheManager;

	public AccessCooperAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		imageCacheManager = ImageCacheManager.getInstance();
	}

	public void setDataList(List<AccessCooperate> list) {
		// Stores the caller's list by reference and does not notify, so new data shows only once
		// the caller calls notifyDataSetChanged or the list redraws.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view shows nothing instead of calling into the
		// missing list.
		return (list == null) ? 0 : list.size();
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
		View view = convertView;
		// Children are looked up only when a view is freshly inflated; a recycled view brings its
		// holder back through the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_access, null);
			holder = new ViewHolder();
			holder.layout01 = (RelativeLayout) view
					.findViewById(R.id.layout01);
			holder.layout02 = (RelativeLayout) view
					.findViewById(R.id.layout02);
			holder.imageView = (ImageView) view
					.findViewById(R.id.adapter_access_image);
			holder.textView = (TextView) view
					.findViewById(R.id.adapter_access_name);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final AccessCooperate access = list.get(position);
		// getDisplayType must not be null here; "1" shows layout01 alone and any other value shows
		// layout02 with icon and name.
		if (access.getDisplayType().equals("1")) {
				holder.layout01.setVisibility(View.VISIBLE);
				holder.layout02.setVisibility(View.GONE);
				holder.layout01.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		} else {

			// Both visibilities are set on every bind because a recycled view may still show the
			// other layout from its previous row.
			holder.layout01.setVisibility(View.GONE);
			holder.layout02.setVisibility(View.VISIBLE);
			// Volley ImageLoader 使用的图片缓存
			ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
				@Override
				public void putBitmap(String key, Bitmap value) {
					imageCacheManager.putBitmap(key, value);
				}

				@Override
				public Bitmap getBitmap(String key) {
					return imageCacheManager.getBitmap(key);
				}
			};
			ImageLoader imageLoader = new ImageLoader(
					NetApi.getAdRequestQueue(), imageCache);
			// The same default drawable is shown while the image loads and if loading fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imageView, R.drawable.defult_image, R.drawable.defult_image);
			imageLoader.get(access.getIconUrl(), listener);
			holder.textView.setText(access.getName());
		}

		return view;
	}

	class ViewHolder {
		TextView textView;
		ImageView imageView;
		RelativeLayout layout01;
		RelativeLayout layout02;
	}

}
