/*
 * Feeds an ExpandableListView with a two-level list. Each LineListDataEntity is a group row
 * showing its start and end stops, an optional bus line number and how many child rows it has.
 * Each entry of that group's getData() list is a child row showing boarding stop, alighting stop,
 * first departure time and price. Both kinds of row reuse recycled views through a holder kept in
 * the view tag. The type string is fixed at construction and decides whether group rows show the
 * line number. The list is held by reference, so later changes to it appear once the caller
 * notifies the adapter.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.LineListDataEntity;

import java.util.List;

/**
 * 线路列表适配器
 * 
 */
public class LineListAdapter extends BaseExpandableListAdapter {
	
	private List<LineListDataEntity> dataList;
	private Context mContext;
	/**
	 * Only the value "1" makes group rows show the line number, and any other value hides it. It
	 * must not be null, since getGroupView calls equals on it.
	 */
	private String type;

	public LineListAdapter(Context mContext, List<LineListDataEntity> dataList, String type){
		this.mContext = mContext;
		this.dataList = dataList;
		this.type = type;
	}
	
	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty outer list returns 0 without indexing. Otherwise groupPosition must be in range
		// and the group's data list must be non-null.
		return dataList.size() == 0 ? 0 : dataList.get(groupPosition).getData().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// An empty list returns the Integer 0 instead of an entity, so a caller that casts the
		// result to LineListDataEntity has to check first.
		return dataList.size() == 0 ? 0 : dataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the position within the group, so the first child of every group has
		// id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a new row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_line_item, null);
			holder = new ViewHolder();
			holder.start = (TextView) convertView.findViewById(R.id.stop_start);
			holder.end = (TextView) convertView.findViewById(R.id.stop_end);
			holder.lineNo = (TextView) convertView.findViewById(R.id.line_no);
			holder.num = (TextView) convertView.findViewById(R.id.line_num);
			holder.groupFlag = (ImageView) convertView.findViewById(R.id.group_flag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because a recycled row may arrive in either state.
		if(type.equals("1")){
			holder.lineNo.setVisibility(View.VISIBLE);
			holder.lineNo.setText("公交："+dataList.get(groupPosition).getLineNo());
		}else{
			holder.lineNo.setVisibility(View.GONE);
		}
		holder.start.setText(dataList.get(groupPosition).getStartName());
		holder.end.setText(dataList.get(groupPosition).getEndName());
		// For example, a group with three children shows 共3条线路.
		holder.num.setText("共"+getChildrenCount(groupPosition)+"条线路");
		if (isExpanded) {
			// 展开时的图标
			holder.groupFlag.setImageResource(R.drawable.group_open);
		} else {
			// 收起时的图标
			holder.groupFlag.setImageResource(R.drawable.arrow_selector);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder1 holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_line_item_sub, null);
			holder = new ViewHolder1();
			
			holder.textViewNum = (TextView) convertView.findViewById(R.id.line_num_sub_bg);
			
			holder.textViewOnstation = (TextView) convertView.findViewById(R.id.openline_item_sub_onstation);
			
			holder.textViewOffstation = (TextView) convertView.findViewById(R.id.openline_item_sub_offstation);
			
			holder.textViewTime = (TextView) convertView.findViewById(R.id.openline_item_sub_starttime);
			
			holder.textViewPrice = (TextView) convertView.findViewById(R.id.openline_item_sub_price);
			
			holder.v01= convertView.findViewById(R.id.v01);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder1) convertView.getTag();
		}
		
		// The ordinal shown is 1-based, so childPosition 0 shows 1.
		holder.textViewNum.setText(String.valueOf(childPosition + 1));
		
		holder.textViewOnstation.setText(dataList.get(groupPosition).getData().get(childPosition).getOnStation());
		
		holder.textViewOffstation.setText(dataList.get(groupPosition).getData().get(childPosition).getOffStation());
		
		// The departure time may hold several comma-separated times, and only the first is shown.
		// For example, "07:30,08:00" shows 07:30发车. A null departure time throws here.
		holder.textViewTime.setText(dataList.get(groupPosition).getData().get(childPosition).getDepartureTime().split(",")[0] + "发车");
		
		holder.textViewPrice.setText(dataList.get(groupPosition).getData().get(childPosition).getPrice());
		
		// View v01 is hidden only on the group's last child. It is set both ways because rows are
		// recycled.
		if(dataList.get(groupPosition).getData().size()-1 == childPosition){
			holder.v01.setVisibility(View.GONE);
		}else{
			holder.v01.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class ViewHolder {
		public TextView start;
		public TextView end;
		public TextView lineNo;
		public TextView num;
		public ImageView groupFlag;
	}
	
	/**
	 * Holder for child rows, stored in the tag of each inflated child view.
	 */
	class ViewHolder1{
		public TextView textViewNum;
		public TextView textViewOnstation;
		public TextView textViewOffstation;
		public TextView textViewTime;
		public TextView textViewPrice;
		public View v01;
	}

}
