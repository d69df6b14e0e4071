/*
 * Shows the order passed in as the "bean" extra, lets the user pick one of two payment channels,
 * and drives a chain of server calls to pay for it. Tapping pay runs generatePayInfo; on a result
 * code other than "0" it asks for a channel-specific prepay payload, which either becomes a WeChat
 * PayReq sent through msgApi or an Alipay order string paid on a background thread. The Alipay
 * outcome comes back through mHandler on the main thread, and a "9000" status triggers
 * noticeSeverForAli, which confirms with the server and opens MyOrderActivity. The steps share
 * payPlatform, the parsed prepay results and the static Constant fields, chiefly out_trade_no.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zt.cbus.R;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.AliPrePayResult;
import com.zt.publicmodule.core.model.PaymentInfoResult;
import com.zt.publicmodule.core.model.ToBePaidBean;
import com.zt.publicmodule.core.model.WXPrePayResult;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.PayResult;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择支付方式页
 */
public class PaymentWayActivity extends BaseActivity {
    /**
     * Holds the code sent as payPlatform and the one checked in the pay response callback; it
     * starts at "2", so the Alipay route is taken unless the WeChat box is tapped.
     */
    private String payPlatform = "2";//支付平台 2支付宝 4微信
    private CheckBox aliPay;
    private CheckBox wxPay;
    /**
     * Read once in onCreate and used by every request builder for the order id, line name and
     * amount.
     */
    private ToBePaidBean toBePaidBean;
    private PaymentInfoResult paymentInfoResult;

