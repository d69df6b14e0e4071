/*
 * Lists the passengers of a refund request from parallel arrays and lets the user pick each
 * passenger's refund dates on a calendar. Rows show name, number, phone, stop and a refund date
 * taken from dateSelect. Tapping the refund date splits that row's comma-separated dates and
 * starts RefundCalendarActivity for a result through the hosting COrderRefundDetailActivity.
 * lineType, which only the second constructor sets, chooses the calendar's access mode and is
 * passed along. The arrays are held by reference and dateSelect is read on every bind, so changes
 * to that array show once the list is refreshed.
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
import com.zt.cbus.ui.COrderRefundDetailActivity;
import com.zt.cbus.ui.RefundCalendarActivity;
import com.zt.publicmodule.core.Constant.PublicApplication;

/**
 * 退款指派详情页退款人员adapter
 */
public class RefundDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ViewHolder holder = null;

	private String[] names = null;
	private String[] phones = null;
	private String[] onStops = null;
	private String[] dates = null;
	private String[] dateSelect = null;
	/**
	 * Stays empty unless the second constructor is used; an empty lineType takes the else branch
	 * in the click handler.
	 */
	private String lineType = "";

	public RefundDetailAdapter(Context context, String[] names,
			String[] phones, String[] onStops, String[] dates, String[] dateSelect) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);

		this.names = names;
		this.phones = phones;
		this.onStops = onStops;
		this.dates = dates;
		this.dateSelect = dateSelect;

	}
	
	public RefundDetailAdapter(Context context, String[] names,
			String[] phones, String[] onStops, String[] dates, String[] dateSelect, String lineType) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);

		this.names = names;
		this.phones = phones;
		this.onStops = onStops;
		this.dates = dates;
		this.dateSelect = dateSelect;
		this.lineType = lineType;

	}

	@Override
	public int getCount() {
		// phones sets the row count, so the other non-empty arrays, including dateSelect, must
		// have at least phones.length entries.
		return phones.length;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_refund_info,	null);
			holder = new ViewHolder();

			holder.nametextView1 = (EditText) convertView .findViewById(R.id.order_name_edit1);
			holder.name_type = (TextView) convertView .findViewById(R.id.name_type);
			holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
			holder.order_refund_date = (TextView) convertView.findViewById(R.id.order_refund_date);
			holder.nametextView2 = (EditText) convertView.findViewById(R.id.order_code_edit1);
			holder.phonetextView = (EditText) convertView.findViewById(R.id.order_phone_edit1);
			holder.stoptextView = (EditText) convertView.findViewById(R.id.order_stop_edit1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Unlike the other fields, the row number is set only when names is non-empty.
		if (names != null && names.length > 0) {
			// 乘客平姓名
			holder.nametextView1.setText(names[position]);
			// 乘客编号
			holder.tv01.setText((position + 1)+"");
		}
		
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
		
		//默认退款日期
		if(dateSelect != null && dateSelect.length >0 && !TextUtils.isEmpty(dateSelect[position])){
			// Only a non-empty dateSelect entry fills the refund date. A null or empty entry
			// clears the field.
			holder.order_refund_date.setText(dateSelect[position]);
		}else{
			holder.order_refund_date.setText("");
		}

		holder.order_refund_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A row whose dates entry is empty or null does nothing when tapped.
				if (dates != null && dates.length > 0) {
					String dp = dates[position];
					if(TextUtils.isEmpty(dp)){
						return ;
					}
					String[] ddate = dp.split(",");
					Intent intent = new Intent(mContext,
							RefundCalendarActivity.class);
					// lineType "0" sends accessMode "2", and any other or empty lineType sends
					// "1"; calendarState reaches the activity as "0" either way, because the put
					// below replaces the value set in the branch.
					if(!TextUtils.isEmpty(lineType) && lineType.equals("0")){
						intent.putExtra("accessMode", "2");
						intent.putExtra("calendarState", "1");
					}else{
						intent.putExtra("accessMode", "1");
						intent.putExtra("calendarState", "0");
					}
					
					intent.putExtra("calendarState", "0");
					// These dates are not sorted: startDate and endDate are the first and last
					// pieces as written, so "a,b,c" gives a and c, and the unsplit string also
					// goes as goDate.
					intent.putExtra("startDate", ddate[0]);
					intent.putExtra("endDate", ddate[ddate.length - 1]);
					intent.putExtra("goDate", dp);
					intent.putExtra("index", position);
					intent.putExtra("lineType", lineType);
					// The row position goes as index, along with lineType and the split dates. The
					// launch that follows casts mContext to COrderRefundDetailActivity, so the
					// adapter must be built with that activity as its context, and the result
					// comes back to it under request code 21.
					intent.putExtra("ddate", ddate);

					((COrderRefundDetailActivity) mContext).startActivityForResult(intent, 21);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		EditText nametextView1 ;
		EditText phonetextView;
		EditText stoptextView ;
		EditText nametextView2 ;
		TextView order_refund_date ; 
		TextView tv01 ;
		TextView name_type ;
	}
}
