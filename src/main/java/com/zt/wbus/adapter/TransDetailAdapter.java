/*
 * Turns one bus route plan into a flat list of walk and ride rows and draws each as a row with a
 * type icon, a description and a distance. setData parses the plan's steps into TransDetail
 * entries through praseBusTransPlan. getCount, getItem and getView then read that list, so setData
 * must run before rows are requested; until then getCount reports 0. getView picks the icon from
 * each entry's type and hides the first of its three type views on the first row and the third on
 * the last row.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.zt.wbus.R;

import java.util.LinkedList;
import java.util.List;

public class TransDetailAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<TransDetail> list;
	
	public TransDetailAdapter(Context context) {
		mContext = context;
		// The context must be an Activity, since it is cast to one to get the inflater; any other
		// context throws ClassCastException here.
		mInflater = ((Activity) mContext).getLayoutInflater();
	}
	
	/**
	 * 设置公交规划方案
	 * @param transitRoutePlan
	 */
	public void setData(BusPath transitRoutePlan, String transResultEndStopName){
		// Replaces the whole row list but does not call notifyDataSetChanged, so the caller has to
		// refresh the list view.
		list = praseBusTransPlan(transitRoutePlan, transResultEndStopName);
	}
	
	@SuppressWarnings("deprecation")
	private List<TransDetail> praseBusTransPlan(BusPath busPath, String transResultEndStopName){
		
		List<TransDetail> list = new LinkedList<TransDetail>();
		
		// Within each step the walk entry, if any, is added before that step's ride entries, so
		// rows follow travel order.
		for (int i = 0; i < busPath.getSteps().size(); i++) {
			
			BusStep busStep = busPath.getSteps().get(i);
			RouteBusWalkItem routeBusWalkItem = busStep.getWalk();
			TransDetail entity;
			
			if (routeBusWalkItem != null){
				entity = new TransDetail();
				entity.setType(TransDetail.TYPE_ROUTE);
				entity.setDistanceLike(routeBusWalkItem.getDistance() + "米");
				// Only the final step's walk leads to the destination, so it is labelled with the
				// given end stop name; earlier walks are labelled with the departure station of
				// the same step's bus line.
				if (i == busPath.getSteps().size() - 1) {
					entity.setDiscrible(Html.fromHtml("步行" + routeBusWalkItem.getDistance() + "米到达" + "<font color=#f99120>" + transResultEndStopName +"</font>"));
					list.add(entity);
				} else {
					entity.setDiscrible(Html.fromHtml("步行" + routeBusWalkItem.getDistance() + "米到达" + "<font color=#f99120>" +busStep.getBusLine().getDepartureBusStation().getBusStationName() + "</font>"));
					list.add(entity);
				}
			}
			
			List<RouteBusLineItem> listRouteBusLineItem  = busStep.getBusLines();
			if (listRouteBusLineItem != null && listRouteBusLineItem.size() > 0){
				for (RouteBusLineItem walkStep:listRouteBusLineItem){
					entity = new TransDetail();
					// Evaluated left to right, so the numbers are added before the text is
					// appended: 4 passed stations gives "5站".
					entity.setDistanceLike(walkStep.getPassStationNum() + 1 + "站");
					String busName=walkStep.getBusLineName();
					// Names containing 路 become bus rows cut just after the first 路, so
					// "12路(东站-西站)" shows as "12路"; otherwise names containing 线 become subway rows
					// cut after the first 线. Other or empty names keep the default type 0, which
					// is TYPE_ROUTE and draws the walk icon.
					if (!TextUtils.isEmpty(busName)) {
						if (busName.contains("路")) {
							entity.setType(TransDetail.TYPE_BUS);
							busName = busName.substring(0, busName.indexOf("路")+1);
						} else if (busName.contains("线")) {
							entity.setType(TransDetail.TYPE_SUBWAY);
							busName = busName.substring(0, busName.indexOf("线")+1);
						}
					}
					entity.setDiscrible(Html.fromHtml("乘坐" + busName + "到达"+ "<font color=#f99120>" +walkStep.getArrivalBusStation().getBusStationName()+ "</font>"));
					list.add(entity);
				}
			}
			
			
		}
		
		return list;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public TransDetail getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_trans_detail, null);
			holder = new ViewHolder();
			holder.typeImg1 = (TextView) convertView.findViewById(R.id.plan_type_img1);
			holder.typeImg2 = (TextView) convertView.findViewById(R.id.plan_type_img2);
			holder.typeImg3 = (TextView) convertView.findViewById(R.id.plan_type_img3);
			holder.distanceView = (TextView) convertView.findViewById(R.id.distance_text);
			holder.discribleView = (TextView) convertView.findViewById(R.id.discrible_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TransDetail entity = getItem(position);
		
		// Type 0 maps to the walk icon and 1 to the bus icon; every other value, including
		// TYPE_SUBWAY, falls through to trans_way_bus.
		int transType = R.drawable.trans_walk;
		if (entity.getType() == TransDetail.TYPE_ROUTE){
			transType = R.drawable.trans_walk;
		} else if (1 == entity.getType()) {
			transType = R.drawable.trans_bus;
		} else {
			transType = R.drawable.trans_way_bus;
		}
		
		// The first-row case is tested before the last-row case, so a one-row list shows typeImg1
		// hidden and typeImg3 visible.
		if (position == 0){
			holder.typeImg1.setVisibility(View.INVISIBLE);
			holder.typeImg2.setBackgroundResource(transType);
			holder.typeImg3.setVisibility(View.VISIBLE);
		} else if (getCount() - 1 == position) {
			holder.typeImg1.setVisibility(View.VISIBLE);
			holder.typeImg2.setBackgroundResource(transType);
			holder.typeImg3.setVisibility(View.INVISIBLE);
		} else {
			holder.typeImg1.setVisibility(View.VISIBLE);
			holder.typeImg2.setBackgroundResource(transType);
			holder.typeImg3.setVisibility(View.VISIBLE);
		}
		
		holder.discribleView.setText(entity.getDiscrible());
		holder.distanceView.setText(entity.getDistanceLike());
		return convertView;
	}

	/**
	 * Holds the row's views, stored as the row's tag so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		private TextView typeImg1;
		private TextView typeImg2;
		private TextView typeImg3;
		private TextView distanceView;
		private TextView discribleView;
	}
	
	/**
	 * One displayed row: its type code, HTML-styled description with the stop name in orange, and
	 * a distance or stop-count label. TYPE_START and TYPE_END are never assigned by
	 * praseBusTransPlan.
	 */
	class TransDetail{
		
		public static final int TYPE_ROUTE = 0;
		public static final int TYPE_BUS = 1;
		public static final int TYPE_SUBWAY = 2;
		public static final int TYPE_START = 3;//起点
		public static final int TYPE_END = 4;//终点
		
		private int type;
		private Spanned discrible;
		private String distanceLike;
		/** 0：步行 1:公交 **/
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public Spanned getDiscrible() {
			return discrible;
		}
		public void setDiscrible(Spanned discrible) {
			this.discrible = discrible;
		}
		public String getDistanceLike() {
			return distanceLike;
		}
		public void setDistanceLike(String distanceLike) {
			this.distanceLike = distanceLike;
		}
		
	}

}
