/*
 * Multi-select date picker: it reads a date range and mode from the starting intent, builds a
 * CalendarView adapter into a seven-column grid inside a ViewFlipper, and keeps the picked dates
 * in the adapter's userSelectGoList. The adapter reports taps through mhandler to handleMessage,
 * which toggles the tapped date and redraws. When lineType is "0", the "ddate" array from the
 * intent is loaded once as the initial selection. The confirm button returns the list under "data"
 * with the given index and RESULT_OK; the back key instead saves a non-empty list to
 * PublicApplication.userMesEtity and finishes without a result.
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
import android.text.TextUtils;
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

import java.util.ArrayList;

/**
 * 选择日期
 *
 */
public class RefundCalendarActivity extends BaseActivity implements CommonHandler.MessageHandler{

    private ViewFlipper flipper = null;
    private CalendarView calV = null;// 自定义日历界面的adapter
    private ScrollView sv01 = null;// 使月历数据在手机上部可完全显示的ScrollView
    private NewGridView gridView = null;// 显示日历数据的grid类
    private TextView topText = null;// 显示日历标题的TEXTVIEW
    private Button btn;
    private int screenWidth;
    private PublicApplication app;// 全局应用实例
    private String accessMode="";// 进入日历的位置标识
    private String calendarState = "";// 日历状态
    private String startDate = "";
    private String endDate = "";
    private String goDate = "";
    private String lineType = "";// 线路类型
    /**
     * Taken from the intent (default 0) and returned unchanged alongside the chosen dates.
     */
    private int index = 0;// 随选择结果一并返回的序号
    /**
     * Keeps the preset from being reapplied on later resumes, which would overwrite the user's
     * edits.
     */
    private boolean presetApplied = false;// 是否已载入预设日期
    /**
     * CommonHandler forwards messages to this activity's handleMessage; the same handler is passed
     * to CalendarView for its tap messages.
     */
    private Handler mhandler = new CommonHandler(this); // 接收日历点击日期的消息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_detail_calendar, false);
        //得到手机屏幕宽度参数
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        setTitle(true,"日期选择");
        // 通过PublicApplication类获取全局变量
        app = PublicApplication.getInstance();
        // 获取包含日历的ViewFlipper类
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        flipper.removeAllViews();
        // Must precede the CalendarView constructor, which receives these values; a missing extra
        // becomes null, replacing the empty-string default.
        getActivityIntent();
        // 创建日历适配器
        calV = new CalendarView(this,getResources(), mhandler,accessMode,calendarState,startDate,endDate,goDate);
        sv01 = (ScrollView) findViewById(R.id.sv01);
        // The grid is created here, so this call has to come before setAdapter and addView below.
        addGridView();// 添加一个gridView
        gridView.setAdapter(calV);// 将gridView的适配器设为自定义的适配器，并显示对应月份日历
        flipper.addView(gridView, 0);// 将gridView添加到flipper中
        topText = (TextView) findViewById(R.id.toptext);
        addTextToTopTextView(topText);// 设置日历标题
        btn = (Button) findViewById(R.id.line_detail_calendar_ok);
        btn.setOnClickListener(new MyOnClick());
        btn.setText("确定");
    }

    @Override
    protected void onResume() {
        sv01.smoothScrollTo(0, 0);
        // Runs only once and only for lineType "0"; that intent must carry a "ddate" array, since
        // the loop below does not handle a null array.
        if(!presetApplied && !TextUtils.isEmpty(lineType) && lineType.equals("0")){
            presetApplied = true;
            String[] ddate = getIntent().getStringArrayExtra("ddate");
            ArrayList<String> list =new ArrayList<>();
            for(String date:ddate){
                list.add(date);
            }
            // An empty array keeps the adapter's existing list; otherwise the adapter's list is
            // replaced by this new one.
            if(list.size() > 0){
                calV.userSelectGoList = list;
                calV.notifyDataSetChanged();
            }
        }
        super.onResume();
    }

    /**
     * 添加GridView
     */
    private void addGridView() {
        // 宽度填满父布局，高度自适应
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new NewGridView(this);
        // 每周七天，七列
        gridView.setNumColumns(7);
        // 整个GridView的列宽等于整个屏幕的列宽
        gridView.setColumnWidth(screenWidth / 7);
        // 设置GRIDVIEW的垂直居中
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        // 设置透明的选择器
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setBackgroundColor(getResources().getColor(R.color.calender_bg_color));
        gridView.setLayoutParams(params);
    }

    /**
     * 设置顶部的日历标题
     */
    public void addTextToTopTextView(TextView view) {
        view.setBackgroundColor(getResources().getColor(R.color.calendar_title_color));
        // The title text is derived from the start and end dates read from the intent.
        view.setText(CalendarTools.getCalenderTitle(startDate, endDate));
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.DEFAULT_BOLD);
    }



    @Override
    protected void handleTitleBarLeftButtonEvent() {
        super.handleTitleBarLeftButtonEvent();
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key it finishes itself and returns false; every other key gets the default
        // handling.
        boolean b = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only a non-empty selection is saved, so backing out with nothing picked leaves
                // any earlier stored list in place.
                if(calV.userSelectGoList.size()>0) {
                    PublicApplication.userMesEtity.setUserSelectGoList(calV.userSelectGoList);
                }
                this.finish();
                break;
            default:
                b = super.onKeyDown(keyCode, event);

        }
        return b;
    }

    private Intent intent;
    private void getActivityIntent() {
        // 获取上个页面传过来的参数变量
        intent = getIntent();
        accessMode = intent.getStringExtra("accessMode");
        calendarState = intent.getStringExtra("calendarState");
        startDate = intent.getStringExtra("startDate");
        endDate = intent.getStringExtra("endDate");
        goDate = intent.getStringExtra("goDate");
        lineType = intent.getStringExtra("lineType");
        index = intent.getIntExtra("index", 0);
    }

    public class MyOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With nothing picked the screen stays open and shows a prompt.
            if (calV.userSelectGoList.size() <= 0) {
                Toast.makeText(getApplicationContext(), "请选择日期", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                // The caller receives the adapter's selection list under "data" and its own index
                // under "index".
                intent.putExtra("data", calV.userSelectGoList);
                intent.putExtra("index", index);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private Dialog dialog;
    public HintDialog.HintOnClickListener listener = new HintDialog.HintOnClickListener() {
        @Override
        public void OnClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * 处理日历点击日期的消息，切换该日期的选中状态并刷新显示。
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // Message 1 carries the tapped date string; tapping a date once adds it and tapping
            // the same date again removes it, so the list never holds duplicates from taps.
            case 1:{
                String mDate = (String) msg.obj;
                if(calV.userSelectGoList.contains(mDate))
                    calV.userSelectGoList.remove(mDate);
                else
                    calV.userSelectGoList.add(mDate);
                calV.notifyDataSetChanged();
                break;
            }
            default:
                break;
        }
    }
}
