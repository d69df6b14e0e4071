/*
 * Lists the passengers of an order from four parallel arrays indexed by row position. Each row
 * shows a 1-based number, phone and boarding stop, plus either a code or a name. Which of those
 * two appears depends on the current user's type, read from the PublicApplication singleton's
 * userMesEtity on every bind: "1" shows the code, and anything else shows the name. getView
 * inflates a new row on each call and does not use convertView.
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
import com.zt.publicmodule.core.Constant.PublicApplication;

public class OrderPassengerAdapter extends BaseAdapter{
	private PublicApplication app;
	private LayoutInflater mInflater; 
	private Context mContext;
	/**
	 * These are parallel arrays, so entry i of each belongs to row i. The row count comes from
	 * phones, so the other arrays must be at least as long.
	 */
	String[] names=null;
	String[] phones=null;
	String [] upStops=null;
	String [] codes=null;
	/**
	 * These public view fields are overwritten by every getView call, so they always point at the
	 * views of the row built last.
	 */
	public TextView order_pay_num,name,phone,upStop,code;
	private RelativeLayout relat;
	public LinearLayout nameLinear,codeLinear;
	public OrderPassengerAdapter(Context context,String[] name,String[] phone,String [] upStop,String [] code){
		super();
		// The phone array sets the count and must be non-null.
		int count = phone.length;
		app= PublicApplication.getInstance();
		names = new String[count];
		codes = new String[count];
		phones = new String[count];
		upStops = new String[count];
		names = name;
		codes = code;
		phones = phone;
		upStops = upStop;
		mContext = context;
		
		// Obtained from the system service once and used for every row.
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return phones.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on each call, with no reuse of convertView.
		View v = mInflater.inflate(R.layout.adapter_order_passenger_infos_item, null);
		
		relat=(RelativeLayout) v.findViewById(R.id.order_detail_relative); 
		
		order_pay_num = (TextView) v.findViewById(R.id.tv01);
		
		name = (TextView) v.findViewById(R.id.order_name_edit1);
		
		code = (TextView) v.findViewById(R.id.order_code_edit1);
		
		phone = (TextView)v.findViewById(R.id.order_phone_edit1);
		
		upStop = (TextView)v.findViewById(R.id.order_upstop_edit1);
		
		nameLinear = (LinearLayout)v.findViewById(R.id.name_linear);
		
		codeLinear = (LinearLayout)v.findViewById(R.id.code_linear);
		
		relat.setBackgroundResource(R.drawable.passenger_infos_center_image);
		
		// The expression is evaluated left to right, so the number is added before the empty
		// string. For example, position 0 shows 1.
		order_pay_num.setText(position+1+"");
		
		// A null user type throws here. Both layouts are given an explicit visibility in each
		// branch.
		if (app.userMesEtity.getUserType().equals("1")) {
			nameLinear.setVisibility(View.GONE);
			codeLinear.setVisibility(View.VISIBLE);
			code.setText(codes[position]);
		} else {
			nameLinear.setVisibility(View.VISIBLE);
			codeLinear.setVisibility(View.GONE);
			name.setText(names[position]);
		}
		phone.setText(phones[position]);
		upStop.setText(upStops[position]);
		
		return v;
	}
	
}
