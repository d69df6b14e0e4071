/*
 * Lets a rider choose a boarding stop and an alighting stop on an AMap map, pick a travel-days
 * type and a departure time, and post them as a travel survey. A one-shot location fix, or a point
 * returned from the POI search screen, goes to getStop(). getStop() fetches nearby stops, converts
 * their GPS coordinates, adds markers and frames the camera. Tapping a marker sets currentMarker,
 * and the start and end buttons copy it into startMark or endMark and change its icon. The next
 * button checks that both marks and both picker values are set, and submit() then matches the
 * marks by title against loadedStops and sends the survey.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.StationInvestBean;
import com.zt.publicmodule.core.model.StationInvestResult;
import com.zt.publicmodule.core.net.HttpBusClient;
import com.zt.publicmodule.core.util.DisplayUtils;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpDoubleWheelPicker;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpWheelPicker;
import com.zt.wbus.ui.BaseActivity;
import com.zt.wbus.ui.SearchPoiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelInvestActivity extends BaseActivity implements AMapLocationListener, AMap.InfoWindowAdapter, View.OnClickListener,
		AMap.OnMarkerClickListener {

	private AMap mMap;
	private MapView mMapView;
	public AMapLocationClientOption mLocationOption = null;
	private StationInvestResult stationInvestResult;
	/**
	 * Only ever appended to and never cleared in this class, so after repeated searches it can
	 * hold the same stop more than once; submit() then keeps the last match.
	 */
	private List<StationInvestBean> loadedStops = new ArrayList<StationInvestBean>();
	private SlideUpWheelPicker typeSlideUpWheelPicker;
	private SlideUpDoubleWheelPicker goSlideUpWheelPicker;
	private TextView timego, timeType;
	private AMapLocationClient mlocationClient;
	/**
	 * Last marker tapped on the map; while it is null, the start and end buttons change nothing.
	 */
	private Marker currentMarker;
	/**
	 * Marker chosen as the boarding stop; its title is the only key used to find the stop again in
	 * loadedStops.
	 */
	private Marker startMark;
	/**
	 * Marker chosen as the alighting stop; it is set back to null together with startMark when
	 * both have the same title.
	 */
	private Marker endMark;
	private String stationLineId;
	/**
	 * Both stay null until a picker reports a choice, and the next button will not submit while
	 * either is empty; departType holds the one-based picker position as text.
	 */
	private String departType, departTime;

	private int startIndex = 0, endIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_invest_layout, true);
		timego = (TextView) findViewById(R.id.lineCheckTime);
		timeType = (TextView) findViewById(R.id.linetime);
		stationLineId = getIntent().getStringExtra("stationLineId");
		mMapView = (MapView) findViewById(R.id.mapView);
		// MapView needs the activity lifecycle forwarded to it, starting here with the saved state
		// before getMap(); onResume, onPause, onSaveInstanceState and onDestroy below forward the
		// rest.
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();
		setTitle(true, "出行调查");
		setRightButtonImage(R.drawable.search);
		findViewById(R.id.start_button).setOnClickListener(this);
		findViewById(R.id.end_button).setOnClickListener(this);
		findViewById(R.id.next_button).setOnClickListener(this);
		// Starts the single location fix; its result arrives in onLocationChanged, which passes
		// the coordinates to getStop().
		initLocation();
		timeType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> type = new ArrayList<String>();
				type.add("仅工作日乘坐");
				type.add("仅节假日乘坐");
				type.add("每天乘坐");
				typeSlideUpWheelPicker = new SlideUpWheelPicker(TravelInvestActivity.this, "出行时段");
				typeSlideUpWheelPicker.setWheelPickerData(type);
				typeSlideUpWheelPicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
					@Override
					public void onFinished(String data, int pos) {
						// Turns the zero-based wheel position into a one-based code: the first of
						// the three options gives "1" and the third gives "3".
						departType = (pos + 1) + "";
						timeType.setText(data);
					}
				});
				typeSlideUpWheelPicker.setShow();
			}
		});
		timego.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hour and minute lists are copied from string-array resources into the two
				// wheels of the double picker.
				String[] hours = getResources().getStringArray(R.array.hour);
				List<String> list1 = new ArrayList<String>();
				for (String hour : hours) {
					list1.add(hour);
				}
				String[] minutes = getResources().getStringArray(R.array.minutes);
				List<String> list2 = new ArrayList<String>();
				for (String minute : minutes) {
					list2.add(minute);
				}
				goSlideUpWheelPicker = new SlideUpDoubleWheelPicker(TravelInvestActivity.this, "出发时间");
				goSlideUpWheelPicker.setWheelPickerData(list1);
				goSlideUpWheelPicker.setWheelPickerData2(list2);
				goSlideUpWheelPicker.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener() {
					@Override
					public void onFinished(String data, int pos) {
						// Whatever string the double picker reports is stored unchanged as
						// departTime and is also shown on the button.
						departTime = data;
						timego.setText(data);
					}
				});
			}
		});
	}

	/**
	 * Creates the location client with this activity as its listener, asks for one high-accuracy
	 * fix and starts it; the client is kept in a field so onDestroy can release it.
	 */
	void initLocation() {
		mlocationClient = new AMapLocationClient(this);
		mLocationOption = new AMapLocationClientOption();
		mlocationClient.setLocationListener(this);
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setOnceLocation(true);// 只定位一次
		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();

	}
	/**
	 * Posts the point with radius "1000" and num "20" to the route-station endpoint. A non-empty
	 * response with stops is appended to loadedStops and gets one marker per stop, titled with the
	 * stop name, and the camera is then moved to fit those markers. Failure and token-refresh
	 * callbacks do nothing, so no markers appear in those cases.
	 */
	public void getStop(double lng, double lat) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
		map.put("lng", lng + "");
		map.put("lat", lat + "");
		map.put("radius", "1000");
		map.put("num", "20");
		HttpBusClient httpBusClient = new HttpBusClient(this);
		httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_CHECK_ROUTE_STATION);
		httpBusClient.setRequestStringParamsWithLogin(map);
		httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
			@Override
			public void onHttpResponseSuccess(String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					// This is replaced on every non-empty response, before the data check.
					// submit() matches markers against every stop loaded so far.
					stationInvestResult = new GsonBuilder().create().fromJson(responseString, StationInvestResult.class);
					// With no stops the method returns before touching loadedStops or the map, so
					// markers from earlier searches stay as they were.
					if (stationInvestResult == null || stationInvestResult == null || stationInvestResult.getData() == null
							|| stationInvestResult.getData().size() <= 0) {
						return;
					}
					loadedStops.addAll(stationInvestResult.getData());
					List<LatLng> latLngs = new ArrayList<>();
					ArrayList<MarkerOptions> arrayList = new ArrayList<MarkerOptions>();
					for (StationInvestBean cStop : stationInvestResult.getData()) {
						// 站点坐标为 GPS 坐标，需转换为高德坐标
						CoordinateConverter converter = new CoordinateConverter(TravelInvestActivity.this);
						converter.from(CoordinateConverter.CoordType.GPS);
						// LatLng takes latitude first, so the stop's lat string goes first;
						// Double.valueOf throws NumberFormatException on a coordinate string that
						// is not a number.
						converter.coord(new LatLng(Double.valueOf(cStop.getLat()), Double.valueOf(cStop.getLng())));
						LatLng desLatLng = converter.convert();
						latLngs.add(desLatLng);
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_mark));
						// The title is the only link from a marker back to its stop: both submit()
						// and the same-stop check compare titles, so two stops with the same name
						// cannot be told apart.
						markerOptions.title(cStop.getStopName());
						markerOptions.position(desLatLng);
						arrayList.add(markerOptions);
					}
					mMap.setInfoWindowAdapter(TravelInvestActivity.this);
					// The true flag asks AMap to centre on the new markers; changeCamera right
					// after sets the final framing with padding.
					mMap.addMarkers(arrayList, true);
					mMap.setOnMarkerClickListener(TravelInvestActivity.this);
					changeCamera(latLngs);
				}

			}

			@Override
			public void onHttpResponseFailure(String responseString) {
			}

			@Override
			public void onHttpRefreshedToken(String responseString) {
			}
		});
	}
	/**
	 * Finds the stops behind startMark and endMark by name; with duplicate names the last matching
	 * entry wins. It then posts both stops' ids, names and coordinates together with the user id,
	 * departType and departTime. Only onClick calls it, and only after both marks and both picker
	 * values are set.
	 */
	public void submit() {
		StationInvestBean startbean = null;
		StationInvestBean endBean = null;
		for (StationInvestBean bean : loadedStops) {
			if (startMark.getTitle().equals(bean.getStopName())) {
				startbean = bean;
			}
			if (endMark.getTitle().equals(bean.getStopName())) {
				endBean = bean;
			}
		}


		// The user id comes from the stored user record, read through the inherited
		// databaseHelper.
		SettingPreference settingsPreference = new SettingPreference(databaseHelper);
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_token", WbusPreferences.getInstance().getAuthtoken());
		map.put("userId", settingsPreference.getUser().getUserId());
		map.put("startStopId", startbean.getStopId());
		map.put("startStopName", startbean.getStopName());
		map.put("startStopLng", startbean.getLng());
		map.put("startStopLat", startbean.getLat());
		map.put("endStopId", endBean.getStopId());
		map.put("endStopName", endBean.getStopName());
		map.put("endStopLng", endBean.getLng());
		map.put("endStopLat", endBean.getLat());
		map.put("departType", departType);
		map.put("departTime", departTime);

		HttpBusClient httpBusClient = new HttpBusClient(this);
		httpBusClient.setUrl(CustomizeConstant.BUS_ROUTE_SUBMIT_INVEST);
		httpBusClient.setRequestStringParamsWithLogin(map);
		httpBusClient.post(new HttpBusClient.HttpResponseInterface() {
			@Override
			public void onHttpResponseSuccess(String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					try {
						JSONObject result = new JSONObject(responseString);
						// getJSONObject and getString throw JSONException when "data" or one of
						// its keys is missing; that exception is only printed, and the screen
						// stays open.
						JSONObject data = result.getJSONObject("data");
						String code = data.getString("resultCode");
						// Only resultCode "1" shows the server message and closes the screen; any
						// other code leaves it open with no feedback.
						if(!TextUtils.isEmpty(code) && code.equals("1")){
							ToastUtils.show(data.getString("resultMessage"));
							finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onHttpResponseFailure(String responseString) {
			}

			@Override
			public void onHttpRefreshedToken(String responseString) {
			}
		});
	}
	/**
	 * The right title button, which shows the search icon set in onCreate, opens SearchPoiActivity
	 * with request code 18; the chosen point comes back through onActivityResult.
	 */
	@Override
	protected void handleTitleBarRightButtonEvent() {
		Intent intent = new Intent(this, SearchPoiActivity.class);
		intent.putExtra("titleFlag", "0");
		startActivityForResult(intent, 18);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result that carries data starts a stop search, without checking requestCode or
		// resultCode; a missing coordinate extra defaults to 0.
		if (data != null) {
			double lat = data.getDoubleExtra("lat", 0);
			double lng = data.getDoubleExtra("lng", 0);
			getStop(lng, lat);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleTitleBarLeftButtonEvent() {
		super.handleTitleBarLeftButtonEvent();
		finish();
	}

	/**
	 * Back finishes the activity directly and returns false; every other key goes to the base
	 * class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			returnValue = false;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client and the map view, both created in onCreate.
		mlocationClient.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 移动镜头，使所有给定的点都在可视范围内
	 **/
	protected void changeCamera(List<LatLng> latLngArr) {
		// Only null is guarded against; the one caller always passes at least one point, because
		// getStop() returns early when no stops came back.
		if (latLngArr != null) {
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			for (LatLng latLng : latLngArr) {
				boundsBuilder.include(latLng);
			}
			LatLngBounds bounds = boundsBuilder.build();
			// The Rect only holds padding values: 100 px left and right, the toolbar height plus
			// 100 px at the top, and 300 dp converted to px at the bottom. For example, a 150 px
			// toolbar gives 250 px of top padding.
			Rect rect = new Rect(100, DisplayUtils.sToolbarHeight + 100, 100, DisplayUtils.dip2px(this, 300));
			mMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, rect.left, rect.right, rect.top, rect.bottom));
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Error code 0 marks a valid fix; a failed fix is dropped, and because only one fix was
		// requested, no further attempt follows.
		if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
			getStop(aMapLocation.getLongitude(), aMapLocation.getLatitude());
		}
	}

	/**
	 * Builds a view showing only the marker title; because it returns a view, AMap uses it for the
	 * whole info window.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.amap_infowindow, null);
		TextView tv = (TextView) infoWindow.findViewById(R.id.title);
		tv.setText(marker.getTitle());
		return infoWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(R.layout.amap_infowindow, null);
		TextView tv = (TextView) infoWindow.findViewById(R.id.title);
		tv.setText(marker.getTitle());
		return null;
	}

	/**
	 * The start and end buttons take the last tapped marker and swap its icon. Only the end button
	 * checks the pair: equal titles clear both choices with a toast, and otherwise a blue line of
	 * width 10 joins the two positions. The next button submits only when both stops, the travel
	 * type and the departure time are set, and otherwise shows a toast about what is missing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start_button) {
			if (currentMarker != null) {
				startMark = currentMarker;
				currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.up_icon));
			}
		} else if (v.getId() == R.id.end_button) {
			if (currentMarker != null) {
				endMark = currentMarker;
				currentMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.down_icon));
			}
			if (startMark != null && endMark != null) {
				// For example, tapping one marker and pressing start and then end gives two equal
				// titles, so both choices are cleared.
				if (startMark.getTitle().equals(endMark.getTitle())) {
					ToastUtils.show("起点和终点不能相同");
					startMark = null;
					endMark = null;
				} else {
					mMap.addPolyline((new PolylineOptions()).add(startMark.getPosition(), endMark.getPosition()).width(10).color(Color.BLUE)
							.visible(true));
				}
			}
		} else if (v.getId() == R.id.next_button) {
			if (startMark != null && endMark != null) {
				if (!TextUtils.isEmpty(departTime) && !TextUtils.isEmpty(departType)) {
					submit();
				} else {
					ToastUtils.show("请选择出行时段或出发时间");
				}

			} else {
				ToastUtils.show("请选择起点和终点");
			}

		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Remembers the tapped marker for the start and end buttons; returning false lets AMap run
		// its default handling as well, such as showing the info window.
		currentMarker = marker;
		return false;
	}

}
