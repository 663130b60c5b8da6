/*
 * Plain data holder for one order-detail response, read only through getters: the order itself, a
 * linked status record and a remark. The class and both nested types implement Serializable, so
 * the whole object can be serialized in one piece.
 */
package com.example.qrbus.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * accountDetail/detail as the old order list reads it: the order, the order it answers (ordersz)
 * and the bank remark. Amounts in fen.
 */
public class QrOrderDetailsBean implements Serializable {
    /**
     * Any field added here or in the nested types must also be Serializable, or serializing the
     * bean fails at runtime.
     */
    private Order order;
    private Ordersz ordersz;
    private String remark;

    public Order getOrder() {
        return order;
    }

    public Ordersz getOrdersz() {
        return ordersz;
    }

    public String getRemark() {
        return remark;
    }

    public static class Order implements Serializable {
        private String type;
        private String status;
        private String orderNo;
        /**
         * An int in fen, so 1050 means 10.50 yuan; divide by 100 before showing it.
         */
        private int amount;
        private Date createDate;

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public int getAmount() {
            return amount;
        }

        public Date getCreateDate() {
            return createDate;
        }
    }

    public static class Ordersz implements Serializable {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
