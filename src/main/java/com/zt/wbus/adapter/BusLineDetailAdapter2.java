/*
 * Binds a bus line's stops to list rows, one row per stop, showing each stop with its name written
 * vertically, its metro icons, an order label, track segments coloured by where it sits relative
 * to the selected stop, and icons for buses at or heading to it. Callers feed it through
 * refreshBusStop and refreshBusLive. The second call rebuilds two maps keyed by stop order plus an
 * arrival flag, and getView reads them to place buses. The selected stop (currentStop) drives the
 * colouring and the text from getNeaybyText, and clicks, long clicks, name selection and live
 * refreshes are reported to the BusDetailHandler.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.publicmodule.core.model.BusLive;
import com.zt.publicmodule.core.model.BusStop;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.wbus.R;
import com.zt.wbus.ui.BusLineDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stops and live buses are held in separate fields and refreshed on their own; neither refresh
 * method calls notifyDataSetChanged, so the caller must trigger the redraw.
 */
public class BusLineDetailAdapter2 extends BaseAdapter {

    private List<BusStop> stops;        // 站点
    private List<BusLive> buses;        // 运营车辆
    /**
     * Bus list exactly as last passed to refreshBusLive, before consecutive buses are merged;
     * buses holds the merged copy.
     */
    private List<BusLive> tempBuses;
    private BusStop currentStop;        // 选择站点
    /**
     * Only swaps the point marker of a stop before or after the selected one; the selected stop's
     * own styling takes precedence.
     */
    private BusStop displayCurrentStop;
    /**
     * Keyed by stop order followed by the arrival flag, e.g. order 5 with arrived 1 gives "51";
     * the value is the bus count there as a string, "1" for a single bus.
     */
    private Map<String, String> onlineMap = new HashMap<>();
    /**
     * Same keys as onlineMap; holds the type code of the last bus merged into that key, which
     * getView matches against "11", "12", "21" and "22".
     */
    private Map<String, String> busTypeMap = new HashMap<>();
    private LayoutInflater mInflater;
    private BusLineDetailActivity.BusDetailHandler mhandler;
    /**
     * When non-empty, supplies each row's label by position instead of the stop's own order, so it
     * needs at least as many entries as there are stops.
     */
    public List<Integer> orderList = new ArrayList<>();
    /**
     * Colours are resolved once here so that getView does not look them up for every row.
     */
    private int blue;
    private int gray;
    private int orange;
    private int toumin;

    public BusLineDetailAdapter2(Context context, BusLineDetailActivity.BusDetailHandler mhandler) {
        this.mhandler = mhandler;
        // The context is cast to Activity, so any other Context type throws ClassCastException.
        mInflater = ((Activity) context).getLayoutInflater();
        Resources re = context.getResources();
        blue = re.getColor(R.color.color_blue);
        gray = re.getColor(R.color.color_gray);
        orange = re.getColor(R.color.system_orange);
        toumin = re.getColor(R.color.detail_toumin);
    }

    /**
     * 刷新站点
     */
    public void refreshBusStop(List<BusStop> stops) {
        // New stops clear both selections, because getView matches the selection by reference
        // against the current list.
        this.stops = stops;
        currentStop = null;
        displayCurrentStop = null;
    }

    /**
     * 刷新运营车辆
     */
    public void refreshBusLive(List<BusLive> buses) {
        tempBuses = buses;
        // The maps and buses are rebuilt first, so the handler is notified only after they reflect
        // the new data.
        initOnlineMap(buses);
        mhandler.handBusNeayby(currentStop);
    }

    // 获取车辆
    public List<BusLive> getTempBuses() {
        return tempBuses;
    }


    public ArrayList<BusStop> getStops() {
        return (ArrayList<BusStop>) stops;
    }

    /**
     * 获取选择站点
     */
    public BusStop getCurrentStop() {
        return this.currentStop;
    }

    /**
     * 获取需要显示的选择站点
     */
    public BusStop getDisplayCurrentStop() {
        return this.displayCurrentStop;
    }

