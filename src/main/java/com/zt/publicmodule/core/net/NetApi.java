/*
 * Static gateway for the app's server calls, built on three Volley queues that init creates. Read
 * calls go through query, which adds the app version as "v", tags each request by URL plus
 * parameters, cancels a still-pending identical request and applies a timeout with one retry.
 * Write calls go through the submit overloads, which turn tokens, JSON or string pairs into a body
 * via ParseJSON, append the stored session id and send once on a separate queue. Live-bus lookups
 * encrypt a timestamped path with WbusEncrypt, Base64 it and append it to NEW_HOST. init must run
 * before any method that touches a queue; only crash and syncData call it themselves.
 */
package com.zt.publicmodule.core.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.pelbevo.encrypt.WbusEncrypt;
import com.zt.publicmodule.core.Constant.Constant;
import com.zt.publicmodule.core.Constant.CustomizeConstant;
import com.zt.publicmodule.core.util.LogBus;
import com.zt.publicmodule.core.util.MD5;
import com.zt.publicmodule.core.util.PubFun;
import com.zt.publicmodule.core.util.SharePrefUtil;
import com.zt.publicmodule.core.util.Tools;
import com.zt.publicmodule.core.util.WbusPreferences;
import com.zt.publicmodule.core.widget.NoticeDialog;
import com.zt.wbus.update.utils.NetWorkUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApi {
	private static final String TAG = "NetApi";
	/**
	 * Main queue. It serves query, the encrypted live-bus lookups, crash reports, data sync and
	 * captcha images. query cancels earlier requests by tag only on this queue.
	 */
	private static RequestQueue mRequestQueue;
	/**
	 * Used only by submit and submitValidate. Its cache is cleared before each submission is
	 * added.
	 */
	private static RequestQueue mSubmitQueue;
	/**
	 * Serves only queryAccessResult and queryAd, so ad traffic never waits behind reads or
	 * submissions.
	 */
	private static RequestQueue mAdsRequestQueue;


	/**
	 * Safe to call more than once: each queue is created only while it is still null, so later
	 * calls keep the existing queues and their pending requests. Volley.newRequestQueue also
	 * starts each queue, so no separate start call is needed.
	 */
	public static void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		if (mSubmitQueue == null) {
			mSubmitQueue = Volley.newRequestQueue(context);
		}
		if (mAdsRequestQueue == null) {
			mAdsRequestQueue = Volley.newRequestQueue(context);
		}
	}

	/**
	 * Throws IllegalStateException rather than returning null if init has not created the main
	 * queue.
	 */
	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}
	
	/**
	 * Same rule as getRequestQueue, for the ad queue.
	 */
	public static RequestQueue getAdRequestQueue() {
		if (mAdsRequestQueue != null) {
			return mAdsRequestQueue;
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}

	/**
	 * 
	 * 崩溃日志处理
	 * 
	 * @param errorInfo
	 * @param listener
	 */
	public static void crash(Context context, String errorInfo, String[] logIds,
			NetResponseListener listener) {
		try {
			// ParseJSON.getCrashReq builds the body from the error text and log ids. If it throws
			// JSONException, the report is dropped after the stack trace is printed, and the
			// listener is never called.
			NetRequest request = new NetRequest(
					"http://api.example/manage/notice/queryHasPublish.do",
					ParseJSON.getCrashReq(context, errorInfo, logIds), listener);
			// init runs after the request is built but before it is queued, so a crash report can
			// be sent even when nothing else has initialised the queues.
			init(context);
			mRequestQueue.add(request);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 更新站点和线路
	 * 
	 * @param lastModifyTime
	 * @param listener
	 */
	public static void syncData(Context context, String lastModifyTime,
			NetResponseListener listener) {
		LogBus.i(
				TAG,
				"\u66f4\u65b0\u7ad9\u70b9\u548c\u7ebf\u8def+lastModifyTime=" + lastModifyTime);
		// The timestamp is the only parameter and goes straight to NetRequest. Unlike query, this
		// adds no "v" pair, no tag and no connectivity check.
		NetRequest request = new NetRequest(Constant.SYNC_HOST + "/bus/manage/syncs.do",
				new String[][] { { "lastModifyTime", lastModifyTime } },
				listener);
		// 10000 ms timeout with one retry. Volley's backoff adds timeout × 1.0, so the retry may
		// wait up to 20000 ms, about 30 s in the worst case.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		init(context);
		mRequestQueue.add(request);
	}

	/**
	 * 
	 * 首次查询实时车辆信息
	 * 
	 * @param lineId
	 *            查询的线路
	 * @param stop
	 *            站点
	 * @param jingdu
	 *            经度
	 * @param weidu
	 *            纬度
	 * @param time
	 *            查询实时车辆时间
	 * @param listener
	 */
	public static void firstQueryBusLive(Context context, String lineId,
			String stop, double jingdu, double weidu, String time,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u67e5\u8be2\u5177\u4f53\u7ebf\u8def\u7684\u7ad9\u70b9\u4fe1\u606f"
				+ "  lineId=" + lineId + " stop=" + stop + " jingdu" + jingdu + " weidu=" + weidu);
		// The plain path starts with the current time in milliseconds, so each call encrypts a
		// different path. For example, time 1234 and lineId 12 give 1234/<CITY_CODE>/line/12.
		// stop, the coordinates and time appear only in the log line above; none of them reaches
		// the request.
		String url = System.currentTimeMillis() + "/"
				+ Constant.CITY_CODE + "/line/" + lineId;
		Log.e("xwd", url);
		// WbusEncrypt.Encrypt turns the path bytes into cipher bytes. Base64.NO_WRAP keeps the
		// encoded text free of line breaks so it can sit inside a URL.
		String encode = new String(
				Base64.encodeToString(
						WbusEncrypt.Encrypt(context, url.getBytes()),
						Base64.NO_WRAP));
		Log.e("xwd", encode);
		// Every '/' in the Base64 text becomes '*' (the replacement "\\*" yields a literal star),
		// so the token stays one path segment after NEW_HOST; '+' and '=' are left unchanged. The
		// request goes straight onto mRequestQueue with NetRequest's own defaults, so init must
		// have run.
		mRequestQueue.add(new NetRequest(Constant.NEW_HOST
				+ encode.replaceAll("/", "\\*"), listener));
	}

	/*
	 * 添加收藏线路
	 */
	public static void addCollect(Context context, JSONObject jsonObject,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u6dfb\u52a0\u6536\u85cf JsonObject="
				+ jsonObject.toString());
		// Uses the token/JSONObject submit overload with token "1". ParseJSON.getRequest wraps the
		// object before it reaches the Object overload.
		submit(context, "http://api.example/quser/web/addCollect.do", "1",
				jsonObject, listener);
	}

	/*
	 * 修改收藏线路
	 */
	public static void updateCollect(Context context, JSONObject jsonObject,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u4fee\u6539\u6536\u85cf JsonObject="
				+ jsonObject.toString());
		submit(context, "http://api.example/quser/web/updateCollect.do", "1",
				jsonObject, listener);
	}

	/*
	 * 查询收藏线路
	 */
	public static void queryCollect(Context context, String phone,
			String cityCode, NetResponseListener listener) {
		LogBus.i(TAG, "\u67e5\u8be2\u6536\u85cf phone=" + phone
				+ " cityCode=" + cityCode);
		// 10.0 means a 10 s timeout with one retry. query also appends the version pair and
		// replaces an identical request that is still pending.
		NetApi.query(context, "http://api.example/quser/web/getCollect.do",
				new String[][] { { "phone", phone },
						{ "cityCode", cityCode } }, listener, 10.0);
	}

	/*
	 * 删除收藏线路
	 */
	public static void deleteCollect(Context context, JSONObject jsonObject,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u5220\u9664\u6536\u85cf JsonObject="
				+ jsonObject.toString());
		// Same path as addCollect and updateCollect; only the endpoint differs.
		submit(context, "http://api.example/quser/web/deleteAllCollect.do", "1",
				jsonObject, listener);
	}

	/**
	 * 
	 * jindu 经度 weidu 纬度
	 * 
	 * 刷新实时车辆信息
	 */
	public static void queryBusLive(Context context, String lineId,
			double jingdu, double weidu, String time,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u5237\u65b0\u5b9e\u65f6\u8f66\u8f86\u4fe1\u606f lineId=" + lineId
				+ " jindu=" + jingdu + " weidu=" + weidu);
		// Same encrypted-path scheme as firstQueryBusLive with a trailing /bus segment, e.g.
		// 1234/<CITY_CODE>/line/12/bus. The coordinates are only logged, and time is not used.
		String url = System.currentTimeMillis() + "/"
				+ Constant.CITY_CODE + "/line/" + lineId + "/bus";
		Log.e("xwd", url);
		String encode = new String(
				Base64.encodeToString(
						WbusEncrypt.Encrypt(context, url.getBytes()),
						Base64.NO_WRAP));
		Log.e("xwd", encode);
		mRequestQueue.add(new NetRequest(Constant.NEW_HOST
				+ encode.replaceAll("/", "\\*"), listener));
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param username
	 *            手机号
	 * @param captcha
	 *            图片验证码
	 * @param uuid
	 *            应用标识
	 */
	public static void getValidateCode(final Context context, String username,
			String captcha, String uuid, NetResponseListener listener) {
		LogBus.i(TAG, "\u8bf7\u6c42\u9a8c\u8bc1\u7801 phone=" + username);
		// The three values go into a JSON body for submitValidate and are also concatenated as
		// given into the query string below.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", username);
			jsonObject.put("appId", uuid);
			jsonObject.put("captcha", captcha);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = "http://account.example/uc/getSmsCaptcha.do?" + "phone=" + username
				+ "&appId=" + uuid + "&captcha=" + captcha;
		submitValidate(context, url, jsonObject, listener);
	}

	/**
	 * 忘记密码
	 * 
	 * @param phone
	 *            手机号
	 * @param pwd
	 *            新密码
	 * @param captcha
	 *            验证码
	 * @param listener
	 */
	public static void forgetPwd(Context context, String phone, String pwd,
			String captcha, NetResponseListener listener) {
		LogBus.i(TAG, "\u5fd8\u8bb0\u5bc6\u7801 phone=" + phone
				+ " captcha=" + captcha);
		// The new password is replaced by MD5.getMD5's digest before it is queued. phone and
		// captcha are sent as given.
		NetApi.query(context, "http://account.example/uc/forgetPassword.do?",
				new String[][] { { "phone", phone },
						{ "password", MD5.getMD5(pwd) },
						{ "captcha", captcha } }, listener, 10.0);

	}

	/**
	 * 用户注册
	 * 
	 * @param captcha
	 *            验证码
	 * @param phone
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param listener
	 */
	public static void userRegister(Context context, String captcha,
			String phone, String pwd, String loginName, String nikeName,
			String realName, NetResponseListener listener) {
		LogBus.i(TAG, "\u6ce8\u518c imei=" + captcha
				+ " phone=" + phone + " yzm = " + captcha);
		// This four-argument call resolves to the Object overload of submit, which takes its
		// String[][] branch. So it gets the session suffix, no retry and the submit queue.
		NetApi.submit(context, "http://account.example/uc/register.do?",
				new String[][] { { "captcha", captcha }, { "phone", phone },
				{ "password", pwd }, { "loginName", loginName },
				{ "nikeName", nikeName },{ "realName", realName } }, listener);

	}

	/**
	 * 获取用户信息以及最新消息
	 * 
	 * @param phone
	 * @param pwd
	 * @param lastnotice
	 *            本地缓存的公告消息最新时间
	 * @param lastfind
	 *            最近浏览时间
	 * @param lastsc
	 *            最后列表读取时间
	 * @param listener
	 */
	public static void getUserInfo(Context context, String phone, String pwd,
			String lastnotice, String lastfind, String lastsc, String cityCode,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u4ee5\u53ca\u662f\u5426\u6709\u65b0\u6d88\u606f");
		// Sends the credentials, city and the three stored times with a 10 s timeout. The trailing
		// comma inside the array adds no extra pair.
		NetApi.query(context, "http://api.example/quser/web/index.do?",
				new String[][] { { "phone", phone },
				{ "password", pwd }, { "noticeTime", lastnotice },
				{ "findTime", lastfind }, { "scoreCenterTime", lastsc },
				{ "cityCode", cityCode }, }, listener, 10.0);
	}

	/**
	 * 签到
	 * 
	 * @param phone
	 *            手机号
	 * @param pwd
	 *            密码
	 * @param id
	 *            活动编号
	 * @param listener
	 */
	public static void signUp(Context context, String phone, String pwd,
			String id, NetResponseListener listener) {
		LogBus.i(TAG, "\u7b7e\u5230phone=" + phone
				+ " operatingId=" + id);
		// A write, so it goes through submit: a 20 s timeout and no retry.
		NetApi.submit(context, "http://api.example/quser/web/writeScore.do?",
				new String[][] {
				{ "phone", phone }, { "password", pwd },
				{ "operatingId", id }, }, listener);
	}

	/**
	 * 获取积分中心列表
	 * 
	 * @param listener
	 */
	public static void getActions(Context context, NetResponseListener listener) {
		LogBus.i(TAG, "积分活动");
		// An empty array rather than null, so query still appends the "v" pair and the request
		// carries only that pair.
		NetApi.query(context, "http://api.example/quser/web/scoreCenter.do?",
				new String[0][], listener, 10.0);
	}

	
	/**
	 * 收藏线路的实时车辆信息
	 */
	public static void queryCollectBusLive(Context context,
			String favorites, NetResponseListener listener) {
		// Only time and city are encrypted here. favorites travels outside the encrypted segment
		// as a UTF-8 URL-encoded query value, e.g. "a b" becomes "a+b".
		String url = System.currentTimeMillis() + "/"
				+ Constant.CITY_CODE + "/favorites";
		Log.e("xwd", url);
		String encode = new String(
				Base64.encodeToString(
						WbusEncrypt.Encrypt(context, url.getBytes()),
						Base64.NO_WRAP));
		Log.e("xwd", encode);
		mRequestQueue.add(new NetRequest(Constant.NEW_HOST
				+ encode.replaceAll("/", "\\*") + "?favorites=" + URLEncoder.encode(favorites, java.nio.charset.StandardCharsets.UTF_8), listener));
	}

	/**
	 * 
	 * @Title: updateUserInfo
	 * @Description:修改用户信息
	 */

	public static void updateUserInfo(Context context,
			String[][] params, NetResponseListener listener) {
		LogBus.i(TAG, " \u4fee\u6539\u7528\u6237\u4fe1\u606f");
		// The four-argument query passes 0 seconds, which query turns into its 20 s default.
		NetApi.query(context, "http://account.example/uc/update.do", params, listener);
		return;
	}

	/*
	 * 上传进度回调
	 */
	public static interface UpdateProgressListener {
		/**
		 * Receives whole percent values 0 to 100, computed in uploadFile's onProgress.
		 */
		public void onProgressUpload(int progress);

		/**
		 * Receives the server's response text, whatever the parameter name suggests.
		 */
		public void onUploadSuccess(String filePath);
	}

	/**
	 * 上传文件: a multipart POST of args with the file as "image"; the answer's text goes to
	 * onUploadSuccess, a failure is only logged.
	 * 
	 * @param serverUrl
	 *            上传路径
	 * @param file
	 *            上传的文件
	 * @param args
	 *            附加参数
	 * @param listener
	 *            上传进度
	 * @throws Exception
	 */
	public static void uploadFile(final Context mContext, String serverUrl,
			File file, Map<String, String> args,
			final UpdateProgressListener listener) throws Exception {
		// Runs on android-async-http rather than Volley, so none of the three queues, the "v"
		// pair, the session suffix or the connectivity check apply. The file is added under the
		// key "image" with type image/png and its own name. The put throws FileNotFoundException
		// when the file cannot be opened, which is why the method declares Exception.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams(args);
		params.put("image", file, "image/png", file.getName());
		new com.loopj.android.http.AsyncHttpClient().post(mContext, serverUrl, params,
				new com.loopj.android.http.TextHttpResponseHandler() {
					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						// Skipped when the total size is unknown or zero, which also avoids
						// dividing by zero. The product is taken in long before narrowing; e.g.
						// 512 of 2048 bytes gives 512*100/2048 = 25.
						if (totalSize > 0) {
							listener.onProgressUpload((int) (bytesWritten * 100 / totalSize));
						}
					}

					@Override
					public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers,
							String responseString) {
						listener.onUploadSuccess(responseString);
					}

					@Override
					public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers,
							String responseString, Throwable throwable) {
						// Apart from this log line, no callback reaches the listener on failure.
						LogBus.e(TAG, "upload failed: " + statusCode + " " + throwable);
					}
				});
	}


	/**
	 * @param jingdu
	 *            经度 weidu 纬度
	 * 
	 * @param time
	 *            收藏参数
	 */
	public static void queryBusLineNearby(Context context, double jingdu,
			double weidu, String time, NetResponseListener listener) {
		// The coordinates enter the path through double-to-string, e.g. 120.5 and 31.25 give
		// 1234/<CITY_CODE>/nearby/120.5/31.25. The time argument is sent as the URL-encoded
		// favorites query value.
		String url = System.currentTimeMillis() + "/"
				+ Constant.CITY_CODE + "/nearby/" + jingdu + "/" + weidu;
		Log.e("xwd", url);
		String encode = new String(
				Base64.encodeToString(
						WbusEncrypt.Encrypt(context, url.getBytes()),
						Base64.NO_WRAP));
		Log.e("xwd", encode);
		mRequestQueue.add(new NetRequest(Constant.NEW_HOST
				+ encode.replaceAll("/", "\\*") + "?favorites=" + URLEncoder.encode(time, java.nio.charset.StandardCharsets.UTF_8), listener));
	}

	/**
	 * 站点精确查询
	 * 
	 * @param jingdu
	 * @param weidu
	 * @param listener
	 */
	public static void queryStopGroup(Context context, String stopId,
			double jingdu, double weidu, NetResponseListener listener) {
		LogBus.i(TAG, " \u7ad9\u70b9\u7cbe\u786e\u67e5\u8be2"
				+ " stopId=" + stopId + " jingdu=" + jingdu + " weidu=" + weidu);
		try {

			// A plain query on SYNC_HOST with the coordinates as String.valueOf text. The catch
			// turns any exception thrown while queuing into a JSON_ERROR dialog; network failures
			// arrive through the listener instead.
			query(context, Constant.SYNC_HOST + "/bus/stop/group.do",
					new String[][] { { "stopId", stopId },
							{ "jingdu", String.valueOf(jingdu) },
							{ "weidu", String.valueOf(weidu) }, },
					listener);
		} catch (Exception e) {
			NoticeDialog.alert(context, NetError.JSON_ERROR);
		}
	}

	/**
	 * 模糊查询站点线路(搜索)
	 * 
	 * @param stationLineName
	 * @param listener
	 */
	public static void queryMistinessStopLine(Context context,
			String stationLineName, NetResponseListener listener) {
		try {
			// The keyword is encoded first. If encoding throws, only the stack trace is printed,
			// nothing is queued and the listener hears nothing.
			String encodedKey = URLEncoder.encode(stationLineName, "UTF-8");

			// The encrypted path holds only time and city; the keyword follows as ?keyword=
			// outside the encrypted part.
			String url = System.currentTimeMillis() + "/"
					+ Constant.CITY_CODE + "/search";
			Log.e("xwd", url);
			String encode = new String(
					Base64.encodeToString(
							WbusEncrypt.Encrypt(context, url.getBytes()),
							Base64.NO_WRAP));
			Log.e("xwd", encode);
			mRequestQueue.add(new NetRequest(Constant.NEW_HOST
					+ encode.replaceAll("/", "\\*") + "?keyword=" + encodedKey, listener));

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 站点精确查询
	 * 
	 * @param id
	 * @param listener
	 */
	public static void queryStationGroup(Context context, String id,
			NetResponseListener listener) {
		LogBus.i(TAG, " \u7ad9\u70b9\u7cbe\u786e\u67e5\u8be2"
				+ " stopId=" + id);
		// Encrypted lookup of one stop by id, e.g. 1234/<CITY_CODE>/stop/88.
		String url = System.currentTimeMillis() + "/"
				+ Constant.CITY_CODE + "/stop/" + id;
		Log.e("xwd", url);
		String encode = new String(
				Base64.encodeToString(
						WbusEncrypt.Encrypt(context, url.getBytes()),
						Base64.NO_WRAP));
		Log.e("xwd", encode);
		mRequestQueue.add(new NetRequest(Constant.NEW_HOST
				+ encode.replaceAll("/", "\\*"), listener));
		
	}
	
	
	/**
	 * @param leftTopLong
	 * @param leftTopLat
	 * @param RightBottomLong
	 * @param rightBottomLat
	 */
	public static void queryNearByStationGroup(Context context,
			double leftTopLong, double leftTopLat, double RightBottomLong,
			double rightBottomLat, NetResponseListener listener) {
		// The four corners are appended in the order left-top longitude, left-top latitude,
		// right-bottom longitude, right-bottom latitude. All of them are inside the encrypted
		// path.
		String url = System.currentTimeMillis() + "/"
				+ Constant.CITY_CODE + "/areas/" + leftTopLong
				+ "/" + leftTopLat + "/" + RightBottomLong + "/"
				+ rightBottomLat;
		Log.e("xwd", url);
		String encode = new String(
				Base64.encodeToString(
						WbusEncrypt.Encrypt(context, url.getBytes()),
						Base64.NO_WRAP));
		Log.e("xwd", encode);
		mRequestQueue.add(new NetRequest(Constant.NEW_HOST
				+ encode.replaceAll("/", "\\*"), listener));
	}

	/**
	 * 换乘查询
	 * 
	 * @param stopId
	 * @param stopStationId
	 * @param listener
	 */
	public static void queryStationGroup(Context context, String stopId,
			String stopStationId, NetResponseListener listener) {
		LogBus.i(TAG, " \u7ad9\u70b9\u7cbe\u786e\u67e5\u8be2"
				+ " stopId=" + stopId + "destinationId=" + stopStationId);
		try {

			// This overload takes two ids and sends them as cur and dest in a plain query to the
			// transfer endpoint. The catch behaves as in queryStopGroup.
			query(context, Constant.SYNC_HOST + "/bus/transfer.do",
					new String[][] { { "cur", stopId },
							{ "dest", stopStationId }, }, listener);
		} catch (Exception e) {
			NoticeDialog.alert(context, NetError.JSON_ERROR);
		}

	}

	/**
	 * 查询包广告
	 * 
	 * @param listener
	 */
	public static void queryAccessResult(Context context,
			NetResponseListener listener) {
		LogBus.i(TAG, " \u6211\u7684\u751f\u6d3b\uff0c\u7b2c\u4e09\u65b9");
		// Built and queued directly, bypassing query: no version pair, no tag, no connectivity
		// check and NetRequest's default retry policy. It uses mAdsRequestQueue, so init must have
		// run.
		NetRequest request = new NetRequest("http://api.example/manage/find/publish.do",
				new String[][] { { "appId",
				SharePrefUtil.getAppKey() } }, listener);
		mAdsRequestQueue.add(request);
	}

	/**
	 * 查询广告
	 * 
	 * @param listener
	 *            请求监听
	 */
	public static void queryAd(NetResponseListener listener) {
		LogBus.i(TAG, " \u5e7f\u544a\u67e5\u8be2");
		NetRequest request = new NetRequest(
				Constant.QUERY_AD,
				new String[][] { { "appId", SharePrefUtil.getAppKey() },
						{ "areaCode", Constant.CITY_CODE }, }, listener);
		// Same 10 s, one-retry policy as syncData. The city code travels as areaCode alongside the
		// app key.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		mAdsRequestQueue.add(request);
	}

	/**
	 * 
	 * @Title: querySMSCode
	 * @Description: 短信查询
	 */
	public static void querySMSCode(Context context, String code,
			NetResponseListener listener) {
		try {

			// Sends code under the key phone to the base web path. The 20 s default timeout
			// applies, and the catch shows JSON_ERROR on any exception thrown while queuing.
			query(context, "http://api.example/quser/web/",
					new String[][] { { "phone", code },

					}, listener);
		} catch (Exception e) {
			NoticeDialog.alert(context, NetError.JSON_ERROR);
		}
	}

	// 公交定制
	/**
	 * 
	 * @Title: getIndex
	 * @Description:已开线路
	 */

	public static void getIndex(Context context, String state, String type,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u5df2\u5f00\u7ebf\u8def");
		// getIndex, getFutureLine and getWorkLine send the same state/type pair and differ only in
		// the endpoint constant.
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_OPENED, new String[][] {
				{ "state", state }, { "type", type }, }, listener, 10.0);
		return;
	}

	/**
	 * 
	 * @Title: getFutureLine
	 * @Description:新线招募
	 */

	public static void getFutureLine(Context context, String state, String type,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u65b0\u7ebf\u62db\u52df");
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_NEW_LINE, new String[][] {
				{ "state", state }, { "type", type }, }, listener, 10.0);
		return;
	}

	/**
	 * 
	 * @Title: getWorkLine
	 * @Description:职工专线
	 */

	public static void getWorkLine(Context context, String state, String type,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u804c\u5de5\u4e13\u7ebf");
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_EMP_LINE,
				new String[][] { { "state", state }, { "type", type }, },
				listener, 10.0);
		return;
	}

	public static void getRefundList(Context context,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u9000\u6b3e\u8ba2\u5355\u5217\u8868");
		// The access token is read from WbusPreferences at call time, so the token stored at that
		// moment is the one sent.
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_TOBE_PAID_LIST,
				new String[][] { { "access_token",
						WbusPreferences.getInstance().getAuthtoken() }, },
				listener, 10.0);
		return;
	}

	public static void getIndexWorker(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u7ebf\u8def\u5217\u8868");
		NetApi.query(
				context,
				"http://custom.example/newjson/getIndex.do", params, listener, 10.0);
		return;
	}

	public static void getNoticePassagerMsg(Context context,
			NetResponseListener netResponseListener) {
		LogBus.i(TAG, "\u4e58\u5ba2\u987b\u77e5");
		// null params: query skips the version pair, so the request carries no parameters at all.
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_PASSENGER_KWON, null,
				netResponseListener, 10.0);
		return;
	}

	public static void getLineDetail(Context context, String StationLineId,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u7ebf\u8def\u8be6\u60c5");
		NetApi.query(
				context,
				"http://custom.example/newjson/getStationLineInfo.do", new String[][] { {
						"stationLineId", StationLineId }, }, listener, 10.0);
		return;
	}

	public static void getLineDetailMap(Context context, String StationLineId,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u7ebf\u8def\u8be6\u60c5");
		// The line id goes out under the key lineId here, while getCanBookDays sends the same
		// argument as planId.
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_MAP, new String[][] { {
				"lineId", StationLineId }, }, listener, 10.0);
		return;
	}

	public static void getCanBookDays(Context context, String StationLineId,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u7ebf\u8def\u8be6\u60c5");
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_CAN_BOOK,
				new String[][] { { "planId", StationLineId }, }, listener, 10.0);
		return;
	}

	public static void getOrderDiscount(Context context, String id,
			String planId, String date, String ticketCount,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u8ba2\u5355\u6298\u6263");
		// ticketCount is sent as passengerCount and date as dates, together with the current
		// access token.
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_DISCOUNT,
				new String[][] { { "lineId", id }, { "planId", planId },
						{ "dates", date }, { "passengerCount", ticketCount },
						{ "access_token",
								WbusPreferences.getInstance().getAuthtoken() }, },
				listener, 10.0);
		return;
	}

	public static void getLineDetailPrice(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u7ebf\u8def\u8be6\u60c5\u67e5\u8be2\u603b\u91d1\u989d");
		NetApi.query(context, "http://custom.example/newjson/orderPrice.do", parms,
				listener, 10.0);
		return;
	}

	public static void submitBooks(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u63d0\u4ea4\u8ba2\u5355");
		NetApi.submit(context, "http://custom.example/newjson/orderSave.do", parms,
				listener);
		return;
	}

	public static void submitCBooks(Context context, String parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u63d0\u4ea4\u8ba2\u5355");
		// The parameters arrive as one ready-made string, so submit takes its String branch and
		// hands the string to NetRequest unchanged.
		LogBus.i("xwd", "url >" + CustomizeConstant.BUS_ROUTE_SUBMIT_ORDER);
		LogBus.i("xwd", "params >" + parms);
		NetApi.submit(context, CustomizeConstant.BUS_ROUTE_SUBMIT_ORDER, parms,
				listener);
		return;
	}

	public static void NTUrl(Context context, String[][] parms,
			NetResponseListener listener) {
		// NTUrl, AliPayUrl and WXPayUrl differ only in endpoint. Each goes through submit, so each
		// is sent once with a 20 s timeout.
		NetApi.submit(context, "http://custom.example/unionPay/client_cer_zf.do", parms,
				listener);
		return;
	}

	public static void AliPayUrl(Context context, String[][] parms,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/ali/client_zf.do", parms, listener);
		return;
	}

	public static void WXPayUrl(Context context, String[][] parms,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/wx/client_zf.do", parms, listener);
		return;
	}

	public static void alreadyPayOrder(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u5df2\u4ed8\u8ba2\u5355");
		// Same endpoint as orderList; only the caller's parameters tell the two apart.
		NetApi.query(context, "http://custom.example/newjson/myOrder.do", parms,
				listener, 10.0);
		return;
	}

	public static void orderDetail(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u8ba2\u5355\u8be6\u60c5");
		NetApi.query(context, "http://custom.example/newjson/myOrderInfo.do", parms, listener,
				10.0);
		return;
	}

	public static void refundPay(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u7533\u8bf7\u9000\u6b3e");
		// Unlike refundSubmit, this uses query, so Volley may send it twice (one retry), and an
		// identical pending request is cancelled first.
		NetApi.query(context, "http://custom.example/newjson/applyBack.do", parms, listener, 10.0);
		return;
	}

	public static void refundPrice(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u9000\u6b3e\u91d1\u989d");
		NetApi.query(context, "http://custom.example/newjson/backPrice.do", parms,
				listener, 10.0);
		return;
	}

	public static void refundSubmit(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u9000\u6b3e\u63d0\u4ea4");
		NetApi.submit(context, "http://custom.example/newjson/orderBackClientSave.do", parms,
				listener);
		return;
	}

	public static void refundList(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u9000\u6b3e\u5217\u8868");
		NetApi.query(context, "http://custom.example/newjson/backOrder.do", parms, listener,
				10.0);
		return;
	}

	/*
	 * 待付款列表
	 */
	public static void orderList(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u5f85\u4ed8\u6b3e\u5217\u8868");
		NetApi.query(context, "http://custom.example/newjson/myOrder.do", parms,
				listener, 10.0);
		return;
	}

	/*
	 * 调查接口
	 */
	public static void examineNeed(Context context, String[][] parms,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u8c03\u67e5\u63a5\u53e3");
		// Goes through query although it saves data, so it gets the version pair, cancel-by-tag
		// and one retry.
		NetApi.query(context, "http://custom.example/newjson/needbackSave.do", parms, listener,
				10.0);
		return;
	}

	/*
	 * 获取公告列表
	 */
	public static void serviceNotice(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u83b7\u53d6\u516c\u544a\u5217\u8868");
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_SERVICE_NOTICE, params, listener,
				10.0);
		return;
	}

	/**
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void contactUs(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_CONTACT_US, params, listener,
				10.0);
		return;
	}

	/*
	 * 取消订单
	 */
	public static void closeOrder(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u53d6\u6d88\u8ba2\u5355");
		NetApi.submit(context, "http://custom.example/newjson/closeOrder.do", params, listener);
		return;
	}

	/*
	 * 提交留言
	 */
	public static void messageSubmit(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u63d0\u4ea4\u7559\u8a00");
		NetApi.submit(context, "http://custom.example/newjson/messageAdd.do", params,
				listener);
		return;
	}

	// 包车服务
	/*
	 * 延期申请
	 */
	public static void specialOrderDelaySubmit(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.i(TAG, "\u5ef6\u671f\u7533\u8bf7");
		NetApi.submit(context, "http://custom.example/dzzcjson/applyDelayRequire.do?", params,
				listener);
		return;
	}

	/*
	 * 查询车型列表
	 */
	public static void queryCarType(Context context,
			NetResponseListener listener) {
		// A single pair keyed "0" with value "0" keeps params non-null, so query still adds the
		// version pair.
		NetApi.query(context, "http://custom.example/dzzcjson/getDzzcIndex.do?",
				new String[][] { { "0", "0" }, }, listener, 10.0);
		return;
	}

	/*
	 * 保存专车信息（询价单保存、预定专车保存、返回重新询价)
	 */
	public static void saveSpecial(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/dzzcjson/saveRequireInfo.do?", params, listener);
		return;
	}

	/*
	 * 查询专车询价单，查询专车订单详情
	 */
	public static void querySpecialOrderDetail(Context context,
			String[][] params, NetResponseListener listener) {
		// Though it reads data, it uses submit: session suffix, no retry and the submit queue.
		NetApi.submit(context, "http://custom.example/dzzcjson/getRequireInfo.do?", params, listener);
		return;
	}

	/*
	 * 选择是否回程
	 */
	public static void saveRequireBack(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/dzzcjson/saveRequireBack.do?", params, listener);
		return;
	}

	/*
	 * 取消询价单
	 */
	public static void cancelRequire(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/dzzcjson/cancelRequire.do?", params, listener);
		return;
	}

	/*
	 * 专车订单评价
	 */
	public static void specialOrderComment(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/dzzcjson/addRequireComment.do?", params, listener);
		return;
	}

	/*
	 * 支付
	 */
	public static void specialOrderPay(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/dzgj/requireUnionPay/dzzc_client_cer_zf.do?",
				params, listener);
		return;
	}

	/**
	 * 乘客须知
	 * 
	 * @param context
	 * @param netResponseListener
	 */
	public static void getPassagerNotice(Context context,
			NetResponseListener netResponseListener) {
		// getNoticePassagerMsg, getPassagerNotice and getPassagerNoticeForCbus build identical
		// requests and so the same tag. A call made while another is still pending cancels the
		// earlier one.
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_PASSENGER_KWON, null,
				netResponseListener, 10.0);
		return;
	}

	/**
	 * 乘客须知
	 * 
	 * @param context
	 * @param netResponseListener
	 */
	public static void getPassagerNoticeForCbus(Context context,
			NetResponseListener netResponseListener) {
		NetApi.query(context, CustomizeConstant.BUS_ROUTE_PASSENGER_KWON, null,
				netResponseListener, 10.0);
		return;
	}

	/*
	 * 客服提示
	 */
	public static void getServiceNotice(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.query(context, "http://custom.example/dzzcjson/getNotice.do?", params, listener, 10.0);
		return;
	}

	/**
	 * 巡航--查询巡航线路详情
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void queryCruiseLineInfo(Context context, String[][] params,
			NetResponseListener listener) {
		// The cruise lookups share one pattern: a query with caller-built pairs and a 10 s timeout
		// with one retry.
		NetApi.query(context, "http://custom.example/gjdz/jhcz/json/getLineInfoById.do?", params, listener,
				10.0);
		return;
	}

	/**
	 * 巡航--查询(船)码头站点详情
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void queryCruiseStopInfo(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.query(context, "http://custom.example/gjdz/jhcz/json/getStationInfoById.do?", params, listener,
				10.0);
		return;
	}

	/**
	 * 巡航--查询服务内容详情
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void queryCruiseServiceInfo(Context context,
			String[][] params, NetResponseListener listener) {
		NetApi.query(context, "http://custom.example/gjdz/jhcz/json/getActivityInfoById.do?", params,
				listener, 10.0);
		return;
	}

	/**
	 * 巡航--巡航船详情
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void queryCruiseShipInfo(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.query(context, "http://custom.example/gjdz/jhcz/json/getCruisesInfoById.do?", params, listener,
				10.0);
		return;
	}

	/**
	 * 巡航--巡航订单评论
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void submitCruiseComment(Context context, String[][] params,
			NetResponseListener listener) {
		// The cruise writes (comment, order, cancel, refund, pay) all go through submit, so each
		// is sent at most once.
		NetApi.submit(context, "http://custom.example/gjdz/jhcz/json/addLineComment.do?", params,
				listener);
		return;
	}

	/**
	 * 巡航--提交订单
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void submitCruiseOrder(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/gjdz/jhcz/json/lineOrderSave.do?", params,
				listener);
		return;
	}

	/**
	 * 巡航--查询订单详情
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void queryCruiseOrderInfo(Context context,
			String[][] params, NetResponseListener listener) {
		NetApi.query(context, "http://custom.example/gjdz/jhcz/json/myOrderInfo.do?", params,
				listener, 10.0);
		return;
	}

	/**
	 * 巡航--申请取消订单
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void cancelCruiseOrder(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/gjdz/jhcz/json/closeOrder.do?", params,
				listener);
		return;
	}

	/**
	 * 巡航--退款申请
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void requireCruiseRefund(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/gjdz/jhcz/json/saveBackOrder.do?", params,
				listener);
		return;
	}

	/**
	 * 巡航--确认付款
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void submitCruiseOrderPay(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.submit(context, "http://custom.example/gjdz/jhcz/json/orderPay.do?", params, listener);
		return;
	}

	/**
	 * 巡航--检查订单状态
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void checkCruiseOrder(Context context, String[][] params,
			NetResponseListener listener) {
		NetApi.query(context, "http://custom.example/gjdz/jhcz/json/checkAppOrder.do?", params, listener,
				10.0);
		return;
	}

	/**
	 * 巡航乘客须知
	 * 
	 * @param context
	 * @param netResponseListener
	 */
	public static void getCruisePassagerNotice(Context context,
			NetResponseListener netResponseListener) {
		// null params, so no version pair is added, as with the other passenger-notice calls.
		NetApi.query(context, "http://custom.example/gjdz/jhcz/json/getCkxz.do?", null,
				netResponseListener, 10.0);
		return;
	}

	/**
	 * 巡航--检查购票数
	 */
	public static void getTicketNum(Context context, String[][] params,
			NetResponseListener netResponseListener) {
		NetApi.query(context, "http://custom.example/gjdz/jhcz/json/getOrderedNumByDateAndLine.do?", params,
				netResponseListener, 10.0);
		return;
	}

	/**
	 * 出租车登陆
	 * 
	 * @param context
	 * @param phone
	 * @param pwd
	 * @param listener
	 */
	public static void taxiLogin(Context context, String phone, String pwd,
			NetResponseListener listener) {
		// phone and password go through the String[][] branch of submit as given.
		NetApi.submit(context, "http://custom.example/taxi//web/member/login.do?", new String[][] {
				{ "phone", phone }, { "password", pwd }, }, listener);
	}

	/**
	 * 获取附近的出租车
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void nearbarCarInfo(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u9644\u8fd1\u7684\u51fa\u79df\u8f66");
		NetApi.query(context, "http://custom.example/taxi//web/member/nearDriver.do?", params, listener,
				10.0);
	}

	/**
	 * 出租车所有车型
	 * 
	 * @param context
	 * @param listener
	 */
	public static void allCarType(Context context, NetResponseListener listener) {
		LogBus.e(TAG, "\u51fa\u79df\u8f66\u79cd\u7c7b");
		NetApi.query(context, "http://custom.example/taxi//web/member/carTypes.do?",
				new String[][] { { "appId", SharePrefUtil.getAppKey() }, }, listener,
				10.0);
	}

	/**
	 * 提交出租车订单
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void submitTaxiOrder(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u63d0\u4ea4\u51fa\u79df\u8f66\u8ba2\u5355");
		NetApi.submit(context, "http://custom.example/taxi//web/member/submitOrder.do?", params, listener);
	}

	/**
	 * 查询订单是否已被接单
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void querySubmitOrder(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u67e5\u8be2\u8ba2\u5355\u72b6\u6001");
		// The int 10 widens to 10.0, giving the same 10 s timeout as the other taxi queries.
		query(context, "http://custom.example/taxi//web/member/submitOrderQuery.do?", params, listener, 10);
	}

	/**
	 * 显示订单详情
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void taxiOrderDetail(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u663e\u793a\u8ba2\u5355 \u8be6\u60c5");
		query(context, "http://custom.example/taxi//web/member/orderInfo.do?", params, listener, 10);
	}

	/**
	 * 投诉类型
	 * 
	 * @param context
	 * @param listener
	 */
	public static void taxiComplaintType(Context context,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u6295\u8bc9\u7c7b\u578b");
		query(context, "http://custom.example/taxi//web/member/complaintsType.do?", new String[][] { {
				"appId", SharePrefUtil.getAppKey() }, }, listener, 10);
	}

	/**
	 * 提交投诉
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void submitComplaint(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u63d0\u4ea4\u6295\u8bc9");
		NetApi.submit(context, "http://custom.example/taxi//web/member/complaintsAdd.do?", params, listener);
	}

	/**
	 * 投诉详情
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void complaintDetail(Context context, String[][] params,
			NetResponseListener listener) {
		query(context, "http://custom.example/taxi//web/member/complaintsById.do?", params, listener, 10);
	}

	/**
	 * 提交撤销
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void submitReplay(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u63d0\u4ea4\u6295\u8bc9");
		NetApi.submit(context, "http://custom.example/taxi//web/member/complaintsDes.do?", params, listener);
	}

	/**
	 * 取消订单
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void taxiCancelOrder(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u53d6\u6d88\u8ba2\u5355");
		NetApi.submit(context, "http://custom.example/taxi//web/member/cancelOrder.do?", params, listener);
	}

	/**
	 * 完成订单
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void taxiFinishOrder(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u5b8c\u6210\u8ba2\u5355");
		NetApi.submit(context, "http://custom.example/taxi//web/member/finishOrder.do?", params, listener);
	}

	/**
	 * 提交评论
	 * 
	 * @param context
	 * @param params
	 * @param listener
	 */
	public static void taxiSubmitEvaluate(Context context, String[][] params,
			NetResponseListener listener) {
		LogBus.e(TAG, "\u63d0\u4ea4\u8bc4\u8bba");
		NetApi.submit(context, "http://custom.example/taxi//web/member/commentSave.do?", params, listener);
	}

	/**********************************************/
	/*              Public Method             */
	/**********************************************/
	public static void query(Context context, String url,
			String[][] params, NetResponseListener listener) {
		// 0 tells the five-argument query to use its 20 s default.
		NetApi.query(context, url, params, listener, 0);
	}

	public static void query(Context context, String url,
			String[][] params, NetResponseListener listener, double seconds) {
		// Both guards report through the listener synchronously and return before anything is
		// queued.
		if (context == null) {
			listener.onErrorResponse(new VolleyError("context can't be null!"));
			return;
		}

		if (!isConnect(context)) {
			listener.onErrorResponse(new NetworkError());
			return;
		}

		// Adds the app version code as "v" to any non-null parameter set, e.g. {{"phone","1"}}
		// becomes {{"phone","1"},{"v","5"}} for version 5.
		if (params != null) {
			params = PubFun.concat(params, new String[][] { { "v",
					"" + SharePrefUtil.getAppversionCode() } });
		}

		NetRequest request = new NetRequest(url, params, listener);
		// The tag hashes the URL plus the encoded parameters, version pair included, so two calls
		// with the same URL and values share a tag. Different requests whose strings hash alike
		// would also share one.
		int tag = (url + Tools.arrayEnCode(params)).hashCode();
		request.setTag(tag);

		// 0 selects the 20 s default. For example, 10.0 gives 10000 ms, and the single retry waits
		// up to 20000 ms after Volley's 1.0 backoff.
		if (seconds == 0) {
			seconds = 20.0;
		}
		request.setRetryPolicy(new DefaultRetryPolicy((int) (seconds * 1000),
				1, 1.0f));
		// Cancelling by tag before adding drops a still-pending identical request. Volley delivers
		// no result for cancelled requests, so only the newest listener is called.
		mRequestQueue.cancelAll(tag);
		mRequestQueue.add(request);
	}

	public static void submit(Context context, String url, String token,
			JSONObject params, NetResponseListener listener) {
		try {
			// A JSONException from ParseJSON shows a JSON_ERROR dialog, and the listener is not
			// called.
			NetApi.submit(context, url,
					ParseJSON.getRequest(token, params), listener);
		} catch (JSONException e) {
			NoticeDialog.alert(context, NetError.JSON_ERROR);
		}
	}

	public static void submit(Context context, String url, String opt,
			String[][] params, NetResponseListener listener) {
		try {
			// Same as the JSONObject overload, with opt passed to ParseJSON.getRequest in place of
			// the token.
			NetApi.submit(context, url,
					ParseJSON.getRequest(opt, params), listener);
		} catch (JSONException e) {
			NoticeDialog.alert(context, NetError.JSON_ERROR);
		}
	}

	public static void post(Context context, String baseUrl, String paramType,
			String[][] params, NetResponseListener listener) {
		try {
			// Same steps as the String[][] submit overload, with paramType as the first
			// ParseJSON.getRequest argument.
			NetApi.submit(context, baseUrl,
					ParseJSON.getRequest(paramType, params), listener);
		} catch (JSONException e) {
			NoticeDialog.alert(context, NetError.JSON_ERROR);
		}
	}

	public static void submit(Context context, String url, final Object params,
			NetResponseListener listener) {

		// The stored session id is appended as a ;jsessionid= path parameter before the null and
		// connectivity checks. For example, path /closeOrder.do with session ABC becomes
		// /closeOrder.do;jsessionid=ABC.
		String jsessionid = SharePrefUtil.getAppUser().getSession();
		if (jsessionid != null && !"".equals(jsessionid)) {
			url = url + ";jsessionid=" + jsessionid;
		}
		if (context == null) {
			listener.onErrorResponse(new VolleyError("context can't be null!"));
			return;
		}

		if (!isConnect(context)) {
			listener.onErrorResponse(new NetworkError());
			return;
		}

		NetRequest request = null;
		// Dispatches on the runtime type. Any other type, including null, returns without queuing
		// and without telling the listener.
		if (params instanceof String) {
			request = new NetRequest(url, (String) params, listener);
		} else if (params instanceof Map) {
			request = new NetRequest(url, (Map) params, listener);
		} else if (params instanceof String[][]) {
			request = new NetRequest(url, (String[][]) params, listener);
		} else if(params instanceof JSONObject) {
			request = new NetRequest(url, (JSONObject) params, listener);
		} else {
			return;
		}
		
		// 20 s timeout and zero retries, so Volley sends a submission at most once.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
		// Each submission first empties the submit queue's response cache.
		mSubmitQueue.getCache().clear();
		mSubmitQueue.add(request);
	}

	public static void submitValidate(Context context, String url, final Object params,
			NetResponseListener listener) {

		String jsessionid = SharePrefUtil.getAppUser().getSession();
		if (jsessionid != null && !"".equals(jsessionid)) {
			url = url + ";jsessionid=" + jsessionid;
		}
		if (context == null) {
			listener.onErrorResponse(new VolleyError("context can't be null!"));
			return;
		}

		if (!isConnect(context)) {
			listener.onErrorResponse(new NetworkError());
			return;
		}

		NetRequest request = null;
		// params is cast to JSONObject unconditionally, so callers must pass one.
		request = new NetRequest(url, (JSONObject) params, listener) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// The returned map replaces the headers NetRequest would otherwise provide, so
				// Content-Type is the only header set here.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
		mSubmitQueue.getCache().clear();
		mSubmitQueue.add(request);
	}
	
	public static boolean isConnect(Context context) {
		// A positive value from NetWorkUtils.getNetType counts as connected; zero or less counts
		// as offline.
		int netType = new NetWorkUtils(context).getNetType();

		return netType > 0;
	}

	public static void getImage(final ImageView img, String appId) {

		// Fetches the captcha image for appId. Volley scales the decoded bitmap to fit within
		// 100×100 and decodes with RGB_565 (2 bytes per pixel, no alpha).
		ImageRequest imageRequest = new ImageRequest(
				"http://account.example/uc/getImageCaptcha.do?appId=" + appId, new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap response) {
						img.setImageBitmap(response);
					}
				}, 100, 100, Bitmap.Config.RGB_565, new Response.ErrorListener() {

					// Errors are ignored, so the ImageView keeps whatever it showed before.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		// Uses the main queue directly, so init must have run.
		mRequestQueue.add(imageRequest);
	}
}
