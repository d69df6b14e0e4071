/*
 * Shows a balance screen, setting only its layout and title; no data is loaded here.
 */
package com.zt.wbus.ui;

import android.os.Bundle;

import com.zt.wbus.R;

public class PayBalanceActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_binance, false);
        setTitle(true, "余额");
    }
}
