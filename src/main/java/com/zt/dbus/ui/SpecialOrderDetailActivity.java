/*
 * Shows one chartered-car request and offers the actions its state allows. onCreate reads the
 * request id and the stored user, then loadDetail asks the server for the detail, and show()
 * copies it into an OrderInfo, the views and the button visibility. Every tap goes through
 * ButtonClick. Each changing request is built by params(), which adds the user's phone, password
 * and the request id, and answers through changed(), which toasts, sets result 1002 and reloads; a
 * child screen returning 1002 triggers the same reload.
 */
package com.zt.dbus.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.dbus.R;
import com.zt.dbus.model.OrderInfo;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.DatePickertNormalDailog;
import com.zt.publicmodule.core.widget.HintDialog;
import com.zt.wbus.ui.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * One chartered-car request ("orderId" extra). requireStatus: "0" new (unpaid), "1" paid,
 * "2" delayed, "3" cancelled, "4" refund asked, "5" finished, "6" commented, "7" expired;
 * payStatus "1" when paid. The buttons shown follow these; any change sets result 1002.
 */
public class SpecialOrderDetailActivity extends BaseActivity {
	private TextView orderNum, carType, useDate, useTime, startAddress, endAddress;
	private TextView passenger, linkMan, backTrip, price, state, comment;
	private Button payButton, delayButton, backButton, cancelButton, refundButton, commentButton;
	/**
	 * Held in a field so the dialog's own click callback, created before the dialog exists, can
	 * dismiss it.
	 */
	private Dialog cancelDialog;

