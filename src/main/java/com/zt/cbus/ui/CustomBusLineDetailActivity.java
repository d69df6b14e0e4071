/*
 * Shows one custom bus line handed over by the launching screen: its name, price and departure
 * times, plus its stops and route on an AMap map once a network call returns. initData reads the
 * line, binds the views and requests the stop data. initView then wires a wheel picker for
 * departure times and a next button. The button asks the server which days the chosen plan can be
 * booked and opens LineDetailCalendarActivity with those dates. Selections and stop details are
 * written into the shared PublicApplication.userMesEtity, which is cleared when the user leaves by
 * the back key or the title bar button.
 */
package com.zt.cbus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zt.cbus.R;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.model.CPlanBean;
import com.zt.publicmodule.core.model.CPlanResult;
import com.zt.publicmodule.core.model.CStopBean;
import com.zt.publicmodule.core.model.CStopResult;
import com.zt.publicmodule.core.model.OpenLineItemBean;
import com.zt.publicmodule.core.model.OpenedLineItemPlanBean;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.DisplayUtils;
import com.zt.publicmodule.core.util.ToastUtils;
import com.zt.publicmodule.core.widget.wheelpicker.ISlideUpWheelPickerListener;
import com.zt.publicmodule.core.widget.wheelpicker.SlideUpWheelPicker;
import com.zt.wbus.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomBusLineDetailActivity extends BaseActivity
{

	/**
	 * 线路名称
	 */
	private TextView lineName;
	/**
	 * 线路价格
	 */
	private TextView linePrice;
	/**
	 * 请选择时间
	 */
	private TextView lineCheckTime;
	/**
	 * 下一步
	 */
	private Button nextButton;

	/**
	 * Line read from the "user" extra; its plans list feeds both the time picker and the plan id
	 * sent when asking for bookable days.
	 */
	private OpenLineItemBean op = null;

	/**
	 * Departure times copied from the plans in the same order, so picker position i refers to plan
	 * i; stays null when the line has no plans.
	 */
	private List<String> timeList;

	private String stationLineId;

	private AMap mMap;

	private MapView mMapView;

	private PublicApplication application;

	private RelativeLayout relativeLayoutTime;

	/**
	 * Created only when timeList has entries, so with no plans the time row ignores clicks.
	 */
	private SlideUpWheelPicker slideUpWheelPicker;

	/**
	 * Id of the chosen plan, set to the first plan by default and replaced on each picker
	 * selection; sent to getCanBookDays.
	 */
	private String planId;

	/**
	 * Line type extra; when it equals NEW_LINE the calendar gets accessMode "2" and calendarState
	 * "1" and the bookable date list is also stored in the shared entity.
	 */
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_line_detail_layout, true);
		type = getIntent().getStringExtra("type");
		mMapView = (MapView)findViewById(R.id.mapView);
		// The MapView must receive the saved state before getMap is used; the lifecycle overrides
		// below forward the other callbacks to it.
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();
		application = PublicApplication.getInstance();
		setTitle(true, "线路详情");
		// initData has to run first, because it binds the views and fills timeList, and initView
		// reads both.
		initData();
		initView();

	}

	public void initView()
	{

		// Without plans no default time is written, so the next button's empty-text check is what
		// stops the user.
		if (timeList != null && timeList.size() > 0)
		{
			slideUpWheelPicker = new SlideUpWheelPicker(
																						CustomBusLineDetailActivity.this,
																						"乘车时间");
			slideUpWheelPicker.setWheelPickerData(timeList);
			slideUpWheelPicker
												.setiSlideUpWheelPickerListener(new ISlideUpWheelPickerListener()
												{
					@Override
					public void onFinished(String data,int pos)
					{
						lineCheckTime.setText(data);
						PublicApplication.userMesEtity
																						.setUserSelectedGoTime(data);
						// pos indexes the plans list directly, which matches the picker only
						// because timeList was built from the plans in the same order.
						planId = op.getOpenedLineItemBean().getPlans().get(pos).getPlanId();
						PublicApplication.userMesEtity.setPlanId(planId);
					}
					});
			// Preselect the first departure and its plan so the next button works without opening
			// the picker.
			lineCheckTime.setText(timeList.get(0));
			PublicApplication.userMesEtity.setUserSelectedGoTime(timeList.get(0));
			planId = op.getOpenedLineItemBean().getPlans().get(0).getPlanId();
			PublicApplication.userMesEtity.setPlanId(planId);
		}
		relativeLayoutTime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (slideUpWheelPicker != null)
				{
					slideUpWheelPicker.setShow();
				}

			}
			});
		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (TextUtils.isEmpty(lineCheckTime.getText()))
				{
					ToastUtils.show("请选择乘车时间");
				}
				else
				{
					NetApi.getCanBookDays(CustomBusLineDetailActivity.this,planId,
																								new NetResponseListener(CustomBusLineDetailActivity.this,
																																				false)
																								{
						@Override
						protected void onSuccess(
																							NetResponseResult response)
						{
							// An empty body is ignored without any message; only a parsed result
							// with no dates shows the toast below.
							if (!TextUtils.isEmpty(response.getJsonStr()))
							{
								Gson gson = new GsonBuilder()
																									.create();
								CPlanResult cPlanResult = gson
																											.fromJson(response.getJsonStr(),
																																	CPlanResult.class);
								if (cPlanResult != null
																	&& cPlanResult.getData() != null
																	&& cPlanResult.getData()
																																.size() > 0)
								{
									// Dates are joined with a trailing comma, e.g. dates d1 and d2
									// give "d1,d2,", which is passed as goDate.
									StringBuffer sb = new StringBuffer();
									for (CPlanBean bean : cPlanResult
																											.getData())
									{
										sb.append(bean.getDate()
																		+ ",");
									}
									Intent intent = new Intent(
																															CustomBusLineDetailActivity.this,
																															LineDetailCalendarActivity.class);
									// New lines get accessMode "2", calendarState "1" and the full
									// date list in the shared entity; any other type gets "1" and
									// "0" and only the extras.
									if (CustomizeConstant.LINETYPE.NEW_LINE
																														.toString()
																														.equals(type))
									{
										intent.putExtra(
																				"accessMode",
																				"2");
										intent.putExtra(
																				"calendarState",
																				"1");
										ArrayList<String> goList = new ArrayList<String>();
										for (CPlanBean bean : cPlanResult
																												.getData())
										{
											goList.add(bean.getDate());
										}
										PublicApplication.userMesEtity
																								.setUserSelectGoList(goList);
									}
									else
									{
										intent.putExtra(
																				"accessMode",
																				"1");
										intent.putExtra(
																				"calendarState",
																				"0");
									}
									// startDate and endDate are the first and last entries exactly
									// as the server returned them, without sorting.
									intent.putExtra(
																			"startDate",
																			cPlanResult
																									.getData()
																									.get(0)
																									.getDate());
									intent.putExtra(
																			"endDate",
																			cPlanResult
																									.getData()
																									.get(cPlanResult
																																		.getData()
																																		.size()
																																		- 1)
																									.getDate());
									intent.putExtra(
																			"goDate",
																			sb.toString());
									startActivity(intent);
								}
								else
								{
									ToastUtils
																			.show("您选择的乘车时间无法预订,请重新选择乘车时间");
								}
							}
						}
						});
				}
			}
			});
	}

	public void initData()
	{
		op = (OpenLineItemBean)getIntent()
														.getSerializableExtra("user");
		lineName = (TextView)findViewById(R.id.lineName);
		linePrice = (TextView)findViewById(R.id.linePrice);
		lineCheckTime = (TextView)findViewById(R.id.lineCheckTime);
		nextButton = (Button)findViewById(R.id.next_button);
		relativeLayoutTime = (RelativeLayout)findViewById(R.id.line_detail_price_time);
		lineName.setText(op.getOpenedLineItemBean().getLineName());
		linePrice.setText(op.getOpenedLineItemBean().getPrice() + "¥");
		// stationLineId is set and saved to the shared entity only here, before the map request
		// below uses it.
		if (op != null && op.getOpenedLineItemBean() != null)
		{
			stationLineId = op.getOpenedLineItemBean().getLineId();
			PublicApplication.userMesEtity
												.setStationLineId(stationLineId);
			if (op.getOpenedLineItemBean().getPlans() != null
					&& op.getOpenedLineItemBean().getPlans().size() > 0)
			{
				// Each plan's depart time is added in plan order, keeping timeList parallel to the
				// plans list.
				timeList = new ArrayList<String>();
				for (OpenedLineItemPlanBean bean : op
														.getOpenedLineItemBean().getPlans())
				{
					timeList.add(bean.getDepartTime());

				}
			}
		}

		// Stop data arrives asynchronously; markers, route, camera and the shared stop fields are
		// filled only for a response with at least one stop.
		NetApi.getLineDetailMap(this, stationLineId,
														new NetResponseListener(this,false)
														{
			@Override
			protected void onSuccess(NetResponseResult response)
			{
				if (!TextUtils.isEmpty(response.getJsonStr()))
				{
					Gson gson = new GsonBuilder().create();
					CStopResult cStopResult = gson
																			.fromJson(response.getJsonStr(),
																									CStopResult.class);
					if (cStopResult != null
															&& cStopResult.getData() != null
															&& cStopResult.getData().size() > 0)
					{
						List<LatLng> latLngs = new ArrayList<LatLng>();
						MarkerOptions markerOptions;
						ArrayList<MarkerOptions> markerOptionses = new ArrayList<MarkerOptions>();
						StringBuffer onsb = new StringBuffer();
						StringBuffer offsb = new StringBuffer();
						for (CStopBean cStop : cStopResult
																				.getData())
						{
							// Stops come as GPS coordinates, weidu used as latitude and jingdu as
							// longitude, and are converted to the map's coordinate system before
							// drawing; Double.valueOf throws if either string is not a number.
							CoordinateConverter converter = new CoordinateConverter(getContext());
							converter.from(CoordinateConverter.CoordType.GPS);
							converter.coord(new LatLng(Double.valueOf(cStop.getWeidu()), Double.valueOf(cStop.getJingdu())));
							LatLng desLatLng = converter.convert();
							latLngs.add(desLatLng);
							markerOptions = new MarkerOptions();
							// Stop type "1" gets the up icon and its name added to the on-station
							// string, type "2" the down icon and the off-station string; each name
							// is followed by a comma, e.g. "A,B,".
							if ("1".equals(cStop.getStopType()))
							{
								markerOptions.icon(BitmapDescriptorFactory
																														.fromResource(R.drawable.up_icon));
								markerOptions.title(cStop.getStopName());
								markerOptions.position(desLatLng);
								onsb.append(cStop.getStopName()
																+ ",");
							}
							else if ("2".equals(cStop
																.getStopType()))
							{
								markerOptions.icon(BitmapDescriptorFactory
																														.fromResource(R.drawable.down_icon));
								markerOptions.title(cStop.getStopName());
								markerOptions.position(desLatLng);
								offsb.append(cStop.getStopName()
																+ ",");
							}
							markerOptionses.add(markerOptions);
						}
						// The full stop list and the line's name, id and price are stored in the
						// shared entity for other screens to read.
						PublicApplication.userMesEtity
																				.setcStopBeanArrayList(cStopResult
																																									.getData());
						PublicApplication.userMesEtity
																				.setOnStation(onsb.toString());
						PublicApplication.userMesEtity
																				.setOffStation(offsb.toString());
						PublicApplication.userMesEtity.setLineName(op
																																												.getOpenedLineItemBean().getLineName());
						PublicApplication.userMesEtity.setLineId(op
																																										.getOpenedLineItemBean().getLineId());
						PublicApplication.userMesEtity.setSinglePrice(op
																																																.getOpenedLineItemBean().getPrice());
						mMap.addMarkers(markerOptionses, true);
						// The route is a 10-pixel blue polyline through every converted stop in
						// response order, whatever its type.
						mMap.addPolyline(new PolylineOptions()
																			.addAll(latLngs).width(10)
																			.color(Color.BLUE)
																			.visible(true));
						// Fit the camera to the same converted points that the polyline uses.
						changeCamera(latLngs);
					}
				}
			}

			@Override
			protected void onFailure(Throwable error,
																String content)
			{
				// A non-empty server message is shown as a short toast before the base listener
				// handles the failure.
				if (content != null && !content.equals(""))
				{
					Toast.makeText(CustomBusLineDetailActivity.this,
																								content,
																								Toast.LENGTH_SHORT)
																								.show();
				}
				super.onFailure(error, content);
			}
			});
	}

	@Override
	protected void handleTitleBarLeftButtonEvent()
	{
		super.handleTitleBarLeftButtonEvent();
		// Clearing the shared entity discards this line's plan, time and stop data so none of it
		// carries over to the next line opened.
		application.userMesEtity.clearData();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back is handled like the title bar button: the shared data is cleared, the activity
		// finishes, and false is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			application.userMesEtity.clearData();
			finish();
			return false;
		}
		else
		{
			return super.onKeyDown(keyCode,event);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The MapView needs each activity lifecycle call forwarded; this and the next three
		// overrides do that.
		mMapView.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * Fits the camera to the bounds of all given points. The Rect only carries four pixel
	 * paddings, passed in left, right, top, bottom order: 100 left and right, toolbar height plus
	 * 100 on top, and 300dp at the bottom. For example, a 150px toolbar gives a top padding of
	 * 250px. A null list leaves the camera unchanged.
	 */
	protected void changeCamera(List<LatLng> latLngArr)
	{
		if (latLngArr != null)
		{
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			for (LatLng latLng : latLngArr)
			{
				boundsBuilder.include(latLng);
			}
			LatLngBounds bounds = boundsBuilder.build();
			Rect rect = new Rect(100,DisplayUtils.sToolbarHeight + 100,100,
																	DisplayUtils.dip2px(CustomBusLineDetailActivity.this,300));
			mMap.moveCamera(CameraUpdateFactory
																		.newLatLngBoundsRect(bounds,rect.left,
																													rect.right,rect.top,
																													rect.bottom));
		}
	}
}
