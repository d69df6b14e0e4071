/*
 * Shows the stored user's name and phone number, and opens the payment, all-orders or refund
 * screen when one of three rows is tapped. initView reads the user once from SettingPreference, so
 * displayUserInfo must run after it. onResume does not reload anything, so the shown values stay
 * as they were read in onCreate.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.User;
import com.zt.wbus.ui.BaseActivity;

public class UserInfoActivity  extends BaseActivity {

    private RelativeLayout payTextLayout,
    allPaylistLayout, reimburseLayout;
    private SettingPreference settingsPreference;
    private User user;
    private TextView userName,userPhone;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_layout, true);
        setTitle(true, "我的订单");
        initView();
        displayUserInfo();
    }

    public void initView() {
        // databaseHelper is inherited; the user record is read here once and kept in the field for
        // displayUserInfo.
        settingsPreference = new SettingPreference(databaseHelper);
        user = settingsPreference.getUser();
        userName = (TextView) findViewById(R.id.user_name);
        userPhone = (TextView) findViewById(R.id.user_phone);
        payTextLayout = (RelativeLayout) findViewById(R.id.go_pay_relative);
        payTextLayout.setOnClickListener(new PayOnClickLisenter());
        allPaylistLayout = (RelativeLayout) findViewById(R.id.all_orderlist_relative);
        allPaylistLayout.setOnClickListener(new PayOnClickLisenter());
        reimburseLayout = (RelativeLayout) findViewById(R.id.reimburse_orderlist_relative);
        reimburseLayout.setOnClickListener(new PayOnClickLisenter());
    }

    private void displayUserInfo(){
        // Shows the phone and name of the user read in initView; nothing updates these views
        // later.
        userPhone.setText(user.getPhone());
        userName.setText(user.getUserName());
    }

    protected void onResume() {
        super.onResume();
    }

    protected void handleTitleBarLeftButtonEvent() {
        super.handleTitleBarLeftButtonEvent();
    }

    /**
     * Back returns false without passing the event to the base class; every other key goes to the
     * base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            return false;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    /**
     * One listener class serves all three rows and picks the target screen by view id; an id that
     * matches none of them starts nothing. Each row gets its own instance, although the listener
     * holds no state.
     */
    public class PayOnClickLisenter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            int id = v.getId();
            if (id == R.id.go_pay_relative) {//支付订单
                intent = new Intent(UserInfoActivity.this, PaymentActivity.class);
                UserInfoActivity.this.startActivity(intent);
            } else if (id == R.id.all_orderlist_relative) {//全部订单
                intent = new Intent(UserInfoActivity.this, AllOrderActivity.class);
                UserInfoActivity.this.startActivity(intent);
            } else if (id == R.id.reimburse_orderlist_relative) {//申请退款
                intent = new Intent(UserInfoActivity.this, AllRefundActivity.class);
                UserInfoActivity.this.startActivity(intent);
            }
        }
    }
}
