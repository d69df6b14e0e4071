/*
 * Shows an alert dialog with either a date picker or a 24-hour time picker, chosen by whether type
 * equals "date". Unlike DatePickertDailog, the date picker here starts at the passed time and has
 * no 17:00 cutoff; days before that time's date cannot be chosen. The constructor inflates the
 * view through initView and routes both buttons to this object's onClick. On confirm, onClick
 * formats the picked date as yyyy-MM-dd, or the picked time as HH:mm, and passes it to
 * OnDateTimeListener.onDateSet.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**日期，时间显示框**/
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class DatePickertNormalDailog extends AlertDialog implements DialogInterface.OnClickListener{

	private Context context;
	private OnDateTimeListener mCallback;
	private SimpleDateFormat formatDate;
	private SimpleDateFormat formatTime;
	private SimpleDateFormat formatDateTime;
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private String type;

	public DatePickertNormalDailog(Context context, OnDateTimeListener callback,
                                   int theme, long time, String type) {
		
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
		// initView branches on type, so type is assigned before this call.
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
    		// Calendar.DATE is the same field as DAY_OF_MONTH. With a null change listener, the
    		// picker's value is read only when the user confirms.
    		mDatePicker.init(mCalendar.get(Calendar.YEAR),mCalendar.get(Calendar.MONTH),
        			mCalendar.get(Calendar.DATE), null);
        	mDatePicker.setVisibility(View.VISIBLE);
        	// The minimum is the exact instant passed in. Passing the current time blocks every
        	// day before today.
        	mDatePicker.setMinDate(mCalendar.getTimeInMillis());
    	}else{
    		mTimePicker.setVisibility(View.VISIBLE);
    		// Shows a 24-hour clock, matching the HH:mm format used on confirm.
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
					// Only the year, month and day are replaced; the rest of the current time
					// stays but is not formatted.
					calendar.set(mDatePicker.getYear(),mDatePicker.getMonth(),mDatePicker.getDayOfMonth());
					mCallback.onDateSet(formatDate.format(calendar.getTimeInMillis()));
				}
			}else{
				if(mTimePicker != null) {
					Calendar calendar = Calendar.getInstance();
					// The date picker's values are read here as well, though HH:mm only shows the
					// hour and minute.
					calendar.set(mDatePicker.getYear(),
							mDatePicker.getMonth(),mDatePicker.getDayOfMonth(),
							mTimePicker.getCurrentHour(),mTimePicker.getCurrentMinute());
					mCallback.onDateSet(formatTime.format(calendar.getTimeInMillis()));
				}
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:// 取消
			// No callback runs; the dialog closes by default after the click.
			break;
		}

	}

	/**自定义的时间监听器，用于回调，返回时间**/
	public interface OnDateTimeListener {
		public void onDateSet(String dateStr);
	}
}
