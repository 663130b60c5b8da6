/*
 * Carries two names and two LatLonPoints for one history entry, each with a plain getter and
 * setter; nothing checks or links them, so a name and its point can be set separately and either
 * may stay null.
 */
package com.rallatia.mapModle.page.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * A transfer search kept in the history: start and end, names and points.
 */
public class TransferBean {
	private String qidian;
	private String zhongdian;
	private LatLonPoint qi_latlon;
	private LatLonPoint zhong_latlon;

	public String getQidian() {
		return qidian;
	}

	public void setQidian(String qidian) {
		this.qidian = qidian;
	}

	public String getZhongdian() {
		return zhongdian;
	}

	public void setZhongdian(String zhongdian) {
		this.zhongdian = zhongdian;
	}

	public LatLonPoint getQi_latlon() {
		return qi_latlon;
	}

	public void setQi_latlon(LatLonPoint qi_latlon) {
		this.qi_latlon = qi_latlon;
	}

	public LatLonPoint getZhong_latlon() {
		return zhong_latlon;
	}

	public void setZhong_latlon(LatLonPoint zhong_latlon) {
		this.zhong_latlon = zhong_latlon;
	}
}
