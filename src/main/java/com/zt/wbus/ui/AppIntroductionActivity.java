package com.zt.wbus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.wbus.R;

public class AppIntroductionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about, true);
		setTitle(true,"版权信息");
		((TextView) findViewById(R.id.version_text)).setText("软件版本："
				+ SharePrefUtil.getAppVersion());
	}

	/**
	 * Takes a View so it can serve as a click handler; it closes this screen.
	 */
	public void doFinish(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
