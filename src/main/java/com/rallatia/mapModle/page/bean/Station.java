package com.rallatia.mapModle.page.bean;

/**
 * A station where a plan's ride begins or ends.
 */
public class Station {
	private String stationName;
	private Point point;

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}
}
