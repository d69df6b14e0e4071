/*
 * Shows a notice's page in a WebView with JavaScript enabled, keeping a waiting dialog up until
 * loading reports 100 percent. The page address comes from the url extra, both at creation and
 * from onNewIntent, and only http or https addresses are loaded. Back and the title-bar button
 * check the current task: unless this screen is on top and the app's main activity is at the base,
 * back first starts the main activity by class name.
 */
package com.zt.wbus.ui;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zt.publicmodule.core.widget.DialogWaiting;
import com.zt.wbus.R;

import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class NoticeDetailActivity extends BaseActivity {
    private WebView webView;
    private DialogWaiting dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail, false);
        setTitle(true, "公告详情");
        webView = (WebView) findViewById(R.id.webview);
        // Shown before any load; the progress callback below is what closes it.
        dialog = DialogWaiting.show(this);
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    dialog.dimiss();
                }
            }
        });
        Intent intent = this.getIntent();
        loadNoticeUrl(intent.getStringExtra("url"));
    }

    /**
     * A null address is ignored. The scheme is compared without regard to case, so HTTPS loads,
     * while file, javascript or a missing scheme load nothing.
     */
    private void loadNoticeUrl(String url) {
        if (url == null) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            webView.loadUrl(url);
        }
    }

    /**
     * When the task does not have the expected top and base, this goes through onBackPressed so
     * the main activity gets started.
     */
    @Override
    protected void handleTitleBarLeftButtonEvent() {
        if (!isRunningForeground()) {
            onBackPressed();
        } else {
            super.handleTitleBarLeftButtonEvent();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isRunningForeground()) {
            // Starts the main activity before finishing, so leaving this screen does not simply
            // end the task.
            Intent intent = new Intent();
            intent.setClassName(this, "com.pelbevo.wbus.ui.MainActivity");
            startActivity(intent);
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadNoticeUrl(intent.getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only when the running task's top is this class and its base is the main
     * activity. For example, a helper result of this class name, a comma, and the main activity
     * name gives true. A null result from the helper gives false.
     */
    public boolean isRunningForeground() {
        String packageName = getPackageName();
        String topActivityClassName = getTopAndBaseActivityName(this);
        String topNames[] = null;
        if (topActivityClassName != null) {
            topNames = topActivityClassName.split(",");
        }
        boolean isRunningForeground = false;
        if (topNames != null) {
            if (packageName != null && topActivityClassName != null && topNames[0].equals(this.getClass().getName()) && topNames[1].equals("com.pelbevo.wbus.ui.MainActivity")) {
                isRunningForeground = true;
            }
        }
        return isRunningForeground;
    }

    /**
     * Asks ActivityManager for the single most recent task and returns its top and base activity
     * class names, joined by a comma. Returns null when the task list is null.
     */
    public String getTopAndBaseActivityName(Context context) {
        String topAndBaseActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName f = runningTaskInfos.get(0).topActivity;
            ComponentName b = runningTaskInfos.get(0).baseActivity;
            topAndBaseActivityClassName = f.getClassName() + "," + b.getClassName();
        }
        return topAndBaseActivityClassName;
    }
}
