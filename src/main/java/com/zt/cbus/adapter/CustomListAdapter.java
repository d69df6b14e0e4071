/*
 * Builds the grid of business entries for one business type chosen at construction. Each of
 * CUSTOM, SPECIAL_CAR, CRUISE and TAXI has a fixed set of labels and icons, which the constructor
 * pairs into items once. getView then shows each item's icon and label in a recycled grid cell.
 * The item list is never changed after construction.
 */
package com.zt.cbus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.cbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客运主页面GridView适配器
 */
public class CustomListAdapter extends BaseAdapter {

    /**
     * Type codes accepted by the constructor. Any other value leaves both arrays null, and the
     * loop in addBusnissItem throws a NullPointerException.
     */
    public static final int CUSTOM = 1001;
    public static final int SPECIAL_CAR = 1002;
    public static final int CRUISE = 1003;  //游船
    public static final int TAXI = 1004;

    private Context mContext;
    private LayoutInflater inflater;
    private int type;
    private List<CustomBusinessItem> businessList = new ArrayList<>();

    public CustomListAdapter(Context context,int type) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.type = type;

        // Runs after type is assigned, because the item set depends on it.
        addBusnissItem();
    }

    class CustomBusinessItem {
        int businessIcon;
        String businessName;
    }

    private void addBusnissItem() {

        String[] item1 = null;
        int[] item2 = null;

        if(type==CUSTOM){
            // CUSTOM and SPECIAL_CAR each have eight entries, the last two with empty labels and
            // the taxi_none icon. CRUISE has six entries and TAXI has four.
            item1 = new String[]{"预    订","我的订单","出行调查","乘客须知","服务公告",  "联系我们", "", ""};
            item2 = new int[]{R.drawable.custom_book,R.drawable.my_order, R.drawable.out_line_research, R.drawable.cust_notifi_info, R.drawable.service_notice, R.drawable.custom_us, R.drawable.taxi_none,R.drawable.taxi_none};
        }else if(type==SPECIAL_CAR){
            item1 = new String[]{"专车预订", "我的订单", "专车列表","联系我们","乘客须知","服务公告", "", ""};
            item2 = new int[]{R.drawable.special_book, R.drawable.special_order, R.drawable.special_car_list,R.drawable.special_contactus,R.drawable.special_notice_passengers,R.drawable.special_service_bulletins,R.drawable.taxi_none,R.drawable.taxi_none};
        }else if(type==CRUISE){
            item1 = new String[]{"航线预订","主题服务","游轮","我的订单","乘客须知","联系我们"};
            item2 = new int[]{R.drawable.ship_line_book, R.drawable.ship_theme_service, R.drawable.ship_cruise,R.drawable.ship_my_order,R.drawable.special_notice_passengers,R.drawable.special_contactus};
        }else if(type==TAXI){
            item1 = new String[]{"即约 预约", "我的订单", "投诉建议", "联系我们"};
            item2 = new int[]{R.drawable.taxi_book, R.drawable.taxi_order, R.drawable.taixi_complaint, R.drawable.taxi_contact_us};
        }


        // Labels and icons are paired by index over item1's length, so each icon array must be at
        // least as long as its label array; every pair shown has equal lengths.
        for (int i = 0; i < item1.length; i++) {
            CustomBusinessItem item = new CustomBusinessItem();
            item.businessName = item1[i];
            item.businessIcon = item2[i];
            businessList.add(item);
        }
    }

    @Override
    public int getCount() {
        return businessList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters, getItem returns the real CustomBusinessItem, so a click
        // handler can read its name.
        return businessList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    /**
     * Kept as a field but reassigned on every getView call before use, so it only ever refers to
     * the most recently bound cell's holder.
     */
    private ViewHolder holder = null;

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_gridlistitem_layout, null);

            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For any of the four accepted types the list is non-empty, so this check always passes
        // once construction succeeds.
        if (businessList.size() > 0) {
            CustomBusinessItem item = businessList.get(position);
            // The drawable is looked up from the item's resource id on each bind instead of being
            // cached.
            holder.imageView.setImageDrawable(mContext.getResources().getDrawable(item.businessIcon));
            holder.textView.setText(item.businessName);
        }
        return convertView;
    }


}
