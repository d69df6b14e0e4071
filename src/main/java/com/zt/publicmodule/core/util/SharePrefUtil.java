/*
 * Stores and reads app settings in the "com.zt.sh.tag" private preferences file through static
 * methods that all share one static SharedPreferences handle. That handle is set only in the
 * constructor, so getInstance() or the constructor must run before any getter or setter, or they
 * hit a null handle. Setters commit synchronously, and getters return a fixed default ("" or 0)
 * when a key is missing. The ad entry is held as JSON text and parsed with Gson on read, and the
 * user comes from the application's global user instead of from this file.
 */
package com.zt.publicmodule.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.zt.publicmodule.core.Constant.PublicApplication;
import com.zt.publicmodule.core.model.AdResult;
import com.zt.publicmodule.core.model.User;

public class SharePrefUtil {

	public static final String TAG = "com.zt.sh.tag";
	public static final String APP_UDID = "com.zt.udid";
	public static final String APPVERSION_CODE = "com.zt.appversioncode";
	public static final String APP_VERSION = "com.zt.appversion";
	public static final String APP_AD_TIME = "com.zt.ad.time";
	public static final String APP_RING_PATH = "com.zt.ring.path";
	public static final String APP_KEY = "com.zt.key";
	public static final String APP_USER = "com.zt.usr";
	public static final String APP_AD = "com.zt.usr.ad";
	public static final String APP_NOTIFY_AHEAD = "com.zt.ring.ahead";

	/**
	 * Static and shared by every method; each time an instance is built it is replaced with a
	 * handle to the same file.
	 */
	public static SharedPreferences mSharedPreferences;

	public static SharePrefUtil mInstance;

	public SharePrefUtil(Context mContext) {
		mSharedPreferences = mContext.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
	}

	/**
	 * Builds an instance from the application context when mInstance is null; what the static
	 * accessors need is the constructor's side effect of filling mSharedPreferences.
	 */
	public static SharePrefUtil getInstance() {
		return mInstance == null ? new SharePrefUtil(
				PublicApplication.getApplication()) : mInstance;
	}

	public static String getAppVersion() {
		return mSharedPreferences.getString(APP_VERSION, "");
	}

	/**
	 * The code is stored as an int and returned as text, so a missing value gives "0".
	 */
	public static String getAppversionCode() {
		return mSharedPreferences.getInt(APPVERSION_CODE, 0) + "";
	}

	public static String getAppUdid() {
		return mSharedPreferences.getString(APP_UDID, "");
	}

	public static String getAppKey() {
		return mSharedPreferences.getString(APP_KEY, "");
	}

	/**
	 * Taken from PublicApplication's global user, not from the APP_USER entry that setAppUser
	 * writes.
	 */
	public static User getAppUser() {
		return PublicApplication.getGloUser();
	}

	public static void setAppVersion(String appVersion) {
		mSharedPreferences.edit().putString(APP_VERSION, appVersion).commit();
	}

	public static void setNotifyAhead(int time) {
		mSharedPreferences.edit().putInt(APP_NOTIFY_AHEAD, time).commit();
	}

	public static void setAdTime(long time) {
		mSharedPreferences.edit().putLong(APP_AD_TIME, time).commit();
	}

	public static int getNotifyAhead() {
		return mSharedPreferences.getInt(APP_NOTIFY_AHEAD, 0);
	}

	public static long getAdTime() {
		return mSharedPreferences.getLong(APP_AD_TIME, 0);
	}

	public static void setAppversionCode(int appVersionCode) {
		mSharedPreferences.edit().putInt(APPVERSION_CODE, appVersionCode)
				.commit();
	}

	public static void setAppUdid(String appUdid) {
		mSharedPreferences.edit().putString(APP_UDID, appUdid).commit();
	}

	public static void setRing(String ring) {
		mSharedPreferences.edit().putString(APP_RING_PATH, ring).commit();
	}

	public static String getRing() {
		return mSharedPreferences.getString(APP_RING_PATH, "");
	}

	public static void setAppKey(String appKey) {
		mSharedPreferences.edit().putString(APP_KEY, appKey).commit();
	}

	public static void setAppUser(String appUser) {
		mSharedPreferences.edit().putString(APP_USER, appUser).commit();
	}

	public static void setAppAd(String appAd) {
		mSharedPreferences.edit().putString(APP_AD, appAd).commit();
	}

	/**
	 * Returns null when the stored text is missing or empty; otherwise Gson maps the JSON text
	 * saved by setAppAd onto an AdResult.
	 */
	public static AdResult getAppAd() {
		AdResult mAdResult = null;
		String adStr = mSharedPreferences.getString(APP_AD, "");
		if (!TextUtils.isEmpty(adStr)) {
			mAdResult = new GsonBuilder().create().fromJson(adStr,
					AdResult.class);
		}

		return mAdResult;
	}
}
