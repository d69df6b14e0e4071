/*
 * Shows one bus order's details. The Intent extras type, orderId, phone and password drive a
 * single order-detail request. Its parsed result fills the header views and the passenger list,
 * and is kept in orderEntity, lineEntity and userList. Those fields are then shared by three
 * handlers: the passenger-row tap, which opens a calendar of booked dates; the map tap, which
 * opens a web page of the station image; and the title-bar right button, which either confirms and
 * deletes the order or opens the refund screen. initView must run before initData because the
 * response callback writes into the views that initView looks up.
 */
package com.zt.cbus.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.adapter.OrderPassengerDetailAdapter;
import com.zt.publicmodule.core.model.AccessCooperate;
import com.zt.publicmodule.core.model.OrderArrayListEntity;
import com.zt.publicmodule.core.model.OrderDetailEntity;
import com.zt.publicmodule.core.model.OrderEntity;
import com.zt.publicmodule.core.model.OrderSubEntity;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.CustomDialog;
import com.zt.wbus.ui.BaseActivity;
import com.zt.wbus.ui.MyLifeWebViewActivity;

import java.util.List;

import org.json.JSONException;

/**
 * 已支付订单和全部订单的详情
 */

public class OrderDetailActivity extends BaseActivity {
	private static final String TAG = "OrderDetailActivity";
	/**
	 * Read from the "type" extra. FROM_PAYMENT turns the right button into order deletion, and any
	 * other value, including the default 0, means refund. It is also handed to the passenger
	 * adapter.
	 */
	private int typeFlag;
	/** 已支付界面 **/
	public static final int FROM_PAYMENT = 1104;
	/** 全部订单界面 **/
	public static final int FROM_ORDER_LIST = 1105;

	private ListView listView;// 乘车人列表

	private List<OrderDetailEntity> userList;// 乘车人的集合
	private TextView orderDate;
	private TextView orderLineName;
	private TextView orderLineNum;// 车次
	private TextView orderStartGoTime;// 发车时间
	private TextView orderStartDate;// 发车日期
	private LinearLayout orderStartDateLinear; // 用来隐藏和显示发车日期linearView
	private TextView upStop;// 上车点
	private TextView downStop;// 下车点
	private RelativeLayout intoMap;
	private TextView orderSinglePrice;// 单价
	private TextView orderTotalPrice;// 总价格

	/**
	 * Taken from the Intent in initData and reused unchanged by the close-order request in the
	 * right-button handler.
	 */
	private String orderId;
	private String phone;
	private String pwd;

