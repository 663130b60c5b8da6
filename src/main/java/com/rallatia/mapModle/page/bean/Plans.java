/*
 * Groups a list of PerLineWithStations under an int order and a String isValid; the getters hand
 * back the stored references as they are.
 */
package com.rallatia.mapModle.page.bean;

import java.util.List;

public class Plans {
	private int order;
	private List<PerLineWithStations> subPlans;
	private String isValid;
	public Plans() {
	}
	
	/**
	 * Leaves isValid null; the no-argument form also leaves order at 0 and subPlans null.
	 */
	public Plans(int order, List<PerLineWithStations> subPlans) {
		this.order = order;
		this.subPlans = subPlans;
	}

	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public List<PerLineWithStations> getSubPlans() {
		return subPlans;
	}
	public void setSubPlans(List<PerLineWithStations>  subPlans) {
		this.subPlans = subPlans;
	}
	public String getIsValid() {
		return isValid;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
}
