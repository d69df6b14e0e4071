/*
 * Contact screen whose three text views start external apps. The underlined email entry opens a
 * chooser of mail apps with the recipient, copy address and subject filled in. Each phone entry
 * opens the dialer with its own number filled in.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.wbus.R;

public class ContactUsActivity extends BaseActivity {

	private TextView emailTextView;
	private TextView phoneTextView;
	private TextView phoneNightTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact, true);
        setTitle(true, "联系我们");

        initView();
	}

	public void initView() {
		phoneTextView = (TextView) findViewById(R.id.phone_textview);
		phoneNightTextView = (TextView) findViewById(R.id.phone_night_textview);
		emailTextView = (TextView) findViewById(R.id.email_textview);
		emailTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the second address goes
		// in as a CC, not as a main recipient.
		emailTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("mailto:contact@mail.example");
				Intent email = new Intent(Intent.ACTION_SENDTO, uri);
				String[] emailReciver = new String[] { "ads@mail.example" };
				String emailSubject = "关于广告投放申请";
				email.putExtra(Intent.EXTRA_CC, emailReciver);
				email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
				email.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(Intent.createChooser(email, "请选择邮件发送软件"));
			}
		});

        phoneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the number and leaves the call to the user, so no call
                // permission is needed.
                Intent DialIntent = new Intent(
                        Intent.ACTION_DIAL,
                        Uri.parse("tel:" + "000-00000001"));
                DialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(DialIntent);
            }
        });

        phoneNightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialNightIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-00000002"));
                dialNightIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialNightIntent);
            }
        });
	}

	/**
	 * Public, with a single View parameter, which is the form a layout onClick attribute needs in
	 * order to call it.
	 */
	public void doFinish(View view) {
		finish();
	}
}
