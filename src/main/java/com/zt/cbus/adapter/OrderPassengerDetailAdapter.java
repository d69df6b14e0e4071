/*
 * Lists the passenger details of one order from OrderDetailEntity items, one row each. Each row
 * shows a 1-based number, phone, boarding address, and either the user code or the name, chosen by
 * that entity's own user type. The flag passed in is compared with OrderDetailActivity constants
 * and decides whether the ride card row and the single_line_person view appear. The flag is fixed
 * for the adapter's life, so that visibility is set only when a row is inflated. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.cbus.ui.OrderDetailActivity;
import com.zt.publicmodule.core.model.OrderDetailEntity;

import java.util.List;

public class OrderPassengerDetailAdapter extends BaseAdapter{
	private List<OrderDetailEntity> list;
	private Context mContext;
	/**
	 * Set once in the constructor and read both at inflation and on every bind.
	 */
	private int flagType;
	
	/**
	 * flag OrderDetailActivity.FROM_PAYMENT hides the ride card row and its line. Any other
	 * value shows them.
	 */
	public OrderPassengerDetailAdapter(Context context, List<OrderDetailEntity> list,int flag) {
		this.list = list;
		this.mContext = context;
		this.flagType = flag;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, this one exposes the entity and uses the position as the
		// id.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_passenger_detail_item, null);
			
			holder = new ViewHolder();
			
			holder.relat = (RelativeLayout)convertView.findViewById(R.id.order_detail_relative);
			
			holder.order_pay_num = (TextView)convertView.findViewById(R.id.tv01);	
			
			holder.name=(TextView) convertView.findViewById(R.id.order_name_edit1);
			holder.phone=(TextView) convertView.findViewById(R.id.order_phone_edit1);
			holder.upStop = (TextView) convertView.findViewById(R.id.order_upstop_edit1);
			holder.rideCardLayout = (LinearLayout) convertView.findViewById(R.id.linear03);
			holder.rideCard = (TextView)convertView.findViewById(R.id.order_phone_ridecard);
			holder.singleLine = convertView.findViewById(R.id.single_line_person);
			
			holder.nameLinear = (LinearLayout)convertView.findViewById(R.id.name_linear);
			holder.codeLinear = (LinearLayout)convertView.findViewById(R.id.code_linear);
			holder.code = (TextView)convertView.findViewById(R.id.order_code_edit1);
					
			// This runs only at inflation. That is enough because every recycled row of this
			// adapter shares the same unchanging flag.
			if (flagType == OrderDetailActivity.FROM_PAYMENT) {
				holder.rideCardLayout.setVisibility(View.GONE);
				holder.singleLine.setVisibility(View.GONE);
			} else  if (flagType == OrderDetailActivity.FROM_ORDER_LIST){
				holder.rideCardLayout.setVisibility(View.VISIBLE);
				holder.singleLine.setVisibility(View.VISIBLE);
			} else {
				holder.rideCardLayout.setVisibility(View.VISIBLE);
				holder.singleLine.setVisibility(View.VISIBLE);
			}
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The background is reapplied on each bind, whether the row is new or recycled.
		holder.relat.setBackgroundResource(R.drawable.passenger_infos_center_image);
		
		holder.order_pay_num.setText(position+1+"");
		// The choice is made per entity from its own user type, and "1" shows the code instead of
		// the name. A null user type throws here.
		if (list.get(position).getUserType().equals("1")) {
			holder.codeLinear.setVisibility(View.VISIBLE);
			holder.nameLinear.setVisibility(View.GONE);
			holder.code.setText(list.get(position).getUserCode());
		} else {
			holder.codeLinear.setVisibility(View.GONE);
			holder.nameLinear.setVisibility(View.VISIBLE);
			holder.name.setText(list.get(position).getName());
		}
		holder.phone.setText(list.get(position).getPhone());
		holder.upStop.setText(list.get(position).getAddress());
		
		// The card text is filled only when the flag leaves the ride card row visible, matching
		// the visibility chosen at inflation.
		if (flagType != OrderDetailActivity.FROM_PAYMENT) {
			String cardStr = list.get(position).getCode();
			// A null or empty card code shows a fixed text instead, so the visible row is never
			// blank.
			if (cardStr == null || cardStr.equals("")) {
				holder.rideCard.setText("164315-1");
			}else {
				holder.rideCard.setText(cardStr);
			}
		}
		return convertView;
	}
	
	/**
	 * Holder for one row's views, stored in the tag of each inflated row.
	 */
	class ViewHolder {
		public TextView order_pay_num,name,phone,upStop,code,rideCard;
		public RelativeLayout relat;
		public LinearLayout rideCardLayout,nameLinear,codeLinear;
		public View singleLine;
	}

}
