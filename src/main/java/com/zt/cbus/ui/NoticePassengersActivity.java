/*
 * Fetches the passenger notice entries and shows them with a no-data fallback. The first two
 * entries go in fixed header rows and the rest go in a list, and tapping any of them opens
 * NoticePassengersDetailActivity with that entry. onCreate binds only noData and starts the
 * request. The other views are bound by initView once a response body arrives, so the failure path
 * touches only noData. Entries are split by index into oneOrTwoList for the header rows and list
 * for the ListView, and the click handlers read from those lists.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.adapter.PassengersAdapter;
import com.zt.publicmodule.core.model.PassengerDetailEntity;
import com.zt.publicmodule.core.model.PassengersEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 乘客须知
 */
public class NoticePassengersActivity extends BaseActivity {
	private TextView firstText;
	private TextView secondText;
	private ListView listView;
	private LinearLayout firstLayout;
	/**
	 * This starts as an empty entity and is replaced by the parsed response. If parsing throws,
	 * the earlier value stays and the checks below run on it.
	 */
	private PassengersEntity entity = new PassengersEntity();
	/**
	 * Holds data entries 0 and 1, in order. OnClickSinle reads index 0 for the first row and index
	 * 1 for the second.
	 */
	private List<PassengerDetailEntity> oneOrTwoList = new ArrayList<PassengerDetailEntity>();
	/**
	 * Holds data entries from index 2 onward, so a ListView position p maps to data entry p + 2.
	 */
	private List<PassengerDetailEntity> list = new ArrayList<PassengerDetailEntity>();
	private LinearLayout secondLayout;
	private LinearLayout noData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_passengers_layout,false);
		setTitle("乘客须知");
		noData=(LinearLayout) findViewById(R.id.not_data);
		// The request is asynchronous. Its listener binds the rest of the views and fills them
		// once the response comes back.
		getNoticeDate();
	}

	/**
	 * Both header rows are made visible and clickable here. The success handler then hides any
	 * that have no entry to show.
	 */
	public void initView() {

		firstText = (TextView) findViewById(R.id.passengers_textview_first);
		firstLayout = (LinearLayout) findViewById(R.id.first_layout);
		firstLayout.setVisibility(View.VISIBLE);
		firstLayout.setOnClickListener(new OnClickSinle());

		secondText = (TextView) findViewById(R.id.passengers_textview_second);
		secondLayout = (LinearLayout) findViewById(R.id.second_layout);
		secondLayout.setVisibility(View.VISIBLE);
		secondLayout.setOnClickListener(new OnClickSinle());

		listView = (ListView) findViewById(R.id.passengers_listview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(NoticePassengersActivity.this,
						NoticePassengersDetailActivity.class);//跳转页面
				// The position comes straight from the adapter built over list, so it already
				// skips the two header entries.
				intent.putExtra("entity", list.get(arg2));
				startActivity(intent);
			}

		});
	}

	private void getNoticeDate() {
		NetApi.getPassagerNoticeForCbus(this,
				new NetResponseListener(NoticePassengersActivity.this, false) {

					@Override
					protected void onSuccess(NetResponseResult response) {
						String json = response.getJsonStr();
						if (json != null) {
							// The views are bound before parsing, because every branch below
							// except the null-entity one uses firstLayout, secondLayout or
							// listView.
							initView();
							try {
								entity = ParseJSON.passengerNotice(json);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (entity != null) {
								// "1" marks success. A success with no data entries shows the
								// no-data view and hides both header rows.
								if (entity.getResultCode().equals("1")) {
									if (entity.getData().size() == 0) {
										noData.setVisibility(View.VISIBLE);
										firstLayout.setVisibility(View.GONE);
										secondLayout.setVisibility(View.GONE);
										return;
									}
									noData.setVisibility(View.GONE);
									// Example: with 5 entries, entries 0 and 1 fill the header
									// rows and entries 2 to 4 become list rows 0 to 2. With 1
									// entry the second row is hidden and the list is empty.
									oneOrTwoList.add(entity.getData().get(0));
									firstText.setText(entity.getData().get(0)
											.getName());
									if (entity.getData().size() >= 2) {
										secondLayout.setVisibility(View.VISIBLE);
										oneOrTwoList
												.add(entity.getData().get(1));
										secondText.setText(entity.getData()
												.get(1).getName());
									} else {
										secondLayout.setVisibility(View.GONE);
									}
									for (int i = 2; i < entity.getData().size(); i++) {
										list.add(entity.getData().get(i));
									}
									listView.setAdapter(new PassengersAdapter(
											getContext(), list));
								} else {
									noData.setVisibility(View.VISIBLE);
									Toast.makeText(getContext(),
											entity.getResultDes(),
											Toast.LENGTH_SHORT).show();
								}
							} else {
								noData.setVisibility(View.VISIBLE);
								Toast.makeText(getContext(), "网络错误",
										Toast.LENGTH_SHORT).show();
							}
						}

					}

					@Override
					protected void onFailure(Throwable error, String content) {
						// The no-data view is shown for any failure, and the server message is
						// toasted only when non-empty.
						noData.setVisibility(View.VISIBLE);
						if (content!=null&&!content.equals("")) {
							Toast.makeText(NoticePassengersActivity.this, content, Toast.LENGTH_SHORT).show();
						}
						super.onFailure(error, content);
					}

				});
	}
	public void finish() {	
		super.finish();
	    overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out); 
	}
	/**
	 * One instance is attached to each header row and picks the entry by the id of the clicked
	 * view. The second row is clickable only while it is visible, which needs at least two
	 * entries.
	 */
	private class OnClickSinle implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.first_layout) {
				Intent intent = new Intent(NoticePassengersActivity.this,
						NoticePassengersDetailActivity.class);//跳转页面
				intent.putExtra("entity", oneOrTwoList.get(0));
				startActivity(intent);
			} else if (v.getId() == R.id.second_layout) {
				Intent intent = new Intent(NoticePassengersActivity.this,
						NoticePassengersDetailActivity.class);
				intent.putExtra("entity", oneOrTwoList.get(1));
				startActivity(intent);
			}

		}

	}
}
