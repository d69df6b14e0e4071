package com.zt.publicmodule.core.model;

/**
 * Answer of the Alipay pre-pay request, read with gson: {"data":{"out_trade_no":...,"params":...}},
 * params being the order string handed to PayTask.pay.
 */
public class AliPrePayResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String out_trade_no;
        private String params;

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getParams() {
            return params;
        }
    }
}
