/*
 * Holds two integers, a mark and a bus station number, and offers an empty constructor, a
 * constructor that sets both, and a getter and setter for each.
 */
package com.eltevo.auxiliary.bean;

public class BusBean {
    //标记
    private int sign;
    //公交站点编号
    private int busStationNum;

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
