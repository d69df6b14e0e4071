/*
 * Lets the user pay for a cruise order through one of three payment SDKs, then closes with a
 * result code that tells the caller whether payment succeeded. The order id, text and price arrive
 * as intent extras. The pay button sends the order to NetApi.submitCruiseOrderPay, and the
 * server's reply carries a channel-specific token. That token starts the UnionPay plugin, an
 * Alipay PayTask on a worker thread, or a WeChat PayReq. Results return through onActivityResult
 * for UnionPay and through mHandler for Alipay. Every exit goes through toSuccess, which sets
 * result 1002, or toFail, which sets none; the order data is also copied into static Constant
 * fields that onStart checks.
 */
package com.zt.jhcz.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zt.jhcz.R;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.TNEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.PayResult;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.publicmodule.core.widget.HintSingleDialog;
import com.zt.wbus.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CruisePaymentSelectActivity extends BaseActivity {
    private Context mContext = null;
    private TextView orderInfoText, payMoneyText;
    private LinearLayout unionpayLinear, alipayLinear, wxpayLinear;
    private RadioButton unionpayRadio, alipayRadio, wxpayRadio;
    private Button payBtn;
    /**
     * Screen-local channel choice: 1 is UnionPay, 2 is Alipay, 3 is WeChat. It starts at 2, so
     * pressing pay without picking a row uses Alipay. These codes are not the payType values sent
     * to the server.
     */
    private int payType = 2;
    /**
     * Compared case-insensitively against the "pay_result" extra that the UnionPay plugin returns
     * in onActivityResult.
     */
    private String R_SUCCESS = "success", R_FAIL = "fail", R_CANCEL = "cancel";
    private Dialog orderDialog, errorDialog, installDialog;
    private String strResult;
    /**
     * Filled from the UnionPay server reply; only its tn string is used, to launch the plugin.
     */
    private TNEntity tnEntity = null;//交易流水对象
    private ProgressDialog mLoadingDialog = null;
    private SettingPreference settingsPreference;
    private User user;
    private String orderInfo, price, bookId;

    /**
     * UPPayAssistEx.startPay return values that lead to the install prompt instead of a payment.
     */
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;

    private IWXAPI WxApi;

    /**
     * 商户PID
     */
    public static final String PARTNER = "";
    /**
     * 商户收款账号
     */
    public static final String SELLER = "";
    /**
     * 商户私钥，pkcs8格式
     */
    public static final String RSA_PRIVATE = "";
    /**
     * 支付宝公钥
     */
    public static final String RSA_PUBLIC = "";
    /**
     * The message code mHandler uses to recognise an Alipay result posted from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final String ALIPAY_SUCCESS = "9000"; // 阿里支付成功
    private static final String ALIPAY_WAIT = "8000"; // 阿里支付结果确认中

    private String activityType;

    private DialogWaiting WxWaiting;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogBus.e("  aliResultStatus", "   "+resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, ALIPAY_SUCCESS)) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付完成", Toast.LENGTH_SHORT).show();
                        toSuccess();
                    } else if (TextUtils.equals(resultStatus, ALIPAY_WAIT)) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        // A pending status is handled like a failure: the screen closes without
                        // result 1002.
                        toFail();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                        toFail();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cruise_payment_select, true);
        setTitle("订单支付");
        // initView must run first, because initData writes into orderInfoText and payMoneyText.
        initView();
        initData();
    }

    public void initView() {
        orderInfoText = (TextView) findViewById(R.id.order_info);
        payMoneyText = (TextView) findViewById(R.id.pay_money);
        unionpayLinear = (LinearLayout) findViewById(R.id.unionpay_linear);
        // Row clicks and the pay button share the MyOnclick logic, while the radios use
        // MyOnClickListener; the two must choose the same payType values.
        unionpayLinear.setOnClickListener(new MyOnclick());

        wxpayLinear = (LinearLayout) findViewById(R.id.wxpay_linear);
        wxpayLinear.setOnClickListener(new MyOnclick());

        alipayLinear = (LinearLayout) findViewById(R.id.alipay_linear);
        alipayLinear.setOnClickListener(new MyOnclick());

        unionpayRadio = (RadioButton) findViewById(R.id.unionpay_radio);
        // Only the UnionPay radio is made clickable here; the other two radios are set
        // non-clickable.
        unionpayRadio.setClickable(true);
        alipayRadio = (RadioButton) findViewById(R.id.alipay_radio);
        alipayRadio.setClickable(false);
        wxpayRadio = (RadioButton) findViewById(R.id.wxpay_radio);
        wxpayRadio.setClickable(false);
        unionpayRadio.setOnClickListener(new MyOnClickListener());
        alipayRadio.setOnClickListener(new MyOnClickListener());
        wxpayRadio.setOnClickListener(new MyOnClickListener());

        payBtn = (Button) findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(new MyOnclick());

    }

    public void initData() {
        mContext = this;
        settingsPreference = new SettingPreference(databaseHelper);
        // The stored user supplies the phone and password that every payment request sends.
        user = settingsPreference.getUser();

        Intent it = getIntent();
        // Without an intent the screen shows an error and closes before any field is used.
        if (it != null) {
            activityType = it.getStringExtra("activityType");
            bookId = it.getStringExtra("bookId");
            orderInfo = it.getStringExtra("orderInfo");
            price = it.getStringExtra("price");
            orderInfoText.setText(orderInfo);
            // A missing price extra displays as "null元", because string concatenation turns null
            // into "null".
            payMoneyText.setText(price + "元");
            // Copies the order into shared static fields. onStart closes the screen when
            // projectType is empty, so a missing activityType extra ends the screen right after it
            // opens.
            Constant.orderInfo = orderInfo;
            Constant.orderPrice = price;
            Constant.projectType = activityType;
        } else {
            Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void unionPay() {
        // An indeterminate dialog that blocks the screen until one of the two callbacks below
        // dismisses it.
        mLoadingDialog = ProgressDialog.show(mContext, "", "正在与银联建立连接中,请稍候...", true);
        mLoadingDialog.setCanceledOnTouchOutside(false);

        // Server payType "1" requests a UnionPay transaction number; Alipay sends "5" and WeChat
        // sends "4".
        String[][] params = new String[][]{

                new String[]{"orderId", bookId},
                new String[]{"phone", user.getPhone()},
                new String[]{"password", user.getPassword()},
                new String[]{"payType", "1"}
        };

        NetApi.submitCruiseOrderPay(mContext, params, new NetResponseListener(mContext, true) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                // 获取当前TN
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                JSONObject json = response.getDataJSONObject();
                try {
                    // If parsing fails, the method returns with the loading dialog already
                    // dismissed and shows no message, so the user stays on the screen.
                    tnEntity = ParseJSON.parseNt(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String strTn = tnEntity.getTn();
                // An empty or null tn does nothing visible: no plugin and no error dialog.
                if (strTn != null && !strTn.equals("")) {
                    String mode = "00";
                    int ret = UPPayAssistEx.startPay(CruisePaymentSelectActivity.this, null, null, strTn, mode);
                    // Any other return value means the plugin started; its outcome arrives later
                    // in onActivityResult.
                    if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                        installDialog = new HintDialog(CruisePaymentSelectActivity.this, R.style.MyDialog,
                                installListener, "完成购买需要安装银联支付控件，是否安装？");
                        installDialog.show();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // A non-empty server message is shown twice, once as a toast and once in the
                // dialog. An empty one shows only the default text in the dialog.
                if (content != null && !content.equals("")) {
                    Toast.makeText(CruisePaymentSelectActivity.this, content, Toast.LENGTH_SHORT).show();
                } else {
                    content = "支付失败";
                }
                // Pressing OK on this dialog runs listener, which closes the screen through
                // toFail.
                errorDialog = new HintSingleDialog(CruisePaymentSelectActivity.this, R.style.MyDialog, listener, content);
                errorDialog.show();
                super.onFailure(error, content);
            }
        });

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // A null result leaves the screen open and shows no dialog.
        if (data == null) {
            return;
        }
        String msg = "";
        // The value is kept in a field because orderOverListener reads it again when the dialog is
        // dismissed.
        strResult = data.getExtras().getString("pay_result");
        if (strResult.equalsIgnoreCase(R_SUCCESS)) {
            msg = "支付成功！";
        } else if (strResult.equalsIgnoreCase(R_FAIL)) {
            msg = "支付失败！";
        } else if (strResult.equalsIgnoreCase(R_CANCEL)) {
            msg = "用户取消了支付";
        }
        // An unrecognised pay_result leaves msg empty; the dialog still shows, and OK leads to
        // toFail.
        orderDialog = new HintSingleDialog(this, R.style.MyDialog, orderOverListener, msg);
        orderDialog.show();

    }

    /**
     * Unlike unionPay and wxPay, this path shows no waiting dialog while the server request runs.
     */
    private void aliPay() {
        String[][] params = new String[][]{

                new String[]{"orderId", bookId},
                new String[]{"phone", user.getPhone()},
                new String[]{"password", user.getPassword()},
                new String[]{"appId", "YOUR_ALIPAY_APP_ID"},
                new String[]{"payType", "5"}
        };

        NetApi.submitCruiseOrderPay(mContext, params, new NetResponseListener(mContext, false) {
            @Override
            protected void onSuccess(NetResponseResult response) {

                // optString returns an empty string when "params" is absent, and that empty string
                // is still passed to PayTask.pay.
                String aliTn = response.getDataJSONObject().optString("params");
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(CruisePaymentSelectActivity.this);
                        // 调用支付接口，获取支付结果
                        final String result = alipay.pay(aliTn);

                        android.os.Message msg = new android.os.Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // The raw result string goes back to the UI thread, where mHandler parses
                        // it and chooses toSuccess or toFail.
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                if (content != null && !content.equals("")) {
                    Toast.makeText(CruisePaymentSelectActivity.this, content, Toast.LENGTH_SHORT).show();
                } else {
                    content = "支付失败";
                }
                errorDialog = new HintSingleDialog(CruisePaymentSelectActivity.this, R.style.MyDialog, listener, content);
                errorDialog.show();
                super.onFailure(error, content);
            }
        });

    }

    /**
     * Click handler for the radios themselves. It keeps exactly one radio checked and payType in
     * step with it, the same way the row handler below does.
     */
    class MyOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            if (v.getId() == R.id.unionpay_radio) {
                payType = 1;
                unionpayRadio.setChecked(true);
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(false);
            } else if (v.getId() == R.id.alipay_radio) {
                payType = 2;
                unionpayRadio.setChecked(false);
                alipayRadio.setChecked(true);
                wxpayRadio.setChecked(false);
            } else if (v.getId() == R.id.wxpay_radio) {
                payType = 3;
                unionpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(true);
            }
        }
    }

    private class MyOnclick implements View.OnClickListener {

        public void onClick(View v) {
            // The pay button starts the flow for the current payType; any value other than 1, 2 or
            // 3 does nothing.
            if (v.getId() == R.id.pay_btn) {
                if (payType == 1) {
                    unionPay();
                } else if (payType == 2) {
                    aliPay();
                } else if (payType == 3) {

                    // Only the WeChat branch re-copies the order data into Constant just before
                    // paying.
                    Constant.orderInfo = orderInfo;
                    Constant.orderPrice = price;
                    Constant.projectType = activityType;
                    wxPay();
                }

            } else if (v.getId() == R.id.unionpay_linear) {
                payType = 1;
                unionpayRadio.setChecked(true);
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(false);
            } else if (v.getId() == R.id.alipay_linear) {
                payType = 2;
                unionpayRadio.setChecked(false);
                alipayRadio.setChecked(true);
                wxpayRadio.setChecked(false);
            } else if (v.getId() == R.id.wxpay_linear) {
                payType = 3;
                unionpayRadio.setChecked(false);
                alipayRadio.setChecked(false);
                wxpayRadio.setChecked(true);
            }
        }

    }

    private void wxPay() {
        // Dismissed in onFailure and in onPause but not in onSuccess. After a successful reply it
        // stays up until the screen pauses, for example when WeChat comes to the front.
        WxWaiting = DialogWaiting.show(this);

        String[][] params = new String[][]{

                new String[]{"orderId", bookId},
                new String[]{"appId", "YOUR_WECHAT_APP_ID"},
                new String[]{"phone", user.getPhone()},
                new String[]{"password", user.getPassword()},
                new String[]{"payType", "4"}
        };

        NetApi.submitCruiseOrderPay(mContext, params, new NetResponseListener(mContext, true) {
            @Override
            protected void onSuccess(NetResponseResult response) {
                JSONObject dataJSONObject = response.getDataJSONObject();
                try {
                    // getJSONObject throws if "params" is missing. The catch below only prints the
                    // error, so the user sees no message and the waiting dialog stays.
                    JSONObject json = dataJSONObject.getJSONObject("params");

                    String appid = "YOUR_WECHAT_APP_ID";

                    //交易
                    WxApi = WXAPIFactory.createWXAPI(CruisePaymentSelectActivity.this, appid);
                    WxApi.registerApp(appid);
                    // 检查微信是否安装及版本是否支持支付
                    if (!WxApi.isWXAppInstalled()) {
                        // A missing or unsupported WeChat app produces only a toast; the screen
                        // stays open so another channel can be chosen.
                        Toast.makeText(CruisePaymentSelectActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
                    } else if (!WxApi.isWXAppSupportAPI()) {
                        Toast.makeText(CruisePaymentSelectActivity.this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
                    } else {

                            PayReq req = new PayReq();
                            req.appId = appid;
                            // The server keys do not match the PayReq field names (packageStr goes
                            // to packageValue, paySign goes to sign), so the mapping must be kept
                            // exactly.
                            req.partnerId = json.optString("partnerid");
                            req.prepayId = json.optString("prepayid");
                            req.nonceStr = json.optString("nonceStr");
                            req.timeStamp = json.optString("timeStamp");
                            req.packageValue = json.optString("packageStr");
                            req.sign = json.optString("paySign");
                            // Nothing here waits for WeChat's answer; sendReq only hands the
                            // request to the WeChat app.
                            WxApi.sendReq(req);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(Throwable error, String content) {
                // The waiting dialog is removed before the error dialog so the two do not stack.
                if(WxWaiting!=null&&WxWaiting.isShowing()){
                WxWaiting.dismiss();
                }
                if (content != null && !content.equals("")) {
                    Toast.makeText(CruisePaymentSelectActivity.this, content, Toast.LENGTH_SHORT).show();
                } else {
                    content = "支付失败";
                }
                errorDialog = new HintSingleDialog(CruisePaymentSelectActivity.this, R.style.MyDialog, listener, content);
                errorDialog.show();
                super.onFailure(error, content);
            }
        });

    }
    @Override
    protected void onPause() {
        // Leaving the screen, including the switch to the WeChat app, removes the waiting dialog.
        if(WxWaiting!=null&&WxWaiting.isShowing()){
            WxWaiting.dismiss();
        }
        super.onPause();
    }

    /**
     * Shared by the failure dialogs of all three channels; OK closes the screen without a success
     * result.
     */
    public HintSingleDialog.HintSingleOnClickListener listener = new HintSingleDialog.HintSingleOnClickListener() {
        public void OnClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_button_ok:
                    errorDialog.dismiss();
                    toFail();
                    break;
            }
        }
    };
    public HintSingleDialog.HintSingleOnClickListener orderOverListener = new HintSingleDialog.HintSingleOnClickListener() {
        public void OnClick(View v) {

            switch (v.getId()) {
                case R.id.dialog_button_ok:
                    orderDialog.dismiss();
                    // Only a success string yields result 1002; fail, cancel or an unrecognised
                    // value all go to toFail.
                    if (strResult.equalsIgnoreCase(R_SUCCESS)) {
                        toSuccess();
                    } else {
                        toFail();
                    }
                    break;
            }
        }
    };

    public HintDialog.HintOnClickListener installListener = new HintDialog.HintOnClickListener() {
        public void OnClick(View v) {
            switch (v.getId()) {
                // OK opens the plugin download page through a chooser and leaves this screen open,
                // so the user can return and pay again. Cancel closes the screen as a failure.
                case R.id.dialog_button_ok:
                    installDialog.dismiss();
                    String str = "http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin";
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                    it = Intent.createChooser(it, "请选择");
                    startActivity(it);
                    break;
                case R.id.dialog_button_cancel:
                    installDialog.dismiss();
                    toFail();
                    break;
            }
        }
    };

    @Override
    protected void handleTitleBarLeftButtonEvent() {
        // The title-bar back button closes the screen as a failure after the base class handles
        // it.
        super.handleTitleBarLeftButtonEvent();
        toFail();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen as a failure and returns false instead of calling the base
        // handler; every other key goes to the superclass.
        boolean retValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            retValue = false;
            toFail();
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate and again whenever the screen returns to the foreground. An empty
        // Constant.projectType closes the screen with 1002, the same code that toSuccess uses.
        // Example: an intent without activityType stores null in initData, so the first onStart
        // finishes at once with 1002.
        if (ValidateUtils.isEmpty(Constant.projectType)) {
            setResult(1002);
            finish();
        }
    }

    /**
     * No result is set, so the caller receives Activity.RESULT_CANCELED.
     */
    private void toFail() {
        finish();
    }

    private void toSuccess() {
        // 1002 is the only code this screen sets; the caller treats it as the paid outcome.
        setResult(1002);
        finish();
    }

    @Override
    protected void onDestroy() {
        // WxApi is non-null only after a WeChat server request has succeeded, so the other payment
        // paths skip this.
        if (WxApi != null) {
            WxApi.unregisterApp();
        }
        super.onDestroy();
    }
}
