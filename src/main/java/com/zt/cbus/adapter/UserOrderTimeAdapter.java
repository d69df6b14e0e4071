/*
 * Lists the orders that are waiting for payment and gives each row two actions. A tap on the row
 * opens OrderDetailActivity in its payment mode for that order. The pay button shows a progress
 * dialog and asks the server for a UnionPay transaction number. The parsed result, or null, goes
 * to the owning screen's handler as message 0. That screen starts the payment, so the adapter owns
 * none of the payment state.
 */
package com.zt.cbus.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.ui.OrderDetailActivity;
import com.zt.publicmodule.core.model.OrderArrayListEntity;
import com.zt.publicmodule.core.model.TNEntity;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;

import java.util.List;

import org.json.JSONException;

/**
 * 待支付订单列表：点一行看订单详情（可删除订单），“银联支付”向服务器取银联流水号，
 * 以 TNEntity（取不到时为 null）作为消息的 obj 交给页面的 handler，由页面调起银联控件。
 */
public class UserOrderTimeAdapter extends BaseAdapter {
	private Context mContext;
	private User user;
	private List<OrderArrayListEntity> list;
	/**
	 * Replaced by a new dialog on each pay tap, so the callback dismisses the dialog shown for
	 * that request.
	 */
	private ProgressDialog mLoadingDialog;
	/**
	 * Gets message what=0 with obj set to the TNEntity, or null when the reply could not be
	 * parsed.
	 */
	private Handler mHandler;

	public UserOrderTimeAdapter(Context context, User user, List<OrderArrayListEntity> list,
			ProgressDialog loadingDialog, Handler handler) {
		this.mContext = context;
		this.user = user;
		this.list = list;
		this.mLoadingDialog = loadingDialog;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets a holder stored in its tag, and a recycled row reads the holder back, so
		// the four views are looked up only once per row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_user_order_time_item, null);
			holder = new ViewHolder();
			holder.lineName = (TextView) convertView.findViewById(R.id.user_order_linename);
			holder.orderDate = (TextView) convertView.findViewById(R.id.user_order_date);
			holder.price = (TextView) convertView.findViewById(R.id.user_order_price);
			holder.pay = (Button) convertView.findViewById(R.id.user_order_pay);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// final so that both click listeners capture this position's order.
		final OrderArrayListEntity order = list.get(position);
		holder.lineName.setText(order.getStartName() + " --> " + order.getEndName());
		holder.orderDate.setText(order.getOrderDate());
		holder.price.setText(order.getTotalPrice() + "元");
		// Both listeners are set again on every bind, because a recycled row must act for the
		// order it now shows and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				intent.putExtra("type", OrderDetailActivity.FROM_PAYMENT);
				intent.putExtra("orderId", order.getOrderId());
				// The detail screen is given the user's phone and password along with the order
				// id.
				intent.putExtra("phone", user.getPhone());
				intent.putExtra("password", user.getPassword());
				mContext.startActivity(intent);
			}
		});
		holder.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unionPay(order.getOrderId());
			}
		});
		return convertView;
	}

	private void unionPay(String orderId) {
		// Not cancelable (the last argument), so the user waits until onSuccess or onFailure
		// dismisses it.
		mLoadingDialog = ProgressDialog.show(mContext, "", "正在与银联建立连接中,请稍候...", true);
		String[][] params = { { "orderId", orderId }, { "phone", user.getPhone() } };
		NetApi.NTUrl(mContext, params, new NetResponseListener(mContext, true) {
			@Override
			protected void onSuccess(NetResponseResult response) {
				mLoadingDialog.dismiss();
				// If parsing fails, tnEntity stays null and is still sent, so the handler has to
				// deal with a null obj.
				TNEntity tnEntity = null;
				try {
					tnEntity = ParseJSON.parseNt(response.getDataJSONObject());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mHandler.obtainMessage(0, tnEntity).sendToTarget();
			}

			@Override
			protected void onFailure(Throwable error, String content) {
				mLoadingDialog.dismiss();
				// Shows the server's message when it is non-empty, otherwise the fixed "payment
				// failed" text.
				Toast.makeText(UserOrderTimeAdapter.this.mContext, content != null && !content.equals("") ? content : "支付失败",
						Toast.LENGTH_SHORT).show();
				super.onFailure(error, content);
			}
		});
	}

	class ViewHolder {
		TextView lineName, orderDate, price;
		Button pay;
	}
}
