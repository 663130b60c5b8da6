package com.example.qrbus.bean;

/**
 * The gift a recharge order earned.
 */
public class QrHasGiftBean {
    private String goodsTitle;

    public String getGoodsTitle() {
        return goodsTitle;
    }
}
