/*
 * Holds one entry of a recharge-options list: a type code and the amount choices under it, each
 * with an id and a denomination.
 */
package com.example.qrbus.bean;

import java.util.List;

/**
 * open/rechargeinfo/list: type 1 with the amounts on offer (denomination in fen).
 */
public class QrPayItemBean {
    private int type;
    private List<QrPayValueBean> data;

    public int getType() {
        return type;
    }

    public List<QrPayValueBean> getData() {
        return data;
    }

    public static class QrPayValueBean {
        private String id;
        /**
         * Kept as text, so callers parse it before doing arithmetic.
         */
        private String denomination;

        public String getId() {
            return id;
        }

        public String getDenomination() {
            return denomination;
        }
    }
}
