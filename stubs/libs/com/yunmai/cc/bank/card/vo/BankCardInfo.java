/* Part of the bank-card OCR stand-in (com.yunmai.cc.bank.card / com.ym.cc.bank.card): the card number read. */
package com.yunmai.cc.bank.card.vo;

import java.io.Serializable;

public class BankCardInfo implements Serializable {

    private final String num;

    public BankCardInfo(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }
}
