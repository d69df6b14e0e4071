package com.zt.wbus.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.model.UserInfoBean;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.R;
import com.zt.wbus.ui.LoginActivity;

@SuppressLint("ValidFragment")
public class RideFragment extends BaseFragment {
    private LinearLayout notLoginLayout;
    private LinearLayout loginLayout;
    private Button loginButton;
    private Button rideButton;
    /**
     * Built once in onCreateView; RideButtonClickListener reads it on each click.
     */
    private Uri rideLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getViews(inflater, R.layout.activity_newride, container, false);
        findViews(v);
        loginButton.setOnClickListener(new LoginButtonClickListener());
        rideButton.setOnClickListener(new RideButtonClickListener());
        // The query is already percent-encoded; Uri.parse keeps it as given, and the receiving app
        // decodes it.
        rideLink = Uri
                .parse("alipays://platformapi/startapp?appId=60000098&url=%2Fwww%2Foffline_qrcode.html%3FcardType%3DT0420100%26source%3DWH_BUS_APP%26__webview_options__%3Dsnapshot%253Dno%2526transparentTitle%253Dauto%2526canPullDown%253DNO");
        refreshUI();
        return v;
    }

    private void findViews(View view) {
        notLoginLayout = (LinearLayout)view.findViewById(R.id.notLoginLayout);
        loginLayout = (LinearLayout)view.findViewById(R.id.loginLayout);
        loginButton = (Button)view.findViewById(R.id.loginButton);
        rideButton = (Button)view.findViewById(R.id.rideButton);
        // These ids come from the page layout itself, because getViews was called without a title
        // bar and initTitle never ran for them.
        view.findViewById(R.id.titleBack).setVisibility(View.INVISIBLE);
        ((TextView)view.findViewById(R.id.titleText)).setText("乘车");
    }
    
    private class LoginButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private class RideButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent("android.intent.action.VIEW", rideLink);
            // resolveActivity returns null when no installed activity handles the intent. Checking
            // it first keeps startActivity from throwing ActivityNotFoundException; instead the
            // user sees a long toast asking them to install the payment app.
            ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
            if (componentName != null) {
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "请先下载安装支付宝后再试。", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void refreshUI() {
        // Exactly one of the two layouts is visible, chosen by the stored login flag.
        boolean isLogin = WbusPreferences.getInstance().getLoginState();
        if (isLogin) {
            notLoginLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }
    
    /**
     * Same conversion as MeFragment.getUser: the JSON stored in preferences becomes a User, which
     * is empty when nothing is stored.
     */
    User getUser() {
        User u = new User();
        String userInfo = WbusPreferences.getInstance().getUserInfo();
        if (!TextUtils.isEmpty(userInfo)) {
            UserInfoBean userInfoBean = new GsonBuilder().create().fromJson(userInfo,
                    UserInfoBean.class);
            if (!TextUtils.isEmpty(userInfoBean.getHeadIcon())) {
                u.setHeadIcon(userInfoBean.getHeadIcon());
            }
            u.setLoginName(userInfoBean.getLoginName());
            u.setNikeName(userInfoBean.getNikeName());
            u.setPhone(userInfoBean.getPhone());
            u.setRealName(userInfoBean.getRealName());
            u.setUserId(userInfoBean.getUserId());
        }
        return u;
    }
    
}
