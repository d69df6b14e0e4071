/*
 * Date-picking screen for a line that builds a CalendarView adapter from intent extras and shows
 * it in a seven-column grid inside a ViewFlipper. Messages with what 1 and a date string, posted
 * to mhandler, toggle that date in calV.userSelectGoList and redraw the grid. The confirm button
 * needs at least one date; it saves the list into app.userMesEtity and opens
 * CustomPassengerInfosActivity. Leaving by back saves a non-empty selection the same way, and
 * onResume puts a saved selection back into the calendar.
 */
package com.zt.cbus.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zt.cbus.R;
import com.zt.cbus.calendar.CalendarTools;
import com.zt.cbus.calendar.CalendarView;
import com.zt.cbus.calendar.NewGridView;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.wbus.ui.BaseActivity;

/**
 * 线路日期详情界面
 */
public class LineDetailCalendarActivity extends BaseActivity implements CommonHandler.MessageHandler {
	private PublicApplication app;
	private ViewFlipper flipper = null;// 页卡切换容器
	private CalendarView calV = null;// 日期的主视图
	private ScrollView sv01 = null;// 滚动容器
	private NewGridView gridView = null;//日历的主显示区域；
	private TextView topText = null;
	private Button btn;

	private int screenWidth;// 屏幕的宽度
	private Intent intent;

	private Dialog dialog;

	private String accessMode = "";// 入口方式
	private String calendarState = "";// 日期状态
	private String startDate = "";// 此班次的开始日期
	private String endDate = "";// 此班次的结束日期
	private String goDate = "";// 此班次的所有去程日期
	private String type = "";
	/**
	 * Passed to CalendarView; CommonHandler forwards its messages to this activity's
	 * handleMessage.
	 */
	private Handler mhandler = new CommonHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_detail_calendar, false);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 获取屏幕分辨率宽度
		setTitle(true, "日期选择");
		app = PublicApplication.getInstance();
		flipper = (ViewFlipper) findViewById(R.id.flipper);// 获得页卡的容器;
		// Cleared so the flipper holds only the grid built below.
		flipper.removeAllViews();// 将容器里的视图清空
		// Must run before CalendarView is built, because the constructor takes these fields;
		// otherwise it would get the "" defaults.
		getActivityIntent();
		calV = new CalendarView(LineDetailCalendarActivity.this, getResources(), mhandler, accessMode, calendarState,
				startDate, endDate, goDate);

		sv01 = (ScrollView) findViewById(R.id.sv01);
		// Creates gridView, which is still null until this call, so it must precede setAdapter.
		addGridView();
		
		gridView.setAdapter(calV);
		flipper.addView(gridView);

		topText = (TextView) findViewById(R.id.toptext);
		addTextToTopTextView(topText);

		btn = (Button) findViewById(R.id.line_detail_calendar_ok);
		btn.setOnClickListener(new MyOnClick());
	}

	@Override
	protected void onResume() {
		sv01.smoothScrollTo(0, 0);
		// A saved selection replaces the calendar's list only when it is non-empty; otherwise the
		// calendar keeps its own list.
		if (app.userMesEtity.getUserSelectGoList().size() > 0) {
			calV.userSelectGoList = app.userMesEtity.getUserSelectGoList();
		}
		super.onResume();
	}

	public class MyOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.line_detail_calendar_ok) {
				// An empty selection only shows a toast and stays on this screen.
				if (calV.userSelectGoList.size() > 0) {
					app.userMesEtity.setUserSelectGoList(calV.userSelectGoList);
					Intent intent = new Intent(LineDetailCalendarActivity.this, CustomPassengerInfosActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 返回时保存用户已选择的日期；
	@Override
	protected void handleTitleBarLeftButtonEvent() {
		super.handleTitleBarLeftButtonEvent();
		// Saves the selection only when non-empty, so an earlier saved list is not overwritten
		// with an empty one.
		if (calV.userSelectGoList.size() > 0) {
			app.userMesEtity.setUserSelectGoList(calV.userSelectGoList);
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (calV.userSelectGoList.size() > 0) {
				app.userMesEtity.setUserSelectGoList(calV.userSelectGoList);
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String date = (String) msg.obj;
			// Toggle: a date already selected is removed, any other is added, so tapping the same
			// day twice unselects it.
			if (calV.userSelectGoList.contains(date)) {
				calV.userSelectGoList.remove(date);
			} else {
				calV.userSelectGoList.add(date);
			}
			calV.notifyDataSetChanged();
			break;

		}
	}

	// 获得传递过来的值
	private void getActivityIntent() {
		intent = getIntent();
		type = intent.getStringExtra("type");
		accessMode = intent.getStringExtra("accessMode");
		calendarState = intent.getStringExtra("calendarState");
		startDate = intent.getStringExtra("startDate");
		endDate = intent.getStringExtra("endDate");
		goDate = intent.getStringExtra("goDate");
	}

	/**
	 * 添加头部的日历标题
	 */
	public void addTextToTopTextView(TextView view) {
		view.setBackgroundColor(getResources().getColor(R.color.calendar_title_color));
		// The title text comes from the line's start and end dates read in getActivityIntent.
		view.setText(CalendarTools.getCalenderTitle(startDate, endDate));
		view.setTextColor(Color.WHITE);
		view.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/**
	 * 添加GridView
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		gridView = new NewGridView(this);
		gridView.setNumColumns(7);// 一列七格 对应星期7天
		// Integer division spreads the width over seven days, for example 1080 px gives columns of
		// 154 px.
		gridView.setColumnWidth(screenWidth/7);// 设置列的宽度
		gridView.setGravity(Gravity.CENTER_VERTICAL);// 垂直居中
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除选中背景图片
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setBackgroundColor(getResources().getColor(R.color.calender_bg_color));
		gridView.setLayoutParams(params);
	}
	
	//自定义HintDialog的点击事件
	public HintDialog.HintOnClickListener listener = new HintDialog.HintOnClickListener() {
		@Override
		public void OnClick(View view) {
			dialog.dismiss();
		}
	};

}
