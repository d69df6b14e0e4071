/*
 * Shows a pull-to-refresh, pageable list of board messages and their replies, with a title-bar
 * button for adding a new message. The XListViewListener fetches pages and passes each JSON array
 * to parserData, which builds the entities and switches the no-data view. The add button opens
 * MessageAddActivity directly when a user with a phone number is stored. Otherwise it opens
 * LoginActivity first, and onActivityResult opens the add screen once login reports back.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zt.cbus.R;
import com.zt.cbus.adapter.MessageBoardAdapter;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.MessageBoardEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.listener.XListViewListener;
import com.zt.wbus.ui.BaseActivity;
import com.zt.wbus.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoardActivity extends BaseActivity{

	private XListView listView;
	private MessageBoardAdapter adapter;
	private XListViewListener<MessageBoardEntity> xListViewListener;
	private LinearLayout noData;
	private User user;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_board,true);
		setTitle(true, "留言板",R.drawable.title_bar_add_selector);
		listView=(XListView) findViewById(R.id.xListView);
		noData=(LinearLayout) findViewById(R.id.not_data);
		adapter=new MessageBoardAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// The listener owns paging for listView and adapter. The two overrides below are its hooks
		// for turning a fetched page into entities and for reacting to a failed fetch.
		xListViewListener = new XListViewListener<MessageBoardEntity>(
				this, listView, adapter,
				"http://board.example/newjson/messageBoard.do",
				"") {
			@Override
			protected List<MessageBoardEntity> parserData(JSONArray array)
					throws JSONException {
				List<MessageBoardEntity> list = new ArrayList<MessageBoardEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					MessageBoardEntity notice = new MessageBoardEntity();
					notice.setMessageContent(json.optString("questionContent"));
					// The formatted time is wrapped in parentheses before display, so a value X is
					// shown as "(X)".
					notice.setMessageDate("("+json.optString("makeTimeFormat")+")");
					notice.setReplyContent(json.optString("answerContent"));
					notice.setUserName(json.optString("userName"));
					list.add(notice);
				}
				// The list is never null here, so only an empty result shows the no-data view, and
				// only when no messages are already loaded.
				displayNoDate((list == null || list.size() <= 0) && adapter.getCount() <= 0);
				return list;
			}

			@Override
			protected void failNotifi(Throwable error, String content) {
				// Shown only when no messages are loaded. A later successful parse hides it again
				// through displayNoDate.
				displayNoDate(adapter.getCount() <= 0);
				// This runs after displayNoDate, so the list is always hidden after a failure even
				// though displayNoDate made it visible.
				listView.setVisibility(View.GONE);
			}

		};
		listView.setXListViewListener(xListViewListener);
		// Loads the first page as soon as the screen opens, sending the app key from SharePrefUtil
		// as "appId".
		xListViewListener.refresh(new String[][] { { "appId", SharePrefUtil.getAppKey() } });
	}
	/**
	 * The list view is made visible in both branches, so this only toggles the no-data panel.
	 */
	private void displayNoDate(boolean show) {
		if (show) {
			listView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only the result code is checked, so any request that returns Constant.DZ_LOGIN opens the
		// add screen.
		if (Constant.DZ_LOGIN == resultCode) {
			//跳转到我要提交页面
			Intent requestIntent=new Intent(this,MessageAddActivity.class);
			overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
			startActivity(requestIntent);   
		}
		super.onActivityResult(requestCode, resultCode, data);	
	}
	
	/*
	 * 标题栏右侧按钮：已登录则进入留言页面，否则先登录
	 */
	@Override
	protected void handleTitleBarRightButtonEvent() {
		super.handleTitleBarRightButtonEvent();
		user = new SettingPreference(getDatabaseHelper()).getUser();
		// A stored user with an empty phone counts as logged out, just like a missing user.
		if(null==user||user.getPhone().equals("")){
			Intent loginIntent=new Intent(this,LoginActivity.class);
			String flag="dz_login";
			loginIntent.putExtra("flag", flag);
			// The "dz_login" flag goes to LoginActivity, and onActivityResult acts only if the
			// result code is Constant.DZ_LOGIN.
			startActivityForResult(loginIntent, 1);
		}else{
			//跳转到我要提交页面
			Intent intent=new Intent(this,MessageAddActivity.class);
			startActivity(intent);
		}
		
	}
}
