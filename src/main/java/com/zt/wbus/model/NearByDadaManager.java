/*
 * Once a location fix exists, reads all of the user's saved favourites, keeps those within 2000 of
 * the current coordinates, and sends them with the coordinates to a nearby-bus query. Parsed
 * results are appended to the adapter's shared list. A refresh instead clears the list and puts a
 * type "0" header first. Without a fix, refresh starts the location service instead of querying.
 * The isFirst flag carries over between callbacks and decides whether first-time or later status
 * codes go to the handler.
 */
package com.zt.wbus.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.database.BusDbHelper;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.Nearby;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.net.ParseJSON;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.ValidateUtils;
import com.zt.publicmodule.core.widget.XListView;
import com.zt.wbus.adapter.XListAdapter;
import com.zt.wbus.fragment.BusNearbyFragment;
import com.zt.wbus.service.LocationService;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByDadaManager {

	/**
	 * Passed as "what"; a refresh clears the list, and any other value appends to it.
	 */
	public static final int WHAT_DID_REFRESH = 1;
	protected static final int WHAT_DID_MORE = 2;
	protected final int PAGECONT = 10;
	/** 经度 */
	public double jingdu;
	/** 纬度 */
	public double weidu;
	public Handler handler;
	/**
	 * Stays true until the first response of either kind, then switches the handler codes to their
	 * later forms.
	 */
	private boolean isFirst = true;
	private boolean isFirstTransform = true;
	XListAdapter<Nearby> adapter;
	List<Nearby> dataList;
	XListView listView;
	protected final int PAGESTART = 0;
	private DatabaseHelper databaseHelper;

	private Context context;

	public NearByDadaManager(Context mContext, XListView mListView,
			XListAdapter<Nearby> adapter, Handler mHandler,
			DatabaseHelper dh) {
		this.handler = mHandler;
		this.databaseHelper = dh;
		this.context = mContext;
		this.adapter = adapter;
		this.listView = mListView;
		// Shared with the adapter, so adding to or clearing this list changes what is shown.
		this.dataList = adapter.getDataList();

	}

	private void queryData(final int what) {
		String phone = new SettingPreference(databaseHelper).getUser()
				.getPhone();
		// Reads every saved row for the user, not one page, because filtering by distance happens
		// afterwards.
		List<BusLineCollected> list = BusDbHelper.queryaAllCollected(
				databaseHelper, "218", "".equals(phone) ? "0"
						: phone);
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < list.size(); i++) {
				// 只提交 2000 米范围内的收藏
				if (Tools.getDistance(jingdu, weidu, list.get(i).getJingdu(),
						list.get(i).getWeidu()) <= 2000) {
					JSONObject obj = new JSONObject();
					obj.put("l", list.get(i).getLineId());
					obj.put("s", list.get(i).getStopId());
					array.put(obj);
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		LogBus.e("", "array=" + array.toString());
		// The favourites stay "" only when no rows are saved. If rows exist but none is within
		// range, "[]" is sent.
		String favorites = "";
		if (list.size() > 0) {
			favorites = array.toString();
		}
		NetApi.queryBusLineNearby(context, jingdu, weidu, favorites,
				new NetResponseListener(context, true) {
					@Override
					public void onSuccess(NetResponseResult response) {

						// The first success sends FIRST_SUCCESS and never SUCCESS, even for a
						// refresh. Later refreshes send SUCCESS after 200 ms. Other later loads
						// send nothing.
						if (isFirst) {
							Message msg = new Message();
							msg.what = BusNearbyFragment.FIRST_SUCCESS;
							handler.sendMessage(msg);
							isFirst = false;
						} else if (what == WHAT_DID_REFRESH) {
							Message msg = new Message();
							msg.what = BusNearbyFragment.SUCCESS;
							handler.sendMessageDelayed(msg, 200);
						}
						try {

							List<Nearby> result = parserData(response
									.getDataJSONArray());

							// After a refresh the list is [header, results...]; other loads append
							// the results without a header.
							if (what == WHAT_DID_REFRESH) {
								Nearby nearHead = new Nearby();
								nearHead.setType("0");
								result.add(0, nearHead);
								dataList.clear();
								isFirstTransform = true;
							}

							dataList.addAll(result);
							// The line index is recomputed after the list changes and before the
							// view is notified.
							adapter.parserLineIndex();
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// The list is left untouched on a parse error, but notifyComplete
							// still runs.
							e.printStackTrace();
						}
						notifyComplete();
					}

					@Override
					protected void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// Content shaped like "N:<text>:..." sends LOADING_ERROR with the segment
						// after the first colon as "error". For example, "N:no data" gives "no data".
						if (ValidateUtils.isNotEmpty(content)
								&& content.split(":")[0].equals("N")) {
							Message m = new Message();
							m.what = BusNearbyFragment.LOADING_ERROR;
							Bundle bundle = new Bundle();
							// Content of just "N" splits into one part, so "error" is "".
							bundle.putString("error", content.split(":").length > 1 ? content.split(":")[1] : "");
							m.setData(bundle);
							handler.sendMessage(m);
							// Cleared here too, so a later failure of another kind gets FAIL
							// rather than FIRST_FAIL.
							isFirst = false;
						} else if (isFirst) {
							Message m = new Message();
							m.what = BusNearbyFragment.FIRST_FAIL;
							handler.sendMessage(m);
							isFirst = false;
						} else {
							Message msg = new Message();
							msg.what = BusNearbyFragment.FAIL;
							handler.sendMessageDelayed(msg, 200);
						}
						notifyComplete();
					}
				});
	}

	/**
	 * A coordinate sum of 0 is treated as having no fix yet. In that case no query is sent, and
	 * the dialog message goes out only before the first response.
	 */
	public void refresh(final int what) {
		// 判断是否第一次定位...
		if (Constant.weidu + Constant.jingdu == 0) {
			if (isFirst) {
				Message msg = new Message();
				msg.what = BusNearbyFragment.DIALOG_DIS;
				handler.sendMessage(msg);
			}
			/** 开启定位服务 */
			Intent intent = new Intent(context.getApplicationContext(),
					LocationService.class);
			intent.putExtra("type", "nearby");
			context.startService(intent);
		} else {
			// The shared coordinates are copied here, because the query and parserData both read
			// these fields.
			jingdu = Constant.jingdu;
			weidu = Constant.weidu;
			queryData(what);
		}
	}

	/**
	 * Distances in the parsed results are measured from the coordinates stored at the last
	 * refresh.
	 */
	protected List<Nearby> parserData(JSONArray array) throws JSONException {
		return ParseJSON.parserNearby(array, jingdu, weidu);
	}

	/**
	 * Unlike the favourites manager, this leaves the pull-load setting unchanged.
	 */
	protected void notifyComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}
