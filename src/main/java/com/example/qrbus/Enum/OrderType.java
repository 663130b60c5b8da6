package com.example.qrbus.Enum;

/**
 * 交易类型
 * CONSUMPTION    扣除
 * CHARGE           充值
 * RETURN           退款
 */


public enum OrderType {
    /**
     * Declaration order fixes ordinal(): CONSUMPTION is 0, CHARGE is 1, RETURN is 2.
     */
    CONSUMPTION,
    CHARGE,
    RETURN

}
