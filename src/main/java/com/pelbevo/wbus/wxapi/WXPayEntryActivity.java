/*
 * Shows the result of a WeChat Pay payment. On creation it fills the order text and price from
 * static fields on Constant. It then hands the launching intent to the WeChat SDK, which calls
 * back onResp. onResp stores the payment errCode and shows a cancelled, failed or success label in
 * a matching colour. On success in the "cbus_PaymentWayActivity" flow it also posts the trade
 * number to the server. Both the title-bar back button and the hardware back key go through
 * toSuccess or toFail, which clear the shared Constant order fields and close the screen.
 */
package com.pelbevo.wbus.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelbevo.wbus.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付返回界面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    private Context mContext;

    private TextView orderInfoText; // 订单信息
    private TextView payMoneyText;  // 订单金额
    private TextView wxResultText;  // 支付结果

    /**
     * Starts at 1 rather than 0, so leaving before any pay response arrives takes the failure
     * path; onResp overwrites it with the SDK's code.
     */
    private int errCode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wx_resp_payment, true);
        setTitle(true, "微信支付结果");
        mContext = this;

        // Views must be bound before handleIntent below, because onResp writes into wxResultText.
        wxResultText = (TextView) findViewById(R.id.wx_result);
        orderInfoText = (TextView) findViewById(R.id.order_info);
        payMoneyText = (TextView) findViewById(R.id.pay_money);

        orderInfoText.setText(Constant.orderInfo);
        // For example, orderPrice "12.5" shows as "12.5元".
        payMoneyText.setText(Constant.orderPrice + "元");

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The SDK reads the intent WeChat delivered and dispatches it to onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent. The re-dispatch lets a
        // result that reaches this existing instance update the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 本地返回按钮
     */
    @Override
    protected void handleTitleBarLeftButtonEvent() {
        super.handleTitleBarLeftButtonEvent();

        // Same decision as the hardware back key in onKeyDown: only errCode 0 counts as success.
        if (errCode == 0) {
            toSuccess();
        } else {
            toFail();
        }
    }

    /**
     * 物理返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (errCode == 0) {
                    toSuccess();
                } else {
                    toFail();
                }
                // Back is handled here without calling super.onKeyDown; the screen closes through
                // finish() in toSuccess or toFail.
                flag = false;
                break;

            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    private void toFail() {
        // equals is called on Constant.projectType, so it must be non-null; clearInfo resets it to
        // "" rather than null, so it stays valid for later calls.
        if (Constant.projectType.equals("cbus_CommonOrderDetailActivity")) {
        } else if (Constant.projectType.equals("cbus_PaymentWayActivity")) {
        } else {

        }
        // Shared order fields are cleared before finishing, so the next payment screen starts from
        // empty values.
        clearInfo();
        finish();
    }

    private void toSuccess() {
        if (Constant.projectType.equals("cbus_CommonOrderDetailActivity")) {
        } else if (Constant.projectType.equals("cbus_PaymentWayActivity")) {
        } else {

        }
        clearInfo();
        finish();
    }


    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Logs every response at error level, including responses that are not pay callbacks.
        Log.e("onResp", "onPayFinish, errCode = " + resp.errCode);

        // 5: 微信支付的回调类型
        if (resp.getType() == 5) {

            // Only 0 (success), -1 (failure) and -2 (cancel) change the label. Any other code is
            // still stored and is treated as failure on back.
            errCode = resp.errCode; // 保存微信支付的status
            if (errCode == -2) {
                wxResultText.setText("支付取消");
                wxResultText.setTextColor(mContext.getResources().getColor(R.color.system_black_text));
            } else if (errCode == -1) {
                wxResultText.setText("支付失败");
                wxResultText.setTextColor(mContext.getResources().getColor(R.color.red));
            } else if (errCode == 0) {
                wxResultText.setText("支付成功");
                wxResultText.setTextColor(mContext.getResources().getColor(R.color.system_green_text));
                // projectType is still set at this point because clearInfo runs only when the user
                // leaves the screen.
                if (Constant.projectType.equals("cbus_PaymentWayActivity")) {
                    // 通知服务器
                    noticeServer();
                }
            }

        }
    }

    /**
     * 清空数据
     */
    private void clearInfo() {
        // Empty strings rather than null keep the equals checks in toFail, toSuccess and onResp
        // from throwing.
        Constant.orderInfo = "";
        Constant.orderPrice = "";
        Constant.projectType = "";
    }

    /**
     * 支付成功，通知服务器
     */
    void noticeServer() {
        Map<String, String> requestParams = new HashMap<String, String>();
        // Sends the stored auth token and Constant.out_trade_no as the two form parameters to the
        // pay-success URL.
        requestParams.put("access_token", WbusPreferences.getInstance().getAuthtoken());
        requestParams.put("tradeNo", Constant.out_trade_no);

        HttpBusClient httpClient = new HttpBusClient(this);
        httpClient.setUrl(CustomizeConstant.BUS_ROUTE_PAY_SUCCESS);
        httpClient.setRequestStringParamsWithLogin(requestParams);
        // 异步获取数据
        httpClient.post(new HttpBusClient.HttpResponseInterface() {
            @Override
            public void onHttpResponseSuccess(String result) {

            }

            @Override
            public void onHttpResponseFailure(String errorString) {

            }

            @Override
            public void onHttpRefreshedToken(String errorString) {

            }
        });
    }

}
