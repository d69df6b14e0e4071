/*
 * A list adapter that draws one row per stop of a bus line. Each row shows the stop name written
 * vertically, metro badges, an order label, and a track segment coloured by whether the stop lies
 * before, at or after the current stop. Each row also shows icons and counts for buses that have
 * arrived at the stop and for buses heading to the next stop. Stops come from refreshBusStop. Live
 * buses come from refreshBusLive, which groups them into two maps keyed by stop order plus arrival
 * flag before getView reads them. currentStop, set by name or by object, drives both the row
 * colours and getNeaybyText, and stop clicks are forwarded to the handler.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
 * 文件描述：线路详情界面使用
 */
public class BusLineDetailAdapter extends BaseAdapter {

	/**
	 * Keys join the stop order and the arrival flag, e.g. order 5 with arrived 1 gives "51".
	 * Values are the bus count as text, and "1" means a single bus.
	 */
	private Map<String, String> onlineMap = new HashMap<String, String>(); 
	/**
	 * Uses the same keys as onlineMap and holds the bus type code, which getView compares against
	 * "11", "12", "21" and "22" to pick an icon.
	 */
	private Map<String, String> busTypeMap = new HashMap<String, String>(); 
	
	private List<BusStop> stops;
	/**
	 * Holds one entry per group built by initOnlineMap, not the raw bus list. getNeaybyText reads
	 * it.
	 */
	private List<BusLive> buses;
	private LayoutInflater mInflater;
	/**
	 * refreshBusStop resets it to null. It is only set to a stop matched by name in stops or found
	 * by contains in stops, and getView compares it by reference.
	 */
	private BusStop currentStop;
	private BusLineDetailActivity.BusDetailHandler mhandler;
	private int blue;
	private int gray;
	private int orange;
	private int toumin;

	/**
	 * This marker only swaps the stop point icon for rows before or after currentStop. It never
	 * changes the colours, and a row equal to currentStop ignores it.
	 */
	private BusStop displayCurrentStop;
	/**
	 * When non-empty, getView shows orderList.get(position) instead of the stop's own order, so
	 * the list needs at least getCount() entries.
	 */
	public List<Integer> orderList = new ArrayList<Integer>();
	
	public BusLineDetailAdapter(Context context, BusLineDetailActivity.BusDetailHandler handler) {
		super();
		this.mhandler = handler;
		// The context must be an Activity because of this cast. The colours are resolved once here
		// and reused for every row.
		this.mInflater = ((Activity) context).getLayoutInflater();

		Resources res =context.getResources();  
		blue = res.getColor(R.color.color_blue);
		gray = res.getColor(R.color.color_gray);
		orange = res.getColor(R.color.system_orange);
		toumin = res.getColor(R.color.detail_toumin);

	}

	public void refreshBusStop(List<BusStop> stops) {
		this.stops = stops;
		// The old current and display stops may not belong to the new list, so both are cleared.
		// Nothing here redraws the list.
		this.currentStop = null;
		this.displayCurrentStop = null;
	}

	public void refreshBusLive(List<BusLive> buses) {
		initOnlineMap(buses);
		// The handler is told after regrouping, and it receives currentStop even when that is
		// null.
		mhandler.handBusNeayby(currentStop);
	}

	public ArrayList<BusStop> getStops() {
		// This returns the same list given to refreshBusStop, and the cast requires that list to
		// be an ArrayList.
		return (ArrayList<BusStop>) this.stops;
	}
	
	public BusStop getCurrentStop() {
		return this.currentStop;
	}

	public BusStop getDisplayCurrentStop() {
		return displayCurrentStop;
	}

