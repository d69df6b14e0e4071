package com.zt.wbus.ui;

import android.os.Bundle;

import com.zt.wbus.R;

/**
 * 用户协议: the agreement text of the layout under its title.
 */
public class UserProtocolActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol, false);
        setTitle("智能公交用户协议");
    }
}
