/*
 * Lets a logged-in user request a refund for one order. On create it reads the order id from the
 * intent, builds a seven-column calendar grid and loads the order through refundPay; the reply
 * fills the line name, order date and a spinner of passengers. Picking a passenger shows that
 * passenger's price and, for state "0", a fixed start date, or, for state "1", reloads the
 * calendar with that passenger's date range, where taps toggle dates. The submit button builds
 * mParams and asks refundPrice for the amount, which a HintDialog shows. Confirming sends the same
 * mParams to refundSubmit and opens AllRefundActivity.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zt.cbus.R;
import com.zt.cbus.adapter.SpinnerAdapter;
import com.zt.cbus.calendar.CalendarTools;
import com.zt.cbus.calendar.CalendarView;
import com.zt.cbus.calendar.NewGridView;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.CityAreaEntity;
import com.zt.publicmodule.core.model.OrderArrayListEntity;
import com.zt.publicmodule.core.model.OrderDetailEntity;
import com.zt.publicmodule.core.model.OrderEntity;
import com.zt.publicmodule.core.model.OrderSubEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.CommonHandler;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ApplyRefundActivity extends BaseActivity implements CommonHandler.MessageHandler {
    private static final String TAG = "ApplyRefundActivity";


    /**
     * Dialog that shows the quoted refund amount; the shared listener dismisses it, so it is set
     * in refundPrice before either of its buttons can be tapped.
     */
    private Dialog priceDialog;

    private ViewFlipper flipper = null;
    private CalendarView calV = null;

    /**
     * Width in pixels, read in onCreate before addGridView divides it by 7 for the column width,
     * so 1080 gives 154 per column.
     */
    private int screenWidth;
    private ScrollView sv01 = null;
    private NewGridView gridView = null;
    private TextView topText = null;

    private Intent intent;
    /**
     * Both mode strings are fixed to "1" and "2" by getActivityIntent and are only passed through
     * to the CalendarView constructor.
     */
    private String accessMode = "";
    private String calendarState = "";

    private SettingPreference settingsPreference;
    private User user;

    /**
     * Taken from the "orderId" extra; stays null if the extra is absent and is then sent as null
     * to refundPay.
     */
    private String orderId;
    /**
     * These three are filled only when refundPay succeeds and are null until then, which is why
     * the submit button first checks lineEntity.
     */
    private OrderArrayListEntity orderEntity;
    private OrderSubEntity lineEntity;
    private List<OrderDetailEntity> userList;

    private TextView lineNameText;
    private TextView orderDateText;

    private Spinner refundUserSpinner;
    private ImageButton refundUserImgBtn;
    /**
     * Built in the same order as userList, so a spinner position indexes both lists.
     */
    private List<CityAreaEntity> refundUserList;

    private TextView refundMoneyText;
    private EditText refundReasonET;
    private Button btn01;

    /**
     * Order user id (pcode) of the current spinner choice; null until the first selection, and
     * sent as orderUserId.
     */
    private String selectedUserNum;

    private LinearLayout applyRefundLinear;
    private RelativeLayout startDateLayout;
    private TextView startDateText;

    // 消息处理
    private Handler mhandler = new CommonHandler(this);
    /**
     * Built on each submit click and reused by refundSubmit after confirmation, so the submission
     * carries exactly the values that were priced.
     */
    private String[][] mParams;

    /**
     * 日历回调(不能做耗时操作，会影响ANR)
     */
    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled; it carries a date string from the calendar.
        switch (msg.what) {
            case 1:
                String dateStr = (String) msg.obj;

                // 更新
                if (calV.userSelectGoList.contains(dateStr)) {
                    calV.userSelectGoList.remove(dateStr);
                } else {
                    calV.userSelectGoList.add(dateStr);
                }
                calV.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_apply_refund_layout, true);
        this.setTitle(true, "申请退款");

        // The user may be null, and initData then sends no request, leaving the page empty.
        settingsPreference = new SettingPreference(databaseHelper);
        user = settingsPreference.getUser();
        // 获得屏幕的宽度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        // Resizing the window when the keyboard opens keeps the reason field reachable above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        // Clears the layout's children so the grid added below is the only page, at index 0.
        flipper.removeAllViews();
        // Must run before the CalendarView is built, because it sets the accessMode and
        // calendarState passed to it.
        getActivityIntent();
        calV = new CalendarView(ApplyRefundActivity.this, this.getResources(), mhandler, accessMode, calendarState, "", "",
                "");
        sv01 = (ScrollView) findViewById(R.id.sv01);
        // Creates gridView, so it has to come before setAdapter.
        addGridView();
        gridView.setAdapter(calV);
        // 更新當前的日曆
        flipper.addView(gridView, 0);

        topText = (TextView) findViewById(R.id.toptext);
        initView();
        // Runs after initView because the network callback writes into the views found there.
        initData();
        // If calV.startDate is still empty the title stays blank; it is set again when a passenger
        // is selected.
        addTextToTopTextView(topText);
    }

    @Override
    protected void onResume() {
        // 告诉sv01滑动到最顶端
        sv01.smoothScrollTo(0, 0);
        super.onResume();
    }

    // 初始化组件
    public void initView() {
        lineNameText = (TextView) findViewById(R.id.apply_refund_linename);
        orderDateText = (TextView) findViewById(R.id.apply_refund_time);
        refundMoneyText = (TextView) findViewById(R.id.apply_refund_money);

        refundReasonET = (EditText) findViewById(R.id.refund_reason_text);

        refundUserSpinner = (Spinner) findViewById(R.id.apply_refund_user_spinner);
        // Mirrors the spinner's pressed state onto the arrow button; returning false lets the
        // spinner handle the touch as usual.
        refundUserSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (refundUserSpinner.isPressed()) {
                    refundUserImgBtn.setPressed(true);
                }
                return false;
            }
        });
        refundUserImgBtn = (ImageButton) findViewById(R.id.apply_refund_user_imgbtn);

        btn01 = (Button) findViewById(R.id.apply_refund_btn01);
        btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before refundPay has succeeded are ignored.
                if (lineEntity == null) {
                    return;
                }
                // Passes for any state other than "1", and for state "1" only when at least one
                // date is selected; state "1" with an empty selection gets the date toast.
                if (lineEntity.getState().equals("0") || !lineEntity.getState().equals("1") || calV.userSelectGoList.size() > 0) {
                    String reasonStr = refundReasonET.getText().toString().trim();

                    if (ValidateUtils.isNotEmpty(reasonStr)) {
                        String dateStr = Tools.List2String(calV.userSelectGoList);
                        mParams = new String[][]{
                                {"phone", user.getPhone()},
                                {"password", user.getPassword()},
                                {"orderId", orderEntity.getOrderId()},
                                {"stationLineId", lineEntity.getStationLineId()},
                                {"orderUserId", selectedUserNum},
                                {"reason", reasonStr},
                                {"dateList", dateStr}
                        };
                        // Only asks for the price here; the refund is submitted when the dialog is
                        // confirmed.
                        refundPrice(mParams);
                    } else {
                        Toast.makeText(getApplicationContext(), "退款原因不能为空", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "请选择退款日期", Toast.LENGTH_LONG).show();
                }
            }
        });
        applyRefundLinear = (LinearLayout) findViewById(R.id.apply_refund_linear);
        startDateLayout = (RelativeLayout) findViewById(R.id.start_date_relative);
        startDateText = (TextView) findViewById(R.id.start_date);
    }

    private void getActivityIntent() {
        intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }
        // Set the same way whatever the intent holds.
        accessMode = "1";
        calendarState = "2";
    }

    // 添加头部的日期范围标题
    public void addTextToTopTextView(TextView view) {
        String text = "";
        // Without a start date the title text stays empty.
        if (!calV.startDate.equals("")) {
            text = CalendarTools.getCalenderTitle(calV.startDate, calV.endDate).toString();
        }
        view.setBackgroundColor(getResources().getColor(R.color.calendar_title_color));
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.DEFAULT_BOLD);

    }

    /**
     * 添加GridView
     */
    private void addGridView() {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.FILL_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView = new NewGridView(this);
        // One column per weekday; the integer division drops any remainder, so a width of 1000
        // gives 142 per column.
        gridView.setNumColumns(7);
        gridView.setColumnWidth(screenWidth / 7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        // A transparent selector hides the default highlight on tapped cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除选中框颜色
        // The one-pixel gaps let the background colour show through as grid lines.
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setBackgroundColor(getResources().getColor(R.color.calender_bg_color));
        gridView.setLayoutParams(params);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Without a stored user no request is made.
        if (user != null) {
            String[][] params = new String[][]{
                    {"phone", user.getPhone()},
                    {"password", user.getPassword()},
                    {"orderId", orderId},
            };
            LogBus.i(TAG, "refundPay@orderId = " + orderId);
            NetApi.refundPay(this, params, new NetResponseListener(this, false) {
                @Override
                protected void onSuccess(NetResponseResult response) {
                    try {
                        // A parse error or a missing nested object lands in the catch below and
                        // shows the server-error toast.
                        OrderEntity orderListEntity = ParseJSON.refundPay(response.getDataJSONObject());
                        orderEntity = orderListEntity.getOrderJson();
                        lineEntity = orderEntity.getStationLineJson();
                        userList = lineEntity.getUserArray();
                        lineNameText.setText(lineEntity.getStartName() + " --> " + lineEntity.getEndName());
                        orderDateText.setText(orderEntity.getOrderDate());
                        // Each passenger is copied with pcode set to orderUserId, so the spinner
                        // item carries the id later sent as orderUserId.
                        refundUserList = new ArrayList<CityAreaEntity>();
                        for (int i = 0; i < userList.size(); i++) {
                            CityAreaEntity entity = new CityAreaEntity();
                            entity.setPcode(userList.get(i).getOrderUserId());
                            entity.setName(userList.get(i).getName());
                            refundUserList.add(entity);
                        }
                        // State "0" hides the refund input section and shows the fixed start date;
                        // state "1" does the reverse; any other state keeps the layout's defaults.
                        if (lineEntity.getState().equals("0")) {
                            applyRefundLinear.setVisibility(View.GONE);
                            startDateLayout.setVisibility(View.VISIBLE);
                        } else if (lineEntity.getState().equals("1")) {
                            applyRefundLinear.setVisibility(View.VISIBLE);
                            startDateLayout.setVisibility(View.GONE);
                        }

                        // The arrow button opens the spinner's dropdown; it gets this listener
                        // only after the order has loaded.
                        refundUserImgBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (orderEntity != null && refundUserSpinner != null) {
                                    refundUserSpinner.setPressed(true);
                                    refundUserSpinner.performClick();
                                }
                            }
                        });

                        SpinnerAdapter myAdapter = new SpinnerAdapter(getContext(), refundUserList);
                        refundUserSpinner.setAdapter(myAdapter);
                        refundUserSpinner.setOnItemSelectedListener(new SpinnerOnSelectedListener());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                protected void onFailure(Throwable error, String content) {
                    // Only a non-empty message is shown; the base listener still handles every
                    // failure.
                    if (content != null && !(content.equals(""))) {
                        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
                    }
                    super.onFailure(error, content);
                }
            });
        }
    }

    private void refundPrice(String[][] params) {
        LogBus.i(TAG, "refundPrice@orderId = " + orderEntity.getOrderId());
        NetApi.refundPrice(this, params, new NetResponseListener(this, false) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                try {
                    JSONObject jsonObject = response.getDataJSONObject();
                    // optString gives an empty string when "price" is missing, so the message then
                    // shows no amount.
                    String message = "您退款的金额为" + jsonObject.optString("price") + "元";
                    // The dialog uses the shared listener, which submits or cancels.
                    priceDialog = new HintDialog(ApplyRefundActivity.this, R.style.MyDialog, listener, message);
                    priceDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                if (content != null && !(content.equals(""))) {
                    Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
                }
                super.onFailure(error, content);
            }
        });
    }

    private void refundSubmit() {
        LogBus.i(TAG, "refundSubmit@orderId = " + orderEntity.getOrderId());
        // Sends the mParams from the last submit click, the ones that were just priced.
        NetApi.refundSubmit(this, mParams, new NetResponseListener(this, false) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                try {
                    // Reads resultDes from the whole reply, not from the data object.
                    JSONObject jsonObject = new JSONObject(response.getJsonStr());
                    String resultDes = jsonObject.optString("resultDes");
                    Toast.makeText(getApplicationContext(), resultDes, Toast.LENGTH_LONG).show();
                    // Opens the refund list unless this screen is finishing; this activity itself
                    // stays on the back stack.
                    if (ApplyRefundActivity.this != null && !(ApplyRefundActivity.this.isFinishing())) {
                        Intent intent = new Intent(ApplyRefundActivity.this, AllRefundActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                if (content != null && !(content.equals(""))) {
                    Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
                }
                super.onFailure(error, content);
            }
        });
    }

    /**
     * OK closes the dialog and submits; cancel only closes it, and the next submit click rebuilds
     * mParams.
     */
    public HintDialog.HintOnClickListener listener = new HintDialog.HintOnClickListener() {
        @Override
        public void OnClick(View v) {
            int id = v.getId();
            if (id == R.id.dialog_button_ok) {
                priceDialog.dismiss();
                refundSubmit();
            } else if (id == R.id.dialog_button_cancel) {
                priceDialog.dismiss();
            }
        }
    };

    /**
     * Fills the price, the selected user id and either the start date or the calendar for the
     * chosen passenger.
     */
    class SpinnerOnSelectedListener implements AdapterView.OnItemSelectedListener {
        // 菜单被选中后扫作
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes userList directly because the spinner list was built in the
            // same order.
            refundMoneyText.setText(userList.get(position).getPrice() + "元");
            selectedUserNum = ((CityAreaEntity) parent.getItemAtPosition(position)).getPcode();
            if (lineEntity.getState().equals("0")) {
                startDateText.setText(userList.get(position).getStartDate());
            } else if (lineEntity.getState().equals("1")) {
                // Dates picked for the previous passenger are dropped before this passenger's
                // range is loaded.
                calV.userSelectGoList.clear();
                calV.startDate = userList.get(position).getStartTime();
                calV.endDate = userList.get(position).getEndTime();
                calV.goDate = userList.get(position).getDateList();

                // startDate must start with numeric year and month parts separated by '-',
                // otherwise parseInt throws.
                int currentYear = Integer.parseInt(calV.startDate.split("-")[0]);
                int currentMonth = Integer.parseInt(calV.startDate.split("-")[1]);
                calV.currentYear = currentYear;
                calV.currentMonth = currentMonth;
                // Once the new range and month are set, the month is rebuilt and redrawn.
                calV.initDate();
                calV.getCalendar(currentYear, currentMonth);
                calV.notifyDataSetChanged();

                // Refreshes the title for the new date range.
                addTextToTopTextView(topText);

            }
        }

        // 沒有被选中时
        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public void finish() {
        super.finish();
        // The fade transition applies to every way of closing, including the back key.
        overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
    }

}
