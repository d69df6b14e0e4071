/*
 * Shows a list that mixes section titles with line rows. An item with a non-empty catalog is a
 * title row showing that catalog. Any other item is a content row showing its opened line's name,
 * fare, mileage and departure times. getItemViewType and getViewTypeCount tell the list there are
 * two row kinds. As a result, any convertView handed back was built from the same layout, which
 * keeps the tag casts valid.
 */
package com.zt.cbus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.cbus.R;
import com.zt.publicmodule.core.model.OpenLineItemBean;
import com.zt.publicmodule.core.model.OpenedLineItemPlanBean;

import java.util.List;

public class BookAdapter extends BaseAdapter {

    private Context mContext;
    private List<OpenLineItemBean> mData;

    /**
     * Type ids must run from 0 to TYPE_ITEM_COUNT - 1 for the list's view recycling.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_ITEM_COUNT = 2;

    public BookAdapter(Context context, List<OpenLineItemBean> orderArray) {
        mData = orderArray;

        mContext = context;
    }

    @Override
    public int getCount() {
        // Needs a non-null list; getItem and getItemId return placeholders, so callers index mData
        // directly.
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

    static class TitleViewHolder {
        TextView title;
    }

    static class ContentViewHolder {
        TextView openedline_name;
        TextView openedline_price;
        TextView openedline_km;
        TextView openedline_timestamp;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE:
                // A fresh holder is made on every call but is replaced by the tagged one when a
                // view is recycled.
                TitleViewHolder titleViewHolder = new TitleViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.adapter_book_title_item, null);
                    titleViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    convertView.setTag(titleViewHolder);
                } else {
                    titleViewHolder = (TitleViewHolder) convertView.getTag();
                }
                titleViewHolder.title.setText(mData.get(position).getCatalog());
                break;
            case TYPE_CONTENT:
                ContentViewHolder contentViewHolder = new ContentViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.adapter_book_content_item, null);
                    contentViewHolder.openedline_name = (TextView) convertView.findViewById(R.id.openedline_name);
                    contentViewHolder.openedline_price = (TextView) convertView.findViewById(R.id.openedline_price);
                    contentViewHolder.openedline_km = (TextView) convertView.findViewById(R.id.openedline_km);
                    contentViewHolder.openedline_timestamp = (TextView) convertView.findViewById(R.id.openedline_timestamp);
                    convertView.setTag(contentViewHolder);
                } else {
                    contentViewHolder = (ContentViewHolder) convertView.getTag();
                }

                // Content items must carry a non-null opened-line bean, since it is dereferenced
                // without a check.
                contentViewHolder.openedline_name.setText(mData.get(position).getOpenedLineItemBean().getLineName());
                // A price of 5 shows as "票价：¥5", and a mileage of 12 shows as "里程：12km".
                contentViewHolder.openedline_price.setText("票价：¥" + mData.get(position).getOpenedLineItemBean().getPrice());
                contentViewHolder.openedline_km.setText("里程：" + mData.get(position).getOpenedLineItemBean().getMileage() + "km");
                List<OpenedLineItemPlanBean> planBeanList = mData.get(position).getOpenedLineItemBean().getPlans();

                // Each departure time is followed by two spaces, giving "07:30  08:00  ". A null
                // or empty plan list sets empty text, which clears any text left on a recycled
                // row.
                StringBuffer sb = new StringBuffer();
                if (planBeanList != null && planBeanList.size() > 0) {
                    for (OpenedLineItemPlanBean bean : planBeanList) {
                        sb.append(bean.getDepartTime() + "  ");
                    }
                }
                contentViewHolder.openedline_timestamp.setText(sb.toString());
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        String catalog = mData.get(position).getCatalog();
        // TextUtils.isEmpty treats both null and "" as empty, so those items become content rows.
        if (!TextUtils.isEmpty(catalog)) {
            return TYPE_TITLE;//标题
        } else {
            return TYPE_CONTENT;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two type ids above; a smaller count would let getItemViewType return an
        // out-of-range type.
        return TYPE_ITEM_COUNT;
    }
}
