/*
 * Confirms a bus booking before it is submitted. Line, stops, time, dates, prices and passengers
 * are read from the shared app.userMesEtity, while the passenger codes come from the intent.
 * onCreate runs initView and then initData, because initData writes into the views that initView
 * finds. initData also asks for an order discount, and the first discount returned is shown and
 * kept in discountBean. Pressing submit builds one passenger entry per phone and posts the order
 * with that discount's id and the selected dates. When the server accepts it, the screen goes to
 * the order list.
 */
package com.zt.cbus.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.cbus.adapter.PassengerDetailAdapter;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.model.CStopBean;
import com.zt.publicmodule.core.model.ComparatorDate;
import com.zt.publicmodule.core.model.DiscountBean;
import com.zt.publicmodule.core.model.DiscountResult;
import com.zt.publicmodule.core.model.ResultBean;
import com.zt.publicmodule.core.model.SubmitBookOrderBean;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.publicmodule.core.widget.ListViewForScrollView;
import com.zt.wbus.ui.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @ClassName: CommonOrderDetailActivity
 * @Description: 订单详情
 */
public class CommonOrderDetailActivity extends BaseActivity {
    private final static String TAG = "CommOrderDetail";
    private TextView orderLineName, orderStartGoTime, orderStartDate, upStop, downStop,
            orderSinglePrice, orderTotalPrice, orderAmount, checkDays, discount_name, sub_order_discount;
    private RelativeLayout orderStartDateLinear;
    private ListViewForScrollView listView;
    private Button submitBtn;
    private Dialog dialog;
    private String totalPrice;
    PublicApplication app;
    /**
     * Null until the discount reply brings data. Submit then sends an empty discountId.
     */
    private DiscountBean discountBean;
    /**
     * Rebuilt on each submit as the selected dates joined by commas, with a trailing comma, e.g.
     * "a,b,".
     */
    private StringBuffer sbDate;

    private String[] names = null;
    private String[] phones = null;
    private String[] upStops = null;
    private String[] codes = null;
    private String[] dates = null;

