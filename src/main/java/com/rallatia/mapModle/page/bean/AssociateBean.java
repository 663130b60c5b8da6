package com.rallatia.mapModle.page.bean;

import com.amap.api.services.core.LatLonPoint;

/**
 * A place offered while typing a transfer's start or end: its name and point.
 */
public class AssociateBean {
	private String addressName;
	private LatLonPoint latLng;

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public LatLonPoint getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLonPoint latLng) {
		this.latLng = latLng;
	}
}
