/*
 * Collects the endpoint addresses of the custom bus backend. Each address is formed by appending a
 * relative path to one host prefix, and they are grouped into line, order, refund, pay, survey and
 * notice paths. The file also holds the line-type value passed between screens.
 */
package com.zt.publicmodule.core.Constant;

/**
 * 公交定制后台的接口地址
 */
public class CustomizeConstant {
	/**
	 * Ends with a slash, and every path below starts without one, so each concatenation has
	 * exactly one separator. Changing this prefix moves every endpoint at once.
	 */
	private static final String HOST_URL = "http://custom.example/cbus/";

	/**
	 * Each address is a compile-time constant, so classes that read it hold the concatenated text
	 * and must be rebuilt after the prefix changes.
	 */
	public static final String BUS_ROUTE_OPENED = HOST_URL + "line/opened.do";//已开线路
	public static final String BUS_ROUTE_NEW_LINE = HOST_URL + "line/recruit.do";//新线招募
	public static final String BUS_ROUTE_EMP_LINE = HOST_URL + "line/employee.do";//职工专线
	public static final String BUS_ROUTE_MAP = HOST_URL + "line/stations.do";//线路站点
	public static final String BUS_ROUTE_CAN_BOOK = HOST_URL + "line/bookDays.do";//可预订日期
	public static final String BUS_ROUTE_DISCOUNT = HOST_URL + "order/discount.do";//订单折扣
	public static final String BUS_ROUTE_SUBMIT_ORDER = HOST_URL + "order/submit.do";//提交订单
	public static final String BUS_ROUTE_TOBE_PAID_LIST = HOST_URL + "order/toBePaid.do";//待付款订单
	public static final String BUS_ROUTE_PAID_LIST = HOST_URL + "order/paid.do";//已付款订单
	public static final String BUS_ROUTE_PAID_DETAIL_LIST = HOST_URL + "order/detail.do";//订单详情
	public static final String BUS_ROUTE_CACEL_ORDER = HOST_URL + "order/cancel.do";//取消订单
	public static final String BUS_ROUTE_CHECK_QRCODE = HOST_URL + "order/qrcode.do";//乘车二维码
	public static final String BUS_ROUTE_PAID_CAN_REFUND = HOST_URL + "refund/refundable.do";//可退款的乘车日
	public static final String BUS_ROUTE_CAN_REFUND_CASH = HOST_URL + "refund/cash.do";//可退金额
	public static final String BUS_ROUTE_APPLY_RERUND = HOST_URL + "refund/apply.do";//申请退款
	public static final String BUS_ROUTE_MONEY_BACK = HOST_URL + "refund/list.do";//退款记录
	public static final String BUS_ROUTE_REFUND_DETAIL = HOST_URL + "refund/detail.do";//退款详情
	public static final String BUS_ROUTE_GE_PAY_INFO = HOST_URL + "pay/info.do";//支付信息
	public static final String BUS_ROUTE_GE_WX_PRE_PAY_INFO = HOST_URL + "pay/wxPrePay.do";//微信预支付
	public static final String BUS_ROUTE_GE_ALP_PRE_PAY_INFO = HOST_URL + "pay/aliPrePay.do";//支付宝预支付
	public static final String BUS_ROUTE_PAY_SUCCESS = HOST_URL + "pay/success.do";//支付完成通知
	public static final String BUS_ROUTE_CHECK_ROUTE_STATION = HOST_URL + "invest/stations.do";//出行调查：附近站点
	public static final String BUS_ROUTE_SUBMIT_INVEST = HOST_URL + "invest/submit.do";//出行调查：提交
	public static final String BUS_ROUTE_PASSENGER_KWON = HOST_URL + "notice/passenger.do";//乘客须知
	public static final String BUS_ROUTE_SERVICE_NOTICE = HOST_URL + "notice/service.do";//服务公告
	public static final String BUS_ROUTE_CONTACT_US = HOST_URL + "contactUs.do";//联系我们

	/** 线路类别，随 "type" 传给线路详情页 */
	public enum LINETYPE {
		/**
		 * The only constant, so LINETYPE.values() has length 1 and the ordinal of NEW_LINE is 0.
		 */
		NEW_LINE
	}
}
