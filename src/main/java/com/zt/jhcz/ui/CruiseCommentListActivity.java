/*
 * Shows a cruise line's score summary taken from the launching intent and pages the line's
 * comments through XListViewListener, which sends the lineId parameter and hands each JSON array
 * to parserData. Submitting a comment needs a stored user with a phone; without one, the login
 * screen opens instead. A successful submit clears the input and calls refresh again with the same
 * lineId, so the list comes back from the server.
 */
package com.zt.jhcz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.adapter.CruiseCommentListAdapter;
import com.zt.publicmodule.core.model.CommentInfo;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.listener.XListViewListener;
import com.zt.wbus.ui.BaseActivity;
import com.zt.wbus.ui.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航线点评: the average score and the share of each score (extras avgScore and scoreScaleList, five
 * stars first) over the paged comments of the line (extra lineId); a logged-in user adds one.
 */
public class CruiseCommentListActivity extends BaseActivity {

	/**
	 * Score-share rows ordered from five stars down to one, matching the order of scoreScaleList:
	 * index i labels the row for 5 - i stars.
	 */
	private static final int[] SCALE_IDS = { R.id.comment_scale_five, R.id.comment_scale_four,
			R.id.comment_scale_three, R.id.comment_scale_two, R.id.comment_scale_one };

	private XListView listView;
	private LinearLayout noData;
	private RatingBar ratingBar;
	private EditText commentEdit;
	private CruiseCommentListAdapter adapter;
	private XListViewListener<CommentInfo> xListViewListener;
	private String lineId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_comment_list, true);
		setTitle("点评");
		lineId = getIntent().getStringExtra("lineId");
		((TextView) findViewById(R.id.avg_score)).setText(getIntent().getStringExtra("avgScore") + "分");
		ArrayList<String> scoreScaleList = getIntent().getStringArrayListExtra("scoreScaleList");
		// Stops at the shorter of the list and the five rows, and does nothing when the extra is
		// missing. For example, a three-element list fills the five-, four- and three-star rows
		// and leaves the other two as laid out.
		for (int i = 0; scoreScaleList != null && i < scoreScaleList.size() && i < SCALE_IDS.length; i++) {
			((TextView) findViewById(SCALE_IDS[i])).setText((5 - i) + "星  " + scoreScaleList.get(i));
		}
		ratingBar = (RatingBar) findViewById(R.id.comment_rating);
		commentEdit = (EditText) findViewById(R.id.comment_edit);
		((Button) findViewById(R.id.comment_submit_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComment();
			}
		});
		initList();
	}

	private void initList() {
		listView = (XListView) findViewById(R.id.xListView);
		noData = (LinearLayout) findViewById(R.id.not_data);
		adapter = new CruiseCommentListAdapter(this);
		listView.setAdapter(adapter);
		// Both pull-to-refresh and load-more are on; the listener handles the paging requests.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		xListViewListener = new XListViewListener<CommentInfo>(this, listView, adapter,
				"http://custom.example/gjdz/jhcz/json/getLineCommentList.do?", "") {
			@Override
			protected List<CommentInfo> parserData(JSONArray array) throws JSONException {
				List<CommentInfo> list = new ArrayList<CommentInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					CommentInfo info = new CommentInfo();
					info.setMemberPhone(json.optString("memberPhone"));
					info.setStar(json.optDouble("star"));
					info.setDes(json.optString("des"));
					info.setCreateTimes(json.optString("createTime"));
					list.add(info);
				}
				// The empty view shows only when both the listener's dataList and this page are
				// empty.
				displayNoDate(dataList.isEmpty() && list.isEmpty());
				return list;
			}

			@Override
			protected void failNotifi(Throwable error, String content) {
				if (content != null && !content.equals("")) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
				// Called on every failure, whether or not a message was shown.
				notifyComplete();
			}
		};
		listView.setXListViewListener(xListViewListener);
		// First load; the same lineId parameter is sent on every later refresh.
		xListViewListener.refresh(new String[][] { { "lineId", "" + lineId } });
	}

	private void displayNoDate(boolean isNoDate) {
		noData.setVisibility(isNoDate ? View.VISIBLE : View.GONE);
	}

	private void submitComment() {
		User user = preference.getUser();
		// A user with an empty phone counts as logged out. In that case the login screen opens
		// with request code 1 and the cruise_login flag, and no comment is sent.
		if (user == null || user.getPhone().equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("flag", "cruise_login");
			startActivityForResult(intent, 1);
			return;
		}
		String des = commentEdit.getText().toString();
		if (ValidateUtils.isEmpty(des)) {
			Toast.makeText(getApplicationContext(), "点评内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String[][] params = { { "phone", user.getPhone() }, { "password", user.getPassword() },
				{ "lineId", lineId }, { "star", "" + (int) ratingBar.getRating() }, { "des", des } };
		NetApi.submitCruiseComment(this, params, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
				commentEdit.setText("");
				// Reloads from the server rather than inserting the comment locally, so the list
				// shows what the server stored.
				xListViewListener.refresh(new String[][] { { "lineId", lineId } });
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (content != null && !content.equals("")) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