    /**
     * Set by the matching prepay response callback just before doWXPay or doAliPay runs, which
     * both dereference these without a null check of their own.
     */
    private WXPrePayResult wxPrePayResult;
    private AliPrePayResult aliPrePayResult;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentway, false, false);
        // The caller must supply a ToBePaidBean under "bean"; without it this is null and the next
        // lines throw.
        toBePaidBean = (ToBePaidBean) getIntent().getSerializableExtra("bean");
        TextView order_info = (TextView) findViewById(R.id.order_info);
        order_info.setText("订单信息：" + toBePaidBean.getLineName());
        TextView pay_value = (TextView) findViewById(R.id.pay_value);
        pay_value.setText("订单金额：" + toBePaidBean.getCashAmount());

        findViewById(R.id.titleBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        aliPay = (CheckBox) findViewById(R.id.checkBox_alipay);
        // The two boxes behave as a radio pair: each click sets the platform code, forces itself
        // checked (undoing the CheckBox's own toggle on a second tap) and unchecks the other.
        aliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPlatform = "2";
                wxPay.setChecked(false);
                aliPay.setChecked(true);
            }
        });
        wxPay = (CheckBox) findViewById(R.id.checkBox_wxpay);
        wxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPlatform = "4";
                wxPay.setChecked(true);
                aliPay.setChecked(false);
            }
        });
        findViewById(R.id.pay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generatePayInfo();
            }
        });

        // Registers the WeChat API here so msgApi is ready before any doWXPay call.
        initWxPayment();

    }

    /**
     * Posts the order id, chosen platform, auth token and the logged-in user's phone; the response
     * decides whether the flow continues to a prepay request.
     */
    void generatePayInfo() {
        SettingPreference settingsPreference = new SettingPreference(databaseHelper);

        Map<String, String> param = new HashMap<>();
        param.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        param.put("payPlatform", payPlatform);
        param.put("orderId", toBePaidBean.getOrderId());
        param.put("bookUserPhone", settingsPreference.getUser().getPhone());

        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_GE_PAY_INFO);
        httpBusClient.setRequestStringParamsWithLogin(param);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new GsonBuilder().create();
                    paymentInfoResult = gson.fromJson(responseString, PaymentInfoResult.class);
                    // A result code of "0" is treated as a refusal: its description is shown and
                    // the chain stops; any other code moves on to the prepay request.
                    if ("0".equals(paymentInfoResult.getResultCode())) {
                        ToastUtils.show(paymentInfoResult.getResultDes());
                    } else {
                        if (paymentInfoResult != null) {
                            // payPlatform is read when the response arrives, not when pay was
                            // tapped, so switching boxes while the request is in flight changes
                            // which prepay request is made.
                            if (payPlatform.equals("4")) {
                                doWXPrePaymentInfo();
                            } else if (payPlatform.equals("2")) {
                                doAliPrePaymentInfo();
                            }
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
     * wechat
     */
    IWXAPI msgApi;

    void initWxPayment() {
        // The API object is created without an app id; the id is given afterwards through
        // registerApp.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    /**
     * Copies the line name, amount and a page tag into static Constant fields so they are readable
     * process-wide after control passes to the WeChat app, then builds the PayReq.
     */
    void doWXPay() {

        Constant.orderInfo = toBePaidBean.getLineName();
        Constant.orderPrice = toBePaidBean.getCashAmount();
        Constant.projectType = "cbus_PaymentWayActivity";
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        // Every PayReq field apart from appId comes from the server's prepay params, including the
        // signature, so the client signs nothing itself.
        req.partnerId = wxPrePayResult.getData().getParams().getPartnerid();
        req.prepayId = wxPrePayResult.getData().getParams().getPrepayid();
        req.packageValue = wxPrePayResult.getData().getParams().getPackageStr();
        req.nonceStr = wxPrePayResult.getData().getParams().getNoncestr();
        req.timeStamp = wxPrePayResult.getData().getParams().getTimestamp();
        req.sign = wxPrePayResult.getData().getParams().getSign();
        // Hands the request off to the WeChat app; the pay outcome does not return through this
        // method.
        msgApi.sendReq(req);
    }


    /**
     * Requests the WeChat prepay payload for this order; on a non-empty response it records the
     * trade number and calls doWXPay.
     */
    void doWXPrePaymentInfo() {
        SettingPreference settingsPreference = new SettingPreference(databaseHelper);

        Map<String, String> param = new HashMap<>();
        param.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        param.put("phone", settingsPreference.getUser().getPhone());
        param.put("orderId", toBePaidBean.getOrderId());

        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_GE_WX_PRE_PAY_INFO);
        httpBusClient.setRequestStringParamsWithLogin(param);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new GsonBuilder().create();
                    wxPrePayResult = gson.fromJson(responseString, WXPrePayResult.class);
                    if (wxPrePayResult != null) {
                        // The trade number is stored before paying because noticeSeverForAli later
                        // sends Constant.out_trade_no as tradeNo.
                        Constant.out_trade_no = wxPrePayResult.getData().getOut_trade_no();
                        doWXPay();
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
     * Same request shape as the WeChat variant but against the Alipay prepay endpoint; success
     * leads to doAliPay.
     */
    void doAliPrePaymentInfo() {
        SettingPreference settingsPreference = new SettingPreference(databaseHelper);

        Map<String, String> param = new HashMap<>();
        param.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        param.put("phone", settingsPreference.getUser().getPhone());
        param.put("orderId", toBePaidBean.getOrderId());

        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_GE_ALP_PRE_PAY_INFO);
        httpBusClient.setRequestStringParamsWithLogin(param);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new GsonBuilder().create();
                    aliPrePayResult = gson.fromJson(responseString, AliPrePayResult.class);
                    if (aliPrePayResult != null) {
                        Constant.out_trade_no = aliPrePayResult.getData().getOut_trade_no();
                        doAliPay();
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

    private static final int SDK_PAY_FLAG = 1;
    private static final String ALIPAY_SUCCESS = "9000";
    private static final String ALIPAY_WAIT = "8000";
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it is bound
     * to the main thread's Looper and handleMessage can show Toasts and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    LogBus.e("  aliResultStatus", "   " + resultStatus);
                    // "9000" shows completion and confirms with the server; "8000" only shows a
                    // pending message without confirming; any other status shows failure.
                    if (TextUtils.equals(resultStatus, ALIPAY_SUCCESS)) {
                        Toast.makeText(PaymentWayActivity.this, "支付完成", Toast.LENGTH_SHORT).show();
                        noticeSeverForAli();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, ALIPAY_WAIT)) {
                            Toast.makeText(PaymentWayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PaymentWayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its raw result
     * string is posted to mHandler as an SDK_PAY_FLAG message.
     */
    void doAliPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask aliPay = new PayTask(PaymentWayActivity.this);
                // getParams() is the order string from the prepay response, passed to the SDK
                // unchanged.
                String result = aliPay.pay(aliPrePayResult.getData().getParams());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread thread = new Thread(payRunnable);
        thread.start();
    }

    /**
     * Reached only from the Alipay success branch; it reports Constant.out_trade_no as tradeNo to
     * the pay-success endpoint.
     */
    void noticeSeverForAli() {
        Map<String, String> param = new HashMap<>();
        param.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        param.put("tradeNo", Constant.out_trade_no);

        HttpBusClient httpBusClient = new HttpBusClient(this);
        httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_PAY_SUCCESS);
        httpBusClient.setRequestStringParamsWithLogin(param);
        httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String responseString) {
                Intent intent = new Intent(PaymentWayActivity.this, MyOrderActivity.class);
                // With CLEAR_TOP, if a MyOrderActivity is already in the task, the activities
                // above it, this one included, are closed instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }

            @Override
            public void onHttpResponseFailure(String responseString) {
            }

            @Override
            public void onHttpRefreshedToken(String responseString) {
            }
        });
    }
}
