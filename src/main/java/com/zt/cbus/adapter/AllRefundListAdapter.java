/*
 * Renders refund records as rows showing order number, route, order time, user, refund amount and
 * a coloured status label. The row also has a refund-date field whose click either shows a toast
 * or opens CalendarDetailActivity with the refund period. Two entity fields drive the row:
 * getState decides what a click on the date does, and getStatus decides the status label. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zt.cbus.R;
import com.zt.cbus.ui.CalendarDetailActivity;
import com.zt.publicmodule.core.model.RefundItemEntity;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.ValidateUtils;

import java.util.List;

public class AllRefundListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RefundItemEntity> refundList;

    public AllRefundListAdapter(Context context, List<RefundItemEntity> refundArray) {
        refundList = refundArray;

        mContext = context;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, since size() is called without a check.
        return refundList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        private TextView orderIdText;
        private TextView lineNameText;
        private TextView orderTimeText;
        private TextView refundUserText;
        private TextView refundDateText;
        private TextView refundMoneyText;
        private TextView refundStateText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_all_refund_item, null);
            holder = new ViewHolder();
            holder.orderIdText = (TextView) convertView.findViewById(R.id.all_refund_item_num);
            holder.lineNameText = (TextView) convertView.findViewById(R.id.all_refund_item_linename);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.all_refund_item_time);
            holder.refundUserText = (TextView) convertView.findViewById(R.id.all_refund_item_user);
            holder.refundDateText = (TextView) convertView.findViewById(R.id.all_refund_item_date);
            holder.refundMoneyText = (TextView) convertView.findViewById(R.id.all_refund_item_money);
            holder.refundStateText = (TextView) convertView.findViewById(R.id.all_refund_item_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (refundList != null) {
            holder.orderIdText.setText("订单号 " + refundList.get(position).getOrderId());
            holder.lineNameText.setText(refundList.get(position).getStartName() + " --> " + refundList.get(position).getEndName());
            holder.orderTimeText.setText(refundList.get(position).getOrderDate());
            holder.refundUserText.setText(refundList.get(position).getUserName());
            holder.refundDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State "0" shows 日期待定, "1" or "2" try to open the calendar, and any other
                    // state shows 无退款日期. getState must be non-null because equals is called on it.
                    if (refundList.get(position).getState().equals("0")) {
                        Toast.makeText(mContext, "日期待定", Toast.LENGTH_SHORT).show();
                    } else if (refundList.get(position).getState().equals("1") || refundList.get(position).getState().equals("2")) {

                        String startDate = refundList.get(position).getStartTime();
                        String endDate = refundList.get(position).getEndTime();
                        // 调用日历
                        if (ValidateUtils.isNotEmpty(startDate) && ValidateUtils.isNotEmpty(endDate)) {
                            Intent intent = new Intent(mContext, CalendarDetailActivity.class);
                            intent.putExtra("accessMode", "2");
                            intent.putExtra("calendarState", "2");
                            intent.putExtra("startDate", startDate);
                            intent.putExtra("endDate", endDate);
                            intent.putExtra("goDate", "");
                            // getDataList is converted by Tools.String2List and passed as the
                            // user-selected go dates, while goDate itself is sent empty.
                            intent.putExtra("userSelectedGoDate", Tools.String2List(refundList.get(position).getDataList()));
                            mContext.startActivity(intent);
                        } else {
                            Toast.makeText(mContext, "无退款日期", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "无退款日期", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // For example, a total price of "20" shows as "20元".
            holder.refundMoneyText.setText(refundList.get(position).getTotalPrice() + "元");

            // getStatus is a separate field from getState above and must also be non-null.
            String state = refundList.get(position).getStatus();
            // Every branch sets both text and colour, so a recycled row never keeps the previous
            // record's label colour. For example, status "4" shows 退款中 in #f99200.
            if (state.equals("1")) {
                holder.refundStateText.setText("申请中");
                holder.refundStateText.setTextColor(Color.parseColor("#f99200"));
            } else if (state.equals("2") || state.equals("4")) {
                holder.refundStateText.setText("退款中");
                holder.refundStateText.setTextColor(Color.parseColor("#f99200"));
            } else if (state.equals("3")) {
                holder.refundStateText.setText("已退款");
                holder.refundStateText.setTextColor(Color.parseColor("#777777"));
            } else if (state.equals("5")){
                holder.refundStateText.setText("退款失败");
                holder.refundStateText.setTextColor(Color.parseColor("#992211"));
            } else if (state.equals("6")){
                holder.refundStateText.setText("退款驳回");
                holder.refundStateText.setTextColor(Color.parseColor("#992211"));
            } else {
                holder.refundStateText.setText("未知");
                holder.refundStateText.setTextColor(Color.parseColor("#777777"));
            }
        }

        return convertView;
    }
}
