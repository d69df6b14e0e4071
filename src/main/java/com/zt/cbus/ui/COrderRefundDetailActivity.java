/*
 * Lets the user choose, per passenger, which ride dates to refund on a paid order, and submits
 * that in two requests. onCreate shows the summary from the OrderInfoResult handed over by the
 * detail screen. initData then fetches the refundable passengers and dates, replaces that object,
 * and fills the list through setListViewData. Dates picked for a passenger come back through
 * onActivityResult into dateSelect. The submit button runs refundCashValue, which serializes the
 * chosen passengers into backInfos and asks the server for the refund amount. showRefundDialog
 * confirms it, and refund posts the same backInfos as the actual application, so refund depends on
 * refundCashValue having run first.
 */
package com.zt.cbus.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.cbus.adapter.RefundDetailAdapter;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.model.OrderInfoDatesBean;
import com.zt.publicmodule.core.model.OrderInfoPassengerBean;
import com.zt.publicmodule.core.model.OrderInfoResult;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.ListViewForScrollView;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class COrderRefundDetailActivity extends BaseActivity implements View.OnClickListener {


    private String orderId;
    /**
     * JSON of the passengers with their chosen dates. refundCashValue writes it and refund reads
     * it; it is null until an amount has been requested.
     */
    private String backInfos;

    /**
     * Starts as the object passed by the detail screen and is replaced when the refundable-data
     * reply parses.
     */
    private OrderInfoResult orderInfoResult = null;
    private String[] names;
    private String[] phones;
    private String[] upStops;
    /**
     * Comma-joined dates per passenger. Unlike the detail screen, an entry stays null for a
     * passenger without dates.
     */
    private String[] dates;
    /**
     * One slot per passenger holding the comma-joined dates picked for refund, null until
     * something is chosen. The adapter holds this same array, so writes here show up after
     * notifyDataSetChanged.
     */
    private String[] dateSelect;
    private RefundDetailAdapter mRefundDetailAdapter;
    /**
     * The last date list returned by the picker screen.
     */
    private ArrayList<String> dateList;
    /**
     * The plan status from the reply, handed to the adapter. Only the value "1" makes
     * refundCashValue send just the picked dates.
     */
    private String lineType= "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_c_order_refund_detail_layout, true, true, false);
        orderId = getIntent().getStringExtra("orderId");
        // Relies on the detail screen having put the object as a Serializable extra under
        // "orderInfoResult". The summary views below read it at once.
        orderInfoResult = (OrderInfoResult) getIntent().getSerializableExtra("orderInfoResult");
        findViewById(R.id.sub_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.sub_order_linename)).setText(orderInfoResult.getData().getLineName());
        ((TextView) findViewById(R.id.sub_order_gotime)).setText(orderInfoResult.getData().getDepartTime());
        ((TextView) findViewById(R.id.sub_order_singleprice)).setText(orderInfoResult.getData().getPrice());
        ((TextView) findViewById(R.id.sub_order_pricenum)).setText(orderInfoResult.getData().getPassengersNum());
        ((TextView) findViewById(R.id.sub_order_totalprice)).setText("￥"+orderInfoResult.getData().getCashValue());
        setTitle("申请退款");
        // The list and the submit button wait for this request; the summary above comes from the
        // passed object.
        initData();
    }


    /**
     * Posts the token and order id to the can-refund endpoint. The list is built only when the
     * reply parses to an object with data. Failures and token refreshes do nothing, leaving the
     * list empty.
     */
    public void initData() {
        Map<String, String> map = new HashMap();
        map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        map.put("orderId", orderId);
        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_PAID_CAN_REFUND);
        httpBusClient.setRequestStringParamsWithLogin(map);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    orderInfoResult = new GsonBuilder().create().fromJson(responseString, OrderInfoResult.class);
                    if(orderInfoResult!=null&&orderInfoResult.getData()!=null){
                        setListViewData();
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
     * Rebuilds every passenger array from the current reply. Because dateSelect is a new array
     * each time, any earlier picks are dropped if this runs again.
     */
    void setListViewData() {
        if (orderInfoResult.getData().getPassengers() != null && orderInfoResult.getData().getPassengers().size() > 0) {
            names = new String[orderInfoResult.getData().getPassengers().size()];
            phones = new String[orderInfoResult.getData().getPassengers().size()];
            upStops = new String[orderInfoResult.getData().getPassengers().size()];
            dates = new String[orderInfoResult.getData().getPassengers().size()];
            dateSelect = new String[orderInfoResult.getData().getPassengers().size()];
            for (int i = 0; i < orderInfoResult.getData().getPassengers().size(); i++) {
                names[i] = orderInfoResult.getData().getPassengers().get(i).getPassengerName();
                phones[i] = orderInfoResult.getData().getPassengers().get(i).getPassengerPhone();
                upStops[i] = orderInfoResult.getData().getPassengers().get(i).getOnStop();
                List<OrderInfoDatesBean> datesBeanList = orderInfoResult.getData().getPassengers().get(i).getDates();
                StringBuffer sb = new StringBuffer();
                if (datesBeanList != null && datesBeanList.size() > 0) {
                    for (OrderInfoDatesBean bean : datesBeanList) {
                        sb.append(bean.getDate() + ",");
                    }
                    // Dates "d1" and "d2" become "d1,d2", with the trailing comma cut.
                    dates[i] = sb.toString().substring(0, sb.length() - 1);
                }
            }
            // Reads the plan status through getPlan() with no null check.
            lineType= orderInfoResult.getData().getPlan().getPlanStatus();
            mRefundDetailAdapter =new RefundDetailAdapter(this, names, phones, upStops, dates,dateSelect,lineType);
            ((ListViewForScrollView) findViewById(R.id.order_passener_info_listview)).setAdapter(mRefundDetailAdapter);
            List<OrderInfoPassengerBean> orderInfoPassengerBeanList = orderInfoResult.getData().getPassengers();
            // The submit button is made visible only when at least one passenger has a refundable
            // date; otherwise it keeps its layout visibility.
            if (!isDatesEmpty(orderInfoPassengerBeanList)) {
                findViewById(R.id.sub_btn).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Only the submit button is handled. With no date picked for any passenger it shows a prompt
     * instead of requesting the amount.
     */
    @Override
    public void onClick(View v) {
        if (R.id.sub_btn == v.getId()) {
            if (isDateSelectEmpty()) {
                ToastUtils.show("请选择退款日期");
            } else {
                refundCashValue();
            }
        }
    }

    /**
     * Returns true when no passenger has a non-empty date list, including when the list itself is
     * empty.
     */
    boolean isDatesEmpty(List<OrderInfoPassengerBean> orderInfoPassengerBeanList) {
        boolean flag = true;
        for (OrderInfoPassengerBean bean : orderInfoPassengerBeanList) {
            if (bean.getDates() != null && bean.getDates().size() > 0) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns true when every slot in dateSelect is null or empty. It iterates dateSelect
     * directly, so it needs setListViewData to have run.
     */
    boolean isDateSelectEmpty() {
        boolean flag = true;
        for (String str : dateSelect) {
            if (!TextUtils.isEmpty(str)) {
                flag = false;
                break;
            }
        }
        return flag;
    }


    /**
     * Sends the prepared backInfos with orderBackType "1" to the apply endpoint. A resultCode of
     * "1" shows success and closes the screen; any other code shows the server's resultDes. A
     * reply missing either key throws JSONException, which is printed, and the screen stays open.
     */
    void refund() {
        Map<String, String> map = new HashMap();
        map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        map.put("backInfos", backInfos);
        map.put("orderBackType", "1");
        map.put("orderId", orderId);
        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_APPLY_RERUND);
        httpBusClient.setRequestStringParamsWithLogin(map);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        String resultCode = json.getString("resultCode");
                        String resultDes = json.getString("resultDes");
                        if ("1".equals(resultCode)) {
                            ToastUtils.show("申请退款成功");
                            finish();
                        } else {
                            ToastUtils.show(resultDes);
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

    void refundCashValue() {
        List<OrderInfoPassengerBean> passengers = orderInfoResult.getData().getPassengers();
        // Keeps each passenger's full date list so it can be put back after serializing. It is
        // filled only in the status "1" branch, so otherwise the restore loop below runs zero
        // times.
        List<List<OrderInfoDatesBean>> originalDates = new ArrayList<>();
        // Only plan status "1" filters dates; for other statuses every passenger is sent with all
        // of their dates. A passenger with nothing picked is sent with no dates. A picked date
        // that matches no entry is dropped, and a date picked twice is added twice.
        if(!TextUtils.isEmpty(lineType)&&lineType.equals("1")){
            // Indexing dateSelect by passenger position works because setListViewData sized both
            // from the same list.
            for (int i = 0; i < passengers.size(); i++) {
                OrderInfoPassengerBean oBean = passengers.get(i);
                List<OrderInfoDatesBean> ordbList = oBean.getDates();
                originalDates.add(ordbList);
                List<OrderInfoDatesBean> tempordbList = new ArrayList<>();
                if (!TextUtils.isEmpty(dateSelect[i])) {
                    // With picks "d1,d3" and dates d1, d2, d3, the passenger is sent with d1 and
                    // d3 only.
                    String[] datevalue = dateSelect[i].split(",");
                    for (String datestr : datevalue) {
                        for (OrderInfoDatesBean orderInfoDatesBean : ordbList) {
                            if (datestr.equals(orderInfoDatesBean.getDate())) {
                                tempordbList.add(orderInfoDatesBean);
                            }
                        }
                    }
                }
                // This replaces the dates on the shared order object until backInfos is
                // serialized below, so the filtered list is what it carries.
                oBean.setDates(tempordbList);
            }
        }

        // The restore right after this means the list and any repeated submit start again from the
        // full dates.
        backInfos = new GsonBuilder().create().toJson(orderInfoResult.getData().getPassengers());
        for (int i = 0; i < originalDates.size(); i++) {
            passengers.get(i).setDates(originalDates.get(i));
        }


        // This request only quotes the amount. On resultCode "1" it reads data.price and shows it
        // for confirmation, and an empty price shows nothing. Any other code reports failure and
        // closes the screen.
        Map<String, String> map = new HashMap();
        map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        map.put("orderId", orderId);
        map.put("backInfos", backInfos);
        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_CAN_REFUND_CASH);
        httpBusClient.setRequestStringParamsWithLogin(map);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        JSONObject json = new JSONObject(responseString);
                        String resultCode = json.getString("resultCode");
                        if ("1".equals(resultCode)) {
                            JSONObject jsonData= json.getJSONObject("data");
                            String price=jsonData.getString("price");
                            if(!TextUtils.isEmpty(price)){
                                showRefundDialog(price);
                            }
                        } else {
                            ToastUtils.show("申请退款操作失败");
                            finish();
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
     * Runs for any returned intent, whatever the request or result code. It writes the joined list
     * into the slot named by the "index" extra, which defaults to 0. For ["d1","d2"] at index 1,
     * dateSelect[1] becomes "d1,d2". An empty or missing list leaves the slot unchanged, so a pick
     * cannot be cleared this way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(intent!=null){
            int index=intent.getIntExtra("index",0);
            dateList= (ArrayList<String>) intent.getSerializableExtra("data");
            if(dateList!=null&&dateList.size()>0){
                StringBuffer sb=new StringBuffer();
                for(String str:dateList){
                    sb.append(str+",");
                }
                dateSelect[index]=sb.toString().substring(0,sb.length()-1);
                mRefundDetailAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Shows the quoted amount. Cancel closes the screen without applying, and confirm calls refund
     * with the backInfos built for this quote.
     */
    void showRefundDialog(String price) {
        AlertDialog.Builder netBuilder = new AlertDialog.Builder(this);
        netBuilder.setTitle("提示");
        netBuilder.setMessage("退款金额为：¥" + price+"元，确定要退款吗");
        netBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        netBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refund();
            }
        });
        AlertDialog netDialog = netBuilder.create();
        // Touching outside the dialog does not dismiss it, so the user has to press one of the two
        // buttons.
        netDialog.setCanceledOnTouchOutside(false);
        netDialog.show();
    }
}
