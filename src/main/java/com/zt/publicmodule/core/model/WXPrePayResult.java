/*
 * Holds the WeChat pre-pay answer: data gives the trade number and a ParamsBean whose fields fill
 * a payment request. Every member is a getter. Any level missing from the JSON stays null, so
 * callers check data and params before reading them.
 */
package com.zt.publicmodule.core.model;

/**
 * Answer of the WeChat pre-pay request, read with gson:
 * {"data":{"out_trade_no":...,"params":{"partnerid","prepayid","packageStr","noncestr","timestamp","sign"}}}.
 */
public class WXPrePayResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String out_trade_no;
        private ParamsBean params;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public ParamsBean getParams() {
            return params;
        }
    }

    /**
     * The fields of a WeChat PayReq.
     */
    public static class ParamsBean {
        private String partnerid;
        private String prepayid;
        /**
         * Named packageStr because package is a Java keyword. gson fills it only from a JSON key
         * spelled packageStr; a key named package would leave it null.
         */
        private String packageStr;
        private String noncestr;
        /**
         * Text as received, passed on without parsing.
         */
        private String timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageStr() {
            return packageStr;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
