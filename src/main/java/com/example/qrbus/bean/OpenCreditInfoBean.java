/*
 * Holds a card number together with the protocol data fetched for it, so both can be passed as one
 * object into the card-opening screens.
 */
package com.example.qrbus.bean;

public class OpenCreditInfoBean {
    private String cardNum;
    private GetProtocolBean protocolBean;

    public OpenCreditInfoBean() {
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public GetProtocolBean getProtocolBean() {
        return protocolBean;
    }

    public void setProtocolBean(GetProtocolBean protocolBean) {
        this.protocolBean = protocolBean;
    }
}
