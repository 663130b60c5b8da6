/*
 * Mutable holder for a status code and a station number; the no-argument constructor leaves both
 * at zero, and setters change either one freely.
 */
package com.rallatia.operationModle.auxiliary.bean;

public class BusBean {
    private int sign;//标记当前班次状态
    private int busStationNum;//在哪个站点

    public BusBean(int sign, int busStationNum) {
        this.sign = sign;
        this.busStationNum = busStationNum;
    }

    public BusBean() {

    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public int getBusStationNum() {
        return busStationNum;
    }

    public void setBusStationNum(int busStationNum) {
        this.busStationNum = busStationNum;
    }
}
