/*
 * Shows the bus lines that serve one stop, taken from the "busStop" intent extra, and lets the
 * user open a chosen line or narrow the list to a destination stop. onCreate wires the views and
 * the adapter callbacks, then calls refreshData, which loads every line at the stop from the
 * network into the adapter. Picking a destination starts BusQueryDestinationActivity; its result
 * reaches onActivityResult, which calls refreshDataQuery to replace the list with only the lines
 * toward that stop. Row and layout taps build a BusLine with a direction and line id and pass it
 * to BusUtil.query along with the stop's name and coordinates. The refresh button spins, reloads
 * the full list and resets the destination label.
 */
package com.zt.wbus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.model.BusLine;
import com.zt.publicmodule.core.model.BusStationDetail;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.AdBannerManager;
import com.zt.publicmodule.core.widget.NoticeDialog;
import com.zt.wbus.R;
import com.zt.wbus.adapter.BusStationInfoAdapter;
import com.zt.wbus.util.BusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站点详情
 */
public class BusStopDetailActivity extends BaseActivity {

	private ListView stopStationDetailListView;
	private BusStationInfoAdapter adapter;
	/**
	 * The stop being shown. Every view and listener is set up only when this is non-null.
	 */
	private BusStop busStop;
	/**
	 * Copied from busStop in onCreate. Both network queries send it as the origin stop.
	 */
	private String stopId;
	private RelativeLayout desitinationSearchRelative;
	private TextView stopSearchByNameTv;
	/**
	 * Request code for the destination picker. onActivityResult handles a result only when this
	 * code matches.
	 */
	public static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_bus_station_info, false);

		// If the extra is missing, no listener is attached and no query runs, so the screen stays
		// empty.
		busStop = getIntent().getParcelableExtra("busStop");
		if (busStop != null) {
			stopId = busStop.getStopId();

			stopSearchByNameTv = (TextView) findViewById(R.id.end_stop_name_tv);
			stopSearchByNameTv.setText("请输入目的站");
			// 把设置的标题、左右lable传进父类
			setTitle(busStop.getStopName(), R.drawable.right_button_refrsh);

			// Refresh clears any destination filter. The label is reset so it matches the
			// unfiltered list that refreshData loads.
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startRotate();
					refreshData();
					stopSearchByNameTv.setText("请输入目的站");
				}
			});

			desitinationSearchRelative = (RelativeLayout) findViewById(R.id.title_middle_search_rl);
			desitinationSearchRelative.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转至查询目的地页面
					Intent intent = new Intent(getApplicationContext(), BusQueryDestinationActivity.class);
					// The chosen stop comes back through onActivityResult, which filters the list
					// to lines reaching it.
					startActivityForResult(intent, REQUEST_CODE);
				}
			});

			stopStationDetailListView = (ListView) findViewById(R.id.stop_listview);
			// The adapter reports two tap targets per row. The up target opens direction 0 with
			// the up line id, and the down target opens direction 1 with the down line id.
			adapter = new BusStationInfoAdapter(this, new BusStationInfoAdapter.LayoutClickListener() {

				@Override
				public void onLayoutOnListener(BusStationDetail item) {
					// 获得DatabaseHelper实例
					databaseHelper = getDatabaseHelper();

					BusLine line = new BusLine();
					line.setDirection(0);
					line.setLineId(item.getUpLineId());
					line.setLineName(item.getLineName());
					if (line != null) {
						BusUtil.query(BusStopDetailActivity.this, line, busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(),
								databaseHelper);
					}

				}

				// Unlike the up callback, this one does not fetch the helper first. It passes
				// whatever databaseHelper currently holds.
				@Override
				public void onLayoutOffListener(BusStationDetail item) {

					BusLine line = new BusLine();
					line.setDirection(1);
					line.setLineId(item.getDownLineId());
					line.setLineName(item.getLineName());
					if (line != null) {
						BusUtil.query(BusStopDetailActivity.this, line, busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(),
								databaseHelper);
					}

				}
			});

			stopStationDetailListView.setAdapter(adapter);
			// A row tap picks the direction from the item's type. Type "2" opens direction 1 with
			// the up id if it is non-empty, else the down id. For type "1", an up id of "L5" opens
			// direction 0 with "L5". If the up id is empty and the down id is "L7", it opens
			// direction 1 with "L7".
			stopStationDetailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 获得DatabaseHelper实例
					databaseHelper = getDatabaseHelper();

					BusStationDetail item = (BusStationDetail) adapter.getItem(position);
					if (item != null) {

						// type=1为单向，type=2为双向
						if (item.getType().equals("2")) {
							BusLine line = new BusLine();
							line.setDirection(1);
							line.setLineId(ValidateUtils.isNotEmpty(item.getUpLineId()) ? item.getUpLineId() : item.getDownLineId());
							line.setLineName(item.getLineName());
							if (line != null) {
								BusUtil.query(BusStopDetailActivity.this, line, busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(),
										databaseHelper);
							}
						} else if (item.getType().equals("1")) {
							if (ValidateUtils.isNotEmpty(item.getUpLineId())) {

								BusLine line = new BusLine();
								line.setDirection(0);
								line.setLineId(item.getUpLineId());
								line.setLineName(item.getLineName());
								if (line != null) {
									BusUtil.query(BusStopDetailActivity.this, line, busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(),
											databaseHelper);
								}
							} else {
								BusLine line = new BusLine();
								line.setDirection(1);
								line.setLineId(item.getDownLineId());
								line.setLineName(item.getLineName());
								if (line != null) {
									BusUtil.query(BusStopDetailActivity.this, line, busStop.getStopName(), busStop.getJingdu(), busStop.getWeidu(),
											databaseHelper);
								}
							}

						}

					}

				}
			});

			// Fills the list with all lines at the stop before any destination is chosen.
			refreshData();
			AdBannerManager adBannerManager = new AdBannerManager(this, "3", busStop.getStopName());
			adBannerManager.startAd();
		}
	}

	/**
	 * 添加历史记录
	 */
	private void addHistory() {

		if (busStop != null) {
			// The history row is written on a separate thread so the database work stays off the
			// UI thread. Its fields are fixed literals apart from the stop id and name.
			new Thread() {
				@Override
				public void run() {
					BusEntity entity = new BusEntity();
					entity.setCityCode("218");
					entity.setEndName("0.0");
					entity.setId(busStop.getStopId());
					entity.setQueryTimes(0);
					entity.setType(false);
					entity.setName(busStop.getStopName());
					entity.setStartName("0.0");
					BusDbHelper.addBusHistory(databaseHelper, "218", entity);
				};
			}.start();
		}
	}

	// 获得站点下所有车辆信息
	private void refreshData() {

		// The data object's "lines" array is read. If it is missing or empty, the method returns
		// early, leaving the current list and showing no notice.
		NetApi.queryStationGroup(this, stopId, new NetResponseListener(this) {

			@Override
			public void onSuccess(NetResponseResult response) {
				JSONArray lines = null;
				try {
					lines = response.getDataJSONObject().getJSONArray("lines");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (lines == null || lines.length() == 0) {
					return;
				}

				List<BusStationDetail> BusStationDetailList = new ArrayList<BusStationDetail>();
				JSONObject jsonObj = null;

				try {
					// The "line0*" keys fill the up-direction fields and the "line1*" keys fill
					// the down ones. Type is "2" when both ids are non-empty, otherwise "1". For
					// example, line0Id "a" with line1Id "" gives type "1".
					for (int i = 0; i < lines.length(); i++) {
						jsonObj = lines.getJSONObject(i);
						BusStationDetail busStationDetail = new BusStationDetail();
						busStationDetail.setLineName(jsonObj.optString("lineName"));
						busStationDetail.setUpLineId(jsonObj.optString("line0Id"));
						busStationDetail.setUpLineNextStationName(jsonObj.optString("line0NextStop")); // 附近上行站点名称
						busStationDetail.setUpLineDistance(jsonObj.optInt("line0NearBus")); // 距离附近上行车辆的站数
						busStationDetail.setDownLineId(jsonObj.optString("line1Id"));
						busStationDetail.setDownLineNextStationName(jsonObj.optString("line1NextStop")); // 附近下行站点名称
						busStationDetail.setDownLineDistance(jsonObj.optInt("line1NearBus")); // 距离附近下行车辆的站数
						if (ValidateUtils.isNotEmpty(busStationDetail.getUpLineId()) && ValidateUtils.isNotEmpty(busStationDetail.getDownLineId())) { 
							busStationDetail.setType("2");
						} else if (ValidateUtils.isEmpty(busStationDetail.getUpLineId()) || ValidateUtils.isEmpty(busStationDetail.getDownLineId())) { 
							busStationDetail.setType("1");
						}
						BusStationDetailList.add(busStationDetail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Replaces the adapter's rows rather than appending. The notice fires only when
				// the resulting list is empty.
				adapter.refreshData(BusStationDetailList);
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == 0) {
					NoticeDialog.show(getContext(), "该站点无车辆数据");
				}
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A server message is shown only when it is non-empty. Otherwise only the base
				// listener's handling runs.
				if (content != null && !content.equals("")) {
					Toast.makeText(BusStopDetailActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	// 查询从本站点去往目的站的线路
	private void refreshDataQuery(String destinationId) {

		// The reply's data is a flat array with short keys. Each entry is stored in the
		// up-direction fields with type "1", so a row tap opens direction 0 when "i" is non-empty.
		NetApi.queryStationGroup(this, stopId, destinationId, new NetResponseListener(this) {

			@Override
			public void onSuccess(NetResponseResult response) {
				String json = response.getDataJSONArray().toString();
				List<BusStationDetail> busStationDetaillList = new ArrayList<BusStationDetail>();

				try {

					// The array is serialized and parsed again into a new JSONArray before the
					// entries are read.
					JSONArray jsonList = new JSONArray(json);
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonObj = jsonList.getJSONObject(i);
						BusStationDetail busStationDetail = new BusStationDetail();

						busStationDetail.setUpLineId(jsonObj.optString("i")); // 线路id
						busStationDetail.setOrder(jsonObj.optString("o"));
						busStationDetail.setUpLineDistance(jsonObj.optInt("d")); // 车辆距离用户站数
						busStationDetail.setLineName(jsonObj.optString("n")); // 线路名
						busStationDetail.setUpLineNextStationName(jsonObj.optString("m"));// 附近车辆站名
						busStationDetail.setType("1");

						busStationDetaillList.add(busStationDetail);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// An empty reply array replaces the list with nothing and shows the "no vehicles
				// pass" notice.
				adapter.refreshData(busStationDetaillList);
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == 0) {
					NoticeDialog.show(getContext(), "该站点无车辆经过");
				}
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				if (content != null && !content.equals("")) {
					Toast.makeText(BusStopDetailActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	// 获取目的地站点信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the destination picker's RESULT_CODE carries a chosen stop. It is read from the
		// "bundleResult" parcelable inside the "bundle2" bundle extra.
		if (requestCode == REQUEST_CODE && resultCode == BusQueryDestinationActivity.RESULT_CODE) {
			// The picker returns the chosen stop as the "bundleResult" parcelable inside the
			// "bundle2" bundle. Its name goes to the label and its id to the filtered query.
			Bundle bundle = data.getBundleExtra("bundle2");
			BusStop busStop = bundle.getParcelable("bundleResult");
			String stopName = busStop.getStopName();
			stopSearchByNameTv.setText(stopName);
			String destinationId = busStop.getStopId();
			refreshDataQuery(destinationId);
		}
		// Runs for every request and result code, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击右侧按钮
	 */
	@Override
	protected void handleTitleBarRightButtonEvent() {
		// Does the same work as the refresh button's listener: full reload, spin and label reset.
		refreshData();
		startRotate();
		stopSearchByNameTv.setText("请输入目的站");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 旋转刷新按钮
	 */
	public void startRotate() {
		// 创建动画
		Animation operatingAnim = AnimationUtils.loadAnimation(BusStopDetailActivity.this, R.anim.image_rotate);
		// A linear interpolator keeps the spin at a constant speed instead of easing in and out.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		if (operatingAnim != null) {
			rightButton.startAnimation(operatingAnim);
		}

	}

}
