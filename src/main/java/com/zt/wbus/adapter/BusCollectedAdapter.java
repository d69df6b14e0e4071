/*
 * Shows the user's collected bus lines as list rows with line name, terminal stop, current stop, a
 * stops-away status and a reminder clock icon. The adapter owns its list: setList copies the given
 * items into it and refreshes the view, and getList returns that same list object. Each bind
 * starts the row's signal animation, and a tap on the clock forwards the row's item and the clock
 * ImageView to the GroupImageOnClickListener given to the constructor.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

public class BusCollectedAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BusLineCollected> list=new ArrayList<BusLineCollected>();
    private GroupImageOnClickListener listener;

    public BusCollectedAdapter(Context mContext,GroupImageOnClickListener listener) {
        this.mContext = mContext;
        this.listener=listener;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.mInflater = ((Activity) mContext).getLayoutInflater();
    }

    @Override
    public int getCount() {
        // The list starts empty and setList only clears and refills it, so the count is never
        // taken from a null list.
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

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // The item is read before view setup, so i must be a valid index into the list.
        final BusLineCollected collect=list.get(i);
        if(view==null){
            view=mInflater.inflate(R.layout.adapter_bus_favorite, null);
            holder=new ViewHolder();
            holder.lineName= (TextView) view.findViewById(R.id.collect_line_name);
            holder.endStop= (TextView) view.findViewById(R.id.collect_end_stop_name);
            holder.stop= (TextView) view.findViewById(R.id.collect_stop_name);
            holder.clockImage= (ImageView) view.findViewById(R.id.collect_clock_image);
            holder.stopNum= (TextView) view.findViewById(R.id.collect_stop_counts);
            /**信号动画图片*/
            holder.secondSignal = (AppCompatImageView) view.findViewById(R.id.secondSignal);

            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();


        }
        /**信号动画*/
        AnimationDrawable secondAnimationDrawable = (AnimationDrawable) holder.secondSignal.getDrawable();
        secondAnimationDrawable.start();

        // The click listener is rebound on each bind so a tap reports this row's item, not the
        // item the recycled view showed before.
        holder.initImageOnClickListener(collect);
        holder.lineName.setText(collect.getBusLine().getLineName());
        holder.endStop.setText(collect.getBusLine().getEndStopName());
        holder.stop.setText(collect.getCurrentStopName());
        // getStopNum is a non-null string code: "-2", "-4" and "-3" give plain status texts, "-1"
        // and "0" give labels in orange #ff5e0d, and any other value is shown in dark gray #333333
        // as a stop count; for example "3" shows 3 followed by 站.
        if(collect.getStopNum().equals("-2")){
            holder.stopNum.setText("未发车");
        }else if(collect.getStopNum().equals("-4")){
            holder.stopNum.setText("加载中");
        }else  if(collect.getStopNum().equals("-3")){
            holder.stopNum.setText("无数据");
        }else  if(collect.getStopNum().equals("-1")){
            holder.stopNum.setText(Html.fromHtml("<font color=#ff5e0d>" + "将至" + "</font>"));
        }else  if(collect.getStopNum().equals("0")){
            holder.stopNum.setText(Html.fromHtml("<font color=#ff5e0d>" + "已到" + "</font>"));
        }else{
            holder.stopNum.setText(Html.fromHtml("<font color=#333333> " + collect.getStopNum() + "站" + "</font>"));
        }
        // Both branches set an image because a recycled row could otherwise keep the previous
        // row's reminder state.
        if(collect.isOpenService()){
            holder.clockImage.setImageResource(R.drawable.remind_on);
        }else{
            holder.clockImage.setImageResource(R.drawable.remind_off);
        }

        return view;
    }
    public void setList(List<BusLineCollected> mlist){
        // Items are copied, so later changes to the caller's list do not reach the rows;
        // notifyDataSetChanged then redraws them.
        list.clear();
        list.addAll(mlist);
        notifyDataSetChanged();
    }
    public  List<BusLineCollected> getList(){
        // Returns the internal list itself; changes made through it show only after
        // notifyDataSetChanged.
        return  list;
    }
    protected class ViewHolder{
        private TextView lineName;  //线路名
        private TextView endStop;   //终点站名
        private TextView stop;      //当前站名
        private ImageView clockImage;   //闹钟
        private TextView stopNum;   //还有几站
        /**信号动画图片*/
        AppCompatImageView secondSignal;

        public void initImageOnClickListener(final BusLineCollected collect){
            clockImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps on the clock are ignored.
                    if(listener!=null){
                        listener.onImageListener(collect,clockImage);
                    }
                }
            });

        }
    }

    /**
     * 提醒设置和点击闹钟图片的回调接口
     */
    public interface GroupImageOnClickListener {
        /**
         * 删除提醒事件
         */
        void onDelOnClickListener(BusLineCollected collect);

        /**
         * 添加提醒事件
         */
        void onSetOnClickListener(BusLineCollected collect);

        /**
         * 闹钟的点击事件的回调
         */
        void onImageListener(BusLineCollected collected, ImageView imag);
    }
}
