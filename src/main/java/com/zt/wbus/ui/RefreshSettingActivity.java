/*
 * Lets the user choose how refresh works: manual (0), or automatic every 10 or 15. Each option
 * row's tag holds its value. A click saves that value through SettingPreference and shows the
 * check image of the chosen row only. On opening, initData reads the saved value and shows it the
 * same way, so initView must run first to bind the views.
 */
package com.zt.wbus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.wbus.R;

public class RefreshSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable option rows, one per refresh value.
     */
    private RelativeLayout autoText10, manualText, autoText15;
    /**
     * Check images, one per row; displayStyle makes at most one visible.
     */
    private ImageView autoImage10, manualImage, autoImage15;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_refresh_setting_layout, false);
        setTitle("设置");

        initView();
        initData();
    }

    public void initView() {
        manualText = (RelativeLayout) findViewById(R.id.set_manual);
        // Tag 0 stands for manual refresh, and onClick stores it as the setting value.
        manualText.setTag(0);
        manualText.setOnClickListener(this);
        autoText10 = (RelativeLayout) findViewById(R.id.set_auto_10);
        autoText10.setTag(10);
        autoText10.setOnClickListener(this);
        autoText15 = (RelativeLayout) findViewById(R.id.set_auto_15);
        autoText15.setTag(15);
        autoText15.setOnClickListener(this);

        manualImage = (ImageView) findViewById(R.id.set_manual_image);
        autoImage10 = (ImageView) findViewById(R.id.set_auto_10_image);
        autoImage15 = (ImageView) findViewById(R.id.set_auto_15_image);
    }

    /**
     * databaseHelper is inherited from BaseActivity; the saved value picks which check image
     * shows.
     */
    public void initData() {
        SettingPreference setting = new SettingPreference(databaseHelper);
        int autoTime = setting.getAutoSetting();
        displayStyle(autoTime);
    }

    @Override
    public void onClick(View v) {
        // Every row that has this listener got an Integer tag in initView, so the cast holds.
        int time = (Integer) v.getTag();
        SettingPreference setting = new SettingPreference(databaseHelper);
        // The value is saved before the display changes, so reopening the screen shows the same
        // choice.
        setting.autoSetting(time);
        displayStyle(time);

    }

    /**
     * Values 0, 10 and 15 each show only their own image. Any other value leaves the images as
     * they are.
     */
    public void displayStyle(int time) {
        if (time == 0) {
            manualImage.setVisibility(View.VISIBLE);
            autoImage10.setVisibility(View.GONE);
            autoImage15.setVisibility(View.GONE);
        } else if (time == 10) {
            manualImage.setVisibility(View.GONE);
            autoImage10.setVisibility(View.VISIBLE);
            autoImage15.setVisibility(View.GONE);
        } else if (time == 15) {
            manualImage.setVisibility(View.GONE);
            autoImage10.setVisibility(View.GONE);
            autoImage15.setVisibility(View.VISIBLE);
        }
    }
}
