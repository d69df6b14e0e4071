package com.zt.wbus.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.wbus.R;

/**
 * Shows the page of the AccessCooperate in the "access" extra: its name as the title, its link
 * with its param added as the address. Links stay in this WebView; back walks its history first.
 */
@SuppressLint("SetJavaScriptEnabled")
public class MyLifeWebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_life_webview, false);
        AccessCooperate access = (AccessCooperate) getIntent().getSerializableExtra("access");
        setTitle(access.getName());
        webView = (WebView) findViewById(R.id.life_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String param = access.getParam() == null ? "" : access.getParam();
        webView.loadUrl(access.getLink() + param);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
