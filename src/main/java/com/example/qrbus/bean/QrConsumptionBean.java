/*
 * Holds one page of bills, and getDetail is null when the reply has none. Each DetailBean carries
 * the record's fields through getters. It also has one flag with a setter that the list uses to
 * fold or unfold the row, so the same objects hold both reply data and screen state.
 */
package com.example.qrbus.bean;

import java.util.List;

/**
 * A page of account records (bills) as accountDetail/getDetail and getCreditDetail answer it.
 * Amounts in fen, dates in milliseconds, swipingCardTime as yyyyMMddHHmmss.
 */
public class QrConsumptionBean {
    private List<DetailBean> detail;

    public List<DetailBean> getDetail() {
        return detail;
    }

    public static class DetailBean {
        private String id;
        private String type;
        private String typeName;
        private String status;
        /**
         * payType is a String here, unlike the int in OrderDetailBean.
         */
        private String payType;
        private String remark;
        private String orderNo;
        private String lineName;
        /**
         * Fourteen digits in the yyyyMMddHHmmss pattern; parse it with that pattern, not as
         * milliseconds.
         */
        private String swipingCardTime;
        private String errorMsg;
        /**
         * amount, discountAmount and afterAmount are all in fen: 350 means 3.50.
         */
        private long amount;
        private long discountAmount;
        private long afterAmount;
        /**
         * createDate and updateDate are epoch milliseconds.
         */
        private long createDate;
        private long updateDate;
        /** Whether the row is shown unfolded; kept by the list only. */
        private transient boolean put;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getStatus() {
            return status;
        }

        public String getPayType() {
            return payType;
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

        public String getErrorMsg() {
            return errorMsg;
        }

        public long getAmount() {
            return amount;
        }

        public long getDiscountAmount() {
            return discountAmount;
        }

        public long getAfterAmount() {
            return afterAmount;
        }

        public long getCreateDate() {
            return createDate;
        }

        public long getUpdateDate() {
            return updateDate;
        }

        /**
         * The flag starts false, so each row shows folded until setPut(true) is called.
         */
        public boolean isPut() {
            return put;
        }

        public void setPut(boolean put) {
            this.put = put;
        }
    }
}
