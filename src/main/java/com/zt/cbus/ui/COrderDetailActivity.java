/*
 * Shows one paid custom-bus order. onCreate reads the order id from the intent, and initData posts
 * it with the stored auth token. A non-empty reply is parsed into orderInfoResult and fills the
 * summary views. setListViewData then builds per-passenger arrays for the list, and getLineDetail
 * fetches the line's stops to fill the boarding and alighting texts. The parsed result and those
 * arrays are shared state that the title's right-text action, the submit button and the two stop
 * views read later. The refund screen receives the whole result object.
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
import com.zt.publicmodule.core.model.OrderInfoDatesBean;
import com.zt.publicmodule.core.model.OrderInfoPassengerBean;
import com.zt.publicmodule.core.model.OrderInfoResult;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.ListViewForScrollView;
import com.zt.wbus.ui.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class COrderDetailActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Taken from the launching intent's "orderId" extra. It is sent to the detail endpoint and
     * forwarded unchanged to the refund screen.
     */
    private String orderId;

    /**
     * Parallel arrays indexed by passenger position and filled by setListViewData. They stay null
     * until a reply with at least one passenger arrives. names, phones and upStops are also handed
     * to the QR-code screen.
     */
    private String [] names;
    private String [] phones;
    private String [] upStops;
    private String [] dates;

    /**
     * Stop names with a trailing comma after each. They are fields that are only appended to, so
     * each getLineDetail call adds onto whatever earlier calls left.
     */
    private StringBuffer onsb = new StringBuffer();
    private StringBuffer offsb = new StringBuffer();

    /**
     * Set only by the detail response and null before it, which is what the click guards test.
     */
    private OrderInfoResult orderInfoResult=null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_order_detail_layout, true, true, true);
        orderId = getIntent().getStringExtra("orderId");
        findViewById(R.id.sub_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.line_detail_upbus_stop)).setOnClickListener(this);
        ((TextView) findViewById(R.id.line_detail_downbus_stop)).setOnClickListener(this);
        setTitle("订单详情");
        // The request is asynchronous, so the title listener registered next can run before any
        // data exists.
        initData();
        setTitleClickListener(new TitleClickListener() {
            @Override
            public void rightTextClick() {
                // Tapping before the detail has loaded does nothing. names, phones and upStops are
                // still null if the order had no passengers.
                if (orderInfoResult != null && orderInfoResult.getData() != null && !TextUtils.isEmpty(orderInfoResult.getData().getOrderId())) {
                    Intent intent = new Intent(COrderDetailActivity.this, CheckQrcodeActivity.class);
                    intent.putExtra("names", names);
                    intent.putExtra("phones", phones);
                    intent.putExtra("upStops", upStops);
                    intent.putExtra("orderId", orderInfoResult.getData().getOrderId());
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Posts the token and order id to the paid-detail endpoint. On a non-empty reply it parses the
     * order, writes the summary views, builds the passenger list and starts the stop request. The
     * summary writes call getData() without a null check.
     */
    public void initData() {
        Map<String, String> map = new HashMap();
        map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        map.put("orderId",orderId);
        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_PAID_DETAIL_LIST);
        httpBusClient.setRequestStringParamsWithLogin(map);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    // The parsed result is stored in the field before the views are filled, so
                    // later clicks see it even if a view write fails.
                    orderInfoResult = new GsonBuilder().create().fromJson(responseString, OrderInfoResult.class);
                    ((TextView) findViewById(R.id.sub_order_linename)).setText(orderInfoResult.getData().getLineName());
                    ((TextView) findViewById(R.id.sub_order_gotime)).setText(orderInfoResult.getData().getDepartTime());
                    ((TextView) findViewById(R.id.sub_order_singleprice)).setText("￥"+orderInfoResult.getData().getPrice());
                    ((TextView) findViewById(R.id.sub_order_pricenum)).setText(orderInfoResult.getData().getPassengersNum());
                    ((TextView) findViewById(R.id.sub_order_totalprice)).setText("￥"+orderInfoResult.getData().getCashValue());
                    ((TextView) findViewById(R.id.sub_order_value)).setText("￥"+orderInfoResult.getData().getCashValue());
                    // An empty rate leaves the discount view as the layout sets it. A rate of
                    // exactly 1.00 shows "-". Otherwise the rate is multiplied by ten and followed
                    // by 折, so "0.9" gives 0.9 * 10 = 9.0 and the text "9.0折", with Java's double
                    // formatting keeping the ".0".
                    if (!TextUtils.isEmpty(orderInfoResult.getData().getDiscountedRate())) {
                        if (Double.valueOf(orderInfoResult.getData().getDiscountedRate()) == 1.00) {
                            ((TextView) findViewById(R.id.sub_order_discount_value)).setText("-");
                        } else {
                            ((TextView) findViewById(R.id.sub_order_discount_value)).setText(Double.valueOf(orderInfoResult.getData().getDiscountedRate()) * 10 + "折");
                        }
                    }
                    // The list is built from the same reply before the stop request starts with
                    // the order's line id.
                    setListViewData();
                    getLineDetail(orderInfoResult.getData().getLineId());
                }
            }

            // Failures and token refreshes are ignored, so the views keep their layout defaults.
            @Override
            public void onHttpResponseFailure(String responseString) {
            }

            @Override
            public void onHttpRefreshedToken(String responseString) {

            }
        });
    }


    /**
     * For each passenger it copies the name, phone and boarding stop, and joins that passenger's
     * dates with commas. With dates "a" and "b" the entry is "a,b", and a passenger with no dates
     * gets "". With no passengers nothing is built and no adapter is set.
     */
    void setListViewData(){
        if(orderInfoResult.getData().getPassengers()!=null&&orderInfoResult.getData().getPassengers().size()>0){
            names = new String[orderInfoResult.getData().getPassengers().size()];
            phones = new String[orderInfoResult.getData().getPassengers().size()];
            upStops = new String[orderInfoResult.getData().getPassengers().size()];
            dates = new String[orderInfoResult.getData().getPassengers().size()];
            for(int i=0;i<orderInfoResult.getData().getPassengers().size();i++){
                names[i] = orderInfoResult.getData().getPassengers().get(i).getPassengerName();
                phones[i] = orderInfoResult.getData().getPassengers().get(i).getPassengerPhone();
                upStops[i] = orderInfoResult.getData().getPassengers().get(i).getOnStop();
                StringBuffer datestr = new StringBuffer();
                List<OrderInfoDatesBean> datesBeanList=orderInfoResult.getData().getPassengers().get(i).getDates();
                if(datesBeanList!=null&&datesBeanList.size()>0){
                    for(OrderInfoDatesBean bean:datesBeanList){
                        datestr.append(bean.getDate()+",");
                    }
                }
                // Cuts the trailing comma left by the append loop.
                dates[i] = datestr.length()>0 ? datestr.toString().substring(0,datestr.toString().length()-1) : "";
            }
            ((ListViewForScrollView) findViewById(R.id.order_passener_info_listview)).setAdapter(new PassengerDetailAdapter(this, names, phones, upStops, dates));
        }
    }

    /**
     * Requests the stops of the given line. Type "1" names go into the boarding text and type "2"
     * names into the alighting text; other types are skipped. For stops A(1), B(2) and C(1), the
     * texts become "A,C" and "B".
     */
    void getLineDetail(String LineId){
        NetApi.getLineDetailMap(this, LineId, new NetResponseListener(this, false) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                if (!TextUtils.isEmpty(response.getJsonStr())) {
                    CStopResult cStopResult = new GsonBuilder().create().fromJson(response.getJsonStr(), CStopResult.class);
                    // An empty or unparsable stop list leaves both stop texts unchanged.
                    if (cStopResult != null && cStopResult.getData() != null && cStopResult.getData().size() > 0) {
                        for (CStopBean cStop : cStopResult.getData()) {
                            if ("1".equals(cStop.getStopType())) {
                                onsb.append(cStop.getStopName() + ",");
                            } else if ("2".equals(cStop.getStopType())) {
                                offsb.append(cStop.getStopName() + ",");
                            }
                        }
                        //上车点
                        ((TextView) findViewById(R.id.line_detail_upbus_stop)).setText(onsb.length()>0 ? onsb.toString().substring(0,onsb.toString().length()-1) : "");
                        //下车点
                        ((TextView) findViewById(R.id.line_detail_downbus_stop)).setText(offsb.length()>0 ? offsb.toString().substring(0,offsb.toString().length()-1) : "");
                    }
                }
            }
            @Override
            protected void onFailure(Throwable error, String content) {
                // Failure handling is left entirely to the base listener.
                super.onFailure(error, content);
            }
        });
    }






    /**
     * The submit button opens the refund screen with the whole parsed result and the order id.
     * Either stop text opens the station preview once data has loaded.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_btn) {
            Intent intent1 = new Intent(COrderDetailActivity.this, COrderRefundDetailActivity.class);
            intent1.putExtra("orderInfoResult", orderInfoResult);
            intent1.putExtra("orderId", orderId);
            startActivity(intent1);
        } else if (id == R.id.line_detail_upbus_stop && orderInfoResult != null && orderInfoResult.getData() != null) {
            Intent intent2 = new Intent(COrderDetailActivity.this, StationPreviewActivity.class);
            intent2.putExtra("stationLineId", orderInfoResult.getData().getLineId());
            startActivity(intent2);
        } else if (id == R.id.line_detail_downbus_stop && orderInfoResult != null && orderInfoResult.getData() != null) {
            Intent intent3 = new Intent(COrderDetailActivity.this, StationPreviewActivity.class);
            intent3.putExtra("stationLineId", orderInfoResult.getData().getLineId());
            startActivity(intent3);
        }
    }
}
