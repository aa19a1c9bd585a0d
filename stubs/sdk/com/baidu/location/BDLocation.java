/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one fix as LocationClient
 * reports it. Latitude and longitude are Double.MIN_VALUE when there is no fix (the app compares
 * them with "4.9E-324"). There is no address service behind this stand-in, so getAddrStr(),
 * getProvince() and getCity() are null; the app then asks GeoCoder for the address.
 */
package com.baidu.location;

public class BDLocation {

	private double latitude;
	private double longitude;
	private float radius;

	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径（米） */
	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return null;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}
}
