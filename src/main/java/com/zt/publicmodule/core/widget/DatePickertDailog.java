/*
 * Shows an alert dialog with either a date picker (type "date") or a 24-hour time picker (any
 * other type). initView picks one from the same inflated layout. In date mode, the earliest day
 * that can be chosen depends on a 17:00 check. Pressing the positive button formats the picked
 * value as yyyy-MM-dd or HH:mm and passes the string to OnDateTimeListener.onDateSet.
 */
package com.zt.publicmodule.core.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.zt.publicmodule.R;
import com.zt.publicmodule.core.util.PubFun;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class DatePickertDailog extends AlertDialog implements DialogInterface.OnClickListener{

	private Context context;
	private OnDateTimeListener mCallback;
	private SimpleDateFormat formatDate;
	private SimpleDateFormat formatTime;
	private SimpleDateFormat formatDateTime;
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private String type;

	public DatePickertDailog(Context context, OnDateTimeListener callback,
                             int theme,long time,String type) {
		
		super(context, theme);
		this.context = context;
		mCallback = callback;
		this.type=type;
		formatDate = new SimpleDateFormat("yyyy-MM-dd");
		formatTime = new SimpleDateFormat("HH:mm");
		formatDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// text 与按钮监听
		this.setButton( DialogInterface.BUTTON_POSITIVE, "确定", this);
		this.setButton( DialogInterface.BUTTON_NEGATIVE, "取消", this);
		// initView runs inside the constructor and branches on type, so type must be assigned
		// above this line.
		View view = initView(context,time);
		if(view != null) {
			this.setView(view);
		}
	}

	
	/**初始化视图，主要是日历控件和时间控件**/
	private View initView(Context context,long time) {
		
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		
    	LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.date_picker_layout,null);
    	
    	mDatePicker = (DatePicker)view.findViewById(R.id.datePicker1);
    	mTimePicker = (TimePicker)view.findViewById(R.id.timePicker1);
    	
    	if(type.equals("date")){
    		// Calendar months start at zero, so month index 2 becomes 3. Single-digit parts stay
    		// unpadded, as in "-3-5", which SimpleDateFormat still parses against MM and dd.
    		String date=mCalendar.get(Calendar.YEAR) + "-" + (mCalendar.get(Calendar.MONTH)+1) + "-" + mCalendar.get(Calendar.DAY_OF_MONTH);
    		
    		// 当天17点之后最早只能选后天，否则最早选明天
    		date=date+" 17:00:00";
    		
    		Date tempDate;
			try {
				tempDate = formatDateTime.parse(date);
				// The check compares now with 17:00 on the day of the passed time. If
				// PubFun.compareDate returns a positive value, the minimum is two days from now;
				// otherwise it is one day from now.
				if(PubFun.compareDate(new Date(), tempDate)>0){
	    			Calendar calendar=Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_YEAR, 2);
		        	mDatePicker.setVisibility(View.VISIBLE);
		        	// setMinDate takes milliseconds, so the current time of day is carried into
		        	// the limit.
		        	mDatePicker.setMinDate(calendar.getTimeInMillis());
	    		}else{
	    			Calendar calendar=Calendar.getInstance();
					calendar.add(Calendar.DAY_OF_YEAR, 1);
		        	mDatePicker.setVisibility(View.VISIBLE);
		        	mDatePicker.setMinDate(calendar.getTimeInMillis());
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
			

    		
    	}else{
    		mTimePicker.setVisibility(View.VISIBLE);
    		mTimePicker.setIs24HourView(true);
    		mTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
    		mTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
    	}
		return view;
	}



	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:// 确定
			if(type.equals("date")){
				if(mDatePicker != null) {
					Calendar calendar = Calendar.getInstance();
					// calendar.set keeps the current hour, minute and second, but only the date
					// part reaches the yyyy-MM-dd output.
					calendar.set(mDatePicker.getYear(),mDatePicker.getMonth(),mDatePicker.getDayOfMonth());
					mCallback.onDateSet(formatDate.format(calendar.getTimeInMillis()));
				}
			}else{
				if(mTimePicker != null) {
					Calendar calendar = Calendar.getInstance();
					// Time mode still reads the date picker's year, month and day, yet only HH:mm
					// is formatted.
					calendar.set(mDatePicker.getYear(),
							mDatePicker.getMonth(),mDatePicker.getDayOfMonth(),
							mTimePicker.getCurrentHour(),mTimePicker.getCurrentMinute());
					mCallback.onDateSet(formatTime.format(calendar.getTimeInMillis()));
				}
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:// 取消
			// Nothing is sent to the callback. AlertDialog closes itself after any of its buttons
			// is clicked.
			break;
		}

	}

	/**自定义的时间监听器，用于回调，返回时间**/
	public interface OnDateTimeListener {
		/**
		 * Receives yyyy-MM-dd in date mode and HH:mm otherwise.
		 */
		public void onDateSet(String dateStr);
	}
}
