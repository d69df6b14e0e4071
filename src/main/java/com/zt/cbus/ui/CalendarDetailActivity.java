/*
 * Shows a read-only or selectable month calendar. The mode, state, date range, goDate and
 * preselected dates are read from the launching intent and handed to a CalendarView adapter, which
 * sits in a 7-column NewGridView inside a ViewFlipper. Messages with what 1 carrying a date string
 * arrive through the CommonHandler given to CalendarView. handleMessage toggles that date in the
 * adapter's selection list and redraws the grid. The header text is built from the start and end
 * dates by CalendarTools.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zt.cbus.R;
import com.zt.cbus.calendar.CalendarTools;
import com.zt.cbus.calendar.CalendarView;
import com.zt.cbus.calendar.NewGridView;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 日历总布局
 */
public class CalendarDetailActivity extends BaseActivity implements
        CommonHandler.MessageHandler {
    private ViewFlipper flipper = null;
    private CalendarView calV = null;
    private ScrollView sv01 = null;
    private Intent intent;
    private NewGridView gridView = null;
    private TextView topText = null;
    private int screenWidth;
    private String accessMode = "";
    private String calendarState = "";
    private String startDate = "";
    private String endDate = "";
    private String goDate = "";
    /**
     * Replaced by the intent's "userSelectedGoDate" list when that extra is present. onResume
     * copies it into the adapter only when it is non-empty.
     */
    public ArrayList<String> userSelectGoList = new ArrayList<String>();

    /**
     * Constructed with this activity as the MessageHandler, so messages sent through it reach
     * handleMessage.
     */
    private Handler mhandler = new CommonHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_main, false);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Kept so addGridView can split the screen width into seven equal columns.
        screenWidth = metric.widthPixels;
        setTitle(true, "日期详情");
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Clears the flipper so it holds only the grid added below.
        flipper.removeAllViews();
        // Must run before the CalendarView constructor, which receives the extras it reads.
        getActivityIntent();
        calV = new CalendarView(this, this.getResources(), mhandler,
                accessMode, calendarState, startDate, endDate, goDate);
        sv01 = (ScrollView) findViewById(R.id.sv01);
        // Has to come before setAdapter, because addGridView is what creates gridView.
        addGridView();
        gridView.setAdapter(calV);
        flipper.addView(gridView);
        topText = (TextView) findViewById(R.id.toptext);
        addTextToTopTextView(topText);
    }

    @Override
    protected void onResume() {
        // Scrolls back to the top each time the screen resumes.
        sv01.smoothScrollTo(0, 0);
        if (userSelectGoList.size() > 0) {
            // Assigns the same list object, so later toggles in handleMessage also change
            // userSelectGoList. If the list is empty, the adapter keeps its own list.
            calV.userSelectGoList = userSelectGoList;
        }
        super.onResume();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            String tempdate = (String) msg.obj;
            // Each message toggles one date. Sending date a twice turns [] into [a] and then back
            // into [], and notifyDataSetChanged redraws the cells.
            if (calV.userSelectGoList.contains(tempdate)) {
                calV.userSelectGoList.remove(tempdate);
            } else {
                calV.userSelectGoList.add(tempdate);
            }
            calV.notifyDataSetChanged();
            break;
        }
    }

    private void getActivityIntent() {
        intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for an absent key, so an absent extra replaces the ""
            // default with null.
            accessMode = intent.getStringExtra("accessMode");
            calendarState = intent.getStringExtra("calendarState");
            startDate = intent.getStringExtra("startDate");
            endDate = intent.getStringExtra("endDate");
            goDate = intent.getStringExtra("goDate");
            // Only a present extra replaces the list. Otherwise the empty list from the field
            // initializer stays.
            if (intent.getStringArrayListExtra("userSelectedGoDate") != null) {
                userSelectGoList = intent
                        .getStringArrayListExtra("userSelectedGoDate");
            }
        }
    }

    /**
     * 添加头部的标题信息
     */
    public void addTextToTopTextView(TextView view) {
        view.setBackgroundColor(getResources().getColor(R.color.calendar_title_color));
        // The header shows the range CalendarTools builds from startDate and endDate.
        view.setText(CalendarTools.getCalenderTitle(startDate, endDate));
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * 添加GridView
     */
    private void addGridView() {
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new NewGridView(this);
        gridView.setNumColumns(7);
        // Integer division gives the column width. A 1080-pixel screen gives 1080 / 7 = 154 pixels
        // per column.
        gridView.setColumnWidth(screenWidth / 7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        // A transparent selector hides the default highlight drawn behind a tapped cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setBackgroundColor(getResources().getColor(R.color.calender_bg_color));
        gridView.setLayoutParams(param);
    }
}