    /**
     * 弹窗点击回调函数
     */
    public HintDialog.HintOnClickListener listener = new HintDialog.HintOnClickListener() {
        @Override
        public void OnClick(View v) {
            // OK and cancel both just dismiss the dialog. Any other id is ignored.
            int id = v.getId();
            if (id == R.id.dialog_button_ok) {
                dialog.dismiss();
            } else if (id == R.id.dialog_button_cancel) {
                dialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_order_detail_layout, true);
        setTitle("确认订单");
        initView();
        // Must follow initView, because initData calls setText on the views found there.
        initData();
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            int  len = intent.getStringArrayExtra("phones").length;

            names = new String[len];
            codes = new String[len];
            phones = new String[len];
            upStops = new String[len];

            names =app.userMesEtity.getNames();

            // Codes come from the intent, while names, phones and stop names come from the shared
            // userMesEtity. Submit indexes codes by phone position, so it must be at least as long
            // as phones.
            codes = intent.getStringArrayExtra("codes");

            phones = app.userMesEtity.getPhones();

            upStops = app.userMesEtity.getUpStationNames();
        }

        orderLineName.setText(app.userMesEtity.getLineName());
        // Trims the station name and drops its last character, e.g. " ABC; " becomes "ABC". A name
        // that is empty after trimming makes substring(0, -1) throw.
        upStop.setText(app.userMesEtity.getOnStation().trim()
                .substring(0, app.userMesEtity.getOnStation().trim().length() - 1));
        downStop.setText(app.userMesEtity.getOffStation().trim()
                .substring(0, app.userMesEtity.getOffStation().trim().length() - 1));
        orderStartGoTime.setText(app.userMesEtity.getUserSelectedGoTime());

        if (app.userMesEtity.getUserSelectGoList() != null) {
            if (app.userMesEtity.getUserSelectGoList().size() > 0) {

                // Every passenger row gets the same text: all selected dates joined by commas,
                // with the trailing comma cut. For example, ["a","b"] gives "a,b" in each slot. If
                // the go list is null or empty, dates stays null.
                dates = new String[names.length];
                StringBuffer msbDate = new StringBuffer();
                for (String date : app.userMesEtity.getUserSelectGoList()) {
                    msbDate.append(date + ",");
                }
                for (int i = 0; i < dates.length; i++) {
                    dates[i] = msbDate.toString().substring(0,
                            msbDate.toString().length() - 1);
                }

            }
        }
        // For user type "1" the list shows each passenger's code in place of the name. Submit
        // makes the same choice.
        if(app.userMesEtity.getUserType().equals("1")) {
            listView.setAdapter(new PassengerDetailAdapter(this, codes, phones,
                    upStops, dates));
        }else{
            listView.setAdapter(new PassengerDetailAdapter(this, names, phones,
                    upStops, dates));
        }
        // Total = single price × passengers × selected days, e.g. 5 × 2 × 3 = 30.0元. It is double
        // arithmetic, so a decimal part is always printed.
        orderTotalPrice.setText(Double.valueOf(app.userMesEtity.getSinglePrice())*(phones.length)*app.userMesEtity.getUserSelectGoList().size() + "元");
        orderSinglePrice.setText(app.userMesEtity.getSinglePrice() + "元");
        orderAmount.setText(phones.length + "人");

        String goDate = "";
        if (app.userMesEtity.getUserSelectGoList().size() > 0) {
            goDate = Tools.List2String(app.userMesEtity.getUserSelectGoList());
        }
        // These pairs are only written to the log below. The discount request builds its own date
        // string.
        String[][] params = {
                {"phone", app.userMesEtity.getPhone()},
                {"password", app.userMesEtity.getPassword()},
                {"stationLineId", app.userMesEtity.getStationLineId()},
                {"dateList", goDate}, {"num", phones.length + ""}};
        LogBus.i(TAG, "getLineDetailPrice@params = " + Tools.arrayToString(params));

        // This local hides the field of the same name. It keeps the trailing comma, e.g. "a,b,".
        StringBuffer sbDate = new StringBuffer();
        for (String date : app.userMesEtity.getUserSelectGoList()) {
            sbDate.append(date + ",");
        }
        // The passenger count sent is names.length, while the price lines above count
        // phones.length.
        NetApi.getOrderDiscount(this, app.userMesEtity.getLineId(), app.userMesEtity.getPlanId(), sbDate.toString(), String.valueOf(names.length), new NetResponseListener(this, false) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                Gson gson = new GsonBuilder().create();
                DiscountResult result = gson.fromJson(response.getJsonStr(), DiscountResult.class);
                if (result != null) {
                    // Only the first discount in the reply is used. An empty or missing list
                    // leaves the discount views unchanged.
                    if (result.getData() != null && result.getData().size() > 0) {
                        discountBean = result.getData().get(0);
                        // Rate × 10 in BigDecimal so the shown value stays exact. For example,
                        // "0.85" becomes 8.5折. A non-numeric rate makes Double.valueOf throw.
                        sub_order_discount.setText(BigDecimal.valueOf(Double.valueOf(discountBean.getDiscountRate())).multiply(BigDecimal.TEN).doubleValue() + "折");
                        discount_name.setText(discountBean.getDiscountName());
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error, String strResponse) {
                // Shows the server's text only when there is some, then leaves the rest of the
                // handling to the base listener.
                if (strResponse != null && !strResponse.equals("")) {
                    Toast.makeText(CommonOrderDetailActivity.this, strResponse, Toast.LENGTH_SHORT).show();
                }
                super.onFailure(error, strResponse);
            }
        });
    }