	/**
	 * Null until the detail response is parsed. The right-button handler does nothing while it is
	 * null.
	 */
	private OrderArrayListEntity orderEntity;// 已支付订单详情
	/**
	 * Null until the response arrives. Its state string decides whether the departure-date row is
	 * shown and what a passenger-row tap does.
	 */
	private OrderSubEntity lineEntity;// 线路

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_layout, true);
		// 获取传过来的参数，是类型
		typeFlag = getIntent().getIntExtra("type", 0);
		// The button label is chosen before any data loads. initView then hides the button, and it
		// reappears only when the loaded order's refund field is "1".
		if (typeFlag == FROM_PAYMENT) {
			setTitle("订单详情", "删除订单");
		} else {
			setTitle("订单详情", "申请退款");
		}
		// Order matters here: the views must already be looked up before initData's network
		// callback can fill them.
		initView();
		initData();
	}

	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getStringExtra("orderId");
			phone = intent.getStringExtra("phone");
			pwd = intent.getStringExtra("password");
			// The detail request sends phone, password and orderId as name/value pairs built from
			// the Intent extras.
			String[][] params = {{"phone", phone}, {"password", pwd}, {"orderId", orderId}};
            LogBus.i(TAG, "alreadyPayOrderDetail" + "@orderId = " + orderId);
            NetApi.orderDetail(OrderDetailActivity.this, params, new NetResponseListener(OrderDetailActivity.this,false) {
				@Override
				protected void onSuccess(NetResponseResult response) {
					String json = response.getJsonStr();
					// A null JSON body is reported as a network problem instead of being parsed.
					if (json == null) {
						Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							OrderEntity entity = ParseJSON.orderDetail(response.getDataJSONObject());
							orderEntity = entity.getOrderJson();
							lineEntity = orderEntity.getStationLineJson();
							userList = lineEntity.getUserArray();
							orderLineName.setText(lineEntity.getStartName() + " --> " + lineEntity.getEndName());
							orderLineNum.setText(lineEntity.getLineNum());
							orderDate.setText(orderEntity.getOrderDate());
							// State "0" shows the start-date row and fills it, and state "1" hides
							// it. Any other state, such as "2", leaves the row with whatever
							// visibility it already had.
							if (lineEntity.getState().equals("0")) {
								orderStartDateLinear.setVisibility(View.VISIBLE);
								orderStartDate.setText(orderEntity.getStartDate());
							} else if (lineEntity.getState().equals("1")) {
								orderStartDateLinear.setVisibility(View.GONE);
							}
							orderStartGoTime.setText(lineEntity.getDepartureTime());
							upStop.setText(lineEntity.getOnStation());
							downStop.setText(lineEntity.getOffStation());
							orderTotalPrice.setText(orderEntity.getTotalPrice() + "元");
							String singlePrice = orderEntity.getSinglePrice();
							orderSinglePrice.setText(singlePrice + "元");
							listView.setAdapter(new OrderPassengerDetailAdapter(OrderDetailActivity.this, userList, typeFlag));
							// The right button stays hidden from initView unless refund is "1". On
							// the payment screen this same button deletes the order.
							if (orderEntity.getRefund().equals("1")) {
								rightButton.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "服务器异常", Toast.LENGTH_SHORT).show();
						}
					}
				}
				@Override
				protected void onFailure(Throwable error, String content) {
					// Only non-empty server messages are shown as a toast; super still receives
					// every failure.
					if (content != null && !content.equals("")) {
						Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
					}
					super.onFailure(error, content);
				}
			});

		}
	}

	public void initView() {
		// Hidden until the loaded order allows it, so a tap cannot act before orderEntity exists.
		rightButton.setVisibility(View.GONE);
		orderDate = (TextView) findViewById(R.id.sub_order_date);
		orderLineName = (TextView) findViewById(R.id.sub_order_linename);
		orderLineNum = (TextView) findViewById(R.id.sub_order_line_num);
		orderStartGoTime = (TextView) findViewById(R.id.sub_order_gotime);
		orderStartDate = (TextView) findViewById(R.id.sub_order_startdate);
		orderStartDateLinear = (LinearLayout) findViewById(R.id.sub_order_startdate_linear);
		intoMap = (RelativeLayout) findViewById(R.id.line_detail_map_image);
		intoMap.setOnClickListener(new OnClickEvent());
		upStop = (TextView) findViewById(R.id.line_detail_upbus_stop);
		downStop = (TextView) findViewById(R.id.line_detail_downbus_stop);
		orderSinglePrice = (TextView) findViewById(R.id.sub_order_singleprice);
		orderTotalPrice = (TextView) findViewById(R.id.sub_order_totalprice);
		listView = (ListView) findViewById(R.id.order_passener_info_listview);
		// The row position indexes userList, the same list the adapter was built from. State "0"
		// only reports that the date is pending. States "1" and "2" open CalendarDetailActivity
		// with the passenger's start and end times and booked dates converted by
		// Tools.String2List, or report that there are no dates when that list is empty. Any other
		// state also reports no dates.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (lineEntity.getState().equals("0")) {
					Toast.makeText(getApplicationContext(), "日期待定", Toast.LENGTH_SHORT).show();
				} else if (lineEntity.getState().equals("1")
						|| lineEntity.getState().equals("2")) {
					if (ValidateUtils.isNotEmpty(userList.get(position).getDateList())){
						Intent intent2 = new Intent(OrderDetailActivity.this, CalendarDetailActivity.class);
						intent2.putExtra("accessMode", "2");
						intent2.putExtra("calendarState", "2");
						intent2.putExtra("startDate", userList.get(position).getStartTime());
						intent2.putExtra("endDate", userList.get(position).getEndTime());
						// goDate is sent empty; the booked dates travel in userSelectedGoDate
						// instead.
						intent2.putExtra("goDate", "");
						intent2.putExtra("userSelectedGoDate", Tools.String2List(userList.get(position).getDateList()));
						startActivity(intent2);
					}else {
						Toast.makeText(getApplicationContext(), "无订购日期", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "无订购日期", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private class OnClickEvent implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.line_detail_map_image) {
				// lineEntity is null before the response arrives, and an empty image URL is
				// treated the same as having no picture.
				if (lineEntity != null && !lineEntity.getImageUrl().equals("")) {
					// The station image is opened as a web page through an AccessCooperate that
					// carries the title, the link and empty params.
					AccessCooperate accessCooperate = new AccessCooperate();
					accessCooperate.setName("地点详情");// 设置标题
					accessCooperate.setLink(lineEntity.getImageUrl());// 设置路径
					accessCooperate.setParam("");// 参数
					// 跳转
					Intent intent = new Intent(OrderDetailActivity.this, MyLifeWebViewActivity.class);
					intent.putExtra("access", accessCooperate);
					OrderDetailActivity.this.startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "暂无站点图片", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	/**
	 * 标题栏右侧按钮：删除订单或申请退款
	 */
	@Override
	protected void handleTitleBarRightButtonEvent() {
		super.handleTitleBarRightButtonEvent();
		// Nothing happens until the order has loaded. On the payment screen a confirmation dialog
		// runs the close-order request. Otherwise the refund screen is opened with the order id
		// from the parsed order, not the Intent extra.
		if (orderEntity != null) {
			if (typeFlag == FROM_PAYMENT) {
				// 删除订单
				CustomDialog.DialogListenerImpl dialogListener=new CustomDialog.DialogListenerImpl() {
					@Override
					public void confirm() {
						// Uses the same phone, password and orderId as the detail request.
						String[][] params = {{"phone", phone}, {"password", pwd}, {"orderId", orderId}};
				        LogBus.i(TAG, "closeOrder" + "@orderId = " + orderId);
				        NetApi.closeOrder(OrderDetailActivity.this, params, new NetResponseListener(OrderDetailActivity.this, false) {
							@Override
							protected void onSuccess(NetResponseResult response) {
								Toast.makeText(getApplicationContext(), "订单删除成功！", Toast.LENGTH_SHORT).show();
								// Finishing returns the user to the previous screen once the order
								// is deleted.
								OrderDetailActivity.this.finish();
							}
							@Override
							protected void onFailure(Throwable error, String content) {
								if (content != null && !content.equals("")) {
									Toast.makeText(OrderDetailActivity.this, content, Toast.LENGTH_SHORT).show();
								}
								super.onFailure(error, content);
							}
						});
					}
				};
				Dialog dialog=new CustomDialog(this,R.style.MyDialog,"确定要删除订单吗？",dialogListener);
				dialog.show();
			} else {
				Intent intent = new Intent(OrderDetailActivity.this, ApplyRefundActivity.class);
				intent.putExtra("orderId", orderEntity.getOrderId());
				startActivity(intent);
			}
		}
	}

}
