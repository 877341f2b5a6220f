/*
 * Serializable position record: a user id plus latitude and longitude as doubles. It can be built
 * whole, or built empty and filled through setters. userId can be set but has no getter.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;

/**
 * A user's position, sent to the server as "location".
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int userId;
	private double lat;
	private double lng;

	public LocationBean() {
	}

	public LocationBean(int userId, double lat, double lng) {
		this.userId = userId;
		this.lat = lat;
		this.lng = lng;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
