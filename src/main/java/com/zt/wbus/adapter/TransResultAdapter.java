/*
 * Lists every bus route plan in a route search result as a numbered row with its chain of line
 * names and its total distance and time. setTransitRouteResult stores the result as a plain
 * Object, and getCount, getItem and getView only produce rows when it is a BusRouteResult. Storing
 * a result does not notify the view, so the caller must refresh it.
 */
package com.zt.wbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.zt.wbus.R;

import java.text.DecimalFormat;

public class TransResultAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private Object res;

	public TransResultAdapter(Context context) {
		mContext = context;
		mInflater = ((Activity) mContext).getLayoutInflater();
	}

	/**
	 * 设置公交规划方案
	 * 
	 * @param res
	 */
	public void setTransitRouteResult(Object res) {
		this.res = res;
	}

	public Object getAllPlans() {
		return res;
	}

	@Override
	public int getCount() {
		// instanceof is false for null, so a null or non-BusRouteResult value gives zero rows.
		return res instanceof BusRouteResult && res != null ? ((BusRouteResult) res).getPaths()
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the plan at the position for a BusRouteResult and null for anything else.
		return res instanceof BusRouteResult ? ((BusRouteResult) res) == null ? 0
				: ((BusRouteResult) res).getPaths().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_trans_result,
					null);
			holder = new ViewHolder();
			holder.orderView = (TextView) convertView
					.findViewById(R.id.order_text);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.distance_text);
			holder.discribleView = (TextView) convertView
					.findViewById(R.id.discrible_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row contents are only written for a BusRouteResult; otherwise a recycled row keeps its
		// previous text.
		if (res instanceof BusRouteResult) {
			BusPath busPath = (BusPath) getItem(position);
			String discrible = "";
			// Builds the same line-name chain as the pager pages: each named line is cut after its
			// first 路 or 线, and every step after index 0 is prefixed with an arrow image.
			for (int li = 0, lineCount = busPath.getSteps().size(); li < lineCount; li++) {
				BusStep busStep = busPath.getSteps().get(li);
				RouteBusLineItem busLine = busStep.getBusLine();
				if (busLine != null) {
					String busLineName = busLine.getBusLineName();
					if (!TextUtils.isEmpty(busLineName)) {
						String title = "";
						if (busLineName.contains("路")) {
							title = busLineName.substring(0,
									busLineName.indexOf("路") + 1);
						} else if (busLineName.contains("线")) {
							title = busLineName.substring(0,
									busLineName.indexOf("线") + 1);
						}

						if (li != 0) {
							discrible += " <img src=''></img> " + title;
						} else {
							discrible += title;
						}
					}
				}
			}
			holder.discribleView.setText(Html.fromHtml(discrible, imageGetter,
					null));
			// A plan of 8260 metres and 1830 seconds reads "共8.26公里" followed by spaces and
			// "30分钟".
			holder.distanceView.setText("共"
					+ new DecimalFormat("0.00").format(busPath.getDistance()
							/ 1000.0) + "公里" + "           "
					+ busPath.getDuration() / 60 + "分钟");
			holder.orderView.setText(posToOrder(position));
		}
		return convertView;
	}

	private Spanned posToOrder(int position) {
		// Shows the one-based row number padded to two digits in light blue, so position 0 gives
		// "01" and position 11 gives "12".
		return Html.fromHtml("<font color=#87c8ff>" + (position + 1 < 10 ? "0" : "") + (position + 1)
				+ "</font>");
	}

	final class ViewHolder {
		private TextView orderView;
		private TextView distanceView;
		private TextView discribleView;
	}

	/**
	 * Returns the arrow drawable at half its intrinsic height for every image tag, whatever its
	 * source.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable d = mContext.getResources().getDrawable(R.drawable.trans_stop_orientation);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight() / 2);
			return d;
		}
	};

}
