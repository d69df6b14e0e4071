/*
 * Lists paid orders from ToBePaidBean items. Each row shows line name, order number, amount and
 * departure time, a fixed 支付成功 status and an action button relabelled 申请退款. Pressing the button
 * opens COrderDetailActivity with the order id in a Bundle under the key "orderId". Rows are
 * recycled through a ContentViewHolder stored in the view tag, and the button's listener is
 * replaced on each bind.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.cbus.ui.COrderDetailActivity;
import com.zt.publicmodule.core.model.ToBePaidBean;

import java.util.List;

public class OrderPaidInfoAdapter extends BaseAdapter{
	private List<ToBePaidBean> mData;
	private Context mContext;
	
	public OrderPaidInfoAdapter(Context context, List<ToBePaidBean> orderArray) {
		mData = orderArray;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new holder is created each call but is discarded on the recycled path in favour of the
		// tagged one.
		ContentViewHolder contentViewHolder = new ContentViewHolder();
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_order_paid_content_item, null);
			contentViewHolder.openedline_name = (TextView)convertView.findViewById(R.id.openedline_name);
			contentViewHolder.pay_type_text = (TextView)convertView.findViewById(R.id.pay_type_text);
			contentViewHolder.openedline_order_number = (TextView)convertView.findViewById(R.id.openedline_order_number);
			contentViewHolder.openedline_price = (TextView)convertView.findViewById(R.id.openedline_price);
			contentViewHolder.openedline_timestamp = (TextView)convertView.findViewById(R.id.openedline_timestamp);
			contentViewHolder.start_pay = (Button)convertView.findViewById(R.id.start_pay);
			convertView.setTag(contentViewHolder);
		} else {
			contentViewHolder=(ContentViewHolder)convertView.getTag();
		}
		
		final ToBePaidBean toBePaidBean = mData.get(position);
		// The button label and status text are constant but are set on every bind rather than once
		// at inflation.
		contentViewHolder.start_pay.setText("申请退款");
		contentViewHolder.pay_type_text.setText("支付成功");
		// The listener is replaced on each bind so that a recycled row opens the details of the
		// order now shown in it.
		contentViewHolder.start_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is started from mContext, the context given to the constructor, not
				// from the parent.
				Intent intent = new Intent(mContext,COrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// Because putSerializable is used, the order id's type must be Serializable.
				bundle.putSerializable("orderId", toBePaidBean.getOrderId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		contentViewHolder.openedline_name.setText(toBePaidBean.getLineName());
		contentViewHolder.openedline_order_number.setText("订单号："+toBePaidBean.getOrderId());
		contentViewHolder.openedline_price.setText("金额："+toBePaidBean.getCashAmount());
		contentViewHolder.openedline_timestamp.setText(toBePaidBean.getDepartTime());
		return convertView;
	}
	
	static class ContentViewHolder {
		TextView openedline_name;
		TextView pay_type_text;
		TextView openedline_order_number;
		TextView openedline_price;
		TextView openedline_timestamp;
		Button start_pay;
	}

}
