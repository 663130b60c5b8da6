/*
 * Plain mutable holder for two Station references, getOn and getOff, a line name, and one String
 * flag per Station; each field starts null.
 */
package com.rallatia.mapModle.page.bean;

public class PerLineWithStations {
	private Station getOn;
	private String lineName;
	private Station getOff;
	/**
	 * These flags are Strings, not booleans, and their setters store any text, null included,
	 * unchanged, so the meaning of each value rests with the code that sets and reads it.
	 */
	private String getOnIsExist;
	private String getOffIsExist;
	public Station getGetOn() {
		return getOn;
	}
	public void setGetOn(Station getOn) {
		this.getOn = getOn;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public Station getGetOff() {
		return getOff;
	}
	public void setGetOff(Station getOff) {
		this.getOff = getOff;
	}
	public String getGetOnIsExist() {
		return getOnIsExist;
	}
	public void setGetOnIsExist(String getOnIsExist) {
		this.getOnIsExist = getOnIsExist;
	}
	public String getGetOffIsExist() {
		return getOffIsExist;
	}
	public void setGetOffIsExist(String getOffIsExist) {
		this.getOffIsExist = getOffIsExist;
	}
}
