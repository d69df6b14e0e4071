/*
 * Shows each passenger of an order being placed as a row built from parallel arrays of names,
 * phones, boarding stops and ride dates, and opens CalendarDetailActivity when a ride date is
 * tapped. getView inflates or reuses a row, caches its views in a ViewHolder stored in the row's
 * tag, and fills the fields from the same position in every array. It then binds a click listener
 * that collects that row's dates. The name field's label is chosen from the user type held in
 * PublicApplication.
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
 * passenger 下单详情列表adapter
 */

public class PassengerDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared across calls; each getView call overwrites it with the holder of the row it is
     * binding.
     */
    private ViewHolder holder = null;

    private String[] names = null;
    private String[] phones = null;
    private String[] onStops = null;
    private String[] dates = null;

    public PassengerDetailAdapter(Context context,
                                  String[] names, String[] phones, String[] onStops,
                                  String[] dates) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);

        this.names = names;
        this.phones = phones;
        this.onStops = onStops;
        this.dates = dates;
    }

    @Override
    public int getCount() {
        // The row count comes from phones alone, so every non-empty array among names, onStops and
        // dates needs at least phones.length entries.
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
            convertView = inflater.inflate(R.layout.adapter_passenger_info, null);
            holder = new ViewHolder();

            holder.nametextView1 = (EditText) convertView.findViewById(R.id.order_name_edit1);
            holder.tv01 = (TextView) convertView.findViewById(R.id.tv01);
            holder.name_type = (TextView) convertView.findViewById(R.id.name_type);
            holder.nametextView2 = (EditText) convertView.findViewById(R.id.order_code_edit1);
            holder.phonetextView = (EditText) convertView.findViewById(R.id.order_phone_edit1);
            holder.stoptextView = (EditText) convertView.findViewById(R.id.order_stop_edit1);
            holder.order_ride_date = (TextView) convertView.findViewById(R.id.order_ride_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty or null array leaves the field untouched, so a recycled row keeps its earlier
        // text.
        if (names != null && names.length > 0) {
            //乘客平姓名
            holder.nametextView1.setText(names[position]);
        }
        if (PublicApplication.userMesEtity.getUserType().equals("1")) {
            holder.name_type.setText("工作证及员工编号");
        } else {
            holder.name_type.setText("乘客姓名");
        }
        if (phones != null && phones.length > 0) {
            //手机号码
            holder.phonetextView.setText(phones[position]);
        }
        if (onStops != null && onStops.length > 0) {
            //上车地点
            holder.stoptextView.setText(onStops[position]);
        }
        if (dates != null && dates.length > 0) {
            //上车日期
            holder.order_ride_date.setText(dates[position]);
        }
        //乘客编号
        holder.tv01.setText((position + 1) + "");
        
        //上车日期点击日历
        holder.order_ride_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dates != null && dates.length > 0) {
					ArrayList<String> list = new ArrayList<String>();
					String curDate = dates[position];
					String[] ddate = curDate.split(",");
					for (String strdate : ddate) {
						if (!TextUtils.isEmpty(strdate)) {
							list.add(strdate);
						}
					}

					// The sort is by string order, so the earliest date comes first only when
					// every piece has the same fixed-width format; for "c,a,b" the list becomes a,
					// b, c, giving startDate a and endDate c.
					Collections.sort(list);
					Intent intent = new Intent(mContext,CalendarDetailActivity.class);
					intent.putExtra("accessMode", "2");
					intent.putExtra("calendarState", "1");
					intent.putExtra("startDate", list.get(0));
					intent.putExtra("endDate", list.get(list.size() - 1));
		
					//当前被选中的日期存储
					intent.putExtra("goDate", "");
					// The whole sorted list goes as userSelectedGoDate while goDate is sent empty;
					// accessMode "2" and calendarState "1" are fixed for this screen.
					intent.putExtra("userSelectedGoDate", list);
					mContext.startActivity(intent);
				}
			}
		});

        return convertView;
    }

    class ViewHolder {
        EditText nametextView1;
        EditText phonetextView;
        EditText stoptextView;
        EditText nametextView2;
        TextView order_ride_date;
        TextView tv01;
        TextView name_type;
    }
}
