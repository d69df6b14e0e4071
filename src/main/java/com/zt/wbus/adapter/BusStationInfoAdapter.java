/*
 * Fills the station detail list: each row shows a line's name and, for the up and down directions,
 * the next stop and how far away the bus is. refreshData swaps in a new list, getView binds one
 * BusStationDetail to a reused row through its ViewHolder, and setBusDistance turns the distance
 * code into text. Taps on either direction's half go, with that row's item, to the
 * LayoutClickListener given at construction.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.publicmodule.core.model.BusStationDetail;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 站点详情：经过该站的线路，每行一条线路，上行、下行各占一半
 */
public class BusStationInfoAdapter extends BaseAdapter {

    /**
     * The rows shown; refreshData may replace it with null, which getCount treats as empty.
     */
    private List<BusStationDetail> list = new ArrayList<BusStationDetail>();
    private LayoutInflater inflater;
    private LayoutClickListener listener;

    public BusStationInfoAdapter(Context context, LayoutClickListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself; the list view shows the change only after
     * notifyDataSetChanged is called.
     */
    public void refreshData(List<BusStationDetail> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // Inflates and looks up the views only for a new row; a recycled row brings its holder in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_bus_station_info, null);
            holder = new ViewHolder();
            holder.lineName = (TextView) convertView.findViewById(R.id.station_line_name);
            holder.upLayout = (RelativeLayout) convertView.findViewById(R.id.station_up_layout);
            holder.upStopName = (TextView) convertView.findViewById(R.id.station_up_stop_name);
            holder.upDistance = (TextView) convertView.findViewById(R.id.station_up_distance);
            holder.downLayout = (RelativeLayout) convertView.findViewById(R.id.station_down_layout);
            holder.downStopName = (TextView) convertView.findViewById(R.id.station_down_stop_name);
            holder.downDistance = (TextView) convertView.findViewById(R.id.station_down_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BusStationDetail item = list.get(position);
        holder.lineName.setText(item.getLineName());
        // 只显示有线路id的方向
        if (ValidateUtils.isNotEmpty(item.getUpLineId())) {
            // Visibility is set in both branches because a recycled row may still carry the
            // previous row's shown or hidden half.
            holder.upLayout.setVisibility(View.VISIBLE);
            // The text is the prefix "开往-" followed by the next stop's name.
            holder.upStopName.setText("开往-" + item.getUpLineNextStationName());
            setBusDistance(holder.upDistance, item.getUpLineDistance());
        } else {
            holder.upLayout.setVisibility(View.GONE);
        }
        if (ValidateUtils.isNotEmpty(item.getDownLineId())) {
            holder.downLayout.setVisibility(View.VISIBLE);
            holder.downStopName.setText("开往-" + item.getDownLineNextStationName());
            setBusDistance(holder.downDistance, item.getDownLineDistance());
        } else {
            holder.downLayout.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, so a recycled row reports its current item, not
        // the one it was first built for.
        holder.upLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The up half reports through onLayoutOnListener, the down half through
                    // onLayoutOffListener.
                    listener.onLayoutOnListener(item);
                }
            }
        });
        holder.downLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLayoutOffListener(item);
                }
            }
        });
        return convertView;
    }

    /**
     * 与附近站点相同的距离码：-2 未发车，-3 无数据，-1 将至，0 已到，其余为站数
     */
    private void setBusDistance(TextView text, int distance) {
        // Arriving and arrived buses are shown in orange; any other value, e.g. 4, reads "4站" in
        // dark grey.
        if (distance == -2) {
            text.setText("未发车");
        } else if (distance == -3) {
            text.setText("无数据");
        } else if (distance == -1) {
            text.setText(Html.fromHtml("<font color=#ff5e0d>将至</font>"));
        } else if (distance == 0) {
            text.setText(Html.fromHtml("<font color=#ff5e0d>已到</font>"));
        } else {
            text.setText(Html.fromHtml("<font color=#333333>" + distance + "站</font>"));
        }
    }

    /**
     * Holds the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView lineName;
        private RelativeLayout upLayout;
        private TextView upStopName;
        private TextView upDistance;
        private RelativeLayout downLayout;
        private TextView downStopName;
        private TextView downDistance;
    }

    /**
     * 点击上行(on)或下行(off)一半时回调该行的线路
     */
    public interface LayoutClickListener {
        void onLayoutOnListener(BusStationDetail item);

        void onLayoutOffListener(BusStationDetail item);
    }
}
