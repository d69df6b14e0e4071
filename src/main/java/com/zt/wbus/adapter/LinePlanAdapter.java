/*
 * Lists public-transit route plans between a start and an end place or, in history mode, the
 * user's earlier start/end pairs. One flag, isHistory, decides what getCount, getItem and getView
 * read. In route mode they read the route result passed to setTransitRouteResult. In history mode
 * they read the Transfer list passed to setList, which also turns history mode on. Row 0 carries
 * the header with the start and end names kept by their setters, and later rows show one plan or
 * one history pair. Taps on the header names open SearchPoiActivity, and a tap on the swap icon
 * goes to LineOnChangeListener.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.zt.publicmodule.core.model.Transfer;
import com.zt.wbus.R;
import com.zt.wbus.ui.SearchPoiActivity;

import java.text.DecimalFormat;
import java.util.List;

public class LinePlanAdapter extends BaseAdapter {
    private Context context;
    private List<Transfer> list;
    private LayoutInflater mInflater;
    /**
     * Start and end labels for row 0's header. They stay empty until the setters are called, and
     * getView reads them each time row 0 is bound.
     */
    private String endName = "";
    private String startName = "";
    /**
     * Holds the route search result; only a BusRouteResult is rendered, and any other object is
     * ignored by getCount, getItem and getView.
     */
    private Object res;
    /**
     * Mode switch: false renders res and true renders list. setTransitRouteResult can set either
     * value, while setList and clearList always set it to true.
     */
    private boolean isHistory = false;
    /**
     * Html.fromHtml calls this for every img tag in the plan description, so each tag becomes the
     * same orientation icon whatever its src. The bounds must be set here, because an unbounded
     * drawable is drawn with zero size.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            drawable = context.getResources().getDrawable(R.drawable.trans_stop_orientation);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    public LinePlanAdapter(Context context) {
        super();
        this.context = context;
        // The context must be an Activity: this cast and the later startActivityForResult calls
        // depend on it.
        mInflater = ((Activity) context).getLayoutInflater();
        isHistory = false;
    }

    /**
     * Replaces the route result and picks the mode in one call; pass false so getView renders the
     * result rather than the history list.
     */
    public void setTransitRouteResult(Object res, boolean isHistory) {
        this.res = null;
        this.res = res;
        this.isHistory = isHistory;
    }

    /**
     * Setting a history list always switches to history mode, so the next bind shows Transfer
     * pairs instead of route plans.
     */
    public void setList(List<Transfer> list) {
        this.list = list;
        this.isHistory = true;
    }

    /**
     * Empties the list object in place, so any other holder of the same reference sees it empty
     * too. History mode stays on, and getCount then falls back to a single header row.
     */
    public void clearList() {
        this.list.clear();
        isHistory = true;
    }

    @Override
    public int getCount() {
        // Defaults to one row so the header with the start and end names stays visible when there
        // are no plans or no history; a result with 3 paths gives 3, and an empty one gives 1.
        int count = 1;
        if (!isHistory) {
            if (res instanceof BusRouteResult && res != null && ((BusRouteResult) res).getPaths().size() != 0) {
                count = ((BusRouteResult) res).getPaths().size();
            }
        } else {
            if (list != null && list.size() != 0) {
                count = list.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the BusPath at this position only in route mode. In history mode, or past the
        // last path, it returns null, and getView uses that null to hide the plan body.
        Object obj = null;
        if (!isHistory && res instanceof BusRouteResult) {
            if (null == res) {
                obj = 0;
            } else if (position < ((BusRouteResult) res).getPaths().size()) {
                obj = ((BusRouteResult) res).getPaths().get(position);
            }
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_line_plan, null);
            viewHolder.downline_stopName_tv = (TextView) convertView.findViewById(R.id.downline_stopName_tv);// 终点
            viewHolder.upline_stopName_tv = (TextView) convertView.findViewById(R.id.upline_stopName_tv);// 起点
            viewHolder.line_plan_tail = (RelativeLayout) convertView.findViewById(R.id.line_plan_tail);
            viewHolder.line_plan_head = (RelativeLayout) convertView.findViewById(R.id.line_plan_head);
            viewHolder.discribleView = (TextView) convertView.findViewById(R.id.discribleView);
            viewHolder.distanceView = (TextView) convertView.findViewById(R.id.distanceView);
            viewHolder.gray_line = convertView.findViewById(R.id.gray_line);
            viewHolder.line_type = (ImageView) convertView.findViewById(R.id.line_type);
            viewHolder.line_change = (ImageView) convertView.findViewById(R.id.line_change);
            viewHolder.histroy_start = (TextView) convertView.findViewById(R.id.histroy_start);
            viewHolder.histroy_end = (TextView) convertView.findViewById(R.id.histroy_end);
            viewHolder.linear_history = (LinearLayout) convertView.findViewById(R.id.linear_history);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // setupOnClick
        viewHolder.downline_stopName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchPoiActivity.class);
                intent.putExtra("titleFlag", "1");
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });

        viewHolder.upline_stopName_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SearchPoiActivity.class);
                intent.putExtra("titleFlag", "0");
                ((Activity) context).startActivityForResult(intent, 0);
            }
        });
        // Does nothing unless setLineOnChangeListener has supplied a listener.
        viewHolder.line_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (lineOnChangeListener != null) {
                    lineOnChangeListener.onChange();
                }
            }
        });

        // Route mode: the plan body is shown and the history block hidden. Row 0 also shows the
        // header, the gray divider and the line type icon, and later rows hide them.
        if (!isHistory) {
            viewHolder.line_plan_tail.setVisibility(View.VISIBLE);
            viewHolder.linear_history.setVisibility(View.GONE);
            if (position == 0) {
                viewHolder.downline_stopName_tv.setText(endName);// 终点
                viewHolder.upline_stopName_tv.setText(startName);// 起点
                viewHolder.line_plan_tail.setVisibility(View.VISIBLE);
                viewHolder.line_plan_head.setVisibility(View.VISIBLE);
                viewHolder.gray_line.setVisibility(View.VISIBLE);
                viewHolder.line_type.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line_plan_tail.setVisibility(View.VISIBLE);
                viewHolder.line_plan_head.setVisibility(View.GONE);
                viewHolder.gray_line.setVisibility(View.GONE);
                viewHolder.line_type.setVisibility(View.GONE);
            }
            // Builds the plan summary from each step's bus line name, cut just after the first "路"
            // or, failing that, the first "线"; names with neither give an empty title. Every title
            // after step 0 is prefixed with a space and an img tag, which imageGetter turns into
            // the orientation icon.
            if (res instanceof BusRouteResult && getItem(position) != null) {
                BusPath s_plan = (BusPath) getItem(position);
                String disciribe = "";
                int lineCount = s_plan.getSteps().size();
                for (int li = 0; li < lineCount; li++) {
                    BusStep busStep = s_plan.getSteps().get(li);
                    RouteBusLineItem busLine = busStep.getBusLine();
                    if (busLine != null) {
                        String busLineName = busLine.getBusLineName();
                        if (!TextUtils.isEmpty(busLineName)) {
                            String title = "";
                            if (busLineName.contains("路")) {
                                title = busLineName.substring(0, busLineName.indexOf("路") + 1);
                            } else if (busLineName.contains("线")) {
                                title = busLineName.substring(0, busLineName.indexOf("线") + 1);
                            }
                            // If step 0 has no bus line, step 1 still gets the separator prefix,
                            // leaving a leading separator that the check below removes.
                            if (li != 0) {
                                disciribe += " " + "<img src=''></img> " + title;
                            } else {
                                disciribe += title;
                            }
                        }
                    }
                }
                // strip a leading separator when the first step had no bus line
                if (disciribe.indexOf(" " + "<img src=''></img>") == 0) {
                    // Cuts off exactly one leading separator together with its trailing space, so
                    // " <img src=''></img> 5路" becomes "5路". An empty remainder clears the text
                    // instead of rendering empty HTML.
                    String dis = disciribe.substring((" " + "<img src=''></img> ").length(), disciribe.length());
                    if (!TextUtils.isEmpty(dis)) {
                        viewHolder.discribleView.setText(Html.fromHtml(dis, imageGetter, null));
                    } else {
                        viewHolder.discribleView.setText("");
                    }
                } else {
                    viewHolder.discribleView.setText(Html.fromHtml(disciribe, imageGetter, null));
                }
                // The duration is divided by 60 for the minute figure, and the distance is divided
                // by 1000.0 and shown with two decimals, so 5234 becomes "5.23". Walking distance
                // and cost are shown as returned.
                viewHolder.distanceView.setText("约" + (s_plan.getDuration() / 60) + "分钟" + " • "
                                + new DecimalFormat("0.00").format(s_plan.getDistance() / 1000.0) + "公里" + " • " + "步行"
                                                + s_plan.getWalkDistance() + " • " + "票价  " + s_plan.getCost() + "  元");
            }
            // With no plan at this position, such as the single fallback row of an empty result,
            // only the header stays visible.
            Object obj = getItem(position);
            if (obj == null) {
                viewHolder.line_plan_tail.setVisibility(View.GONE);
                viewHolder.gray_line.setVisibility(View.GONE);
                viewHolder.line_plan_head.setVisibility(View.VISIBLE);
            }
        } else {
            // History mode: row 0 keeps the header, and every row then hides the plan body,
            // overriding the VISIBLE set just above for row 0.
            if (position == 0) {
                viewHolder.downline_stopName_tv.setText(endName);// 终点
                viewHolder.upline_stopName_tv.setText(startName);// 起点
                viewHolder.line_plan_tail.setVisibility(View.VISIBLE);
                viewHolder.line_plan_head.setVisibility(View.VISIBLE);
                viewHolder.gray_line.setVisibility(View.VISIBLE);
                viewHolder.line_type.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line_plan_tail.setVisibility(View.GONE);
                viewHolder.line_plan_head.setVisibility(View.GONE);
                viewHolder.gray_line.setVisibility(View.GONE);
                viewHolder.line_type.setVisibility(View.GONE);
            }
            viewHolder.line_plan_tail.setVisibility(View.GONE);
            if (list != null && list.size() > 0) {
                viewHolder.linear_history.setVisibility(View.VISIBLE);
                // Reads the list at the same position that getCount counted, since getCount
                // returns list.size() whenever the list is non-empty.
                Transfer transfer = list.get(position);
                viewHolder.histroy_start.setText(transfer.getStartPosition());
                viewHolder.histroy_end.setText(transfer.getEndPosition());
            } else {
                viewHolder.linear_history.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {

        TextView downline_stopName_tv;// 终点
        TextView upline_stopName_tv;// 起点

        RelativeLayout line_plan_tail;
        RelativeLayout line_plan_head;

        TextView discribleView;
        TextView distanceView;
        View gray_line;
        ImageView line_type;
        ImageView line_change;

        TextView histroy_start;
        TextView histroy_end;

        LinearLayout linear_history;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public String getStartName() {
        return startName;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public List<Transfer> getList() {
        return list;
    }

    /**
     * Optional callback for the swap icon; while it is null, taps are ignored.
     */
    LineOnChangeListener lineOnChangeListener;

    public void setLineOnChangeListener(LineOnChangeListener lineOnChangeListener) {
        this.lineOnChangeListener = lineOnChangeListener;
    }

    public interface LineOnChangeListener {
        void onChange();
    }
}
