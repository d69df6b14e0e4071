/*
 * Starts the app-wide services and holds state that screens share. onCreate keeps the application
 * object in a static field and makes SharePrefUtil ready. It then stores the installed version
 * name and code through SharePrefUtil, initialises the universal image loader with its default
 * configuration and records the toolbar height in pixels in DisplayUtils. The static getters
 * return that object, so they give null until onCreate has run. getGloUser reads the logged-in
 * user afresh on every call through the counted DatabaseHelper, and the nested booking holder is
 * one static object that every booking page reads and writes.
 */
package com.zt.publicmodule.core.Constant;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zt.publicmodule.core.database.DatabaseHelper;
import com.zt.publicmodule.core.database.SettingPreference;
import com.zt.publicmodule.core.model.CStopBean;
import com.zt.publicmodule.core.model.User;
import com.zt.publicmodule.core.util.DisplayUtils;
import com.zt.publicmodule.core.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

public class PublicApplication extends Application {

	/**
	 * Null until the system creates the application and onCreate runs; nothing here resets it
	 * afterwards.
	 */
	private static PublicApplication instance;

	/** 公交定制预订过程中各页面共用的数据 */
	public static UserMesEtity userMesEtity = new UserMesEtity();

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other steps, so anything they start can already reach the
		// application through the static getters.
		instance = this;
		// SharePrefUtil 的静态方法读取构造时设置的 SharedPreferences
		SharePrefUtil.getInstance();
		// 版本号：请求的 v 参数、检查更新和关于页都读它
		try {
			// Flag 0 asks for no extra details; versionName and versionCode are filled anyway. The
			// package is the app's own, so the catch only means the version setters below are
			// skipped.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			SharePrefUtil.setAppVersion(info.versionName);
			SharePrefUtil.setAppversionCode(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The image loader refuses to display images until init is called, so this has to run
		// before any screen loads images through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		TypedValue value = new TypedValue();
		// With resolveRefs true, a theme reference is followed to the final dimension; when the
		// theme has no such attribute, sToolbarHeight keeps whatever value it had.
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			// Converts the dimension to whole pixels with the display metrics; for example, 56dp
			// on a screen of density 3 gives 168.
			DisplayUtils.sToolbarHeight = TypedValue.complexToDimensionPixelSize(value.data,
					getResources().getDisplayMetrics());
		}
	}

	public static PublicApplication getInstance() {
		return instance;
	}

	public static PublicApplication getApplication() {
		// Same object as getInstance.
		return instance;
	}

	/** 当前登录的用户，未登录时为各项为空的用户 */
	public static User getGloUser() {
		// getHelper raises the shared use count and close lowers it, closing the database only
		// when the count reaches zero, so keep the two paired. The user is read again on each call
		// and not cached, so this method saves no changes made to the returned object.
		DatabaseHelper databaseHelper = DatabaseHelper.getHelper(instance);
		User user = new SettingPreference(databaseHelper).getUser();
		databaseHelper.close();
		return user;
	}

	/**
	 * 预订信息：线路、班次、日期、乘客。离开线路详情时 clearData 清空，登录用户的手机号和密码保留。
	 */
	public static class UserMesEtity {
		private String stationLineId;
		private String lineId;
		private String lineName;
		private String lineNum;
		private String planId;
		private String startStation;
		private String endStation;
		private String onStation;
		private String offStation;
		private String startDate;
		private String endDate;
		private String goDate;
		private String singlePrice;
		private String hasBack;
		private String calendarState;
		private String mapImage;
		private String streeImage;
		private String androidDes;
		private String imageUrl;
		private String state;
		/**
		 * Reset to "0", not to an empty string like the other fields.
		 */
		private String userType;
		private String userSelectedGoTime;
		/**
		 * After clearData both lists are empty, not null, unless a setter later stores null.
		 */
		private ArrayList<String> userSelectGoList;
		private List<CStopBean> cStopBeanArrayList;
		/**
		 * These four arrays are null after clearData; check them before indexing.
		 */
		private String[] names;
		private String[] codes;
		private String[] phones;
		private String[] upStationNames;
		/**
		 * Set only here and by their setters: clearData leaves them alone, so they outlive each
		 * reset.
		 */
		private String phone = "";
		private String password = "";

