/*
 * Shows one passenger notice passed in the "entity" extra by NoticePassengersActivity, using its
 * name as the title and rendering its content as HTML.
 */
package com.zt.cbus.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.PassengerDetailEntity;
import com.zt.wbus.ui.BaseActivity;

public class NoticePassengersDetailActivity extends BaseActivity{

	private PassengerDetailEntity entity;
	private TextView contentText;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail_layout,false);
		entity = (PassengerDetailEntity) getIntent().getSerializableExtra("entity");
		setTitle(entity.getName());
		contentText=(TextView) findViewById(R.id.content_notice_text);
		// Html.fromHtml turns the stored markup into styled text, so tags in the content are
		// rendered rather than shown.
		contentText.setText(Html.fromHtml(entity.getContent()));
	}
}
