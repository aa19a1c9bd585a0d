/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult: the
 * address GeoCoder found for a point, and its province and city (see GeoCoder for what it can
 * compute).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String province;
		public String city;
	}

	private String address;
	private AddressComponent addressDetail = new AddressComponent();

	ReverseGeoCodeResult(ERRORNO error, String address, String province, String city) {
		this.error = error;
		this.address = address;
		addressDetail.province = province;
		addressDetail.city = city;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