    /**
     * 设置选择站点(根据站点名称)
     */
    public boolean setCurrentStopName(String currentStopName) {
        // Returns false when either input is null or no stop has that name; otherwise it selects
        // the first stop with that name in list order and asks the handler to locate it.
        if (stops == null || currentStopName == null) {
            return false;
        } else {
            for (BusStop s : stops) {
                if (currentStopName.equals(s.getStopName())) {
                    this.currentStop = s;
                    mhandler.handLocationToStop(this.currentStop);
                    return true;
                }
            }
        }
        return false;
    }

    public void setOrderList(List<Integer> orderList) {
        this.orderList = orderList;
    }

    /**
     * 设置选择站点
     */
    public void setCurrentStop(BusStop currentStop) {
        // A null stop, or one the current list does not contain by equals, is ignored and the old
        // selection is kept; unlike setCurrentStopName, the handler is not notified.
        if (currentStop != null && stops != null && stops.contains(currentStop)) {
            this.currentStop = currentStop;
        }
    }

    /**
     * 设置需要显示的选择站点
     */
    public void setDisplayCurrentStop(BusStop displayCurrentStop) {
        if (displayCurrentStop != null && stops != null && stops.contains(displayCurrentStop)) {
            this.displayCurrentStop = displayCurrentStop;
        }
    }

