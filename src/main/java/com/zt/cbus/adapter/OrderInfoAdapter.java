/*
 * Lists orders awaiting payment, one row per ToBePaidBean showing line name, order number, amount
 * and departure time. Each row has a button that opens PaymentWayActivity for that order. Rows are
 * recycled with a ContentViewHolder stored in the view tag. The click listener is replaced on
 * every bind, so a recycled button always acts on the bean now at that position.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.cbus.ui.PaymentWayActivity;
import com.zt.publicmodule.core.model.ToBePaidBean;

import java.util.List;

public class OrderInfoAdapter extends BaseAdapter{
	private List<ToBePaidBean> mData;
	private Context mContext;
	
	public OrderInfoAdapter(Context context, List<ToBePaidBean> orderArray) {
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		
		// A fresh holder is built on every call. On the recycled path it is replaced by the one
		// already in the tag.
		ContentViewHolder contentViewHolder = new ContentViewHolder();
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_order_content_item, null);
			contentViewHolder.openedline_name = (TextView)convertView.findViewById(R.id.openedline_name);
			contentViewHolder.openedline_order_number = (TextView)convertView.findViewById(R.id.openedline_order_number);
			contentViewHolder.openedline_price = (TextView)convertView.findViewById(R.id.openedline_price);
			contentViewHolder.openedline_timestamp = (TextView)convertView.findViewById(R.id.openedline_timestamp);
			contentViewHolder.start_pay = (Button)convertView.findViewById(R.id.start_pay);
			convertView.setTag(contentViewHolder);
		} else {
			contentViewHolder=(ContentViewHolder)convertView.getTag();
		}
		
		final ToBePaidBean toBePaidBean = mData.get(position);
		// The listener is set on each bind rather than at inflation, because it captures the
		// current row's bean.
		contentViewHolder.start_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is started through the parent's context rather than mContext.
				Intent intent = new Intent(parent.getContext(),PaymentWayActivity.class);
				// The whole bean is passed as the extra "bean". This putExtra overload requires
				// ToBePaidBean to be Serializable or Parcelable.
				intent.putExtra("bean", toBePaidBean);
				parent.getContext().startActivity(intent);
			}
		});
		
		contentViewHolder.openedline_name.setText(toBePaidBean.getLineName());
		// The prefixes 订单号 and 金额 are joined to the values by string concatenation, so a null
		// value shows as the text null.
		contentViewHolder.openedline_order_number.setText("订单号："+toBePaidBean.getOrderId());
		contentViewHolder.openedline_price.setText("金额："+toBePaidBean.getCashAmount());
		contentViewHolder.openedline_timestamp.setText(toBePaidBean.getDepartTime());
		return convertView;
	}
	
	static class ContentViewHolder {
		TextView openedline_name;
		TextView openedline_order_number;
		TextView openedline_price;
		TextView openedline_timestamp;
		Button start_pay;
	}

}
