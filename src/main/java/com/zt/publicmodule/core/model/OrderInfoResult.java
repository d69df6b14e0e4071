/*
 * Holds a custom-bus order detail answer as plain fields with getters only, so an instance is not
 * changed after parsing. gson fills the private fields by matching their names to JSON keys, so
 * renaming a field here stops it from matching its key and leaves it null. The nested DataBean
 * carries the order itself, its plan and its passenger list.
 */
package com.zt.publicmodule.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the custom-bus order detail requests, read with gson: {"data":{order}}. Serializable
 * because the whole answer is passed to the refund screen as an intent extra.
 */
public class OrderInfoResult implements Serializable {
    /**
     * Null when the answer has no data key, so callers must check getData() before reading the
     * order.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The order. Amounts and the discount rate are strings, e.g. discountedRate "0.8".
     */
    public static class DataBean implements Serializable {
        private String orderId;
        private String lineId;
        private String lineName;
        private String departTime;
        private String price;
        private String passengersNum;
        private String cashValue;
        private String cashAmount;
        /**
         * Kept as text like the amounts, so any arithmetic needs parsing first: "0.8" becomes 0.8
         * before it can scale a price.
         */
        private String discountedRate;
        private String refundAmount;
        private String refundFee;
        private String refundMoney;
        /**
         * The whole answer travels as a Serializable extra, so OpenedLineItemPlanBean and
         * OrderInfoPassengerBean must be Serializable too, or writing the extra throws
         * NotSerializableException.
         */
        private OpenedLineItemPlanBean plan;
        /**
         * Null when the key is absent and empty when the array is, so callers that iterate it
         * should handle both.
         */
        private List<OrderInfoPassengerBean> passengers;

        public String getOrderId() {
            return orderId;
        }

        public String getLineId() {
            return lineId;
        }

        public String getLineName() {
            return lineName;
        }

        public String getDepartTime() {
            return departTime;
        }

        public String getPrice() {
            return price;
        }

        public String getPassengersNum() {
            return passengersNum;
        }

        public String getCashValue() {
            return cashValue;
        }

        public String getCashAmount() {
            return cashAmount;
        }

        public String getDiscountedRate() {
            return discountedRate;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public String getRefundFee() {
            return refundFee;
        }

        public String getRefundMoney() {
            return refundMoney;
        }

        public OpenedLineItemPlanBean getPlan() {
            return plan;
        }

        public List<OrderInfoPassengerBean> getPassengers() {
            return passengers;
        }
    }
}
