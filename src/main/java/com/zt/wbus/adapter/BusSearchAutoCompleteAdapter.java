/*
 * Shows mixed search suggestions for bus lines and stops, drawing each item as a line or a stop in
 * the same row layout. setListData swaps in results and refreshes the view. getView picks the
 * icon, text size and visible views by the item's runtime type. A Handler made in the constructor
 * stores the latest input text in the public inputString field.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.util.DeviceParams;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.wbus.R;
import com.zt.wbus.entity.BusLine;
import com.zt.wbus.entity.BusStop;

import java.util.ArrayList;
import java.util.List;

public class BusSearchAutoCompleteAdapter extends BaseAdapter {

    /**
     * Holds BusLine and BusStop entries together; after setListData this is the caller's own list
     * object, so clearListData empties that list too.
     */
    private List<Object> list = new ArrayList<>();

    private int maxWidth;
    private Drawable drawableStop;
    private Drawable drawableLine;
    public String inputString;
    public Handler handler = null;

    protected LayoutInflater inflater;

    public BusSearchAutoCompleteAdapter(Context context, DatabaseHelper mdbHelper) {
        inflater = LayoutInflater.from(context);
        // Caps the end-stop label at half of the screen width left after subtracting
        // PubFun.dp2Px(context, 40); e.g. width 1080 and a result of 120 give 480.
        this.maxWidth = (int) ((DeviceParams.screenWidth(context) - PubFun.dp2Px(context, 40)) / 2);
        this.drawableStop = context.getResources().getDrawable(R.drawable.auto_stop);
        this.drawableLine = context.getResources().getDrawable(R.drawable.auto_bus);
        // Bounds must be set because setCompoundDrawables draws each drawable with the bounds it
        // already has.
        drawableLine.setBounds(0, 0, drawableLine.getMinimumWidth(), drawableLine.getMinimumHeight());
        drawableStop.setBounds(0, 0, drawableStop.getMinimumWidth(), drawableStop.getMinimumHeight());
        // Only records the message object, cast to String, as the latest input; a null message is
        // ignored.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    inputString = (String) msg.obj;
                }
            }
        };
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public void setListData(List<Object> list) {
        // The old list is cleared before the reference is replaced, then the view refreshes.
        this.list.clear();
        this.list = list;
        notifyDataSetChanged();
    }

    public List<Object> getList() {
        return list;
    }

    public void clearListData() {
        this.list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        Object history = list.get(pos);
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_bus_line, null);
            holder = new ViewHolder();
            holder.busLineName = (TextView) view.findViewById(R.id.bus_line_name);
            holder.busLineEndStopName = (TextView) view.findViewById(R.id.bus_line_end_stop_name);
            holder.image = (ImageView) view.findViewById(R.id.bus_line_direction);
            holder.busLineEndStopName.setMaxWidth(maxWidth);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Line rows show the line number with a bus icon and "往" before the end stop; stop rows
        // show the stop with a stop icon and hide the direction image and end stop with GONE. Both
        // branches set every visibility that differs, so a recycled row never keeps the other
        // type's look.
        if (history instanceof BusLine) {
            holder.busLineName.setCompoundDrawables(drawableLine, null, null, null);
            holder.busLineName.setCompoundDrawablePadding(10);
            holder.busLineName.setText(((BusLine) history).getNo());
            holder.busLineName.setTextSize(18);
            holder.image.setVisibility(View.VISIBLE);
            holder.busLineEndStopName.setVisibility(View.VISIBLE);
            holder.busLineEndStopName.setText("往" + ((BusLine) history).getEs());
        } else if (history instanceof BusStop) {
            holder.busLineName.setCompoundDrawables(drawableStop, null, null, null);
            holder.busLineName.setCompoundDrawablePadding(10);
            holder.busLineName.setText(((BusStop) history).getSn());
            holder.busLineName.setTextSize(16);
            holder.image.setVisibility(View.GONE);
            holder.busLineEndStopName.setVisibility(View.GONE);
        }


        return view;
    }

    class ViewHolder {
        public TextView busLineEndStopName;
        public TextView busLineName;
        public ImageView image;
    }

}
