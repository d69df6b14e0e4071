/*
 * Provides one removable row that holds a date. Tapping the row opens a DatePickertDailog in date
 * mode, starting from now. The chosen date is written into the row's text, and a Message with the
 * row's index and the date string is posted to the Handler given at construction. Tapping the
 * minus icon passes this row to the registered OnDeleteLister, so the owner can remove it. The
 * index is read when a date is picked, not when the dialog opens.
 */
package com.zt.publicmodule.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.publicmodule.R;

public class DateTextLayout extends LinearLayout {
	private Context mContext;
	private RelativeLayout useCarDateTwoLinear;
	private TextView useCarDateTwoText;
	private ImageView useCarDateMinus;
	private ContextThemeWrapper contextTheme;

	private OnDeleteLister onDeleteLister;
	private Handler handler;

	/**
	 * Stays 0 until the owner calls setIndex. It is the only thing that tells this row apart in
	 * handler messages.
	 */
	private int index = 0;

	/**
	 * This constructor inflates nothing and leaves handler and contextTheme null, so the row stays
	 * empty.
	 */
	public DateTextLayout(Context context) {
		super(context);
	}

	public DateTextLayout(Context context, Handler handler) {
		super(context);
		// initView runs before handler and contextTheme are assigned. Both are read only inside
		// click callbacks, which fire after the constructor returns.
		initView(context);
		mContext = context;
		this.handler = handler;
		
		// The picker dialog is built with this wrapper and theme 0, so its look comes from the
		// pickerdialog style.
		contextTheme=new ContextThemeWrapper(context, R.style.pickerdialog);
	}

	// 初始化视图
	private void initView(Context context) {
		// 生成主视图
		View view = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.date_text_layout, null);
		// 绑定主视图元素
		useCarDateTwoLinear = (RelativeLayout) view
				.findViewById(R.id.use_car_date_two_linear);
		useCarDateTwoLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog mTimeSeletDialog = new DatePickertDailog(contextTheme,
						new DatePickertDailog.OnDateTimeListener() {
							@Override
							public void onDateSet(String dateStr) {
								// 从其中得到值
								useCarDateTwoText.setText(dateStr);
								
								// 发送到handlers进行统一处理
								Message messaeg = new Message();
								Bundle b = new Bundle();
								b.putInt("index", index);
								b.putString("date", dateStr);
								messaeg.setData(b);
								// The message has no what code, so receivers tell rows apart by
								// the "index" entry in the bundle.
								handler.sendMessage(messaeg);
								
							}
						}, 0, System.currentTimeMillis(), "date");
				mTimeSeletDialog.show();
			}
		});
		useCarDateTwoText = (TextView) view
				.findViewById(R.id.use_car_date_two);
		
		
		useCarDateMinus = (ImageView) view
				.findViewById(R.id.use_car_date_minus);
		useCarDateMinus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setOnDeleteLister must have been called before the minus icon is tapped.
				onDeleteLister.onDelete(DateTextLayout.this);
			}
		});

		// The layout was inflated without a parent, so it is attached here as this LinearLayout's
		// only child.
		addView(view);
	}

	// 删除的监听器
	public interface OnDeleteLister {
		void onDelete(DateTextLayout userDate);
	}

	public void setOnDeleteLister(OnDeleteLister onDeleteLister) {
		this.onDeleteLister = onDeleteLister;
	}
	

	public int getIndex() {
		return index;
	}


	public void setIndex(int index) {
		this.index = index;
	}
	
}
