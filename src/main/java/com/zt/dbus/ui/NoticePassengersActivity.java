/*
 * Fetches passenger notice entries from the server and shows them: the first entry in a fixed
 * first layout, the second in a fixed second layout, and the rest in a list. Views other than the
 * no-data layout are bound in initView only after a response with a non-null body arrives.
 * oneOrTwoList holds the entries behind the two layouts and list holds the rest. Both click paths
 * pass the chosen entry as the "entity" extra to NoticePassengersDetailActivity. A non-"1" result
 * code, empty data, a null parse result or a request failure shows the no-data layout instead.
 */
package com.zt.dbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.adapter.PassengersAdapter;
import com.zt.cbus.ui.NoticePassengersDetailActivity;
import com.zt.dbus.R;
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

public class NoticePassengersActivity extends BaseActivity{
	private TextView firstText;
	private TextView secondText;
	private LinearLayout firstLayout;
	private LinearLayout secondLayout;
	private ListView listView;
	private LinearLayout noData;
	
	/**
	 * Replaced by each parse result. The response handler checks it for null before use.
	 */
	private PassengersEntity entity = new PassengersEntity();
	/**
	 * Filled with data item 0 and, when present, item 1. These are the indexes OnClickSinle reads
	 * for the first and second layout.
	 */
	private List<PassengerDetailEntity> oneOrTwoList = new ArrayList<PassengerDetailEntity>();
	/**
	 * List positions match this list's indexes because PassengersAdapter is given this same list.
	 */
	private List<PassengerDetailEntity> list = new ArrayList<PassengerDetailEntity>();//保存其他加入到listView中的数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_passengers_layout,false);
		setTitle("乘客须知");

		// Bound here rather than in initView because onFailure shows it even when initView never
		// ran.
		noData = (LinearLayout) findViewById(R.id.not_data);
		getNoticeDate();
	} 


	/**
	 * Both layouts start visible here. The response handler hides the second one when fewer than
	 * two entries arrive.
	 */
	public void initView(){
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(NoticePassengersActivity.this,NoticePassengersDetailActivity.class);
				intent.putExtra("entity", list.get(position));
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 从接口获取数据
	 */
	private void getNoticeDate(){
		NetApi.getPassagerNotice(this,new NetResponseListener(NoticePassengersActivity.this, false) {

			@Override
			protected void onSuccess(NetResponseResult response) {
				String json = response.getJsonStr();
				if(json!=null){
					// Views are bound only for a non-null body. A null body leaves the screen as
					// it was.
					initView();
					try {
						entity = ParseJSON.passengerNotice(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(entity !=null){
						// Needs result code "1" and at least one entry. Anything else falls to the
						// no-data branch with the server's description.
						if(entity.getResultCode().equals("1") && !entity.getData().isEmpty()){
							noData.setVisibility(View.GONE);
							//根据请求到的数据的个数判断左右两个布局是否显示
							oneOrTwoList.add(entity.getData().get(0));
							firstText.setText(entity.getData().get(0).getName());
							if(entity.getData().size()>=2){
								secondLayout.setVisibility(View.VISIBLE);
								oneOrTwoList.add(entity.getData().get(1));
								secondText.setText(entity.getData().get(1).getName());
							}else{
								secondLayout.setVisibility(View.GONE);
							}
							
							// For example, with 5 entries, items 0 and 1 go to the two layouts and
							// items 2, 3 and 4 go to the list.
							for(int i=2;i<entity.getData().size();i++){//保存其他数据,加入到listView中
								list.add(entity.getData().get(i));
							}
							listView.setAdapter(new PassengersAdapter(getContext(),list));
						}else{
							noData.setVisibility(View.VISIBLE);
							firstLayout.setVisibility(View.GONE);
							secondLayout.setVisibility(View.GONE);
							Toast.makeText(getContext(), entity.getResultDes(), Toast.LENGTH_SHORT).show();
						}
					}else{
						noData.setVisibility(View.VISIBLE);
						Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				noData.setVisibility(View.VISIBLE);
				if(content!=null && !content.equals("")){
					Toast.makeText(NoticePassengersActivity.this, content, Toast.LENGTH_SHORT) .show();
				}
				// Local handling runs first, then the base listener's own failure handling.
				super.onFailure(error, content);
			} 
		});
	}

	/**
	 * 点击响应
	 */
	private class OnClickSinle implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Picks index 0 or 1 by the clicked view's id, matching the order oneOrTwoList was
			// filled in.
			if(v.getId() == R.id.first_layout){
				Intent intent = new Intent(NoticePassengersActivity.this,NoticePassengersDetailActivity.class);
				intent.putExtra("entity", oneOrTwoList.get(0));
				startActivity(intent);
			}else if(v.getId() == R.id.second_layout){
				Intent intent = new Intent(NoticePassengersActivity.this,NoticePassengersDetailActivity.class);
				intent.putExtra("entity", oneOrTwoList.get(1));
				startActivity(intent);
			}

		}
	}
	@Override
	public void finish() {
		super.finish();
		// Applies the custom exit animation after every finish, including the title bar's back.
		overridePendingTransition(R.anim.slide_alpha_in, R.anim.slide_alpha_out);
	}

}
