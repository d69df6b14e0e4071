/*
 * Shows a refunded bus order. On creation it posts the refund id and the stored access token to
 * the refund-detail endpoint. It parses the JSON reply into an OrderInfoResult and fills the price
 * and refund views. It then builds one set of parallel arrays per passenger for the list adapter.
 * The parsed result and those arrays are kept in fields, so the title bar's right-text handler can
 * later forward them to CheckQrcodeActivity. onClick sorts godates and opens
 * CalendarDetailActivity with the first and last entries as the date range.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.cbus.adapter.PassengeeRefundDetailAdapter;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.model.ComparatorDate;
import com.zt.publicmodule.core.model.OrderInfoDatesBean;
import com.zt.publicmodule.core.model.OrderInfoResult;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.ListViewForScrollView;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class COrderRefundedDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parallel arrays: index i in each holds the same passenger's data. setListViewData sizes them
     * to the passenger count, and they stay null until a response with at least one passenger has
     * been handled.
     */
    private String[] names;
    private String[] phones;
    private String[] upStops;
    private String[] dates;
    private StringBuffer onsb = new StringBuffer();
    private StringBuffer offsb = new StringBuffer();
    /**
     * Null until onHttpResponseSuccess parses a non-empty body. Both the title click handler and
     * setListViewData read it.
     */
    private OrderInfoResult orderInfoResult = null;
    /**
     * Read from the "orderBackId" intent extra and sent unchanged as the request parameter of the
     * same name.
     */
    private String orderBackId;
    /**
     * Sorted in onClick and passed whole as the selected dates. After sorting, its first and last
     * entries become the calendar's start and end.
     */
    ArrayList<String> godates = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_order_refunded_detail_layout, true, true, false);
        // Must be read before initData runs, because initData puts it into the request map.
        orderBackId = getIntent().getStringExtra("orderBackId");
        setTitle("退款订单详情");
        initData();
        setTitleClickListener(new TitleClickListener() {

            @Override
            public void rightTextClick() {
                // If the right text is tapped before a response has been stored, or the response
                // had no data or an empty order id, nothing is started.
                if (null != orderInfoResult && null != orderInfoResult.getData()) {
                    if (!TextUtils.isEmpty(orderInfoResult.getData().getOrderId())) {
                        Intent intent = new Intent(COrderRefundedDetailActivity.this, CheckQrcodeActivity.class);
                        intent.putExtra("names", names);
                        intent.putExtra("phones", phones);
                        intent.putExtra("upStops", upStops);
                        intent.putExtra("orderId", orderInfoResult.getData().getOrderId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Builds the request from the access token and orderBackId and posts it with a callback. The
     * failure and token-refresh callbacks are empty, so in those cases the views keep their layout
     * defaults.
     */
    public void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        map.put("orderBackId", orderBackId);
        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_REFUND_DETAIL);
        httpBusClient.setRequestStringParamsWithLogin(map);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {

            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    // The parsed result is stored in the field, so the title handler and
                    // setListViewData work on this same object.
                    orderInfoResult = new GsonBuilder().create().fromJson(responseString, OrderInfoResult.class);
                    if (orderInfoResult != null) {
                        if (orderInfoResult.getData() != null) {
                            ((TextView)findViewById(R.id.sub_order_linename)).setText(orderInfoResult.getData().getLineName());
                            ((TextView)findViewById(R.id.sub_order_gotime)).setText(orderInfoResult.getData().getDepartTime());
                            ((TextView)findViewById(R.id.sub_order_singleprice)).setText(orderInfoResult.getData().getPrice());
                            ((TextView)findViewById(R.id.sub_order_totalprice)).setText("￥" +  orderInfoResult.getData().getCashAmount());
                            ((TextView)findViewById(R.id.sub_order_item_date)).setText("￥" + orderInfoResult.getData().getRefundAmount());
                            ((TextView)findViewById(R.id.sub_order_feeprice)).setText("￥" + orderInfoResult.getData().getRefundFee());
                            if (!TextUtils.isEmpty(orderInfoResult.getData().getRefundMoney())) {
                                // The refund money is parsed as a double, and a negative value is
                                // shown as zero. For example, "-2.5" displays "￥0.0" and "12"
                                // displays "￥12". When the string is empty, the view is left
                                // untouched.
                                if (Double.valueOf(orderInfoResult.getData().getRefundMoney()) < 0) {
                                    ((TextView)findViewById(R.id.sub_order_refund_money)).setText("￥" + "0.0");
                                } else {
                                    ((TextView)findViewById(R.id.sub_order_refund_money)).setText("￥" + orderInfoResult.getData().getRefundMoney());
                                }
                            }
                            if (!TextUtils.isEmpty(orderInfoResult.getData().getDiscountedRate())) {
                                // The rate is a fraction of the full price. Exactly 1.0 means no
                                // discount and shows "-". Otherwise it is multiplied by 10 and
                                // suffixed with 折, so "0.8" gives 0.8 * 10 = 8.0 and shows "8.0折".
                                if (Double.valueOf(orderInfoResult.getData().getDiscountedRate()) == 1.0) {
                                    ((TextView)findViewById(R.id.sub_order_discount_value)).setText("-");
                                } else {
                                     ((TextView)findViewById(R.id.sub_order_discount_value)).setText(Double.valueOf(orderInfoResult.getData().getDiscountedRate()) * 10 + "折");
                                }
                            }
                            // Called only inside the non-null data check, because setListViewData
                            // dereferences getData() without checking it again.
                            setListViewData();
                        }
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
     * Copies each passenger's name, phone, boarding stop and joined ride dates into the field
     * arrays, then hands those arrays to PassengeeRefundDetailAdapter. With a null or empty
     * passenger list, the arrays and the list view stay unchanged.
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
                // Each date is appended followed by a comma. A null or empty date list leaves
                // datestr empty.
                if (datesBeanList != null && datesBeanList.size() > 0) {
                    for (OrderInfoDatesBean bean : datesBeanList) {
                        datestr.append(bean.getDate() + ",");
                    }
                }
               // Drops the trailing comma. Dates d1 and d2 build "d1,d2," and end up as "d1,d2",
               // while no dates give "".
               dates[i] = datestr.length() > 0 ? datestr.toString().substring(0, datestr.toString().length() - 1) : "";
            }
            ((ListViewForScrollView)findViewById(R.id.order_passener_info_listview)).setAdapter(new PassengeeRefundDetailAdapter(this, names, phones, upStops, dates));
        }
    }

    @Override
    public void onClick(View v) {
        // Sorting first puts the earliest and latest entries at index 0 and size-1 for startDate
        // and endDate. The fixed accessMode "2", calendarState "1" and empty goDate are read by
        // CalendarDetailActivity and passed to its CalendarView.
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
        }
    }
}
