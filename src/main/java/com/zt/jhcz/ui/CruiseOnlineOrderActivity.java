/*
 * Books tickets on a cruise line. The user picks a date in a dialog, which starts a lookup of the
 * tickets left on that date, then adjusts the ticket count and submits. Submission is held back
 * until a date is chosen and its left-count has arrived and covers the count. Once the server
 * saves the order, its id and price go to the payment screen; whatever that screen returns, this
 * screen opens the order list and closes.
 */
package com.zt.jhcz.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.jhcz.R;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.wbus.ui.BaseActivity;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 在线预订: pick the sailing date and the number of tickets of the line (extras lineId, lineName,
 * shipsPrice); the tickets left on the date come from the server. The saved order goes to
 * CruisePaymentSelectActivity, and from there to the order list.
 */
public class CruiseOnlineOrderActivity extends BaseActivity {

	private TextView lineNameText, priceText, dateText, leftText, ticketNumText, totalText;
	private String lineId, lineName, shipsPrice;
	private String orderDate;
	/**
	 * Raised by plus and lowered by minus, but never below 1; only the submit check compares it
	 * with leftNum.
	 */
	private int ticketNum = 1;
	/** Tickets left on orderDate, -1 until the server has answered. */
	private int leftNum = -1;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_online_order, true);
		setTitle("在线预订");
		lineId = getIntent().getStringExtra("lineId");
		lineName = getIntent().getStringExtra("lineName");
		shipsPrice = getIntent().getStringExtra("shipsPrice");
		user = preference.getUser();
		initView();
	}

	private void initView() {
		lineNameText = (TextView) findViewById(R.id.order_line_name);
		priceText = (TextView) findViewById(R.id.order_ship_price);
		dateText = (TextView) findViewById(R.id.order_date);
		leftText = (TextView) findViewById(R.id.order_ticket_left);
		ticketNumText = (TextView) findViewById(R.id.order_ticket_num);
		totalText = (TextView) findViewById(R.id.order_total_price);
		lineNameText.setText(lineName);
		priceText.setText(shipsPrice + "元/张");
		MyOnclick onclick = new MyOnclick();
		dateText.setOnClickListener(onclick);
		((Button) findViewById(R.id.order_ticket_minus)).setOnClickListener(onclick);
		((Button) findViewById(R.id.order_ticket_plus)).setOnClickListener(onclick);
		((Button) findViewById(R.id.submit_order_btn)).setOnClickListener(onclick);
		showTicketNum();
	}

	private void showTicketNum() {
		ticketNumText.setText("" + ticketNum);
		// The total is computed with BigDecimal from the price text; for example, "88.5" times 3
		// gives "265.5". A price that is not a decimal number makes the BigDecimal constructor
		// throw NumberFormatException.
		totalText.setText(new BigDecimal(shipsPrice).multiply(new BigDecimal(ticketNum)).toPlainString() + "元");
	}

	/** 选定乘船日期 (yyyy-MM-dd) and ask how many tickets are left on it. */
	public void setOrderDate(final String date) {
		orderDate = date;
		// Reset so that a count from the previous date cannot let an order through before the new
		// answer arrives.
		leftNum = -1;
		dateText.setText(date);
		leftText.setText("");
		String[][] params = { { "lineId", lineId }, { "orderDate", date } };
		NetApi.getTicketNum(this, params, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				// Drops an answer for a date that is no longer selected. For example, if the user
				// picks the 5th and then the 6th, and the 5th's reply arrives last, that reply is
				// ignored.
				if (!date.equals(orderDate)) {
					return;
				}
				leftNum = response.getDataJSONObject().optInt("leftNum");
				leftText.setText("余票" + leftNum + "张");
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

	private void submitOrder() {
		if (orderDate == null) {
			Toast.makeText(getApplicationContext(), "请选择乘船日期", Toast.LENGTH_SHORT).show();
			return;
		}
		// While leftNum is still -1 (no answer yet for the date, or the lookup failed), any count
		// of 1 or more exceeds it, so this check also waits for the server.
		if (ticketNum > leftNum) {
			Toast.makeText(getApplicationContext(), "余票不足", Toast.LENGTH_SHORT).show();
			return;
		}
		String[][] params = { { "phone", user.getPhone() }, { "password", user.getPassword() },
				{ "lineId", lineId }, { "orderDate", orderDate }, { "ticketNum", "" + ticketNum } };
		NetApi.submitCruiseOrder(this, params, new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				JSONObject data = response.getDataJSONObject();
				Intent intent = new Intent(CruiseOnlineOrderActivity.this, CruisePaymentSelectActivity.class);
				intent.putExtra("activityType", "jhcz_CruiseOnlineOrderActivity");
				intent.putExtra("bookId", data.optString("orderId"));
				// The summary text for the payment screen is built from local values, while the id
				// and price come from the server's answer.
				intent.putExtra("orderInfo", lineName + " " + orderDate + " " + ticketNum + "张");
				intent.putExtra("price", data.optString("price"));
				startActivityForResult(intent, 1);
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

	/**
	 * Back from the payment, paid or not: the order is saved, so the order list shows it (an
	 * unpaid one can be paid or cancelled there).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are not read: whether the order was paid, cancelled or backed out
		// of, the user lands on the order list and this booking screen closes.
		startActivity(new Intent(this, CruiseOrderListActivity.class));
		finish();
	}

	class MyOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.order_date) {
				Calendar today = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(CruiseOnlineOrderActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								// DatePicker months are 0-based, so month index 0 and day 7 give
								// "-01-07" at the end; the fixed locale keeps the digits ASCII.
								setOrderDate(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
							}
						}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
				// The minimum is midnight today, from a GregorianCalendar built from year, month
				// and day only, so today stays selectable while earlier days do not.
				dialog.getDatePicker().setMinDate(new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
				dialog.show();
			} else if (v.getId() == R.id.order_ticket_minus) {
				if (ticketNum > 1) {
					ticketNum--;
					showTicketNum();
				}
			} else if (v.getId() == R.id.order_ticket_plus) {
				ticketNum++;
				showTicketNum();
			} else if (v.getId() == R.id.submit_order_btn) {
				submitOrder();
			}
		}
	}
}