	private String orderId;
	private User user;
	/**
	 * Null until the first detail arrives; ButtonClick ignores every tap until then.
	 */
	private OrderInfo order;
	/**
	 * Value from the last load; it picks the back-trip label and the value the toggle sends.
	 */
	private boolean isBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_order_detail_layout, true);
		setTitle("订单详情");
		// Read once; every request and the pay and comment screens use this user's phone and
		// password.
		user = preference.getUser();
		orderId = getIntent().getStringExtra("orderId");
		initView();
		loadDetail();
	}

	private void initView() {
		orderNum = (TextView) findViewById(R.id.detail_order_num);
		carType = (TextView) findViewById(R.id.detail_car_type);
		useDate = (TextView) findViewById(R.id.detail_use_date);
		useTime = (TextView) findViewById(R.id.detail_use_time);
		startAddress = (TextView) findViewById(R.id.detail_start_address);
		endAddress = (TextView) findViewById(R.id.detail_end_address);
		passenger = (TextView) findViewById(R.id.detail_passenger);
		linkMan = (TextView) findViewById(R.id.detail_link_man);
		backTrip = (TextView) findViewById(R.id.detail_back_trip);
		price = (TextView) findViewById(R.id.detail_price);
		state = (TextView) findViewById(R.id.detail_state);
		comment = (TextView) findViewById(R.id.detail_comment);
		payButton = (Button) findViewById(R.id.detail_pay);
		delayButton = (Button) findViewById(R.id.detail_delay);
		backButton = (Button) findViewById(R.id.detail_back);
		cancelButton = (Button) findViewById(R.id.detail_cancel);
		refundButton = (Button) findViewById(R.id.detail_refund);
		commentButton = (Button) findViewById(R.id.detail_comment_button);
		View.OnClickListener click = new ButtonClick();
		payButton.setOnClickListener(click);
		delayButton.setOnClickListener(click);
		backButton.setOnClickListener(click);
		cancelButton.setOnClickListener(click);
		refundButton.setOnClickListener(click);
		commentButton.setOnClickListener(click);
	}

	/**
	 * Puts phone, password and requireId ahead of the caller's extra pairs; callers with no extras
	 * pass null.
	 */
	private String[][] params(String[][] more) {
		return PubFun.concat(new String[][]{{"phone", user.getPhone()}, {"password", user.getPassword()},
				{"requireId", orderId}}, more);
	}

	private void loadDetail() {
		NetApi.querySpecialOrderDetail(this, params(null), new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				show(response.getDataJSONObject());
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				if (ValidateUtils.isNotEmpty(content)) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void show(JSONObject data) {
		// A fresh OrderInfo replaces the old one on every load; only these six fields are set, and
		// the rest of the reply goes straight to the views.
		order = new OrderInfo();
		order.setId(data.optString("requireId"));
		order.setUseCarDate(data.optString("departDate"));
		order.setRadingNum(data.optString("departPassenger"));
		order.setStartAddress(data.optString("departPlace"));
		order.setOrderState(data.optString("requireStatus"));
		order.setStateName(data.optString("stateName"));
		// True only for the exact text "1"; a missing key gives optString's empty string and so
		// false.
		isBack = "1".equals(data.optString("isBack"));

		orderNum.setText(order.getId());
		carType.setText(data.optString("carTypeName"));
		useDate.setText(order.getUseCarDate());
		useTime.setText(data.optString("departTime"));
		startAddress.setText(order.getStartAddress());
		endAddress.setText(data.optString("arrivePlace"));
		passenger.setText(order.getRadingNum());
		linkMan.setText(data.optString("linkMan") + "  " + data.optString("linkPhone"));
		backTrip.setText(isBack ? "是" : "否");
		price.setText(data.optString("price") + "元");
		state.setText(order.getStateName());
		JSONObject c = data.optJSONObject("comment");
		// The comment line is hidden when the reply carries no "comment" object.
		comment.setVisibility(c == null ? View.GONE : View.VISIBLE);
		if (c != null) {
			// A missing star reads as 0; a comment with star 4 shows as "4星  " followed by its
			// text.
			comment.setText(c.optInt("star") + "星  " + c.optString("des"));
		}

		String status = order.getOrderState();
		boolean paid = "1".equals(data.optString("payStatus"));
		// Example: status "0" unpaid shows pay, back trip, cancel and delay; status "2" with
		// payStatus "1" hides those four and shows only refund; status "5" shows only comment.
		boolean open = "0".equals(status) || "2".equals(status);
		visible(payButton, open && !paid);
		visible(backButton, open && !paid);
		// The label names the opposite of the current choice, matching the value the toggle sends.
		backButton.setText(isBack ? "取消回程" : "需要回程");
		visible(cancelButton, open && !paid);
		visible(delayButton, "0".equals(status) || "1".equals(status));
		visible(refundButton, paid && ("1".equals(status) || "2".equals(status)));
		visible(commentButton, "5".equals(status));
	}

	private void visible(View view, boolean show) {
		view.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Answers to the changing calls: toast, tell the list, read the request again. */
	private NetResponseListener changed(final String done) {
		return new NetResponseListener(this, false) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				Toast.makeText(getApplicationContext(), done, Toast.LENGTH_SHORT).show();
				// The result is set before reloading, so the calling list learns of the change
				// even if the reload fails.
				setResult(1002);
				loadDetail();
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				if (ValidateUtils.isNotEmpty(content)) {
					Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/** The new first use date, from the day after the current one. */
	private void delay() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long time = System.currentTimeMillis();
		try {
			// The first comma-separated part of the use date is parsed as midnight, and one day,
			// 24 × 3600 × 1000 = 86,400,000 ms, is added; if it does not parse, the picker gets
			// the current time instead.
			time = format.parse(order.getUseCarDate().split(",")[0]).getTime() + 24 * 3600 * 1000L;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		new DatePickertNormalDailog(new ContextThemeWrapper(this, R.style.pickerdialog),
				new DatePickertNormalDailog.OnDateTimeListener() {
					@Override
					public void onDateSet(String dateStr) {
						// The picked date goes to the server as delayDate.
						NetApi.specialOrderDelaySubmit(SpecialOrderDetailActivity.this,
								params(new String[][]{{"delayDate", dateStr}}), changed("延期申请已提交"));
					}
				}, 0, time, "date").show();
	}

	/** Cancels an unpaid request, or asks for the refund of a paid one (the server tells them apart). */
	private void cancel(String message, final String done) {
		// Cancel and refund share this dialog and the cancelRequire call; only the message and the
		// success toast differ.
		cancelDialog = new HintDialog(this, R.style.MyDialog, new HintDialog.HintOnClickListener() {
			@Override
			public void OnClick(View v) {
				cancelDialog.dismiss();
				// Every button closes the dialog, but only the OK button sends the request.
				if (v.getId() == R.id.dialog_button_ok) {
					NetApi.cancelRequire(SpecialOrderDetailActivity.this, params(null), changed(done));
				}
			}
		}, message);
		cancelDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen reporting 1002, whatever the request code, is passed on to the caller
		// and reloads the detail.
		if (resultCode == 1002) {
			setResult(1002);
			loadDetail();
		}
	}

	class ButtonClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (order == null) {
				return;
			}
			if (v.getId() == R.id.detail_pay) {
				Intent intent = new Intent(SpecialOrderDetailActivity.this, OrderPayDialog.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("phone", user.getPhone());
				intent.putExtra("password", user.getPassword());
				startActivityForResult(intent, 2);
			} else if (v.getId() == R.id.detail_delay) {
				delay();
			} else if (v.getId() == R.id.detail_back) {
				// Sends the opposite of the current flag: "0" when a return trip is booked, "1"
				// otherwise.
				NetApi.saveRequireBack(SpecialOrderDetailActivity.this,
						params(new String[][]{{"isBack", isBack ? "0" : "1"}}), changed("回程已修改"));
			} else if (v.getId() == R.id.detail_cancel) {
				cancel("确定取消该订单吗？", "订单已取消");
			} else if (v.getId() == R.id.detail_refund) {
				cancel("确定申请退款吗？", "退款申请已提交");
			} else if (v.getId() == R.id.detail_comment_button) {
				Intent intent = new Intent(SpecialOrderDetailActivity.this, CommentActivity.class);
				// The whole OrderInfo from the last load goes to the comment screen, with the
				// password under the key "pwd".
				intent.putExtra("order", order);
				intent.putExtra("phone", user.getPhone());
				intent.putExtra("pwd", user.getPassword());
				startActivityForResult(intent, 3);
			}
		}
	}
}
