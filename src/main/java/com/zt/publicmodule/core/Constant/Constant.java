/*
 * Holds app-wide constants plus static fields that screens use to pass values to each other: the
 * current position, payment details, the arrival alerts on show and a transfer search result. The
 * static fields live as long as the process, so a value written by one screen stays until another
 * overwrites it.
 */
package com.zt.publicmodule.core.Constant;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.zt.publicmodule.core.widget.CustomeNotification;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * App-wide constants and the little shared state the screens hand to each other.
 */
public class Constant {

	/** 城市编码 */
	public static final String CITY_CODE = "218";

	/** 实时公交接口：后面接加密后的路径 */
	public static final String NEW_HOST = "http://api.example/bus/live/";
	/** 站点线路同步、站点精确查询、换乘查询所在的服务器 */
	public static final String SYNC_HOST = "http://api.example";
	/** 广告查询 */
	public static final String QUERY_AD = "http://api.example/manage/ad/publish.do";
	/** 公告列表 */
	public static final String QUERY_NOTICE = "http://api.example/manage/notice/list.do";

	/** 当前位置：经度、纬度，定位前为 0 */
	public static double jingdu;
	/**
	 * Plain static doubles with no locking; a reader sees 0 until something writes them.
	 */
	public static double weidu;

	/** 候车提醒线程池大小 */
	public static final int MAX_THREAD_NUM = 5;
	/** 点击刷新时等待框显示的毫秒数 */
	public static final int REFRESH_TIME = 1000;
	/** 两次手动刷新之间至少经过的秒数 */
	public static final int USER_REFRESH = 5;

	/** 页面返回码 */
	public static final int USERINFO = 3001;
	public static final int ATTENDANCE = 3002;
	public static final int USER_ACTION = 3003;
	public static final int MODIFY_USERNAME = 3004;
	public static final int MODIFY_REALNAME = 3005;
	public static final int DZ_LOGIN = 3006;
	public static final int CRUISE_LOGIN = 3007;

	/** 支付页面交给微信支付结果页的订单信息 */
	public static String orderInfo = "";
	public static String orderPrice = "";
	public static String out_trade_no = "";
	/** 发起支付的页面 */
	public static String projectType = "";

	/** 正在显示的到站提醒，键为 "通知id,线路id,站点id" */
	public static Map<String, CustomeNotification> noticeMap = new ConcurrentSkipListMap<String, CustomeNotification>();

	/** 换乘查询结果，由查询页交给结果页 */
	private static Object transResults;

	public static void removeNoticeMap(String id) {
		noticeMap.remove(id);
	}

	public static void setTransResult(Object result) {
		// Keeps only the last result that was set.
		transResults = result;
	}

	public static Object getTransResults() {
		return transResults;
	}

	public static boolean isKitkatVersion() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * 透明状态栏：页面内容从状态栏下开始，标题栏再按状态栏高度下移。
	 */
	public static void releseOutBar(Activity activity) {
		// Below KitKat the window is left as it is.
		if (isKitkatVersion()) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
