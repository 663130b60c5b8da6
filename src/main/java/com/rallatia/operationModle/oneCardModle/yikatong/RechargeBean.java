/*
 * Holds seven values with a plain getter and setter each; nothing is checked, so each String may
 * stay null and ticketState defaults to 0.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

/**
 * 一卡通充值记录
 */
public class RechargeBean {
    private String id;
    private String order;
    private String card_num;
    /**
     * The only int; its values are not interpreted here.
     */
    private int ticketState;
    /**
     * The amount stays text, so it is shown as received and must be parsed for any arithmetic.
     */
    private String money;
    private String time;
    /**
     * Kept as text, unlike ticketState.
     */
    private String invoice_status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getCard_num() {
        return card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public int getTicketState() {
        return ticketState;
    }

    public void setTicketState(int ticketState) {
        this.ticketState = ticketState;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(String invoice_status) {
        this.invoice_status = invoice_status;
    }
}