    public void initView() {
        submitBtn = (Button) findViewById(R.id.sub_btn);
        orderLineName = (TextView) findViewById(R.id.sub_order_linename);
        orderStartGoTime = (TextView) findViewById(R.id.sub_order_gotime);
        orderStartDate = (TextView) findViewById(R.id.sub_order_startdate);
        discount_name = (TextView) findViewById(R.id.discount_name);
        orderStartDateLinear = (RelativeLayout) findViewById(R.id.sub_order_startdate_linear);
        upStop = (TextView) findViewById(R.id.line_detail_upbus_stop);
        downStop = (TextView) findViewById(R.id.line_detail_downbus_stop);
        // Both stop labels open the same station preview for this line's stationLineId.
        upStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommonOrderDetailActivity.this,
                        StationPreviewActivity.class);
                intent.putExtra("stationLineId",
                        app.userMesEtity.getStationLineId());
                startActivity(intent);
            }
        });
        downStop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommonOrderDetailActivity.this,
                        StationPreviewActivity.class);
                intent.putExtra("stationLineId",
                        app.userMesEtity.getStationLineId());
                startActivity(intent);
            }
        });
        orderSinglePrice = (TextView) findViewById(R.id.sub_order_singleprice);
        orderTotalPrice = (TextView) findViewById(R.id.sub_order_totalprice);
        sub_order_discount = (TextView) findViewById(R.id.sub_order_discount_value);
        orderAmount = (TextView) findViewById(R.id.sub_order_pricenum);
        checkDays = (TextView) findViewById(R.id.sub_order_item_date);
        // Date label and submit button share one listener class, which picks the action by view
        // id.
        checkDays.setOnClickListener(new OnClickEvent());
        // Lists the selected dates with a trailing comma, e.g. "a,b,".
        StringBuffer sb = new StringBuffer();
        for (String date : app.userMesEtity.getUserSelectGoList()) {
            sb.append(date + ",");
        }
        checkDays.setText(sb.toString());
        listView = (ListViewForScrollView) findViewById(R.id.order_passener_info_listview);
        listView.setDivider(null);
        submitBtn.setOnClickListener(new OnClickEvent());
    }

    private class OnClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.sub_order_item_date) {
                // 按照日期排序
                Collections.sort(app.userMesEtity.getUserSelectGoList(),
                        new ComparatorDate());
                Intent intent1 = new Intent(CommonOrderDetailActivity.this,
                        CalendarDetailActivity.class);
                intent1.putExtra("accessMode", "2");
                intent1.putExtra("calendarState", "1");
                intent1.putExtra("startDate", app.userMesEtity
                        .getUserSelectGoList().get(0));
                intent1.putExtra(
                        "endDate",
                        app.userMesEtity.getUserSelectGoList().get(
                                app.userMesEtity.getUserSelectGoList()
                                        .size() - 1));
                intent1.putExtra("goDate", app.userMesEtity.getGoDate());
                intent1.putExtra("userSelectedGoDate",
                        app.userMesEtity.getUserSelectGoList());
                startActivity(intent1);
            } else if (id == R.id.sub_btn) { // 提交订单
                List<SubmitBookOrderBean> passengers = new ArrayList<SubmitBookOrderBean>();
                String[] phones = app.userMesEtity.getPhones();
                String[] names = app.userMesEtity.getNames();
                String[] stopnames = app.userMesEtity.getUpStationNames();
                List<CStopBean> stopList =app.userMesEtity.getcStopBeanArrayList();

                // One entry per phone. The stop id is found by matching that passenger's boarding
                // stop name against the stop list, and the last match wins. With no match, stopid
                // stays null.
                for (int i = 0; i < phones.length; i++) {
                    String stopid = null;
                    for (int j = 0; j < stopList.size(); j++) {
                        if (stopnames[i].equals(stopList.get(j).getStopName())) {
                            stopid = stopList.get(j).getStopId();
                        }
                    }
                    // User type "1" sends the code in place of the name, matching what the list
                    // shows.
                    if(app.userMesEtity.getUserType().equals("1")) {
                        passengers.add(new SubmitBookOrderBean(codes[i], phones[i], stopid, ""));
                    }else{
                        passengers.add(new SubmitBookOrderBean(names[i], phones[i], stopid, ""));
                    }
                }


                sbDate = new StringBuffer();
                for (String date : app.userMesEtity.getUserSelectGoList()) {
                    sbDate.append(date + ",");
                }

                Map<String,String> map = new HashMap<String, String>();
                map.put("lineId", app.userMesEtity.getLineId());
                map.put("planId", app.userMesEtity.getPlanId());
                if (discountBean != null) {
                    map.put("discountId", discountBean.getDiscountId());
                }else{
                    map.put("discountId", "");
                }
                // The whole passenger list goes as a single JSON string parameter.
                map.put("passengers", new GsonBuilder().create().toJson(passengers));
                map.put("dates", sbDate.toString());
                map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
                HttpBusClient httpBusClient = new HttpBusClient(CommonOrderDetailActivity.this);
                httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_SUBMIT_ORDER);
                httpBusClient.setRequestStringParamsWithLogin(map);
                httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
                    @Override
                    public void onHttpResponseSuccess(String responseString) {
                        if(!TextUtils.isEmpty(responseString)) {
                            Gson gson = new GsonBuilder().create();
                            ResultBean resultBean = gson.fromJson(responseString,ResultBean.class);
                            if(resultBean != null){
                                // Result code "1" means accepted. FLAG_ACTIVITY_CLEAR_TOP closes
                                // the activities above an existing MyOrderActivity in the task
                                // instead of stacking a new one on top.
                                if("1".equals(resultBean.getResultCode())){
                                    ToastUtils.show("订单提交成功");
                                    Intent intnet = new Intent(CommonOrderDetailActivity.this,MyOrderActivity.class);
                                    intnet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intnet);
                                } else {
                                    ToastUtils.show(resultBean.getResultDes());
                                }
                            }
                        }
                    }

                    // Failure and token-refresh callbacks are empty, so a failed submit leaves
                    // this screen unchanged and shows no message.
                    @Override
                    public void onHttpResponseFailure(String responseString) {

                    }

                    @Override
                    public void onHttpRefreshedToken(String responseString) {

                    }
                });
            }

        }

    }
}
