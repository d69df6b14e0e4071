/*
 * Shows saved transfer queries as rows of start and end positions. setData clears the adapter's
 * own list and copies the given transfers into it, so later changes to the caller's list do not
 * appear, and null simply leaves it empty. Neither setData nor clearData notifies the view, so the
 * caller must refresh it.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.publicmodule.core.model.Transfer;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

public class TransHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Transfer> list = new ArrayList<Transfer>();
	
	public TransHistoryAdapter(Context context) {
		mContext = context;
		mInflater = ((Activity) mContext).getLayoutInflater();
	}
	
	/**
	 * 设置数据
	 * @param transfers
	 */
	public void setData(List<Transfer> transfers){
		clearData();
		if (transfers != null) {
			list.addAll(transfers);
		}
	}
	
	/**
	 * 清除本地数据
	 */
	public void clearData(){
		list.clear();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Transfer getItem(int position) {
		// Returns null when the list is empty or the position equals the size, such as an extra
		// footer row; any other out-of-range position still throws.
		return list.size() > 0 && list.size() != position ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_trans_history, null);
			holder = new ViewHolder();
			holder.start = (TextView) convertView.findViewById(R.id.start_position);
			holder.end = (TextView) convertView.findViewById(R.id.end_position);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reads the list directly rather than through getItem, so the position must be within
		// range.
		Transfer trans = list.get(position);
		
		holder.start.setText(trans.getStartPosition());
		holder.end.setText(trans.getEndPosition());
		
		return convertView;
	}
	
	class ViewHolder{
		private TextView start;
		private TextView end;
	}
	
}
