/*
 * Backs an auto-complete text box with bus stops from the local stop table. While the user types,
 * the Filter's performFiltering looks up stops whose names match the trimmed text and wraps each
 * as a BusEntity. publishResults then replaces the row list and redraws. getView shows each
 * entity's name with a stop icon on a row that reuses the bus line layout. The filter, the row
 * list and the icon are shared by all rows, and the list changes only when a filter result is
 * published.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zt.publicmodule.core.database.BusStopDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.model.BusEntity;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.wbus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的站选择：按输入的文字在本地站点表中模糊查找站点
 */
public class BusStationSearchAutoCompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Replaced as a whole on each published result. It starts empty, so the box lists nothing
     * until the first filtering run.
     */
    private List<BusEntity> list = new ArrayList<BusEntity>();
    private DatabaseHelper databaseHelper;
    private Drawable drawableStop;
    protected LayoutInflater inflater;
    private Filter filter;

    public BusStationSearchAutoCompleteAdapter(Context context, DatabaseHelper databaseHelper) {
        this.inflater = LayoutInflater.from(context);
        this.databaseHelper = databaseHelper;
        // One drawable is loaded here and shared by every row.
        this.drawableStop = context.getResources().getDrawable(R.drawable.auto_stop);
        // setCompoundDrawables draws the drawable within the bounds it already has, so the bounds
        // are set once here to the icon's own minimum size; without this the icon would not show.
        drawableStop.setBounds(0, 0, drawableStop.getMinimumWidth(), drawableStop.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BusEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and set up only when there is no recycled view; otherwise the
        // holder stored in the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_bus_line, null);
            holder = new ViewHolder();
            holder.stopName = (TextView) view.findViewById(R.id.bus_line_name);
            // The line layout also has an end-stop field and a direction field, which a stop has
            // no use for, so both are removed from the layout with GONE.
            view.findViewById(R.id.bus_line_end_stop_name).setVisibility(View.GONE);
            view.findViewById(R.id.bus_line_direction).setVisibility(View.GONE);
            holder.stopName.setCompoundDrawables(drawableStop, null, null, null);
            holder.stopName.setCompoundDrawablePadding(10);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.stopName.setText(list.get(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and kept, so every caller gets the same Filter.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<BusEntity> result = new ArrayList<BusEntity>();
                    // 空输入不列出站点
                    if (constraint != null && constraint.toString().trim().length() > 0) {
                        // Runs on the Filter's worker thread. Both the query and the city code of
                        // each entity use the fixed code "218", and the text is trimmed the same
                        // way as in the empty-input check.
                        List<BusStop> stops = new BusStopDB("218").queryBusStopByLikeName(databaseHelper, constraint.toString().trim());
                        for (BusStop stop : stops) {
                            BusEntity entity = new BusEntity();
                            entity.setCityCode("218");
                            entity.setId(stop.getStopId());
                            entity.setName(stop.getStopName());
                            entity.setType(false);
                            result.add(entity);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = result;
                    results.count = result.size();
                    return results;
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. The list built by performFiltering becomes the row
                    // list. For blank input that list is empty, so the drop-down clears.
                    list = (List<BusEntity>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }

    class ViewHolder {
        public TextView stopName;
    }
}
