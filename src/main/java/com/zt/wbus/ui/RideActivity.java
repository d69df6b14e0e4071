/*
 * Shows the ride entry point: a login prompt for signed-out users and, once they are signed in, a
 * button that opens an external app through a deep link. onCreate binds the views, attaches the
 * two click listeners, parses the link once and calls refreshUI. onResume calls refreshUI again,
 * so coming back from LoginActivity switches the layout. The login state and the stored user JSON
 * are both read from WbusPreferences.
 */
package com.zt.wbus.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.model.UserInfoBean;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.R;

/**
 * 乘车二维码界面
 */
public class RideActivity extends BaseActivity {

    // 未登录界面层
    private LinearLayout notLoginLayout;
    // 登录后界面层
    private LinearLayout loginLayout;
    // 登录按钮
    private Button loginButton;
    private Button rideButton;
    /**
     * Parsed once in onCreate and reused on every ride-button tap.
     */
    private Uri rideLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newride, false);
        setTitle(true, "乘车");
        findViews();
        loginButton.setOnClickListener(new LoginButtonClickListener());
        rideButton.setOnClickListener(new RideButtonClickListener());
        rideLink = Uri.parse("alipays://platformapi/startapp?appId=60000098&url=%2Fwww%2Foffline_qrcode.html%3FcardType%3DT0420100%26source%3DWH_BUS_APP%26__webview_options__%3Dsnapshot%253Dno%2526transparentTitle%253Dauto%2526canPullDown%253DNO");
        refreshUI();
    }

    /**
     * findViewById
     *
     */
    private void findViews() {
        notLoginLayout = (LinearLayout)findViewById(R.id.notLoginLayout);
        loginLayout = (LinearLayout)findViewById(R.id.loginLayout);
        loginButton = (Button)findViewById(R.id.loginButton);
        rideButton = (Button) findViewById(R.id.rideButton);
        // The shared header view is hidden for this screen after setTitle has filled it.
        findViewById(R.id.head).setVisibility(View.GONE);
    }

    /**
     * refresh UI
     *
     */
    private void refreshUI() {
        // Exactly one of the two layers is visible, chosen from the stored login flag.
        if(WbusPreferences.getInstance().getLoginState()){// 已登录界面
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        } else {// 未登录界面
            notLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * onResume
     *
     */
    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so a login completed on another screen shows the logged-in
        // layer.
        refreshUI();
    }

    /**
     * Builds a User from the JSON stored in WbusPreferences; with no stored JSON it returns a
     * blank User rather than null. The head icon is copied only when it is non-empty, while the
     * other fields are copied as they are.
     */
    User getStoredUser(){
        User user = new User();
        String jsonUser = WbusPreferences.getInstance().getUserInfo();
        if(!TextUtils.isEmpty(jsonUser)) {
            Gson gson = new GsonBuilder().create();
            UserInfoBean mUserInfoBean = gson.fromJson(jsonUser, UserInfoBean.class);
            if(!TextUtils.isEmpty(mUserInfoBean.getHeadIcon()))
                user.setHeadIcon(mUserInfoBean.getHeadIcon());
            user.setLoginName(mUserInfoBean.getLoginName());
            user.setNikeName(mUserInfoBean.getNikeName());
            user.setPhone(mUserInfoBean.getPhone());
            user.setRealName(mUserInfoBean.getRealName());
            user.setUserId(mUserInfoBean.getUserId());
        }
        return user;
    }

    // 点击了登录按钮
    private class LoginButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(RideActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private class RideButtonClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, rideLink);
                // resolveActivity returns null when no installed app handles the link, so the
                // screen shows a toast instead of letting startActivity throw
                // ActivityNotFoundException.
                ComponentName componentName = intent.resolveActivity(getPackageManager());
                if (componentName != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(RideActivity.this, "请先下载安装支付宝后再试。", Toast.LENGTH_LONG).show();
                }
        }
    }
}