	/**
	 * 根据巴士线路的站点名字去做现在所在站的处理
	 */
	public boolean setCurrentStopName(String stopName){
		// The first stop whose name equals stopName wins. The handler is notified only on a match,
		// and a null list, a null name or no match all return false.
		if(this.stops != null && stopName != null) {
			for(BusStop bs:this.stops){
				if(stopName.equals(bs.getStopName())){
					this.currentStop = bs;
					mhandler.handLocationToStop(bs);
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public void setOrderList(List<Integer> orderList) {
		this.orderList  = orderList;
	}

	public void setCurrentStop(BusStop nearestStop){
		// A stop not found by contains in the current list is ignored and leaves currentStop
		// unchanged.
		if (nearestStop != null && stops != null && stops.contains(nearestStop)) {
			this.currentStop = nearestStop;
		}
	}

	public void setDisplayCurrentStop(BusStop displayCurrentStop) {
		if (displayCurrentStop != null && stops != null && stops.contains(displayCurrentStop)) {
				this.displayCurrentStop = displayCurrentStop;
		}
	}

	@Override
	public int getCount() {
		return stops == null ? 0 : stops.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item object, so callers read stops through getStops or the button tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// 通过装载布局文件来创建
			convertView = mInflater.inflate(R.layout.adapter_bus_line_detail, null);
			holder = new ViewHolder();
			//在途公交车
			holder.bus_move_num      = ((TextView) convertView.findViewById(R.id.bus_move_num));
			holder.bus_move_image    = ((ImageView) convertView.findViewById(R.id.bus_move_image));
			//到站公交车
			holder.bus_stop_num      = ((TextView) convertView.findViewById(R.id.bus_stop_num));
			holder.bus_stop_image    = ((ImageView) convertView.findViewById(R.id.bus_stop_image));

			holder.bus_stop_point    = ((ImageView) convertView.findViewById(R.id.bus_stop_point));
			holder.bus_order       = ((TextView) convertView.findViewById(R.id.bus_order));
			holder.bus_stop_name    = ((Button) convertView.findViewById(R.id.bus_stop_name));
			holder.bus_line_stop  = ((ImageView) convertView.findViewById(R.id.bus_line_stop));
			holder.bus_line_move  = ((ImageView) convertView.findViewById(R.id.bus_line_move));
			holder.metro_no1= ((ImageView) convertView.findViewById(R.id.metro_no1));
			holder.metro_no2= ((ImageView) convertView.findViewById(R.id.metro_no2));
			holder.metro_no3= ((ImageView) convertView.findViewById(R.id.metro_no3));
			holder.metro_no4= ((ImageView) convertView.findViewById(R.id.metro_no4));
			// These listeners are attached once per inflated row. They read the stop from the
			// button tag, which is rebound on every call, so a recycled row reports the stop it
			// currently shows.
			holder.bus_stop_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BusStop bStop = (BusStop) view.getTag();
					mhandler.handStopClick(bStop);
				}
			});

			holder.bus_stop_name.setOnLongClickListener(new Button.OnLongClickListener() {

				@Override
				public boolean onLongClick(View view) {
					BusStop bStop = (BusStop) view.getTag();
					mhandler.handStopLongClick(bStop);
					// Returning false leaves the long press unconsumed, so the ordinary click is
					// also delivered when the press is released.
					return false;
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BusStop bStop= stops.get(position);
		
		String stopName = bStop.getStopName();
		String stopNameF = "";
		// For example "AB" becomes "A\nB", so each character sits on its own line. An empty name
		// gives an empty label.
		char[] sc = stopName.toCharArray();
		// 站名竖排显示，每个字之间换行
		for (int i = 0 ; i < sc.length; i++) {
			if (i == sc.length -1) {
				stopNameF = stopNameF  + sc[i];
			} else {
				stopNameF = stopNameF  + sc[i] + "\n";
			}
		}
		holder.bus_stop_name.setText(stopNameF);
		holder.bus_stop_name.setTag(bStop);
		// All badges are hidden first because a recycled row may still show badges from another
		// stop.
		holder.metro_no1.setVisibility(View.GONE);
		holder.metro_no2.setVisibility(View.GONE);
		holder.metro_no3.setVisibility(View.GONE);
		holder.metro_no4.setVisibility(View.GONE);
		if(ValidateUtils.isNotEmpty(bStop.getMetro())){
			// The metro field is comma separated, so "1,3" shows badges 1 and 3. Values other than
			// "1" to "4" are ignored.
			String[] metroNo= bStop.getMetro().split(",");
			for (int i = 0 ; i<metroNo.length ; i++){
				if(metroNo[i].equals("1")){
					holder.metro_no1.setVisibility(View.VISIBLE);
				}else if(metroNo[i].equals("2")){
					holder.metro_no2.setVisibility(View.VISIBLE);
				}else if(metroNo[i].equals("3")){
					holder.metro_no3.setVisibility(View.VISIBLE);
				}else if(metroNo[i].equals("4")){
					holder.metro_no4.setVisibility(View.VISIBLE);
				}
			}
		}

		int order = bStop.getOrder();
		if (orderList.size() <= 0) {
			holder.bus_order.setText(String.valueOf(order));
		} else {
			holder.bus_order.setText(String.valueOf(orderList.get(position)));
		}
		// With no current stop co is -1, so every row whose order exceeds -1 takes the gray branch
		// below.
		int co = currentStop==null? -1:currentStop.getOrder();
		if (bStop == currentStop) {
			holder.bus_stop_point.setImageResource(R.drawable.bus_stop_active);
			holder.bus_stop_name.setTextColor(orange);
			holder.bus_order.setTextColor(orange);
			// The track images depend on whether the row is first, last or in the middle, so the
			// line's ends are drawn differently.
			if(position==0){
				holder.bus_line_stop.setBackgroundResource(R.drawable.bus_line_checked);
				holder.bus_line_move.setBackgroundResource(R.drawable.bus_line_after);
			}else if(position==(this.getCount()-1)){
				holder.bus_line_stop.setBackgroundResource(R.drawable.bus_line_end_check);
				holder.bus_line_move.setBackgroundColor(toumin);
			}else{
				holder.bus_line_stop.setBackgroundResource(R.drawable.bus_line_cross);
				holder.bus_line_move.setBackgroundResource(R.drawable.bus_line_after);
			}
		} else if (order < co) {
			if (bStop == displayCurrentStop) {
				holder.bus_stop_point.setImageResource(R.drawable.bus_stop_current);
			} else {
				holder.bus_stop_point.setImageResource(R.drawable.bus_stop_move);
			}
			holder.bus_stop_name.setTextColor(blue);
			holder.bus_order.setTextColor(blue);
			if(position==0){
				holder.bus_line_stop.setBackgroundResource(R.drawable.bus_line_nocheck);
			}else{
				holder.bus_line_stop.setBackgroundResource(R.drawable.bus_line_before);
			}
			holder.bus_line_move.setBackgroundResource(R.drawable.bus_line_before);
		} else if (order > co) {
			if (bStop == displayCurrentStop) {
				holder.bus_stop_point.setImageResource(R.drawable.bus_stop_current);
			} else {
				holder.bus_stop_point.setImageResource(R.drawable.bus_stop_normal);
			}
			holder.bus_stop_name.setTextColor(gray);
			holder.bus_order.setTextColor(gray);
			if(position==(this.getCount()-1)){
				holder.bus_line_stop.setBackgroundResource(R.drawable.bus_line_end_nocheck);
				holder.bus_line_move.setBackgroundColor(toumin);
			}else if(position==0){
				holder.bus_line_stop.setBackgroundResource(R.drawable.bus_line_checked);
				holder.bus_line_move.setBackgroundResource(R.drawable.bus_line_after);
			}else{
				holder.bus_line_stop.setBackgroundResource(R.drawable.bus_line_after);
				holder.bus_line_move.setBackgroundResource(R.drawable.bus_line_after);
			}
		}

		//到站公交车
		String numStr = onlineMap.get(bStop.getOrder()+"1");
		String busTpye= busTypeMap.get(bStop.getOrder()+"1");
		if (numStr != null){
			if(numStr.equals("1")){
				holder.bus_stop_num.setVisibility(View.INVISIBLE);
			} else {
				holder.bus_stop_num.setVisibility(View.VISIBLE);
				holder.bus_stop_num.setText(numStr);
			}

			// Arrived buses are gray only at stops after a known current stop. An unmatched type
			// code leaves whatever image the recycled row held.
			if (order > co && co != -1) {
				if(busTpye.equals("11")){
					holder.bus_stop_image.setImageResource(R.drawable.bus_grey);
				}else if(busTpye.equals("12")){
					holder.bus_stop_image.setImageResource(R.drawable.bus_ac_grey);
				}else if(busTpye.equals("21")){
					holder.bus_stop_image.setImageResource(R.drawable.bus2_grey);
				}else if(busTpye.equals("22")){
					holder.bus_stop_image.setImageResource(R.drawable.bus2_ac_grey);
				}
			}else{
				if(busTpye.equals("11")){
					holder.bus_stop_image.setImageResource(R.drawable.bus_stop);
				}else if(busTpye.equals("12")){
					holder.bus_stop_image.setImageResource(R.drawable.bus_ac_stop);
				}else if(busTpye.equals("21")){
					holder.bus_stop_image.setImageResource(R.drawable.bus2_stop);
				}else if(busTpye.equals("22")){
					holder.bus_stop_image.setImageResource(R.drawable.bus2_ac_stop);
				}
			}
			holder.bus_stop_image.setVisibility(View.VISIBLE);
		}else{
			holder.bus_stop_num.setVisibility(View.INVISIBLE);
			holder.bus_stop_image.setVisibility(View.INVISIBLE);
		}
		//最后一个站点之后没有在途车辆
		if (position == getCount() -1) {
			holder.bus_move_num.setVisibility(View.INVISIBLE);
			holder.bus_move_image.setVisibility(View.INVISIBLE);
		} else {
			//在途公交车（驶向下一站）
			numStr = onlineMap.get(stops.get(position + 1).getOrder()+"0");
			busTpye= busTypeMap.get(stops.get(position + 1).getOrder()+"0");
			if (numStr != null){
				if(numStr.equals("1")){
					holder.bus_move_num.setVisibility(View.INVISIBLE);
				} else {
					holder.bus_move_num.setVisibility(View.VISIBLE);
					holder.bus_move_num.setText(numStr);
				}
				
				// Here the test is >=, so the segment leaving the current stop is also gray,
				// unlike arrived buses at the current stop.
				if (order >= co && co != -1) {
					if(busTpye.equals("11")){
						holder.bus_move_image.setImageResource(R.drawable.bus_grey);
					}else if(busTpye.equals("12")){
						holder.bus_move_image.setImageResource(R.drawable.bus_ac_grey);
					}else if(busTpye.equals("21")){
						holder.bus_move_image.setImageResource(R.drawable.bus2_grey);
					}else if(busTpye.equals("22")){
						holder.bus_move_image.setImageResource(R.drawable.bus2_ac_grey);
					}
				}else{
					if(busTpye.equals("11")){
						holder.bus_move_image.setImageResource(R.drawable.bus_move);
					}else if(busTpye.equals("12")){
						holder.bus_move_image.setImageResource(R.drawable.bus_ac_move);
					}else if(busTpye.equals("21")){
						holder.bus_move_image.setImageResource(R.drawable.bus2_move);
					}else if(busTpye.equals("22")){
						holder.bus_move_image.setImageResource(R.drawable.bus2_ac_move);
					}
				}
				holder.bus_move_image.setVisibility(View.VISIBLE);
			}else{
				holder.bus_move_num.setVisibility(View.INVISIBLE);
				holder.bus_move_image.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Only adjacent entries with equal order and arrival flag are merged. If a key reappears after
	 * a different key, its new group's count overwrites the earlier one. The count grows from the
	 * first bus's busNum, which is changed in place on that input object. If that starts at 1,
	 * then [order 3 not arrived, order 3 not arrived, order 5 arrived] gives "30" = "2" and "51" =
	 * "1".
	 */
	private void initOnlineMap(List<BusLive> buses) {
		this.onlineMap.clear();
		this.busTypeMap.clear();
		// 按 站点序号+是否到站 合并相邻的车辆并计数
		List<BusLive> zhanDianList = new ArrayList<BusLive>(); 
		BusLive busLive;
		BusLive lastbus;
		if(buses!=null){
			for (int i=0; i<buses.size(); i++) {
					busLive = buses.get(i);
					String key = "" + busLive.getOrder() + busLive.getArrived();
					if (i > 0) {
						lastbus = zhanDianList.get(zhanDianList.size() - 1);
						if(busLive.getOrder() == lastbus.getOrder() && busLive.getArrived() == lastbus.getArrived()) {
							lastbus.setBusNum(lastbus.getBusNum() + 1);
							this.onlineMap.put(key, String.valueOf(lastbus.getBusNum()));
							this.busTypeMap.put(key, busLive.getBusType());
						}else{
							this.onlineMap.put(key, "1");
							this.busTypeMap.put(key, busLive.getBusType());
							zhanDianList.add(busLive);
						}
					}else{
						this.onlineMap.put(key, "1");
						this.busTypeMap.put(key, busLive.getBusType());
						zhanDianList.add(busLive);
					}
			}
		}
		// This keeps one representative per group, for getNeaybyText.
		this.buses = new ArrayList<BusLive>(zhanDianList);
	}
	
	/**
	 * Returns null without a current stop. Otherwise it scans the groups from the end and uses the
	 * first one whose order is at most the current order. An equal order reports arrived or
	 * arriving, depending on the flag. A lower order reports current − order + (1 − arrived)
	 * stops, so with current 8 and a bus not yet at stop 5 this gives 8 − 5 + 1 = 4.
	 */
	public Spanned getNeaybyText() {
		Spanned neaybyText = null;
		if(currentStop != null) {
			int currentStopOrder = currentStop.getOrder();
			int tmpLen = buses==null?0:buses.size();
			if(tmpLen == 0) {
				neaybyText = Html.fromHtml("<font color=#999999>暂无车辆数据</font>");
				return neaybyText;
			}
			BusLive busLive;
			for(int i = tmpLen -1 ; i >= 0; i--) {
				busLive = buses.get(i);
				if(currentStopOrder >= busLive.getOrder()) {
					if(currentStopOrder == busLive.getOrder()){
						if(busLive.getArrived() == 1) {
							neaybyText = Html.fromHtml("<font color=#f99120>已经到站</font>");
							return neaybyText;
						} else {
							neaybyText = Html.fromHtml("<font color=#f99120>即将到站</font>");
							return neaybyText;
						}
					}
					int stopCount = currentStopOrder - busLive.getOrder() + (1-busLive.getArrived());
					neaybyText = Html.fromHtml("<font color=#999999>最近一辆还有 </font><font color=#f99120> " + stopCount + "</font> <font color=#999999> 站</font>");
					return neaybyText;
				}
			}
			// This is reached when every group lies beyond the current stop, meaning no bus is
			// before it.
			neaybyText = Html.fromHtml("<font color=#999999>尚未发车</font>");
		}
		return neaybyText;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		private TextView bus_move_num;
		private ImageView bus_move_image;
		private TextView bus_stop_num;
		private ImageView bus_stop_image;
		private ImageView bus_stop_point;
		private ImageView bus_line_stop;
		private ImageView bus_line_move;
		private Button bus_stop_name;
		private TextView bus_order;
		private ImageView metro_no1;
		private ImageView metro_no2;
		private ImageView metro_no3;
		private ImageView metro_no4;
	}

}
