/*
 * Shows refund records as list rows with line name, status, order number, refund amount and
 * departure time, each with a button that opens the order's detail screen. getView reuses a
 * recycled row through the ContentViewHolder in its tag. It colors the status text by the record's
 * back-status code and formats the refund amount, showing negative values as zero. mData is the
 * list passed in, not a copy, so later changes to it show once the adapter is notified.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.cbus.ui.COrderDetailActivity;
import com.zt.publicmodule.core.model.RefundBean;

import java.util.List;

/**
 * 退款列表  按钮点击 ---> 订单详情（再申请退款）
 */
public class RefundInfoAdapter extends BaseAdapter {

    /**
     * 数据源
     */
    private List<RefundBean> mData;
    /**
     * 上下文
     */
    private Context mContext;

    public RefundInfoAdapter(Context mContext, List<RefundBean> orderArray) {
        mData = orderArray;
        this.mContext = mContext;
    }

    /**
     * 返回listview的长度
     */
    @Override
    public int getCount() {
        // mData must not be null, since getCount and getView read it directly.
        return mData.size();
    }

    /**
     * 返回item的数据源
     */
    @Override
    public Object getItem(int arg0) {
        // Items are not exposed: getItem returns null and every id is 0.
        return null;
    }

    /**
     * 返回item的id
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 返回item的View
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //设置初始化的容器
        ContentViewHolder contentViewHolder = new ContentViewHolder();

        // The holder created above is filled only when a new row is inflated; a recycled row
        // replaces it with the holder from its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_refund_content_item, null);

            //切记:要先加载View之后再去得到View的实例
            contentViewHolder.openedline_name = (TextView) convertView.findViewById(R.id.openedline_name);
            contentViewHolder.pay_type_text = (TextView) convertView.findViewById(R.id.pay_type_text);
            contentViewHolder.openedline_order_number = (TextView) convertView.findViewById(R.id.openedline_order_number);
            contentViewHolder.openedline_price = (TextView) convertView.findViewById(R.id.openedline_price);
            contentViewHolder.openedline_timestamp = (TextView) convertView.findViewById(R.id.openedline_timestamp);
            contentViewHolder.start_pay = (Button) convertView.findViewById(R.id.start_pay);
            //设置Tag
            convertView.setTag(contentViewHolder);
        } else {
            contentViewHolder = (ContentViewHolder) convertView.getTag();
        }

        // This bean is captured by the click listener below, so a button opens the order of the row
        // it was last bound to.
        final RefundBean toBePaidBean = mData.get(position);

        // The constant is compared first, so a null status falls through to the black branch
        // instead of throwing.
        if ("11".equals(toBePaidBean.getOrderBackStatus())) {
            contentViewHolder.pay_type_text.
                    setTextColor(convertView.getContext().getResources().getColor(R.color.red));
        } else if ("10".equals(toBePaidBean.getOrderBackStatus())) {
            // Status "10" shows green status text; any other status except "11" shows black.
            contentViewHolder.pay_type_text.setTextColor(convertView.getContext().getResources().getColor(R.color.system_green_text));
        } else {
            contentViewHolder.pay_type_text.setTextColor(convertView.getContext().getResources().getColor(R.color.black));
        }
        final ContentViewHolder finalContentViewHolder = contentViewHolder;

        // Every row gets the same button label; the status name beside it comes from
        // getOrderBackStatusName.
        finalContentViewHolder.start_pay.setText("申请退款");
        //退款状态
        contentViewHolder.pay_type_text.setText(toBePaidBean.getOrderBackStatusName());
        finalContentViewHolder.start_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The parent's context starts the activity. Like the paid list's button, it opens the
                // refunded order's detail, where the days still held can be refunded.
                Intent intent = new Intent(parent.getContext(), COrderDetailActivity.class);
                intent.putExtra("orderId", toBePaidBean.getOrderId());
                parent.getContext().startActivity(intent);
            }
        });
        contentViewHolder.openedline_name.setText(toBePaidBean.getLineName());
        contentViewHolder.openedline_order_number.setText("订单号：" + toBePaidBean.getOrderId());
        // Double.valueOf throws NumberFormatException for a non-numeric amount. For example, "-3"
        // shows "退款金额：0元", "12.5" shows "退款金额12.5" with the raw string, and an empty or null
        // amount clears the field.
        if (!TextUtils.isEmpty(toBePaidBean.getRefundMoney())) {
        	Double aDouble = Double.valueOf(toBePaidBean.getRefundMoney());
        	if (aDouble < 0) {
        		contentViewHolder.openedline_price.setText("退款金额：0元");
			}else {
				contentViewHolder.openedline_price.setText("退款金额" + toBePaidBean.getRefundMoney());
			}
        } else {
            contentViewHolder.openedline_price.setText("");
        }
        // The departure time is shown as the bean's string, without formatting.
        contentViewHolder.openedline_timestamp.setText(toBePaidBean.getDepartTime());

        return convertView;
    }

    /**
     * Item的View的ViewHolder,防止加载的view一个被赋值一个 避免了错乱,
     * ViewHolder,可以作为单独一个内部类，也可以嵌入到适配器里面
     * 这样是装这个Item的View的容器
     */
    static class ContentViewHolder {
        TextView openedline_name;
        TextView pay_type_text;
        TextView openedline_order_number;
        TextView openedline_price;
        TextView openedline_timestamp;
        Button start_pay;
    }
}
