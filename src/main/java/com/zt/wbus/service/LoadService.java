/*
 * Pushes local changes to saved lines to the server in three steps on each start. Rows not yet
 * uploaded go up in one addCollect request and are written back with upload set to 1 on success.
 * Rows deleted locally but already uploaded are sent in one deleteCollect request and removed
 * locally on success. Rows deleted before they were ever uploaded are removed at once, with no
 * request.
 */
package com.zt.wbus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zt.publicmodule.core.database.BusLineCollectedDB;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.BusLineCollected;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.net.NetApi;
import com.zt.publicmodule.core.net.NetResponseListener;
import com.zt.publicmodule.core.net.NetResponseResult;
import com.zt.publicmodule.core.util.LogBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载上传Service
 */
public class LoadService extends Service
{

	private static final String TAG = "LoadService"; // Log

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		LogBus.i(TAG, "LoadService is onCreate");
	}

	@Override
	public void onDestroy()
	{
		LogBus.i(TAG, "LoadService is onDestroy");
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(this);
		User user = new SettingPreference(databaseHelper).getUser();
		String phone = user.getPhone();
		// 需要增加的话
		List<BusLineCollected> list = BusLineCollectedDB.queryNotUploadCollected(databaseHelper, phone, "218");
		if (list.size() > 0)
		{
			// Each pending row becomes one object in a single "data" array, so all of them go up
			// in one request.
			JSONObject jsonObject = new JSONObject();
			try
			{
				JSONArray array = new JSONArray();
				for (int i = 0; i < list.size(); i++)
				{
					BusLineCollected collected = list.get(i);
					JSONObject object = new JSONObject();
					object.put("phone", collected.getPhone());
					object.put("lineId", collected.getLineId());
					object.put("stopId", collected.getStopId());
					object.put("cityCode", collected.getCityCode());
					object.put("jingDu", collected.getJingdu());
					object.put("weiDu", collected.getWeidu());
					object.put("busOrder", collected.getOrder());
					object.put("lastQueryTime", collected.getLastQueryTime());
					object.put("queryTimes", collected.getQueryTimes());
					object.put("stopName", collected.getCurrentStopName());
					// 添加到JSONArray中
					array.put(object);
				}
				jsonObject.put("data", array);
				// 上传，成功后标记为已上传（删除时才会通知服务器）
				NetApi.addCollect(this, jsonObject, new NetResponseListener(this, true)
				{
					@Override
					protected void onSuccess(NetResponseResult result)
					{
						// Rows are marked only after a successful reply, so a failed upload leaves
						// them pending for a later start.
						for (BusLineCollected collected : list)
						{
							collected.setUpload(1);
							BusLineCollectedDB.addBusLineCollected(databaseHelper, collected);
						}
					}
				});
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// 需要删除的
		// 首先删除服务器上要删除的
		final List<BusLineCollected> deletedList = BusLineCollectedDB.queryDeletedAndUploaded(databaseHelper, phone, "218");
		if (deletedList != null && deletedList.size() > 0)
		{
			try
			{
				JSONObject object = new JSONObject();
				JSONArray array = new JSONArray();
				for (int i = 0; i < deletedList.size(); i++)
				{
					BusLineCollected collected = deletedList.get(i);
					// Delete entries carry only the phone, ids, city code and coordinates, fewer
					// fields than the add entries above.
					JSONObject obj = new JSONObject();
					obj.put("phone", collected.getPhone());
					obj.put("lineId", collected.getLineId());
					obj.put("stopId", collected.getStopId());
					obj.put("cityCode", collected.getCityCode());
					obj.put("jingDu", collected.getJingdu());
					obj.put("weiDu", collected.getWeidu());
					array.put(obj);
				}
				object.put("data", array);
				// 发送删除请求，成功后删除本地记录
				NetApi.deleteCollect(this, object, new NetResponseListener(this, true)
				{
					@Override
					protected void onSuccess(NetResponseResult result)
					{
						// The same list that was sent is deleted locally, so local rows disappear
						// only after the server has accepted the removal.
						BusLineCollectedDB.deleteMultiLineCollected(databaseHelper, deletedList);
					}
				});
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		// 本机未上传到服务器数据直接删除
		List<BusLineCollected> deleted1List = BusLineCollectedDB.queryNotUploadAndDeleted(databaseHelper, phone, "218");
		if (deleted1List != null && deleted1List.size() > 0)
		{
			BusLineCollectedDB.deleteMultiLineCollected(databaseHelper, deleted1List);
		}
		// Closed on every start, whether or not any of the three steps found rows.
		databaseHelper.close();
	}
}
