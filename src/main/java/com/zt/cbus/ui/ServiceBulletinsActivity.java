/*
 * Fetches the service notice list, shows it in a ListView, and opens the detail screen for a
 * tapped notice. initData looks up the views and starts the request. A successful parse with
 * result code "1" goes to initView, which sets the adapter and the click listener. The parsed
 * NoticeEntity is kept in a field so the click handler can pick the notice at the tapped position.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.adapter.ServerBulletinsListAdapter;
import com.zt.publicmodule.core.model.NoticeData;
import com.zt.publicmodule.core.model.NoticeEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.wbus.ui.BaseActivity;

import java.util.List;

import org.json.JSONException;

public class ServiceBulletinsActivity extends BaseActivity{
	private ListView listView;
	private LinearLayout noData;//无数据显示
	/**
	 * Set by the success callback. The click handler indexes its data list by position, which
	 * lines up because the adapter is built from the same list.
	 */
	private NoticeEntity noticeEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serice_bulletins_layout,false);
		setTitle("服务公告");
		initData();
	}

	/**
	 * 获取服务公告数据
	 */
	private void initData(){
		// The views are looked up before the request starts, so the callbacks can use them.
		listView = (ListView) findViewById(R.id.serice_bull_listview);
		noData = (LinearLayout) findViewById(R.id.not_data);
		NetApi.serviceNotice(this, (String[][]) null, new NetResponseListener(this, false) {
			@Override protected void onSuccess(NetResponseResult response) {
				String json = response.getJsonStr();
				if (json != null) {
					// noData is hidden as soon as any JSON arrives and shown again if parsing fails.
					// If the result code is not "1", the list simply stays empty.
					noData.setVisibility(View.GONE);
					try {
						noticeEntity =  ParseJSON.noticeList(json);
						if("1".equals(noticeEntity.resultCode)){
							initView(noticeEntity);
						}
					} catch (JSONException e) {
						noData.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				} else {
					noData.setVisibility(View.VISIBLE);
				}
			}

			@Override protected void onFailure(Throwable error, String content) {
				noData.setVisibility(View.VISIBLE);
				if (content != null && !content.equals("")) {
					Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
				}
				super.onFailure(error, content);
			}
		});
	}

	private void initView(NoticeEntity noticeEntity){
		List<NoticeData> data = noticeEntity.data;
		if(data!=null){
			listView.setAdapter(new ServerBulletinsListAdapter(this,data));
		}
		// The listener is attached even when data is null; with no adapter there are no rows to
		// tap.
		listView.setOnItemClickListener(new BulletItemOnClick());
	}

	class BulletItemOnClick implements AdapterView.OnItemClickListener{
		@Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			Intent intent = new Intent(ServiceBulletinsActivity.this,ServerBulletinsDetailActivity.class);
			// Passed as a Serializable under "notice", the key the detail screen reads.
			intent.putExtra("notice",noticeEntity.data.get(arg2));
			startActivity(intent);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_alpha_in,R.anim.slide_alpha_out);
	}
}
