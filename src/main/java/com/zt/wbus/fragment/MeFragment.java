/*
 * Shows the account page. onCreateView builds the page through getViews without a title bar and
 * attaches click handlers that open the about, settings, notice and city-selection screens. The
 * avatar and the user name open the user-info screen when WbusPreferences reports a login, and the
 * login screen otherwise. onResume rebuilds a User from the JSON stored in preferences via getUser
 * and fills the name label and avatar from it. Both views are assigned in onCreateView and read in
 * onResume, so onResume depends on the view having been created first.
 */
package com.zt.wbus.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.model.UserInfoBean;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.wbus.R;
import com.zt.wbus.ui.AboutWbusActivity;
import com.zt.wbus.ui.LoginActivity;
import com.zt.wbus.ui.NoticeActivity;
import com.zt.wbus.ui.SelectCityActivity;
import com.zt.wbus.ui.SettingSoftActivity;
import com.zt.wbus.ui.UserInfoActivity;

@SuppressLint("ValidFragment")
public class MeFragment extends BaseFragment {
    /**
     * Replaced with a fresh User on each onResume and not updated in between.
     */
    private User user = null;
    private TextView userName = null;
    private RoundedImageView meIcon = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = getViews(inflater, R.layout.fragment_me, container, false);
        v.findViewById(R.id.me_about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent toAbout = new Intent(getActivity(),AboutWbusActivity.class);
                startActivity(toAbout);
            }
        });
        
        v.findViewById(R.id.toSet).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent setIntent = new Intent(getActivity(),SettingSoftActivity.class);
                getActivity().startActivity(setIntent);
            }
        });
        
        v.findViewById(R.id.msg_center).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent setIntent = new Intent(getActivity(),NoticeActivity.class);
                getActivity().startActivity(setIntent);
            }
        });
        
        v.findViewById(R.id.my_wallet).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The wallet entry only shows a toast and opens no screen.
                ToastUtils.show("正在建设中");
            }
        });
        
        v.findViewById(R.id.userName).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Login state is read at click time, so a login completed on another screen takes
                // effect without rebuilding this view.
                boolean isLogin = WbusPreferences.getInstance().getLoginState();
                if(isLogin){
                    startActivity(new Intent(getActivity(), UserInfoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        
        v.findViewById(R.id.select_city).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SelectCityActivity.class));
            }
        });
        
        meIcon = (RoundedImageView)v.findViewById(R.id.me_icon);
        meIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 boolean isLogin = WbusPreferences.getInstance().getLoginState();
                 if(isLogin){
                     startActivity(new Intent(getActivity(), UserInfoActivity.class));
                 } else {
                     startActivity(new Intent(getActivity(), LoginActivity.class));
                 }
            }
        });
        // This is the same view that received the click handler above; the TextView cast is needed
        // for setText in onResume.
        userName = (TextView)v.findViewById(R.id.userName);
        return v;
        
    }
    
    /**
     * Returns an empty User rather than null when nothing is stored, so callers see null fields.
     * The stored string is parsed with Gson; the head icon is copied only when non-empty, and
     * login name, nickname, phone, real name and user id are copied as they are.
     */
    User getUser(){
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
    
    @Override
    public void onResume() {
        
        user = getUser();
        String loginName = user.getLoginName();
        String nikeName = user.getNikeName();
        String phone = user.getPhone();        
        // Name priority is nickname, then login name, then phone. For example, an empty nikeName
        // with loginName "abc" shows "abc" and sets the avatar border width to 0.
        if (!TextUtils.isEmpty(nikeName)) {
            meIcon.setBorderWidth(0.0F);
            userName.setText(nikeName);
        }else if (!TextUtils.isEmpty(loginName)) {
            meIcon.setBorderWidth(0);
            userName.setText(loginName);
        } else if (!TextUtils.isEmpty(phone)) {
            meIcon.setBorderWidth(0);
            userName.setText(phone);
        } else {
            // With no name of any kind, the label shows the not-logged-in text, and the avatar
            // gets a white border of width 1 and the launcher icon as its background.
            userName.setText("未登录");
            meIcon.setBorderWidth(1.0F);
            meIcon.setBorderColor(getActivity().getResources().getColor(R.color.system_white));
            meIcon.setBackgroundResource(R.drawable.ic_launcher);
        }
        // Runs in every branch; when no head icon was stored, the URI passed to ImageLoader is
        // null.
        ImageLoader.getInstance().displayImage(user.getHeadIcon(), meIcon);
        // super.onResume, which reports the page start to analytics, is called only after the
        // labels are refreshed.
        super.onResume();
    }
    
}
