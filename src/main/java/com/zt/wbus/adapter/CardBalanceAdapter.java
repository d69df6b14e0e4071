/*
 * Lists card trade records for a ListView. The records come in through setDataList, and each row's
 * amount is built from the record's amount in fen and its recharge flag.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.publicmodule.core.nfc.CommonUtils;
import com.zt.publicmodule.core.nfc.WhtCardTradeRecord;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the card's trade records: time, kind (充值 or 消费) and amount in yuan, "+" for a load and
 * "-" for a purchase.
 */
public class CardBalanceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<WhtCardTradeRecord> list = new ArrayList<WhtCardTradeRecord>();

	public CardBalanceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** Kept by reference; a null list gives no rows. */
	public void setDataList(List<WhtCardTradeRecord> list) {
		// Nothing is redrawn here; the caller calls notifyDataSetChanged after setting the list.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public WhtCardTradeRecord getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_card_balance, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.card_record_time);
			holder.type = (TextView) convertView.findViewById(R.id.card_record_type);
			holder.amount = (TextView) convertView.findViewById(R.id.card_record_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WhtCardTradeRecord record = list.get(position);
		holder.time.setText(record.getTradeTime());
		holder.type.setText(record.getTypeName());
		// The amount is divided by 100 before formatting. For example, a recharge of 250 is passed
		// as 2.5 with a "+" in front, and a purchase of 120 as 1.2 with a "-".
		holder.amount.setText((record.isRecharge() ? "+" : "-") + CommonUtils.toAmountString(record.getAmount() / 100f));
		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView type;
		TextView amount;
	}
}
