/*
 * Lists reminder ring tones by title and marks one of them. The caller sets the list with setData
 * and the marked row with selectRecord. getView compares each row's position with the stored
 * selection to show or hide the check image.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.publicmodule.core.model.RingEneity;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒铃声列表，选中的一项显示勾
 */
public class RingstoreAdapter extends BaseAdapter {

    private List<RingEneity> list = new ArrayList<RingEneity>();
    private LayoutInflater inflater;
    /** 选中的位置，-1 为未选 */
    private int selected = -1;

    public RingstoreAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Kept by reference and not redrawn. The caller must pass a non-null list, because getCount
     * reads its size directly.
     */
    public void setData(List<RingEneity> list) {
        this.list = list;
    }

    /**
     * Redraws at once, so the check moves to the new row. Any position that has no row, such as
     * -1, clears the mark.
     */
    public void selectRecord(int position) {
        this.selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RingEneity getItem(int position) {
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
            convertView = inflater.inflate(R.layout.adapter_ringstore, null);
            holder = new ViewHolder();
            holder.ringName = (TextView) convertView.findViewById(R.id.ring_name);
            holder.ringSelected = (ImageView) convertView.findViewById(R.id.ring_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.ringName.setText(list.get(position).getTitle());
        // INVISIBLE keeps the image's space, so titles stay aligned whether or not a row is
        // marked.
        holder.ringSelected.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        private TextView ringName;
        private ImageView ringSelected;
    }
}
