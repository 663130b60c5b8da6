/*
 * Holds the answer for one record: the record itself, its order, and the coupon count and total.
 * The outer class and both nested classes implement Serializable, so the whole object can go into
 * a Bundle or Intent with putSerializable and be read back. Adding a field of a non-serializable
 * type to any of them would make that fail.
 */
package com.example.qrbus.bean;

import java.io.Serializable;

/**
 * accountDetail/detail: one account record with the order behind it and the coupons it earned.
 * Amounts in fen, dates in milliseconds.
 */
public class OrderDetailBean implements Serializable {
    private Order order;
    private AccountDetail accountDetail;
    /**
     * The count is an int, while the total is a long in fen: 2 coupons totalling 300 come to 3.00.
     */
    private int couponsCount;
    private long couponsTotalAmount;

    public Order getOrder() {
        return order;
    }

    public AccountDetail getAccountDetail() {
        return accountDetail;
    }

    public int getCouponsCount() {
        return couponsCount;
    }

    public long getCouponsTotalAmount() {
        return couponsTotalAmount;
    }

    public static class Order implements Serializable {
        private String id;
        private String status;
        /**
         * payType is an int here but a String in QrConsumptionBean.
         */
        private int payType;
        private long amount;
        /**
         * discountAmount is in fen, like amount.
         */
        private long discountAmount;
        private long updateDate;
        /**
         * The field is spelled errormsg here and errorMsg in QrConsumptionBean.
         */
        private String errormsg;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public int getPayType() {
            return payType;
        }

        public long getAmount() {
            return amount;
        }

        public long getDiscountAmount() {
            return discountAmount;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        public String getErrormsg() {
            return errormsg;
        }
    }

    public static class AccountDetail implements Serializable {
        private String type;
        private String remark;
        private String orderNo;
        private String lineName;
        private String swipingCardTime;
        private long createDate;

        public String getType() {
            return type;
        }

        public String getRemark() {
            return remark;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getLineName() {
            return lineName;
        }

        public String getSwipingCardTime() {
            return swipingCardTime;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
