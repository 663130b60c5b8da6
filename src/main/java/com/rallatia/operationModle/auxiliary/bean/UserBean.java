package com.rallatia.operationModle.auxiliary.bean;

/**
 * A passenger chosen for a ticket: the contact's id, name and ID-card number.
 */
public class UserBean {
    private String id;
    private String name;
    private String idCard;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