		public UserMesEtity() {
			// Gives a new holder the same values a reset gives, with phone and password empty.
			clearData();
		}

		public void clearData() {
			stationLineId = "";
			lineId = "";
			lineName = "";
			lineNum = "";
			planId = "";
			startStation = "";
			endStation = "";
			onStation = "";
			offStation = "";
			startDate = "";
			endDate = "";
			goDate = "";
			singlePrice = "";
			hasBack = "";
			calendarState = "";
			mapImage = "";
			streeImage = "";
			androidDes = "";
			imageUrl = "";
			state = "";
			userType = "0";
			userSelectedGoTime = "";
			// These are fresh list objects, not a clear() of the old ones: a list that a caller
			// fetched earlier keeps its items but is no longer the one held here.
			userSelectGoList = new ArrayList<String>();
			cStopBeanArrayList = new ArrayList<CStopBean>();
			names = null;
			codes = null;
			phones = null;
			upStationNames = null;
		}

		public String getStationLineId() {
			return stationLineId;
		}

		public void setStationLineId(String stationLineId) {
			this.stationLineId = stationLineId;
		}

		public String getLineId() {
			return lineId;
		}

		public void setLineId(String lineId) {
			this.lineId = lineId;
		}

		public String getLineName() {
			return lineName;
		}

		public void setLineName(String lineName) {
			this.lineName = lineName;
		}

		public void setLineNum(String lineNum) {
			this.lineNum = lineNum;
		}

		public String getPlanId() {
			return planId;
		}

		public void setPlanId(String planId) {
			this.planId = planId;
		}

		public String getStartStation() {
			return startStation;
		}

		public void setStartStation(String startStation) {
			this.startStation = startStation;
		}

		public String getEndStation() {
			return endStation;
		}

		public void setEndStation(String endStation) {
			this.endStation = endStation;
		}

		public String getOnStation() {
			return onStation;
		}

		public void setOnStation(String onStation) {
			this.onStation = onStation;
		}

		public String getOffStation() {
			return offStation;
		}

		public void setOffStation(String offStation) {
			this.offStation = offStation;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public String getGoDate() {
			return goDate;
		}

		public void setGoDate(String goDate) {
			this.goDate = goDate;
		}

		public String getSinglePrice() {
			return singlePrice;
		}

		public void setSinglePrice(String singlePrice) {
			this.singlePrice = singlePrice;
		}

		public void setHasBack(String hasBack) {
			this.hasBack = hasBack;
		}

		public void setCalendarState(String calendarState) {
			this.calendarState = calendarState;
		}

		public void setMapImage(String mapImage) {
			this.mapImage = mapImage;
		}

		public void setStreeImage(String streeImage) {
			this.streeImage = streeImage;
		}

		public void setAndroidDes(String androidDes) {
			this.androidDes = androidDes;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getUserType() {
			return userType;
		}

		public void setUserType(String userType) {
			this.userType = userType;
		}

		public String getUserSelectedGoTime() {
			return userSelectedGoTime;
		}

		public void setUserSelectedGoTime(String userSelectedGoTime) {
			this.userSelectedGoTime = userSelectedGoTime;
		}

		public ArrayList<String> getUserSelectGoList() {
			// Returns the live list: adding to it changes the shared booking directly.
			return userSelectGoList;
		}

		public void setUserSelectGoList(ArrayList<String> userSelectGoList) {
			// Stores the reference as given, so later changes the caller makes to that list show
			// here too.
			this.userSelectGoList = userSelectGoList;
		}

		public List<CStopBean> getcStopBeanArrayList() {
			return cStopBeanArrayList;
		}

		public void setcStopBeanArrayList(List<CStopBean> cStopBeanArrayList) {
			this.cStopBeanArrayList = cStopBeanArrayList;
		}

		public String[] getNames() {
			return names;
		}

		public void setNames(String[] names) {
			this.names = names;
		}

		public String[] getCodes() {
			return codes;
		}

		public void setCodes(String[] codes) {
			this.codes = codes;
		}

		public String[] getPhones() {
			return phones;
		}

		public void setPhones(String[] phones) {
			this.phones = phones;
		}

		public String[] getUpStationNames() {
			return upStationNames;
		}

		public void setUpStationNames(String[] upStationNames) {
			this.upStationNames = upStationNames;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}
	}
}
