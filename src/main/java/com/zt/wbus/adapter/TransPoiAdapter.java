/*
 * Lists place search results as rows of title and snippet, and acts as a
 * CommonHandler.MessageHandler that shows or hides the progress bar passed in. setListData copies
 * a new result set in and refreshes the view, and clearPoiResult empties it. dataUpdate is a
 * separate helper that reorders a PoiInfo list by query count and touches none of the adapter's
 * state.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.PoiInfo;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

public class TransPoiAdapter extends BaseAdapter implements Filterable,
		CommonHandler.MessageHandler {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PoiItem> dataList = new ArrayList<PoiItem>();
	private DatabaseHelper databaseHelper;
	/**
	 * Messages posted to this handler arrive in handleMessage below.
	 */
	Handler mHandler = new CommonHandler(this);
	private ProgressBar bar;

	public TransPoiAdapter(Context context, ProgressBar bar,
			ImageView closeImage, DatabaseHelper dbHelper) {
		mContext = context;
		databaseHelper = dbHelper;
		mInflater = ((Activity) mContext).getLayoutInflater();
		this.bar = bar;
	}

	@Override
	public void handleMessage(Message msg) {
		// Code 273 hides the progress bar and 274 shows it.
		if (msg.what == 273) {
			bar.setVisibility(View.GONE);
		}
		if (msg.what == 274) {
			bar.setVisibility(View.VISIBLE);
		}

		if (msg.what == 275) {
		}
	}

	public void setListData(ArrayList<PoiItem> list) {
		dataList.clear();
		// The items are copied into the adapter's own list; a null argument makes addAll throw
		// NullPointerException.
		dataList.addAll(list);
		notifyDataSetChanged();
	}

	public void clearPoiResult() {
		dataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public PoiItem getItem(int position) {
		// Returns null when the list is empty or the position equals the size; other out-of-range
		// positions still throw.
		return dataList.size() > 0 && dataList.size() != position ? dataList
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_search_aout_complete, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.bus_search_name);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.bus_search_address);
			// Visibility is set only when the row is first inflated; recycled rows keep it.
			holder.addressView.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(dataList.get(position).getTitle());
		holder.addressView.setText(dataList.get(position).getSnippet());
		return convertView;
	}

	final class ViewHolder {
		private TextView nameView;
		private TextView addressView;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	public List<PoiInfo> dataUpdate(List<PoiInfo> list) {

		List<PoiInfo> listDate = list;
		// Reorders the given list in place and returns the same object: the highest queryTimes
		// moves to index 0 and the second highest to index 1, with the rest keeping their order.
		// Ties go to the earliest entry because the comparison is strict. Counts [3,9,5,1] become
		// [9,3,5,1] after the first pass and [9,5,3,1] after the second. Lists with fewer than two
		// entries are returned unchanged, and the list must support remove and add.
		if (listDate != null && listDate.size() >= 2) {
			PoiInfo max = null;
			for (PoiInfo poi : listDate) {
				if (max == null || max.getQueryTimes() < poi.getQueryTimes()) {
					max = poi;
				}
			}
			listDate.remove(max);
			listDate.add(0, max);

			PoiInfo max2 = null;
			for (PoiInfo poi : listDate) {
				if (poi == max) {
					continue;
				}
				if (max2 == null || max2.getQueryTimes() < poi.getQueryTimes()) {
					max2 = poi;
				}
			}
			listDate.remove(max2);
			listDate.add(1, max2);
		}
		return listDate;
	}

}
