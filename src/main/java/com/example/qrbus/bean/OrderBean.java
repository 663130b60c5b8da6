/*
 * Wraps the list of records for one page; getDetail is null when the reply has no detail field.
 * Each DetailBean exposes the record's fields through getters only.
 */
package com.example.qrbus.bean;

import java.util.List;

/**
 * A page of account records for the old order list. Amounts in fen, dates in milliseconds.
 */
public class OrderBean {
    private List<DetailBean> detail;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public static class DetailBean {
        private String id;
        private String type;
        private String typeName;
        private String remark;
        private String orderNo;
        private String swipingCardTime;
        /**
         * The amount is in fen: 250 means 2.50.
         */
        private long amount;
        /**
         * Epoch milliseconds, usable as new Date(createDate).
         */
        private long createDate;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getRemark() {
            return remark;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getSwipingCardTime() {
            return swipingCardTime;
        }

        public long getAmount() {
            return amount;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
