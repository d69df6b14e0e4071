/*
 * Settings screen in which three rows each start a handler: one opens refresh settings, one runs
 * an update check and one opens reminder settings. The update check sends the installed version
 * code to a remote check address through UpdateHelper and only reports back when that check
 * returns a message.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zt.publicmodule.core.util.VersionUtil;
import com.zt.wbus.R;
import com.zt.wbus.update.UpdateHelper;
import com.zt.wbus.update.listener.OnUpdateListener;
import com.zt.wbus.update.pojo.UpdateInfo;

public class SettingSoftActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_softset, false);
        setTitle("设置");

        findViewById(R.id.toSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toSetting();
            }
        });
        findViewById(R.id.toUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toUpdate();
            }
        });
        findViewById(R.id.toRemind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toRemind();
            }
        });
    }

    /**
     * The check URL carries the installed version code from VersionUtil, so the server can compare
     * it with the latest one. The helper is built with automatic install enabled.
     */
    public void toUpdate() {
        String checkUrl = "http://update.example/manage/appVersion/lineUpdate.do?appNo=ZNGJ&versionCode="
                + VersionUtil.getVersionCode(this) + "&type=1";
        final UpdateHelper updateHelper = new UpdateHelper.Builder(this).checkUrl(checkUrl)
                .isAutoInstall(true).build();
        updateHelper.setDialogCheckListener(new UpdateHelper.DialogCheckListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Of all the callbacks, only onFinishCheck does anything: it shows the server's
        // description as a toast when the result code is "1". A null result or any other code
        // gives no feedback.
        updateHelper.check(new OnUpdateListener() {
            @Override
            public void onStartCheck() {

            }

            @Override
            public void onFinishCheck(UpdateInfo updateInfo) {
                if (updateInfo != null && "1".equals(updateInfo.getResultCode())) {
                    Toast.makeText(SettingSoftActivity.this,updateInfo.getResultDes(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartDownload() {

            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onFinshDownload() {

            }
        });
    }
    /**
     * Opens RefreshSettingActivity without expecting a result.
     */
    public void toSetting() {
        Intent intent = new Intent(this, RefreshSettingActivity.class);
        startActivity(intent);
    }
    /**
     * Opens AboutWbusActivity without expecting a result.
     */
    public void toAboutWbus() {
        Intent intent = new Intent(this, AboutWbusActivity.class);
        startActivity(intent);
    }
    /**
     * Opens RemindSettingsActivity without expecting a result.
     */
    public void toRemind() {
        Intent intent = new Intent(this, RemindSettingsActivity.class);
        startActivity(intent);
    }

}
