/*
 * Shows a web page whose title and address come from the titleName and actionUrl intent extras,
 * with JavaScript and database storage turned on. Link clicks load in the same WebView, and a
 * loading dialog is shown while a page loads and dismissed when it finishes. Back steps through
 * the page history, and downloads are handed to another app.
 */
package com.zt.wbus.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zt.publicmodule.core.widget.LoadingDialog;
import com.zt.wbus.R;

@SuppressLint("SetJavaScriptEnabled")
public class ActionDetailActivity extends BaseActivity {

	private WebView webView;
	private WebSettings webSettings;
	private String actionUrl = "";
	private LoadingDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_detail,true);
		setTitle(getIntent().getStringExtra("titleName"));
		webView = (WebView) findViewById(R.id.action_webView);
		dialog = new LoadingDialog(this);
		actionUrl = getIntent().getStringExtra("actionUrl");
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setDatabaseEnabled(true);

		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event is handled; returning false when there is no history
				// lets the activity handle back and close.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			// Loading the url in the same view and returning true keeps navigation inside this
			// WebView instead of an outside browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The isShowing checks stop the dialog from being shown twice when this override
				// and onPageStarted both fire for one load.
				if (ActionDetailActivity.this != null
						&& !ActionDetailActivity.this.isFinishing()
						&& !dialog.isShowing())
					dialog.show();
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (ActionDetailActivity.this != null
						&& !ActionDetailActivity.this.isFinishing()
						&& dialog.isShowing())
					dialog.dismiss();
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (ActionDetailActivity.this != null
						&& !ActionDetailActivity.this.isFinishing()
						&& !dialog.isShowing())
					dialog.show();
				super.onPageStarted(view, url, favicon);
			}
		});
		webView.loadUrl(actionUrl);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The download url is opened with ACTION_VIEW so another app handles the file; the
			// size, type and disposition are ignored.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}

}