    @Override
    public int getCount() {
        // With no stops loaded the list is empty rather than failing.
        return stops == null ? 0 : stops.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views and click listeners are created only for new rows; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_bus_line_detail, null);
            vh = new ViewHolder();
            vh.bus_move_num = (TextView) convertView.findViewById(R.id.bus_move_num);
            vh.bus_move_image = (ImageView) convertView.findViewById(R.id.bus_move_image);
            vh.bus_stop_num = (TextView) convertView.findViewById(R.id.bus_stop_num);
            vh.bus_stop_image = (ImageView) convertView.findViewById(R.id.bus_stop_image);
            vh.bus_stop_point = (ImageView) convertView.findViewById(R.id.bus_stop_point);
            vh.bus_order = (TextView) convertView.findViewById(R.id.bus_order);
            vh.bus_stop_name = (Button) convertView.findViewById(R.id.bus_stop_name);
            vh.bus_line_stop = (ImageView) convertView.findViewById(R.id.bus_line_stop);
            vh.bus_line_move = (ImageView) convertView.findViewById(R.id.bus_line_move);
            vh.metro_no1 = (ImageView) convertView.findViewById(R.id.metro_no1);
            vh.metro_no2 = (ImageView) convertView.findViewById(R.id.metro_no2);
            vh.metro_no3 = (ImageView) convertView.findViewById(R.id.metro_no3);
            vh.metro_no4 = (ImageView) convertView.findViewById(R.id.metro_no4);
            vh.bus_stop_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stop is read from the button's tag at click time, and getView resets
                    // that tag on every bind, so a recycled row reports the stop it currently
                    // shows.
                    BusStop s = (BusStop) v.getTag();
                    mhandler.handStopClick(s);
                }
            });
            vh.bus_stop_name.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    BusStop s = (BusStop) v.getTag();
                    mhandler.handStopLongClick(s);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        BusStop s = stops.get(position);
        String stopName = s.getStopName();
        String str = "";
        // Each character goes on its own line so the name reads top to bottom, e.g. a
        // three-character name becomes char, newline, char, newline, char, with no trailing
        // newline.
        char[] c = stopName.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (i == c.length - 1) {
                str += c[i];
            } else {
                str += c[i] + "\n";
            }
        }

        vh.bus_stop_name.setText(str);
        vh.bus_stop_name.setTag(s);
        // All four metro icons are hidden first because a recycled row may still show another
        // stop's icons.
        vh.metro_no1.setVisibility(View.GONE);
        vh.metro_no2.setVisibility(View.GONE);
        vh.metro_no3.setVisibility(View.GONE);
        vh.metro_no4.setVisibility(View.GONE);
        if (ValidateUtils.isNotEmpty(s.getMetro())) {
            // The metro value is split on commas and each entry from "1" to "4" shows the matching
            // icon, so "1,3" shows icons one and three; other entries are ignored.
            String[] m = s.getMetro().split(",");
            for (int i = 0; i < m.length; i++) {
                if (m[i].equals("1")) {
                    vh.metro_no1.setVisibility(View.VISIBLE);
                } else if (m[i].equals("2")) {
                    vh.metro_no2.setVisibility(View.VISIBLE);
                } else if (m[i].equals("3")) {
                    vh.metro_no3.setVisibility(View.VISIBLE);
                } else if (m[i].equals("4")) {
                    vh.metro_no4.setVisibility(View.VISIBLE);
                }
            }
        }
        int order = s.getOrder();
        // An empty orderList falls back to the stop's own order; otherwise the label is taken by
        // row position.
        if (orderList.size() <= 0) {
            vh.bus_order.setText(String.valueOf(order));
        } else
            vh.bus_order.setText(String.valueOf(orderList.get(position)));
        int currentStopOrder;
        if (currentStop == null) {
            // With no selection, -1 puts every stop whose order is above -1 into the
            // not-yet-reached branch and turns off the grey bus icons below.
            currentStopOrder = -1;
        } else {
            currentStopOrder = currentStop.getOrder();
        }
        // The selection is matched by reference, not equals. Segment drawables depend on whether
        // the row is first, last or in between, and the last row's lower segment gets the toumin
        // colour because no stop follows it.
        if (s == currentStop) { // 当前选择站点;
            vh.bus_stop_point.setImageResource(R.drawable.bus_stop_active);
            vh.bus_stop_name.setTextColor(Color.parseColor("#FF871D"));
            vh.bus_order.setTextColor(orange);
            if (position == 0) {
                vh.bus_line_stop.setBackgroundResource(R.drawable.bus_line_checked);
                vh.bus_line_move.setBackgroundResource(R.drawable.bus_line_after);
            } else if (position == getCount() - 1) {
                vh.bus_line_stop.setBackgroundResource(R.drawable.bus_line_end_check);
                vh.bus_line_move.setBackgroundColor(toumin);
            } else {
                vh.bus_line_stop.setBackgroundResource(R.drawable.bus_line_cross);
                vh.bus_line_move.setBackgroundResource(R.drawable.bus_line_after);
            }
        } else if (order < currentStopOrder) { // 已经通过的站点
            if (s == displayCurrentStop) { // 当前地图获取站点
                vh.bus_stop_point.setImageResource(R.drawable.bus_stop_current);
            } else
                vh.bus_stop_point.setImageResource(R.drawable.bus_stop_move);
            vh.bus_stop_name.setTextColor(Color.parseColor("#333333"));
            vh.bus_order.setTextColor(blue);
            if (position == 0) {
                vh.bus_line_stop.setBackgroundResource(R.drawable.bus_line_nocheck);
            } else
                vh.bus_line_stop.setBackgroundResource(R.drawable.bus_line_before);
            vh.bus_line_move.setBackgroundResource(R.drawable.bus_line_before);
        } else if (order > currentStopOrder) { // 未到的站点
            if (s == displayCurrentStop) { // 当前地图获取站点
                vh.bus_stop_point.setImageResource(R.drawable.bus_stop_current);
            } else
                vh.bus_stop_point.setImageResource(R.drawable.bus_stop_normal);
            vh.bus_stop_name.setTextColor(gray);
            vh.bus_order.setTextColor(gray);
            if (position == getCount() - 1) {
                vh.bus_line_stop.setBackgroundResource(R.drawable.bus_line_end_nocheck);
                vh.bus_line_move.setBackgroundColor(toumin);
            } else if (position == 0) {
                vh.bus_line_stop.setBackgroundResource(R.drawable.bus_line_checked);
                vh.bus_line_move.setBackgroundResource(R.drawable.bus_line_after);
            } else {
                vh.bus_line_stop.setBackgroundResource(R.drawable.bus_line_after);
                vh.bus_line_move.setBackgroundResource(R.drawable.bus_line_after);
            }
        }
        // 到站车辆图标
        String busnum = onlineMap.get(s.getOrder() + "1");
        String busType = busTypeMap.get(s.getOrder() + "1");
        if (busnum != null) {
            if (busnum.equals("1")) {
                vh.bus_stop_num.setVisibility(View.INVISIBLE);
            } else {
                vh.bus_stop_num.setVisibility(View.VISIBLE);
                vh.bus_stop_num.setText(busnum);
            }
            // Buses at stops after the selected one are drawn grey, and with no selection all are
            // drawn normally. A type code other than the four listed leaves whatever image the row
            // last held.
            if (order > currentStopOrder && currentStopOrder != -1) {
                if (busType.equals("11")) {
                    vh.bus_stop_image.setImageResource(R.drawable.bus_grey);
                } else if (busType.equals("12")) {
                    vh.bus_stop_image.setImageResource(R.drawable.bus_ac_grey);
                } else if (busType.equals("21")) {
                    vh.bus_stop_image.setImageResource(R.drawable.bus2_grey);
                } else if (busType.equals("22")) {
                    vh.bus_stop_image.setImageResource(R.drawable.bus2_ac_grey);
                }
            } else {
                if (busType.equals("11")) {
                    vh.bus_stop_image.setImageResource(R.drawable.bus_stop);
                } else if (busType.equals("12")) {
                    vh.bus_stop_image.setImageResource(R.drawable.bus_ac_stop);
                } else if (busType.equals("21")) {
                    vh.bus_stop_image.setImageResource(R.drawable.bus2_stop);
                } else if (busType.equals("22")) {
                    vh.bus_stop_image.setImageResource(R.drawable.bus2_ac_stop);
                }
            }
            vh.bus_stop_image.setVisibility(View.VISIBLE);
        } else {
            vh.bus_stop_num.setVisibility(View.INVISIBLE);
            vh.bus_stop_image.setVisibility(View.INVISIBLE);
        }
        // 线路车辆图标
        if (position == getCount() - 1) {
            vh.bus_move_num.setVisibility(View.INVISIBLE);
            vh.bus_move_image.setVisibility(View.INVISIBLE);
        } else {
            String busmove = onlineMap.get(stops.get(position + 1).getOrder() + "0");
            String busTypemove = busTypeMap.get(stops.get(position + 1).getOrder() + "0");
            if (busmove != null) {
                if (busmove.equals("1")) {
                    vh.bus_move_num.setVisibility(View.INVISIBLE);
                } else {
                    vh.bus_move_num.setVisibility(View.VISIBLE);
                    vh.bus_move_num.setText(busmove);
                }
                // Uses >= so a bus leaving the selected stop is already grey. With order 4
                // selected, the gap below stop 4 (heading to 5) is grey and the gap below stop 3
                // is not.
                if (order >= currentStopOrder && currentStopOrder != -1) {
                    if (busTypemove.equals("11")) {
                        vh.bus_move_image.setImageResource(R.drawable.bus_grey);
                    } else if (busTypemove.equals("12")) {
                        vh.bus_move_image.setImageResource(R.drawable.bus_ac_grey);
                    } else if (busTypemove.equals("21")) {
                        vh.bus_move_image.setImageResource(R.drawable.bus2_grey);
                    } else if (busTypemove.equals("22")) {
                        vh.bus_move_image.setImageResource(R.drawable.bus2_ac_grey);
                    }
                } else {
                    if (busTypemove.equals("11")) {
                        vh.bus_move_image.setImageResource(R.drawable.bus_move);
                    } else if (busTypemove.equals("12")) {
                        vh.bus_move_image.setImageResource(R.drawable.bus_ac_move);
                    } else if (busTypemove.equals("21")) {
                        vh.bus_move_image.setImageResource(R.drawable.bus2_move);
                    } else if (busTypemove.equals("22")) {
                        vh.bus_move_image.setImageResource(R.drawable.bus2_ac_move);
                    }
                }
                vh.bus_move_image.setVisibility(View.VISIBLE);
            } else {
                vh.bus_move_num.setVisibility(View.INVISIBLE);
                vh.bus_move_image.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 初始化车辆
     */
    private void initOnlineMap(List<BusLive> buses) {
        // Both maps are rebuilt from scratch each time; a null list leaves them and buses empty.
        onlineMap.clear();
        busTypeMap.clear();
        List<BusLive> tempBuses = new ArrayList<>();
        if (buses != null) {
            for (int i = 0; i < buses.size(); i++) {
                BusLive bus = buses.get(i);
                // A bus is merged only when its order and arrival flag equal those of the bus kept
                // just before it, so the counts rely on such buses being next to each other in the
                // input.
                String key = "" + bus.getOrder() + bus.getArrived();
                if (i > 0) {
                    BusLive lastBus = tempBuses.get(tempBuses.size() - 1);
                    if (bus.getOrder() == lastBus.getOrder() && bus.getArrived() == lastBus.getArrived()) {
                        // lastBus is the caller's object, so its raised busNum is also seen
                        // through getTempBuses; that value becomes the count, and the merged bus's
                        // type overwrites the key's type. E.g. three consecutive buses at order 5
                        // with arrived 0 leave one kept bus under key "50".
                        lastBus.setBusNum(lastBus.getBusNum() + 1);
                        onlineMap.put(key, String.valueOf(lastBus.getBusNum()));
                        busTypeMap.put(key, bus.getBusType());
                        continue;
                    }
                }
                onlineMap.put(key, "1");
                busTypeMap.put(key, bus.getBusType());
                tempBuses.add(bus);
            }
        }
        // The local tempBuses shadows the field; buses becomes a copy of the merged list.
        this.buses = new ArrayList<>(tempBuses);
    }

    /**
     * 获取最近车辆信息
     */
    public Spanned getNeaybyText() {
        // Returns null when no stop is selected.
        if (currentStop == null) {
            return null;
        }
        int currentStopOrder = currentStop.getOrder();
        int count = buses == null ? 0 : buses.size();
        if (count != 0) { // 运营中车辆
            // Scans the merged buses from last to first and reports on the first one whose order
            // does not exceed the selected stop's; if none does, the not-yet-departed text is
            // returned.
            for (int i = count - 1; i >= 0; i--) {
                BusLive bus = buses.get(i);
                if (currentStopOrder >= bus.getOrder()) { // 近距离车辆
                    if (currentStopOrder == bus.getOrder()) {  // 刚好到站
                        // A bus at the selected stop reads as already arrived when its arrival
                        // flag is 1, and as arriving soon otherwise.
                        if (bus.getArrived() == 1) { // 已经到站
                            return Html.fromHtml("<font color=#f99120>已经到站</font>");
                        } else {
                            return Html.fromHtml("<font color=#f99120>即将到站</font>");
                        }
                    } else {
                        // Stops remaining: with order 8 selected and a bus at order 5, this gives
                        // 3 if the bus has arrived there (arrived 1) and 4 if it is still
                        // approaching (arrived 0).
                        int num = (currentStopOrder - bus.getOrder()) + (1 - bus.getArrived());
                        return Html.fromHtml("<font color=#999999>" +
                                "最近一辆还有 " + "</font>" + "<font color=#f99120> " + num + "</font> " +
                                "<font color=#999999> " + "站" + "</font>");
                    }
                }
            }
            return Html.fromHtml("<font color=#999999>尚未发车</font>");
        } else { // 没有正在运营中车辆
            // An empty or null merged list gives the no-vehicle-data text.
            return Html.fromHtml("<font color=#999999>暂无车辆数据</font>");
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; the bus_move views show buses
     * in the gap below the stop and the bus_stop views show buses standing at it.
     */
    class ViewHolder {
        private TextView bus_move_num;
        private ImageView bus_move_image;
        private TextView bus_stop_num;
        private ImageView bus_stop_image;
        private ImageView bus_stop_point;
        private TextView bus_order;
        private Button bus_stop_name;
        private ImageView bus_line_stop;
        private ImageView bus_line_move;
        private ImageView metro_no1;
        private ImageView metro_no2;
        private ImageView metro_no3;
        private ImageView metro_no4;
    }


}
