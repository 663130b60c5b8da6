/*
 * Holds one favourite in plain fields, with getters and setters that do no checks. In
 * CollectAdapter, only mark, name and endStationName affect a row.
 */
package com.rallatia.mapModle.page.bean;

/**
 * A favourite: a station (mark 1; number is its id) or a line (mark 0; number is its line number).
 */
public class CollectBean {
	/**
	 * An int field defaults to 0, so a bean whose mark is never set is shown as a line.
	 */
	private int mark;
	private String name;
	private String number;
	private String routeDirection;
	private String currStationName;
	private String endStationName;
	/**
	 * The coordinates are kept as strings, so any use as numbers needs parsing first.
	 */
	private String stationLat;
	private String stationLng;

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRouteDirection() {
		return routeDirection;
	}

	public void setRouteDirection(String routeDirection) {
		this.routeDirection = routeDirection;
	}

	public String getCurrStationName() {
		return currStationName;
	}

	public void setCurrStationName(String currStationName) {
		this.currStationName = currStationName;
	}

	public String getEndStationName() {
		return endStationName;
	}

	public void setEndStationName(String endStationName) {
		this.endStationName = endStationName;
	}

	public String getStationLat() {
		return stationLat;
	}

	public void setStationLat(String stationLat) {
		this.stationLat = stationLat;
	}

	public String getStationLng() {
		return stationLng;
	}

	public void setStationLng(String stationLng) {
		this.stationLng = stationLng;
	}
}
