/*
 * Adapts a list of order entities to rows showing the order number, the start-to-end route and the
 * order date. Row views are reused through a ViewHolder stored as the view's tag. The adapter
 * keeps the caller's list reference, so changes to that list show after notifyDataSetChanged.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.OrderArrayListEntity;

import java.util.List;

public class AllOrderListAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderArrayListEntity> orderList;

    public AllOrderListAdapter(Context context, List<OrderArrayListEntity> orderArray) {
        orderList = orderArray;

        mContext = context;
    }

    @Override
    public int getCount() {
        // Dereferences orderList directly, so the constructor needs a non-null list; the null
        // check in getView does not cover this.
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0, so callers must index the list themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        public TextView orderIdText;
        public TextView lineNameText;
        public TextView orderTimeText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and caches the three text views only for new rows; recycled rows take the
        // holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_all_order_item, null);
            holder = new ViewHolder();
            holder.orderIdText = (TextView) convertView.findViewById(R.id.all_order_item_num);
            holder.lineNameText = (TextView) convertView.findViewById(R.id.all_order_item_linename);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.all_order_item_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (orderList != null) {
            holder.orderIdText.setText("订单号 " + orderList.get(position).getOrderId());
            // Joins start and end names, so "A" and "B" shows as "A --> B".
            holder.lineNameText.setText(orderList.get(position).getStartName() + " --> " + orderList.get(position).getEndName());
            holder.orderTimeText.setText(orderList.get(position).getOrderDate());
        }

        return convertView;
    }
}
