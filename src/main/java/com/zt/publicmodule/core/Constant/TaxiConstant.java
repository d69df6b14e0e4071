/*
 * Collects the taxi service endpoints as one host prefix joined to a path per action. Each path
 * ends in "?" so callers can append query parameters directly; integer codes for evaluation
 * results follow.
 */
package com.zt.publicmodule.core.Constant;

public class TaxiConstant {
    /**
     * Joined into every endpoint below when the class initializes, so changing this one value
     * moves all taxi requests together.
     */
    private static final String HOST_URL = "http://bus-portal.example/taxi";

    public static final String NEARBAY_CAR = HOST_URL + "/web/member/nearDriver.do?";//查询周边车辆
    public static final String TAXI_LOGIN = HOST_URL + "/web/member/login.do?";//查询登录
    public static final String CARTYPE = HOST_URL + "/web/member/carTypes.do?";//查询服务类型
    public static final String QUERY_SUBMIT_ORDER = HOST_URL + "/web/member/submitOrderQuery.do?";//查询价格
    public static final String SUBMIT_TAXI_ORDER = HOST_URL + "/web/member/submitOrder.do?";//提交订单
    public static final String TAXI_CANCEL_ORDER = HOST_URL + "/web/member/cancelOrder.do?";//取消订单
    public static final String TAXI_ORDER_DETAIL = HOST_URL + "/web/member/orderInfo.do?";//查询订单详情
    public static final String TAXI_ORDER_LIST = HOST_URL + "/web/member/orderList.do?";//查询订单列表
    public static final String TAXI_FINISH_ORDER = HOST_URL + "/web/member/finishOrder.do?";//完成订单
    public static final String TAXI_SUMBIT_EVALUATE = HOST_URL + "/web/member/commentSave.do?";//提交评价
    public static final String TAXI_COMPLAINT_TYPE = HOST_URL + "/web/member/complaintsType.do?";//获取投诉类型
    public static final String TAXI_SUBMIT_COMPLAINT = HOST_URL + "/web/member/complaintsAdd.do?";//提交投诉建议
    public static final String TAXI_COMPLAINT_LIST = HOST_URL + "/web/member/complaintsList.do?";//查询投诉建议
    public static final String TAXI_SUBMIT_COMPLAINTBYID = HOST_URL + "/web/member/complaintsById.do?";//根据Id查询确认投诉单
    public static final String TAXI_COMPLAINT_REPLAY = HOST_URL + "/web/member/complaintsDes.do?";//提交投诉回复

    public static final int TAXI_ORDER_REFRESH = 2001;
    /**
     * Evaluation outcome codes; the two values differ so a receiver can tell success from failure
     * by comparing against these constants.
     */
    public static final int EVALUATE_SUCCESS = 1;// 评价成功
    public static final int EVALUATE_FAILURE = 2;// 评价失败

}
