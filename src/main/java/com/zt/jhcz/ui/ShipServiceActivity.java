/*
 * Lists theme services in a list that supports pull-to-refresh and load-more. initView gives
 * XListViewListener the list, the adapter and the query URL, attaches it to the list, and starts
 * the first load with refresh. Each page of JSON passes through parserData, which builds
 * ShipServiceEntity items and switches between the list and the empty panel through displayNoDate;
 * failNotifi shows the server's message instead. Tapping a row opens ShipServiceItemActivity with
 * that service's id and name.
 */
package com.zt.jhcz.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.jhcz.adapter.ShipServiceAdapter;
import com.zt.jhcz.model.ShipServiceEntity;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.listener.XListViewListener;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题服务
 */
public class ShipServiceActivity extends BaseActivity {

	private XListView listView;
	private ShipServiceAdapter adapter;
	private LinearLayout noData;
	private Context mContext;
	private XListViewListener<ShipServiceEntity> xListViewListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_layout,true);
		// Clears the window's background drawable so only the layout's own background is drawn.
		getWindow().setBackgroundDrawable(null);
		mContext = this;
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		setTitle("主题服务");
		listView = (XListView) findViewById(R.id.xListView);
		noData = (LinearLayout) findViewById(R.id.not_data);
		listView.setOnItemClickListener(new MyOnItemClicklistener());
		adapter = new ShipServiceAdapter(this);
		listView.setAdapter(adapter);

		// Both gestures are enabled, so the listener receives both first-page reloads and
		// next-page loads.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		xListViewListener = new XListViewListener<ShipServiceEntity>(this,
				listView, adapter, "http://bus.example/gjdz/jhcz/json/getAllActivity.do?", "") {

			@Override
			protected List<ShipServiceEntity> parserData(JSONArray array) throws JSONException {
				List<ShipServiceEntity> list = new ArrayList<ShipServiceEntity>();
				
				// optString yields an empty string for a missing key, so absent fields become
				// empty text; a non-object element makes getJSONObject throw, and the
				// JSONException leaves parserData.
				for(int i = 0; i < array.length(); i ++){
					JSONObject json = array.getJSONObject(i);
						
					// 添加主题服务数据
					ShipServiceEntity entity = new ShipServiceEntity();
					entity.setId(json.optString("id"));
					entity.setImageUrl(json.optString("image"));
					entity.setServiceName(json.optString("name"));
					entity.setIntroduce(json.optString("intro"));
					list.add(entity);
				}

				// Every parsed page decides visibility: zero items hides the list and shows the
				// empty panel only when nothing is loaded yet. The list built here is never null.
				displayNoDate((list == null || list.size() <= 0) && adapter.getCount() <= 0);
				return list;
			}

			@Override
			protected void failNotifi(Throwable error, String content) {
				if (content != null && !content.equals("")) {
					Toast.makeText(getApplicationContext(), content,
							Toast.LENGTH_SHORT).show();
				}
				// A failure switches to the empty panel only when nothing is loaded yet.
				displayNoDate(adapter.getCount() <= 0);
			}
		};

		listView.setXListViewListener(xListViewListener);
		// A null parameter array starts the first load with no extra query parameters.
		xListViewListener.refresh((String[][]) null);
	}

	/**
	 * True hides the list and shows the empty panel; false does the opposite.
	 */
	private void displayNoDate(boolean noDate) {
		if (noDate) {
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}

	}

	class MyOnItemClicklistener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A null item for the position skips the click; otherwise the same item supplies both
			// extras.
			if (adapter.getClickedItem(position) != null) {
				Intent intent = new Intent(mContext,
						ShipServiceItemActivity.class);
				intent.putExtra("activityId", adapter.getClickedItem(position)
						.getId());
				intent.putExtra("serviceName", adapter.getClickedItem(position)
						.getServiceName());
				startActivity(intent);
			}
		}

	}

}
