/*
 * Shows the about screen. It wires six rows to handlers that open feedback, a join-us web page, a
 * text share, the introduction, contact and user-agreement screens, and it prints the app version.
 * Each handler starts its own screen and returns without waiting for a result.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.wbus.R;

/**
 * 关于页面
 */
public class AboutWbusActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_wbus_layout,false);
		setTitle(true, "关于");

		findViewById(R.id.toFeedback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toFeedback();
			}
		});
		findViewById(R.id.toJoin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toJoin();
			}
		});
		findViewById(R.id.toShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toShare();
			}
		});
		findViewById(R.id.toContact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toContact();
			}
		});
		findViewById(R.id.toAppliaction).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toAppliaction();
			}
		});
		findViewById(R.id.user_protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toUserProtocol();
			}
		});

		((TextView)findViewById(R.id.version_text)).setText("Android "+ SharePrefUtil.getAppVersion()+"版");
	}

	/**
	 * 意见反馈
	 */
	public void toFeedback() {
		// Opens the feedback library's screen; nothing from this page is passed to it.
		FeedbackAPI.openFeedbackActivity();
	}

	/**
	 * 加入我们
	 */
	public void toJoin() {
		// The web activity receives this object through the "access" extra; the page name, the
		// link and an empty parameter string are set before it is sent.
		AccessCooperate ac = new AccessCooperate();
		ac.setName("加入我们");
		ac.setLink("http://www.company.example/jobs/");
		ac.setParam("");
		Intent intent = new Intent(this, MyLifeWebViewActivity.class);
		intent.putExtra("access", ac);
		startActivity(intent);
	}

	/**
	 * 分享
	 */
	public void toShare() {
		// Sends plain text with a subject and a fixed message that includes the download link,
		// shown through a chooser so the user picks the receiving app.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "想知道公交车什么时候到站？" +
				"下载“智能公交”手机软件，实时公交信息由你掌握。智慧城市，智能公交。 下载地址： http://app.example/download?channelId=fOfQu35CrcFNcJjYCZNy");
		// The new-task flag is set on the inner intent that is shared, not on the chooser that
		// wraps it.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(shareIntent, "分享到"));
	}

	/**
	 * 应用介绍
	 */
	public void toAppliaction() {
		Intent intent  = new Intent(this,AppIntroductionActivity.class);
		startActivity(intent);
	}

	/**
	 * 联系我们
	 */
	public void toContact() {
		Intent intent  = new Intent(this,ContactUsActivity.class);
		startActivity(intent);
	}

	/**
	 * 用户协议
	 */
	public void toUserProtocol() {
		Intent intent  = new Intent(this,UserProtocolActivity.class);
		startActivity(intent);
	}
}
