/*
 * Shows one notice's title, creation time and content, taken from the NoticeData passed under the
 * "notice" extra. initView looks up the three TextViews before initData fills them. Each field is
 * set only when it is non-null, so a missing field leaves the layout's default text.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.NoticeData;
import com.zt.wbus.ui.BaseActivity;

public class ServerBulletinsDetailActivity extends BaseActivity{
	private TextView title;
	private TextView createTime;
	private TextView content;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serverbull_detail_layout,true);
		setTitle("公告详情");
		initView();
	}
	public void initView(){
		title = (TextView) findViewById(R.id.serverbull_detail_title);
		createTime = (TextView) findViewById(R.id.serverbull_detail_createTime);
		content = (TextView) findViewById(R.id.serverbull_detail_content);
		Intent intent = getIntent();
		if(intent!=null){
			NoticeData intentData = (NoticeData) intent.getSerializableExtra("notice");
			if(intentData!=null){
				initData(intentData);
			}
		}
	}
	public void initData(NoticeData noticeData){
		String  name = noticeData.name;
		String time = noticeData.createDate;
		String cont = noticeData.content;
		if(name!=null){
			title.setText(name);
		}
		if(time!=null){
			createTime.setText(time);
		}
		if(cont!=null){
			// The content is parsed from HTML and prefixed with five spaces as a first-line
			// indent.
			content.setText("     "+Html.fromHtml(cont));
		}
	}
}
