/*
 * Binds parallel arrays of passenger names, phones, boarding stops and ride dates into the rows of
 * a refund detail list, one row per phone entry, and opens a calendar screen when a row's ride
 * date is tapped. getView reuses a recycled row through the ViewHolder kept in its tag, fills each
 * field from the arrays at the same position, and attaches a listener that turns that row's
 * comma-separated dates into a sorted list for CalendarDetailActivity. The label of the name field
 * depends on the logged-in user's type, which is read from PublicApplication on every bind.
 */
package com.zt.cbus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.cbus.ui.CalendarDetailActivity;
import com.zt.publicmodule.core.Constant.PublicApplication;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 退款指派详情页passenger  adapter
 */

public class PassengeeRefundDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Holds the holder of the row being bound; getView overwrites it on every call, so its value
	 * only means something within one call.
	 */
	private ViewHolder holder = null;

	private String[] names = null;
	private String[] phones = null;
	private String[] onStops = null;
	private String[] dates = null;

	public PassengeeRefundDetailAdapter(Context context, String[] names,
			String[] phones, String[] onStops, String[] dates) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.names = names;
		this.phones = phones;
		this.onStops = onStops;
		this.dates = dates;
	}

	@Override
	public int getCount() {
		// The phones array sets the row count, so names, onStops and dates, when not empty, must
		// be at least as long as phones, because each is indexed by the same position.
		return phones.length;
	}

	@Override
	public Object getItem(int i) {
		// Rows are not exposed as items: getItem and getItemId return fixed values.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_passenger_info,null);
			holder = new ViewHolder();

			holder.nametextView1 = (EditText) convertView
					.findViewById(R.id.order_name_edit1);
			holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
			holder.refund_date = (TextView) convertView
					.findViewById(R.id.refund_date);
			holder.name_type = (TextView) convertView
					.findViewById(R.id.name_type);
			holder.nametextView2 = (EditText) convertView
					.findViewById(R.id.order_code_edit1);
			holder.phonetextView = (EditText) convertView
					.findViewById(R.id.order_phone_edit1);
			holder.stoptextView = (EditText) convertView
					.findViewById(R.id.order_stop_edit1);
			holder.order_ride_date = (TextView) convertView
					.findViewById(R.id.order_ride_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty array skips its field, leaving whatever text the recycled view already
		// held.
		if (names != null && names.length > 0) {
			// 乘客平姓名
			holder.nametextView1.setText(names[position]);
		}

		// User type "1" labels the field as work ID and employee number; any other type labels it
		// as passenger name.
		if (PublicApplication.userMesEtity.getUserType().equals("1")) {
			holder.name_type.setText("工作证及员工编号");
		} else {
			holder.name_type.setText("乘客姓名");
		}
		if (phones != null && phones.length > 0) {
			// 手机号码
			holder.phonetextView.setText(phones[position]);
		}
		if (onStops != null && onStops.length > 0) {
			// 上车地点
			holder.stoptextView.setText(onStops[position]);
		}
		if (dates != null && dates.length > 0) {
			// 上车日期
			holder.order_ride_date.setText(dates[position]);
		}
		// 乘客编号
		holder.tv01.setText("" + (position + 1));
		//退款日期
		holder.refund_date.setText("退款日期");

    //上车日期点击日历
		holder.order_ride_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dates != null && dates.length > 0) {
					ArrayList<String> list = new ArrayList<String>();
					String curDate = dates[position];
					// Example: "b,,a" splits into b, an empty piece and a; the empty piece is
					// dropped and the string sort gives a, b, so startDate is a and endDate is b.
					String[] ddate = curDate.split(",");
					for (String strdate : ddate) {
						if (!TextUtils.isEmpty(strdate)) {
							list.add(strdate);
						}
					}

					Collections.sort(list);
					Intent intent = new Intent(mContext,
							CalendarDetailActivity.class);
					intent.putExtra("accessMode", "2");
					intent.putExtra("calendarState", "1");
					intent.putExtra("startDate", list.get(0));
					intent.putExtra("endDate", list.get(list.size() - 1));

					//当前被选中的日期存储
					intent.putExtra("goDate", "");
					intent.putExtra("userSelectedGoDate", list);
					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		EditText nametextView1 ;
		EditText phonetextView ;
		EditText stoptextView ;
		EditText nametextView2 ;
		TextView order_ride_date ; 
		TextView tv01 ;
		TextView refund_date ;
		TextView name_type ;
	}
}
