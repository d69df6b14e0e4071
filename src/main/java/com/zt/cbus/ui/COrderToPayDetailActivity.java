/*
 * Shows an unpaid order and lets the user cancel it or go on to payment. On creation it posts the
 * order id and access token to the order-detail endpoint and fills the price views and passenger
 * list. It then uses the lineId from the same response to ask NetApi for the line's stops, sorting
 * them into boarding and alighting lists. The title's "取消订单" text posts a cancel request and
 * closes the screen when resultCode is "1". The sub_btn button forwards the "bean" extra from the
 * starting intent to PaymentWayActivity.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.cbus.adapter.PassengerDetailAdapter;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.model.CStopBean;
import com.zt.publicmodule.core.model.CStopResult;
import com.zt.publicmodule.core.model.ComparatorDate;
import com.zt.publicmodule.core.model.OrderInfoDatesBean;
import com.zt.publicmodule.core.model.OrderInfoResult;
import com.zt.publicmodule.core.model.ToBePaidBean;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.ListViewForScrollView;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class COrderToPayDetailActivity extends BaseActivity implements View.OnClickListener {

    private String[] names;
    private String[] phones;
    private String[] upStops;
    private String[] dates;
    /**
     * getLineDetail appends boarding stops (stopType "1") to onsb and alighting stops (stopType
     * "2") to offsb, each followed by a comma. The trailing comma is cut off when the text is
     * displayed.
     */
    private StringBuffer onsb = new StringBuffer();
    private StringBuffer offsb = new StringBuffer();
    /**
     * Set in onHttpResponseSuccess. setListViewData reads the passengers from it.
     */
    private OrderInfoResult orderInfoResult = null;
    /**
     * Read from the "orderId" intent extra. It is sent both in the detail request and in the
     * cancel request.
     */
    private String orderId;
    ArrayList<String> godates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_order_topay_detail_layout, true, true, true);
        orderId = getIntent().getStringExtra("orderId");
        // Routes the pay button to onClick, where the sub_btn branch opens the payment screen.
        findViewById(R.id.sub_btn).setOnClickListener(this);
        setTitle("订单详情");
        // The right title text becomes the cancel action, and both title listeners below call
        // cacelOrder.
        setRightText("取消订单");
        setTitleClickListener(new TitleClickListener() {

            @Override
            public void rightTextClick() {
                cacelOrder();
            }
        });
        initData();
        setTitleClickListener(new TitleClickListener() {

            @Override
            public void rightTextClick() {
                cacelOrder();
            }
        });
    }

    public void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        map.put("orderId", orderId);
        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_PAID_DETAIL_LIST);
        httpBusClient.setRequestStringParamsWithLogin(map);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {

            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    // Any non-empty body is parsed and its data used directly to fill the order
                    // views.
                    orderInfoResult = new GsonBuilder().create().fromJson(responseString, OrderInfoResult.class);
                    ((TextView)findViewById(R.id.sub_order_linename)).setText(orderInfoResult.getData().getLineName());
                    ((TextView)findViewById(R.id.sub_order_gotime)).setText(orderInfoResult.getData().getDepartTime());
                    ((TextView)findViewById(R.id.sub_order_singleprice)).setText("￥" + orderInfoResult.getData().getPrice());
                    ((TextView)findViewById(R.id.sub_order_pricenum)).setText(orderInfoResult.getData().getPassengersNum());
                    ((TextView)findViewById(R.id.sub_order_totalprice)).setText("￥" + orderInfoResult.getData().getCashValue());
                    ((TextView)findViewById(R.id.sub_order_total_value)).setText("￥" + orderInfoResult.getData().getCashAmount());
                    if (!TextUtils.isEmpty(orderInfoResult.getData().getDiscountedRate())) {
                        // Same rule as the refund screen: 1.0 shows "-", otherwise the rate times
                        // 10 is shown with 折, so "0.9" shows "9.0折".
                        if (Double.valueOf(orderInfoResult.getData().getDiscountedRate()) == 1.0) {
                            ((TextView)findViewById(R.id.sub_order_discount_value)).setText("-");
                        } else {
                             ((TextView)findViewById(R.id.sub_order_discount_value)).setText(Double.valueOf(orderInfoResult.getData().getDiscountedRate()) * 10 + "折");
                        }
                    }
                    
                    // The passenger list is built first. Then the line id from this same response
                    // drives the stop lookup, so the stop views fill only after the order detail
                    // has arrived.
                    setListViewData();
                    getLineDetail(orderInfoResult.getData().getLineId());
                }
            }
            
            @Override
            public void onHttpResponseFailure(String responseString) {
                
            }
            
            @Override
            public void onHttpRefreshedToken(String responseString) {
                
            }
        });
    }
    
    /**
     * 取消订单
     */
    public void cacelOrder() {
        // Sends the same access token and orderId to the cancel endpoint. The failure and
        // token-refresh callbacks do nothing, so the screen stays open in those cases.
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        map.put("orderId", orderId);
        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_CACEL_ORDER);
        httpBusClient.setRequestStringParamsWithLogin(map);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(responseString);
                        // getString throws JSONException when "resultCode" is missing. The
                        // exception is printed and the screen stays open.
                        String code = json.getString("resultCode");
                        // Only code "1" is treated as success: it shows a toast and finishes this
                        // activity. Any other code leaves the screen as it is with no message.
                        if ("1".equals(code)) {
                            ToastUtils.show("取消订单成功");
                            COrderToPayDetailActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            @Override
            public void onHttpResponseFailure(String responseString) {
                
            }
            
            @Override
            public void onHttpRefreshedToken(String responseString) {
                
            }
        });
    }
    
    /**
     * Same per-passenger flattening as the refund screen, but it uses PassengerDetailAdapter. When
     * the passenger list is null or empty, nothing is set.
     */
    void setListViewData() {
        if (orderInfoResult.getData().getPassengers() != null && orderInfoResult.getData().getPassengers().size() > 0) {
            names = new String[orderInfoResult.getData().getPassengers().size()];
            phones = new String[orderInfoResult.getData().getPassengers().size()];
            upStops = new String[orderInfoResult.getData().getPassengers().size()];
            dates = new String[orderInfoResult.getData().getPassengers().size()];
            for (int i = 0; i < orderInfoResult.getData().getPassengers().size(); i++) {
                names[i] = orderInfoResult.getData().getPassengers().get(i).getPassengerName();
                phones[i] = orderInfoResult.getData().getPassengers().get(i).getPassengerPhone();
                upStops[i] = orderInfoResult.getData().getPassengers().get(i).getOnStop();
                StringBuffer datestr = new StringBuffer();
                List<OrderInfoDatesBean> datesBeanList = orderInfoResult.getData().getPassengers().get(i).getDates();
                if (datesBeanList != null && datesBeanList.size() > 0) {
                    for (OrderInfoDatesBean bean : datesBeanList) {
                        datestr.append(bean.getDate() + ",");
                    }
                }
               // Removes the trailing comma, so "d1,d2," becomes "d1,d2"; with no dates the result
               // is "".
               dates[i] = datestr.length() > 0 ? datestr.toString().substring(0, datestr.toString().length() - 1) : "";
            }
            ((ListViewForScrollView)findViewById(R.id.order_passener_info_listview)).setAdapter(new PassengerDetailAdapter(this, names, phones, upStops, dates));
        }
    }
    
    /**
     * 获取路线详情
     */
    void getLineDetail(String LineId) {
        // Asks NetApi for the stops of the given line. The reply arrives in onSuccess as a JSON
        // string that is parsed into CStopResult.
        NetApi.getLineDetailMap(this, LineId,
                new NetResponseListener(COrderToPayDetailActivity.this, false) {

                    @Override
                    protected void onSuccess(NetResponseResult response) {
                        if (!TextUtils.isEmpty(response.getJsonStr())) {
                            CStopResult cStopResult = new GsonBuilder()
                                    .create().fromJson(response.getJsonStr(),
                                            CStopResult.class);
                            // The stop views are written only when the parsed result has a
                            // non-empty stop list. Otherwise they keep their layout text.
                            if (cStopResult != null
                                    && cStopResult.getData() != null
                                    && cStopResult.getData().size() > 0) {
                                for (CStopBean cStop : cStopResult.getData()) {
                                    // Stops whose type is neither "1" nor "2" are skipped and
                                    // appear in neither list.
                                    if ("1".equals(cStop.getStopType())) {
                                        onsb.append(cStop.getStopName() + ",");
                                    } else if ("2".equals(cStop.getStopType())) {
                                        offsb.append(cStop.getStopName() + ",");
                                    }
                                }
                                ((TextView)findViewById(R.id.line_detail_upbus_stop)).setText(onsb.length() > 0 ? onsb.toString().substring(0, onsb.toString().length() - 1) : "");
                                ((TextView)findViewById(R.id.line_detail_downbus_stop)).setText(offsb.length() > 0 ? offsb.toString().substring(0, offsb.toString().length() - 1) : "");
                            }
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error, String content) {
                        // Failures are left entirely to the base NetResponseListener handling.
                        super.onFailure(error, content);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Sorting first makes index 0 the earliest and the last index the latest entry, which
        // become the calendar's range. The fixed mode and state strings are read by
        // CalendarDetailActivity.
        if (v.getId() == R.id.sub_order_item_date) {
            Collections.sort(godates, new ComparatorDate());
            Intent intent1 = new Intent(this, CalendarDetailActivity.class);
            intent1.putExtra("accessMode", "2");
            intent1.putExtra("calendarState", "1");
            intent1.putExtra("startDate", godates.get(0));
            intent1.putExtra("endDate", godates.get(godates.size() - 1));
            intent1.putExtra("goDate", "");
            intent1.putExtra("userSelectedGoDate", godates);
            startActivity(intent1);
        } else if (v.getId() == R.id.sub_btn) {
            Intent intent = new Intent(this, PaymentWayActivity.class);
            // The bean comes from the intent that opened this screen, not from the loaded detail.
            // If that extra is absent, null is passed on.
            ToBePaidBean bean = (ToBePaidBean)getIntent().getSerializableExtra("bean");
            intent.putExtra("bean", bean);
            startActivity(intent);
        }
    }
}
