/*
 * A holder for one bound card with a getter and a setter per field. type and remarks are string
 * codes, so compare them as strings, not numbers.
 */
package com.example.qrbus.bean;

/**
 * A bound bank card: type "1" debit, "2" credit; remarks "1" while its removal is pending.
 */
public class BankBean {
    private String id;
    private String bankName;
    /**
     * The card number is kept as a string, so leading zeros stay as given.
     */
    private String bankNum;
    private String type;
    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
