/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption. LocationClient
 * reads openGps (may the GPS provider's fix be used) and scanSpan (repeat interval in ms; below
 * 1000 means one report per start()). The coordinate type and the address type are kept but change
 * nothing: coordinates are the device's own, and there is no address service.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String coorType;
	int scanSpan;
	String addrType;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}
}
