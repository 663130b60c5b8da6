/*
 * Holds the values as the reply names them, all private, with getters for every field and setters
 * for only five; the other fields can be set only by reflection. Times, dates and addresses stay
 * as text, as do peopleCount and surplusTicket, while the amounts are doubles and mark, state,
 * payType and ticketsCount are ints.
 */
package com.rallatia.operationModle.auxiliary.bean;

import java.io.Serializable;

/**
 * A shuttle or custom line, or an order on one, as the server lists it (filled by Gson from the reply's
 * maps); passed whole between the booking screens. Amounts in yuan.
 */
public class TicketBean implements Serializable {
    private String id;
    private String lineNumber;
    private String lineName;
    /**
     * Each end has a short address and an exact one, in separate fields.
     */
    private String startAddress;
    private String endAddress;
    private String startExactAddress;
    private String endExactAddress;
    /**
     * Times are kept as received text; nothing here parses or checks them.
     */
    private String startTime;
    private String endTime;
    private String expectedTime;
    private String expectedDistance;
    /**
     * Amounts are doubles, so a value such as 0.1 yuan is held only approximately and sums may
     * need rounding before display.
     */
    private double price;
    private double servicePrice;
    private double premium;
    private int mark;
    private int state;
    private int payType;
    /**
     * peopleCount and surplusTicket are text while ticketsCount is an int, so counting with the
     * first two needs parsing.
     */
    private String peopleCount;
    private String surplusTicket;
    private String classes;
    private String goOutDate;
    /**
     * Kept as text, not a boolean; its values are whatever the reply sends.
     */
    private String isRollStart;
    private String dateStr;
    private String time;
    private String contactId;
    private String carNumber;
    private int ticketsCount;
    private String driverName;
    /**
     * Because the field begins with "get", its getter is getGetOnTimeStr.
     */
    private String getOnTimeStr;

    public String getId() {
        return id;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public String getLineName() {
        return lineName;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getStartExactAddress() {
        return startExactAddress;
    }

    public String getEndExactAddress() {
        return endExactAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getExpectedTime() {
        return expectedTime;
    }

    public String getExpectedDistance() {
        return expectedDistance;
    }

    public double getPrice() {
        return price;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public double getPremium() {
        return premium;
    }

    public int getMark() {
        return mark;
    }

    public int getState() {
        return state;
    }

    public int getPayType() {
        return payType;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public String getSurplusTicket() {
        return surplusTicket;
    }

    public String getClasses() {
        return classes;
    }

    public String getGoOutDate() {
        return goOutDate;
    }

    public String getIsRollStart() {
        return isRollStart;
    }

    public String getDateStr() {
        return dateStr;
    }

    public String getTime() {
        return time;
    }

    public String getContactId() {
        return contactId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public int getTicketsCount() {
        return ticketsCount;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getGetOnTimeStr() {
        return getOnTimeStr;
    }

    /**
     * goOutDate, classes, surplusTicket, contactId and state are the only fields that can be
     * changed after loading.
     */
    public void setGoOutDate(String goOutDate) {
        this.goOutDate = goOutDate;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public void setSurplusTicket(String surplusTicket) {
        this.surplusTicket = surplusTicket;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setState(int state) {
        this.state = state;
    }
}
