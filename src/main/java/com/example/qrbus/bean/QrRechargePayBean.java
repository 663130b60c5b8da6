/*
 * Plain holder pairing a recharge amount with its gift ticket, both kept as strings; the
 * no-argument constructor leaves both fields null.
 */
package com.example.qrbus.bean;

public class QrRechargePayBean {
    // 充值金额
    private String amount;

    // 赠送券
    private String ticketGift;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTicketGift() {
        return ticketGift;
    }

    public void setTicketGift(String ticketGift) {
        this.ticketGift = ticketGift;
    }

    public QrRechargePayBean() {
    }

    public QrRechargePayBean(String amount, String ticketGift) {
        this.amount = amount;
        this.ticketGift = ticketGift;
    }
}
